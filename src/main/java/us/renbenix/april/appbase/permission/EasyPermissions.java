/*
 * Runtime permission helper for a host that is an Activity or support Fragment and also implements
 * PermissionCallbacks. requestPermissions checks the host, may first show a PermissionDialog
 * explaining why, and then asks the system. The host forwards the system result to
 * onRequestPermissionsResult, which splits it into granted and denied lists and calls the
 * callbacks. When everything was granted, it also invokes public no-argument methods annotated
 * with AskPermissions for that request code. After a denial, checkDeniedPermissionsNeverAskAgain
 * can send the user to the app's system settings page, whose return arrives with
 * SETTINGS_REQ_CODE.
 */
package us.renbenix.april.appbase.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.april.bappbase.R;
import us.renbenix.common.log.Logger;

/**
 * 运行时权限（按 Google EasyPermissions 的做法）：检查、请求（必要时先说明理由）、
 * 分发结果，以及"不再询问"后引导到系统设置页
 */
public class EasyPermissions {
    /**
     * 从设置页返回时 onActivityResult 的 requestCode
     */
    public static final int SETTINGS_REQ_CODE = 16061;

    /**
     * Both methods receive the request code that was passed to requestPermissions, so one host can
     * tell several requests apart.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns true only when every listed permission is already granted; with no permissions
     * listed it returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限；若系统建议说明理由，先弹出说明对话框
     *
     * @param host Activity 或 support Fragment，且实现 PermissionCallbacks
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode, final String... perms) {
        // Throws IllegalArgumentException before any dialog or request if the host is not an
        // Activity or support Fragment implementing the callbacks.
        final PermissionCallbacks callbacks = checkCallingObjectSuitability(host);

        // The rationale is shown if any permission asks for it; once one does, the || skips
        // checking the rest.
        boolean shouldShowRationale = false;
        for (String perm : perms) {
            shouldShowRationale = shouldShowRationale || shouldShowRequestPermissionRationale(host, perm);
        }

        if (shouldShowRationale) {
            Activity activity = getActivity(host);
            // A Fragment that is not attached has no Activity; the call then returns without
            // requesting anything and without calling back.
            if (activity == null) {
                return;
            }
            PermissionDialog dialog = new PermissionDialog(activity);
            dialog.setDescribe(rationale);
            dialog.setConfirmButton(R.string.permission_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm goes straight to the system request; its result comes back through
                    // the host's onRequestPermissionsResult.
                    executePermissionsRequest(host, perms, requestCode);
                }
            });
            dialog.setCancelButton(R.string.permission_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports every requested permission as denied without asking the
                    // system.
                    callbacks.onPermissionsDenied(requestCode, Arrays.asList(perms));
                }
            });
            dialog.show();
        } else {
            executePermissionsRequest(host, perms, requestCode);
        }
    }

    /**
     * 把系统的权限结果分成允许/拒绝两组分发给各接收者
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            // A permission with no matching entry in grantResults counts as denied, so an empty
            // results array puts every permission in the denied list. Example: [CAMERA, STORAGE]
            // with [GRANTED, DENIED] gives granted [CAMERA] and denied [STORAGE].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        for (Object object : receivers) {
            // Receivers that do not implement PermissionCallbacks are skipped entirely, including
            // their annotated methods.
            if (!(object instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) object;
            // Every receiver gets the same list instances; granted is reported before denied, and
            // an empty list is never reported.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
            // Annotated methods run only when nothing was denied, so in the example above they do
            // not run.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(object, requestCode);
            }
        }
    }

    /**
     * 被拒绝的权限里若有"不再询问"的，弹出对话框引导用户去设置页打开
     *
     * @return true 表示已弹出设置引导
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Object host, String rationale,
                                                             int positiveButton, int negativeButton,
                                                             final DialogInterface.OnClickListener negativeButtonOnClickListener,
                                                             List<String> deniedPerms) {
        // After a denial, a permission for which the system no longer suggests a rationale is
        // treated as never ask again. The first such permission stops the loop and shows a single
        // dialog.
        for (String perm : deniedPerms) {
            if (!shouldShowRequestPermissionRationale(host, perm)) {
                final Activity activity = getActivity(host);
                // Without an Activity no dialog is shown, but true is still returned.
                if (activity == null) {
                    return true;
                }
                final PermissionDialog dialog = new PermissionDialog(activity);
                dialog.setDescribe(rationale);
                dialog.setConfirmButton(positiveButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens this app's own details page in system settings.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // The return from settings reaches the host's onActivityResult with
                        // SETTINGS_REQ_CODE, where hasPermissions can check again.
                        startAppSettingsScreen(host, intent);
                    }
                });
                dialog.setCancelButton(negativeButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional; when set, it receives the dialog itself and
                        // BUTTON_NEGATIVE.
                        if (negativeButtonOnClickListener != null) {
                            negativeButtonOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog.show();
                return true;
            }
        }
        // false means that every denied permission can still be asked for again, or that the list
        // was empty.
        return false;
    }

    /**
     * Returns the host cast to PermissionCallbacks, so requestPermissions can report a cancelled
     * rationale.
     */
    private static PermissionCallbacks checkCallingObjectSuitability(Object object) {
        if (!(object instanceof Activity) && !(object instanceof Fragment)) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
        if (!(object instanceof PermissionCallbacks)) {
            throw new IllegalArgumentException("Caller must implement PermissionCallbacks.");
        }
        return (PermissionCallbacks) object;
    }

    /**
     * Does nothing for a host of any other type; on the requestPermissions path such hosts were
     * already rejected.
     */
    private static void executePermissionsRequest(Object object, String[] perms, int requestCode) {
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Returns false for any other host type, and checkDeniedPermissionsNeverAskAgain reads that as
     * never ask again.
     */
    private static boolean shouldShowRequestPermissionRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    /**
     * Returns null for a Fragment that is not attached; both callers then skip their dialog.
     */
    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * Uses the host's own startActivityForResult, so the result returns to that Activity or
     * Fragment.
     */
    private static void startAppSettingsScreen(Object object, Intent intent) {
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        }
    }

    /**
     * 权限全部允许后，调用标注了相同 requestCode 的无参方法
     */
    private static void runAnnotatedMethods(Object object, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so a private or protected
        // annotated method is never found.
        for (Method method : object.getClass().getMethods()) {
            AskPermissions ann = method.getAnnotation(AskPermissions.class);
            if (ann == null || ann.requestCode() != requestCode) {
                continue;
            }
            if (method.getParameterTypes().length > 0) {
                // a method that needs arguments is called by its owner, not from here
                continue;
            }
            // A method that throws is logged, and the remaining annotated methods still run.
            try {
                method.invoke(object);
            } catch (Exception e) {
                Logger.e("EasyPermissions", "runAnnotatedMethods", e);
            }
        }
    }
}

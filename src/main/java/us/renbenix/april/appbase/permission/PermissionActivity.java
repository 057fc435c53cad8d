/*
 * Asks for runtime permissions on behalf of PermissionItem objects and reports each item's outcome
 * through its setGranted. requestPermission answers items whose permissions are already held at
 * once. It keeps the rest in a shared pending list and sends one EasyPermissions request with code
 * 110 and a rationale built from their labels. EasyPermissions routes the system result to
 * onPermissionsGranted or onPermissionsDenied. Returning from the settings screen rechecks every
 * pending item.
 */
package us.renbenix.april.appbase.permission;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.bappbase.R;
import us.renbenix.common.log.Logger;

public abstract class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Items still waiting for an answer from the latest requestPermission call; it is cleared at
     * the start of each call, so items from an earlier unanswered batch get no further results.
     */
    private List<PermissionItem> requests = new ArrayList<PermissionItem>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen
        if (requestCode == EasyPermissions.SETTINGS_REQ_CODE) {
            for (PermissionItem item : requests) {
                if (EasyPermissions.hasPermissions(this, item.getPermissions())) {
                    item.setGranted(true);
                } else {
                    item.setGranted(false);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches this result to onPermissionsGranted or onPermissionsDenied
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 110) {
            for (PermissionItem item : requests) {
                // An item is granted only if all of its permissions are in perms; an item needing
                // CAMERA and RECORD_AUDIO with only CAMERA granted gets false.
                if (CollectionTools.containsAll(perms, item.getPermissions())) {
                    item.setGranted(true);
                } else {
                    item.setGranted(false);
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, final List<String> perms) {
        DialogInterface.OnClickListener deniedListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All items are set to false only when every pending item has all of its
                // permissions among the denied ones.
                for (PermissionItem item : requests) {
                    if (!CollectionTools.containsAll(perms, item.getPermissions())) {
                        return; // something was granted: onPermissionsGranted has answered every item
                    }
                }
                for (PermissionItem item : requests) {
                    item.setGranted(false);
                }
            }
        };
        // When this check returns false, the listener runs at once, as if the negative button had
        // been pressed.
        if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_ask_again),
                R.string.permission_setting, R.string.permission_cancel, deniedListener, perms)) {
            deniedListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * 单项权限请求：结果通过 callback.onPermissionResult 返回
     */
    public final void requestPermission(final PermissionCallback callback) {
        // Wraps the callback as a single item, so both granted and denied outcomes reach
        // onPermissionResult.
        requestPermission(new PermissionItem() {
            @Override
            public String getLabel() {
                return callback.getDescription();
            }

            @Override
            public String[] getPermissions() {
                return callback.getPermissions();
            }

            @Override
            public void setGranted(boolean granted) {
                callback.onPermissionResult(granted);
            }
        });
    }

    /**
     * 权限请求
     */
    @AskPermissions(requestCode = 110)
    public final void requestPermission(PermissionItem... items) {
        // A null array is logged and ignored; an empty one still clears requests but sends no
        // request.
        if (items == null) {
            Logger.debug("PermissionActivity :requestPermission: permissions == null");
            return;
        }

        requests.clear();
        List<String> permStrings = new ArrayList<String>();
        StringBuilder labels = new StringBuilder();
        for (PermissionItem item : items) {
            if (EasyPermissions.hasPermissions(this, item.getPermissions())) {
                item.setGranted(true);
            } else {
                requests.add(item);
                labels.append(item.getLabel());
                labels.append("、");

                for (String permission : item.getPermissions()) {
                    permStrings.add(permission);
                }
            }
        }

        if (!CollectionTools.isEmpty(requests)) {
            // Drops the trailing separator, so "Camera、Mic、" becomes "Camera、Mic"; a non-empty
            // requests list guarantees at least one separator was appended.
            labels.delete(labels.length() - 1, labels.length());

            String rationale = String.format(getString(R.string.permission_rationale), labels.toString());
            String[] perms = new String[permStrings.size()];
            CollectionTools.copyToArray(permStrings, perms);
            // Code 110 matches the check in onPermissionsGranted and the AskPermissions
            // annotation.
            EasyPermissions.requestPermissions(this, rationale, 110, perms);
        }
    }
}

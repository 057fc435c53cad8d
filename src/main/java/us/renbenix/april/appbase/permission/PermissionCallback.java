package us.renbenix.april.appbase.permission;

/**
 * 单个权限请求的回调（PermissionActivity.requestPermission(PermissionCallback)）
 */
public interface PermissionCallback {
    String getDescription();

    String[] getPermissions();

    void onPermissionResult(boolean isSuccess);
}

/*
 * A labelled group of permissions whose granted state callers can set.
 */
package us.renbenix.april.appbase.permission;

/**
 * 每个权限点集合类
 */
public interface PermissionItem {
    String getLabel();

    String[] getPermissions();

    void setGranted(boolean granted);
}

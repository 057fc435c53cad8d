package us.renbenix.april.appbase.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限请求标示
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AskPermissions {
    /**
     * Declare what requestCode to use when requesting permissions.
     */
    int requestCode();
}

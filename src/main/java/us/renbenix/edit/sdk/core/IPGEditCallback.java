package us.renbenix.edit.sdk.core;

/**
 * Result of an edit: code 0 = success, result is the made image (a Bitmap for preview), null on failure.
 */
public interface IPGEditCallback {
    void onEditFinish(int code, Object result);
}

package us.renbenix.edit.sdk.core.image;

import java.util.Map;

/**
 * An image given to or taken from the renderer, with its parameters.
 */
public class PGEditImage<T> {
    private final T mImage;
    private final Map<String, String> mParams;

    public PGEditImage(T image, Map<String, String> params) {
        mImage = image;
        mParams = params;
    }

    public T getImage() {
        return mImage;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}

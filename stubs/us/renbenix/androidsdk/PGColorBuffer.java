package us.renbenix.androidsdk;

/**
 * Stand-in for the image SDK's (libimage-sdk) colour buffer: the ARGB pixels of a made image with its size.
 */
public class PGColorBuffer {
    private final int[] mColorBuffer;
    private final int mImageWidth;
    private final int mImageHeight;

    public PGColorBuffer(int[] colorBuffer, int imageWidth, int imageHeight) {
        mColorBuffer = colorBuffer;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public int[] getColorBuffer() {
        return mColorBuffer;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }
}

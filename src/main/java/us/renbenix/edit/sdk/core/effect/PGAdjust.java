/*
 * Holds image adjustment state: crop computes a normalized crop rectangle centred on the image for
 * a target crop size and rotation, and separate flags record whether to mirror and on which axes.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.androidsdk.PGRect;

public class PGAdjust {
    private PGRect mCropRect;
    private boolean mMirrorX = false;
    private boolean mMirrorY = false;
    private boolean mEnableMirror = false;

    /**
     * Example: an image of 100x200 with a crop of 100x100 gives ratioH 0.5, which is less than
     * ratioW 1, so X_1 = (200 - 100)/2/200 = 0.25 and X_2 = 0.75, with Y spanning 0 to 1.
     */
    public void crop(int imageWidth, int imageHeight, int cropWidth, int cropHeight, int rotation) {
        mCropRect = new PGRect();
        float ratioH = cropHeight / (float) imageHeight;
        float ratioW = cropWidth / (float) imageWidth;
        if (ratioH < ratioW) {
            mCropRect.setX_1((imageHeight - ((float) cropHeight * imageWidth / cropWidth)) / 2 / (float) imageHeight);
            mCropRect.setY_1(0);
            mCropRect.setX_2(1 - mCropRect.getX_1());
            mCropRect.setY_2(1);
        } else if (ratioH > ratioW) {
            mCropRect.setX_1(0);
            mCropRect.setY_1((imageWidth - (cropWidth / (float) cropHeight * imageHeight)) / 2 / (float) imageWidth);
            mCropRect.setX_2(1);
            mCropRect.setY_2(1 - mCropRect.getY_1());
        } else {
            mCropRect.setX_1(0);
            mCropRect.setY_1(0);
            mCropRect.setX_2(1);
            mCropRect.setY_2(1);
        }
        // For quarter turns the rectangle is rebuilt by passing Y_1, X_1, Y_2, X_2 to the
        // constructor; any other rotation value leaves it unchanged.
        if (rotation == 90 || rotation == 270) {
            mCropRect = new PGRect(mCropRect.getY_1(), mCropRect.getX_1(), mCropRect.getY_2(), mCropRect.getX_2());
        }
    }

    /**
     * Null until crop has run at least once.
     */
    public PGRect getCropRect() {
        return mCropRect;
    }

    public boolean isEnableMirror() {
        return mEnableMirror;
    }

    public void setEnableMirror(boolean enableMirror, boolean mirrorX, boolean mirrorY) {
        this.mEnableMirror = enableMirror;
        this.mMirrorX = mirrorX;
        this.mMirrorY = mirrorY;
    }

    public boolean isMirrorX() {
        return mMirrorX;
    }

    public boolean isMirrorY() {
        return mMirrorY;
    }
}

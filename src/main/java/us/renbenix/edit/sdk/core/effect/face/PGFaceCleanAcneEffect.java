/*
 * A face effect fixed to the clean-acne key, with a nested immutable value type for one spot: its
 * x and y position and its radius, set once in the constructor and only read afterwards.
 */
package us.renbenix.edit.sdk.core.effect.face;

/**
 * 祛痘：在指定点按半径去除痘痘，由 PGFaceEffect 带入人像处理
 */
public class PGFaceCleanAcneEffect extends PGFaceEffect {

    public PGFaceCleanAcneEffect() {
        mEffectKey = "C360_Face_Clean_Acne";
    }

    public static class PGFaceAcnePoint {
        private final int mX;
        private final int mY;
        private final int mRadius;

        public PGFaceAcnePoint(int x, int y, int radius) {
            mX = x;
            mY = y;
            mRadius = radius;
        }

        public int getX() {
            return mX;
        }

        public int getY() {
            return mY;
        }

        public int getRadius() {
            return mRadius;
        }
    }
}

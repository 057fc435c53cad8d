package us.renbenix.androidsdk;

/**
 * Stand-in for the image SDK's (libimage-sdk) face make-up types: only the landmark point the effects pass on.
 */
public class PGFaceMakeUp {

    public static class PGMakeUpPoint {
        public int x;
        public int y;

        public PGMakeUpPoint() {
        }

        public void setXY(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return x + "," + y;
        }
    }
}

/*
 * A plain holder of two corners; the setters store values as given, without checks.
 */
package us.renbenix.androidsdk;

/**
 * Stand-in for the image SDK's (libimage-sdk) crop rectangle: two corners in float coordinates.
 */
public class PGRect {
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public PGRect() {
    }

    public PGRect(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getX_1() {
        return x1;
    }

    public void setX_1(float x1) {
        this.x1 = x1;
    }

    public float getY_1() {
        return y1;
    }

    public void setY_1(float y1) {
        this.y1 = y1;
    }

    public float getX_2() {
        return x2;
    }

    public void setX_2(float x2) {
        this.x2 = x2;
    }

    public float getY_2() {
        return y2;
    }

    public void setY_2(float y2) {
        this.y2 = y2;
    }
}

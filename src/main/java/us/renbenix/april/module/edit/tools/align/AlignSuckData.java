/*
 * Carries one snap result from AlignSnapper to its listener. It holds the segment drawn as the
 * align line, whether the snap is on the x axis, the coordinate snapped to, and which edge or
 * center of the dragged item hit it.
 */
package us.renbenix.april.module.edit.tools.align;

public class AlignSuckData {

    /**
     * Left, CenterX and Right go with x-axis snaps, and Top, CenterY and Bottom with y-axis snaps;
     * the int values follow declaration order, 0 to 5.
     */
    public enum HitType {
        Left(0), CenterX(1), Right(2), Top(3), CenterY(4), Bottom(5);

        int value;

        HitType(int val) {
            value = val;
        }
    }

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private boolean horizontal;
    /**
     * The snapped coordinate, set from a candidate's int coord; it is 0 until set, and hitType is
     * null until set.
     */
    private int position = 0;
    private HitType hitType;

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public HitType getHitType() {
        return hitType;
    }

    public void setHitType(HitType hitType) {
        this.hitType = hitType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

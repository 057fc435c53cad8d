package us.renbenix.edit.sdk.core.model.watermark;

/**
 * Angle and distance between two touch points (screen coordinates).
 */
public class MathExt {

    /**
     * Angle in degrees of the line from (x0, y0) to (x1, y1), clockwise on screen.
     */
    public static float calculate_degree(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    public static float calculate_distance(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

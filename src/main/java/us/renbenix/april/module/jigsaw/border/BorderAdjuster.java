/*
 * Contract for rescaling padding on inner and outer item edges; in ItemBorderAdjuster the silent
 * variants skip refreshing item bounds.
 */
package us.renbenix.april.module.jigsaw.border;

public interface BorderAdjuster {

    void resizeInner(float scale, float offset);

    void resizeBorder(float scale, float offset);

    void resizeInnerSilently(float scale, float offset);

    void resizeBorderSilently(float scale, float offset);
}

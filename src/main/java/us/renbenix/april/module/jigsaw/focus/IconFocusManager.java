/*
 * Process-wide singleton that tracks the one poster icon frame holding focus. Frames report gains
 * and losses through onIconFocusChanged. On a gain, the previously focused frame is told to clear
 * its focus before the new one is recorded. clearFocus pushes focus loss out to the recorded
 * frame, while resetFocus only forgets the reference without calling the frame.
 */
package us.renbenix.april.module.jigsaw.focus;

import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;

/**
 * 海报图标/贴纸的焦点：同一时刻最多一个图标有焦点
 */
public class IconFocusManager {
    private static final IconFocusManager instance = new IconFocusManager();

    private JigsawPosterIconFrame focusedFrame;

    private IconFocusManager() {
    }

    public static IconFocusManager getInstance() {
        return instance;
    }

    /**
     * 图标获得焦点时，之前有焦点的图标失去焦点
     */
    public void onIconFocusChanged(JigsawPosterIconFrame frame, boolean focused) {
        if (focused) {
            if (focusedFrame != null && focusedFrame != frame) {
                // Skipped when the same frame reports focus again, so it is not told to clear
                // itself.
                focusedFrame.clearIconFocus();
            }
            focusedFrame = frame;
        } else if (focusedFrame == frame) {
            // A loss reported by a frame other than the recorded one is ignored, so a late
            // callback from an old frame cannot drop the current focus.
            focusedFrame = null;
        }
    }

    /**
     * 当前图标失去焦点
     */
    public void clearFocus() {
        if (focusedFrame != null) {
            focusedFrame.clearIconFocus();
            focusedFrame = null;
        }
    }

    /**
     * 忘掉当前图标（图标视图被移除时）
     */
    public void resetFocus() {
        focusedFrame = null;
    }
}

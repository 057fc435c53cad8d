/*
 * Computes preview sizes in pixels from the screen height and from dimension resources. Template
 * sizes take a height fraction of the screen height chosen from the aspect ratio, then derive the
 * width from w/h.
 */
package us.renbenix.april.module.preview.util;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

public class PreviewSizes {

    public static int getQuarterWidth() {
        // Both widths are fractions of the screen height, not its width: 0.25 here and 0.178
        // below.
        return (int) (ScreenUtil.getInstance().getScreenHeight() * 0.25f);
    }

    public static int getThirdWidth() {
        return (int) (ScreenUtil.getInstance().getScreenHeight() * 0.178f);
    }

    public static int[] getTemplateSize(float w, float h) {
        return buildSize(getTemplateRatio(w, h), w / h);
    }

    public static int[] getRectSize(float w, float h) {
        // Uses a fixed 0.09 of the screen height, so a 1920 px screen gives a height of 172 px
        // after truncation.
        return buildSize(0.09f, w / h);
    }

    public static int getSummarySpace() {
        return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_summary);
    }

    public static int getTemplateSpace(LayoutDataMaker.LayoutType layoutType) {
        // Unknown or null layout types fall through to the 1:1 spacing.
        if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_recommended);

        } else if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_1_1) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_1_1);

        } else if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_4_3) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_4_3);

        } else if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_3_4) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_3_4);

        } else if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_16_9) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_16_9);

        } else if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_9_16) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_9_16);
        }

        return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_template_space_1_1);
    }

    private static int[] buildSize(float ratio, float whr) {
        // The width is computed from the unrounded height, and both values are truncated to int
        // only at the end.
        float height = ratio * ScreenUtil.getInstance().getScreenHeight();
        float width = whr * height;
        return new int[]{(int)width, (int)height};
    }

    // ratio of height to all
    public static float getTemplateRatio(float w, float h) {
        // Portrait and square shapes get 0.1875 of the screen height as their height. Landscape
        // shapes scale that by h/w, so their width stays at 0.1875 screen heights. For example,
        // w=1 and h=0.75 on a 1920 px screen give a ratio of 0.140625, a height of 270 and a width
        // of 360. The matches use exact float equality.
        float defaultRatio = 0.1875f;

        if (w == 1.0f && h == 1.0f) {
            return defaultRatio;
        }

        if (w == 0.75f && h == 1.0f) {
            return defaultRatio;
        }

        if (w == 1.0f && h == 0.75f) {
            return 0.140625f;
        }

        if (w == 0.562f && h == 1.0f) {
            return 0.1875f;
        }

        if (w == 1.0f && h == 0.562f) {
            return 0.1875f * 0.562f;
        }

        if (w < h) {
            return defaultRatio;
        }
        return defaultRatio * h / w;
    }
}

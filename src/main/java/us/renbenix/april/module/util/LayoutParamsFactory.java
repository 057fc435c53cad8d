/*
 * Computes pixel sizes for collages: on screen in the edit area, in exported images and in menu
 * thumbnails. It also renders collages or live views into bitmaps. Every edit-area size comes from
 * getEditArea, which reads the screen and dimension sizes from ScreenUtil, and from fit, which
 * scales a w:h ratio to fill a box. The many alias methods each return exactly what the method
 * they call returns, so changing a core method changes all of its aliases. A view built off screen
 * has no size, so rendering must measure and lay it out with exact specs before draw;
 * createTableView and drawToBitmap both do this through layoutView.
 */
package us.renbenix.april.module.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawDrawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

/**
 * 拼图的尺寸和渲染：编辑区里拼图的大小、导出图片的大小、缩略图大小，
 * 以及把拼图数据或视图画到 Bitmap 上。
 * <p>
 * 编辑区 = 屏幕去掉标题栏（actionBarSize）、底部菜单（edit_scroller_height）和选中框的边（layout_selected_view_size）。
 */
public final class LayoutParamsFactory {

    /** 导出图片的长边（拼图、海报） */
    private static final int OUTPUT_LONG_SIDE = 2048;
    /** 导出长图的宽度 */
    private static final int OUTPUT_SPLICE_WIDTH = 1080;
    /** 导出长图的最大高度 */
    private static final int OUTPUT_SPLICE_MAX_HEIGHT = 16384;
    /** 拖动边框时格子的最小尺寸（占拼图的比例） */
    private static final float UNIT_RATE = 0.1f;
    /** 圆角参照的格子尺寸（占拼图的比例） */
    private static final float FRAME_RATE = 1f / 3f;
    /** 布局菜单缩略图的边长（dp） */
    private static final int THUMB_SIZE_DP = 60;

    private LayoutParamsFactory() {
    }

    /**
     * 圆角参照的格子尺寸（JigsawItemViewMaker 的 scaleX/scaleY）
     */
    public static float[] computeSizes(int width, int height) {
        // Example: a 900 x 1200 collage gives {300, 400}, a third of each side.
        return new float[]{width * FRAME_RATE, height * FRAME_RATE};
    }

    /**
     * 拖动边框时格子的最小尺寸
     */
    public static float[] getUnitSize(int width, int height) {
        // Example: 900 x 1200 gives {90, 120}; the sides scale separately, so a non-square collage
        // has a non-square minimum cell.
        return new float[]{width * UNIT_RATE, height * UNIT_RATE};
    }

    /**
     * 编辑区的大小 {宽, 高}
     */
    private static int[] getEditArea() {
        ScreenUtil screen = ScreenUtil.getInstance();
        // The selected-frame size is taken off both the width and the height, leaving room for the
        // selection border on each axis; the height also loses the action bar and the bottom menu.
        int selected = screen.getDimenPx(R.dimen.layout_selected_view_size);
        int width = screen.getScreenWidth() - selected;
        int height = screen.getScreenHeight() - screen.getDimenPx(R.dimen.actionBarSize)
                - screen.getDimenPx(R.dimen.edit_scroller_height) - selected;
        return new int[]{width, height};
    }

    /**
     * Fills maxWidth first and derives the height from h/w, switching to filling maxHeight only
     * when that height is too tall. Example: w=3, h=4 in a 1000 x 1000 box gives a height of
     * round(1333.3)=1333, which is over 1000, so the result is 1000 high and round(750)=750 wide.
     * Each side is rounded on its own, so the ratio can be off by under a pixel. Expects positive
     * w and h.
     */
    private static int[] fit(float w, float h, int maxWidth, int maxHeight) {
        int width = maxWidth;
        int height = Math.round(maxWidth * h / w);
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(maxHeight * w / h);
        }
        return new int[]{width, height};
    }

    /**
     * 比例为 w:h 的拼图在编辑区中铺满时的像素大小
     */
    public static int[] getFilledSizeFor(float w, float h) {
        int[] area = getEditArea();
        return fit(w, h, area[0], area[1]);
    }

    /**
     * 拼图在编辑区中铺满时的像素大小
     */
    public static int[] getFilledSize(JigsawData jigsawData) {
        return getFilledSizeFor(jigsawData.getWidth(), jigsawData.getHeight());
    }

    /** 编辑区中拼图的像素大小 */
    public static int[] computeSize(JigsawData jigsawData) {
        // computeSize, getSize and getCanvasSize all return exactly getFilledSize, so they always
        // agree.
        return getFilledSize(jigsawData);
    }

    /** 编辑区中拼图的像素大小 */
    public static int[] getSize(JigsawData jigsawData) {
        return getFilledSize(jigsawData);
    }

    /** 海报画布（编辑区中海报）的像素大小 */
    public static int[] getCanvasSize(JigsawData jigsawData) {
        return getFilledSize(jigsawData);
    }

    /**
     * 编辑区中拼图视图的参数 {宽, 高, 可见宽, 可见高}：
     * 长图按编辑区宽度排满、可上下滚动，可见区域是编辑区；其它拼图整体可见。
     */
    public static int[] getLayoutBounds(JigsawData jigsawData) {
        // Long images are not shrunk to fit the height. The width fills the edit area and the
        // height follows the ratio, so the full height can exceed the screen, while the visible
        // height (the last element) is capped at the edit-area height.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            int[] area = getEditArea();
            int width = area[0];
            int height = Math.round(width * jigsawData.getHeight() / jigsawData.getWidth());
            return new int[]{width, height, width, Math.min(area[1], height)};
        }
        int[] size = getFilledSize(jigsawData);
        return new int[]{size[0], size[1], size[0], size[1]};
    }

    /** 同 getLayoutBounds */
    public static int[] computeLayout(JigsawData jigsawData) {
        // computeLayout and getItemParams are pure aliases of getLayoutBounds.
        return getLayoutBounds(jigsawData);
    }

    /** 同 getLayoutBounds */
    public static int[] getItemParams(JigsawData jigsawData) {
        return getLayoutBounds(jigsawData);
    }

    /**
     * 长图准备页中照片列表的像素大小（按编辑区宽度排满）
     */
    public static int[] getJigsawSize(JigsawData jigsawData) {
        // Unlike getLayoutBounds, this does not branch on layout type: every collage is sized to
        // the edit-area width, whatever its ratio.
        int width = getEditArea()[0];
        return new int[]{width, Math.round(width * jigsawData.getHeight() / jigsawData.getWidth())};
    }

    /**
     * 进入编辑页后拼图视图的像素大小
     */
    public static int[] getJigsawPixelSize(JigsawData jigsawData) {
        // Keeps only the full size from getLayoutBounds; for a long image this is the scrollable
        // height, not the visible one.
        int[] bounds = getLayoutBounds(jigsawData);
        return new int[]{bounds[0], bounds[1]};
    }

    /**
     * 导出图片的像素大小：长图宽 1080（高度过大时整体缩小），其它拼图长边 2048
     */
    public static int[] getLayoutSize(JigsawData jigsawData) {
        float w = jigsawData.getWidth();
        float h = jigsawData.getHeight();
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            // Example: a 1:20 strip first gives 1080 x 21600, which is over 16384, so it is
            // refitted to 16384 high and round(819.2)=819 wide.
            return fit(w, h, OUTPUT_SPLICE_WIDTH, OUTPUT_SPLICE_MAX_HEIGHT);
        }
        // Both sides are capped at 2048, so the longer side becomes 2048: a 3:4 collage gives 1536
        // x 2048.
        return fit(w, h, OUTPUT_LONG_SIDE, OUTPUT_LONG_SIDE);
    }

    /**
     * 布局菜单中比例为 w:h 的缩略图大小 {宽, 高}
     */
    public static int[] computeSize(float w, float h) {
        // The box is square, so the thumbnail's longer side equals 60 dp converted to pixels at
        // the current density.
        int size = ScreenUtil.getInstance().dpToPx(THUMB_SIZE_DP);
        return fit(w, h, size, size);
    }

    /**
     * 编辑区中高为 itemHeight 的视图的上边距（垂直居中在编辑区里）
     */
    public static int getMarginTop(int itemHeight) {
        ScreenUtil screen = ScreenUtil.getInstance();
        int selected = screen.getDimenPx(R.dimen.layout_selected_view_size);
        // Adding selected back turns the edit-area height into the full band between the action
        // bar and the bottom menu, and half the spare space goes above the item. Example: with
        // screen height 1920, action bar 150, menu 300 and frame 20, the edit height is 1450. A
        // 1000 px item then gets 150 + (1470 - 1000) / 2 = 385, leaving 235 px both above and
        // below it in that band. Integer division drops half a pixel on odd differences.
        return screen.getDimenPx(R.dimen.actionBarSize) + (getEditArea()[1] + selected - itemHeight) / 2;
    }

    /**
     * 编辑页（edit_layout 的 RelativeLayout）中拼图容器的布局参数：水平居中，垂直居中在编辑区
     */
    public static ViewGroup.LayoutParams createParams(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Only horizontal centering is a rule; the vertical position comes from the top margin,
        // which is counted from the top of the screen and includes the action bar height.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = getMarginTop(height);
        return params;
    }

    /**
     * 编辑页（edit_layout 的 RelativeLayout）中一个视图的布局参数
     */
    public static ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        // Plain width x height params with no rules, so the caller has to position the view.
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * 建一个只用来绘制的拼图视图，按 width x height 布局好
     */
    public static JigsawPhotoTableView createTableView(Context context, int width, int height,
                                                       JigsawData jigsawData, JigsawItemViewMaker maker) {
        JigsawPhotoTableView tableView = new JigsawDrawPhotoTableView(context);
        tableView.loadJigsaw(jigsawData, maker);
        // Layout runs after loadJigsaw, so the loaded content is measured at exactly width x
        // height.
        layoutView(tableView, width, height);
        return tableView;
    }

    /**
     * 把拼图视图画到 width x height 的 Bitmap 上
     */
    public static Bitmap drawToBitmap(JigsawPhotoTableView tableView, int width, int height) {
        // Lays the view out again at the requested size, so a view can be rendered at a size other
        // than the one it was created with.
        layoutView(tableView, width, height);
        // ARGB_8888 takes 4 bytes per pixel, so a 2048 x 2048 export needs about 16 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tableView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 同 drawToBitmap（布局菜单的缩略图） */
    public static Bitmap renderBitmap(JigsawPhotoTableView tableView, int width, int height) {
        return drawToBitmap(tableView, width, height);
    }

    /**
     * 按拼图数据渲染 width x height 的成图（用大图，照片矩阵按大图算好）
     */
    public static Bitmap renderBitmap(JigsawData jigsawData, int width, int height, PGEditCoreAPI coreAPI, Activity activity) {
        // BIG: the large bitmaps (or their filtered copies), which the matrices of the data are made for
        JigsawItemViewMaker maker = JigsawItemViewMaker.createBigMaker(activity, width, height);
        // The effect API is set before the maker reaches loadJigsaw, so the items are built with
        // it available.
        maker.setEffectApi(coreAPI);
        JigsawPhotoTableView tableView = createTableView(activity, width, height, jigsawData, maker);
        return drawToBitmap(tableView, width, height);
    }

    /**
     * 视图当前的样子，视图还没有大小时为 null
     */
    public static Bitmap captureView(View view) {
        // Returns null instead of asking Bitmap.createBitmap for a zero-sized bitmap, which it
        // rejects with an exception.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset puts the currently scrolled-to content at the bitmap
        // origin, so a scrolled view is captured as shown rather than from its top.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /** 同 captureView */
    public static Bitmap getViewBitmap(View view) {
        // getViewBitmap and captureBitmap are pure aliases of captureView.
        return captureView(view);
    }

    /** 同 captureView */
    public static Bitmap captureBitmap(View view) {
        return captureView(view);
    }

    /**
     * 存为 JPEG
     *
     * @return 是否写成功
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first; a path with no parent skips this step.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns the compress result directly. A path that cannot be opened makes the
            // FileOutputStream constructor throw, and that is logged and reported as false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Logger.e("LayoutParamsFactory", "saveBitmap failed: " + path + ", " + e.getMessage());
            return false;
        } finally {
            // The stream is closed in both the success and the failure case; a close error is only
            // printed and does not change the value already returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void layoutView(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's own layout params say, and layout
        // at (0,0) then sets its bounds so draw has a size without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}

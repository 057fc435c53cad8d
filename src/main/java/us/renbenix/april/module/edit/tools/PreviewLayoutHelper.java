/*
 * Derives sizes and screen rects for one edit item and moves its jigsaw data between a preview
 * state and an edit table. The constructor copies the index, data, layout type, content rect, data
 * list and view from the given PreviewState2 and computes the item size from the data. fillTable
 * rescales the data to the item size and loads it into the table, and saveJigsawData records the
 * table's data as a baseline. applyPreview rebuilds the data from the table, renders a preview
 * bitmap and broadcasts a StateChange through ChangeNotifier. fillTable and applyPreview both use
 * the context, which only setContext sets.
 */
package us.renbenix.april.module.edit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.PreviewState2;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.model.PreviewState;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.april.module.util.LayoutParamsFactory;

public class PreviewLayoutHelper {

    private Context context;
    /**
     * Index of the item in the preview state; it is sent as the position of every StateChange.
     */
    private int ztmlPosition;
    /**
     * Stays 0 in the shown code; computeSmallRect adds it to the vertical center.
     */
    private int offsetX;
    private int actionBarHeight;
    private JigsawData jigsawData;
    private Rect contentRect;
    private int itemWidth;
    private int itemHeight;
    private LayoutDataMaker.LayoutType layoutType;
    private View itemView;
    private List<JigsawData> jigsawDataList;
    private PreviewState2 previewState;
    private Rect smallCR;
    /**
     * Baseline from saveJigsawData; it is null until that is called, which keeps StateChange.apply
     * false.
     */
    private JigsawData originData;
    private int screenWidth;

    public PreviewLayoutHelper(PreviewState2 state) {
        previewState = state;
        ztmlPosition = state.getIndex();
        jigsawData = state.getJigsawData();
        layoutType = state.getLayoutType();
        contentRect = state.getRect();
        jigsawDataList = state.getJigsawDataList();
        itemView = state.getView();
        // Width and height come from LayoutParamsFactory as a two-element array, width first.
        int[] size = LayoutParamsFactory.getSize(jigsawData);
        itemWidth = size[0];
        itemHeight = size[1];
        offsetX = 0;
        actionBarHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.actionBarSize);
        screenWidth = ScreenUtil.getInstance().getScreenWidth();
        // Computed last because it reads itemWidth, itemHeight, offsetX, actionBarHeight and
        // screenWidth, which must all be set before it.
        smallCR = computeSmallRect();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public Rect getCenterRect() {
        return computeCenterRect();
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    public List<JigsawData> getJigsawDataList() {
        return jigsawDataList;
    }

    public Bitmap getPreviewBitmap() {
        return previewState.getBitmap();
    }

    public View getItemView() {
        return itemView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Makes the stored item view visible and takes the given view out of the layout with GONE.
     */
    public void showItemView(View fakeItemView) {
        itemView.setVisibility(View.VISIBLE);
        fakeItemView.setVisibility(View.GONE);
    }

    public void saveJigsawData(JigsawEditTableView tableView) {
        originData = JigsawDataTools.buildJigsawData(tableView.getJigsawTouchTableView(), contentRect.width(),
                contentRect.height(), ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getSmallMap());
    }

    public void applyPreview(ImageView previewImage, JigsawEditTableView tableView) {
        JigsawData jigsawData = JigsawDataTools.buildJigsawData(tableView.getJigsawTouchTableView(), contentRect.width(),
                contentRect.height(), ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getSmallMap());
        // The default inside rate is set on the clone, not on jigsawData, which is then compared
        // with the baseline and broadcast.
        JigsawData cloneData = jigsawData.clone();
        int[] previewSize = PreviewSizes.getTemplateSize(cloneData.getWidth(), cloneData.getHeight());
        // Data with no inside rate gets one from PreviewState.rateByHeight with factor 0.1 before
        // rendering.
        if (!cloneData.hasInSideRate()) {
            cloneData.setInSideRate(PreviewState.rateByHeight(0.1f, cloneData));
        }
        Bitmap bitmap = new PreviewBitmapCache(context).getPhotoBitmap(
                new ImageSize(previewSize[0], previewSize[1]), cloneData);
        previewImage.setImageBitmap(bitmap);

        PreviewState.StateChange stateChange = new PreviewState.StateChange();
        // apply is true only when a baseline was saved and the rebuilt data differs from it by
        // equals; with no baseline it is false.
        stateChange.apply = originData != null && !originData.equals(jigsawData);
        stateChange.position = ztmlPosition;
        stateChange.data = jigsawData;
        ChangeNotifier.getInstance().setChanged();
        ChangeNotifier.getInstance().notifyObservers(stateChange);
    }

    public void fillTable(JigsawEditTableView tableView) {
        // Scales the stored data from the content rect's size to the item size, so the table shows
        // it at itemWidth by itemHeight.
        JigsawData rescaleJigsawData = JigsawDataTools.rescaleJigsawData(
                jigsawData, contentRect.width(), contentRect.height(), itemWidth, itemHeight,
                ImageCacheManager.getInstance().getSmallMap(), ImageCacheManager.getInstance().getLargeMap());

        tableView.loadDefaultTableView(rescaleJigsawData);

        tableView.loadJigsaw(rescaleJigsawData,
                JigsawItemViewMaker.createBigMakerWithFlag(context, itemWidth, itemHeight, false));
    }

    private Rect computeSmallRect() {
        int itemH = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_table_small_content_height);
        // Keeps the item's aspect ratio at the small content height, and multiplying before
        // dividing avoids early integer truncation. Example: an item of 600x800 at small height
        // 200 gets width 600*200/800 = 150. A zero itemHeight throws ArithmeticException.
        int itemW = itemWidth * itemH / itemHeight;
        int cHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_table_small_container_height);
        int centerX = screenWidth / 2;
        // Centers the item vertically in the small container under the action bar. Example: with a
        // bar of 56, a container of 240 and offsetX 0, centerY is 56 + 120 = 176, so a 200-high
        // item gets top 76.
        int centerY = actionBarHeight + offsetX + cHeight / 2;
        int left = centerX - itemW / 2;
        int top = centerY - itemH / 2;
        return new Rect(left, top, left + itemW, top + itemH);
    }

    private Rect computeCenterRect() {
        int centerX = screenWidth / 2;
        int offsetTop = LayoutParamsFactory.getMarginTop(itemHeight);
        // centerY adds half the height and top subtracts the same integer half, so top always
        // equals the margin from LayoutParamsFactory; only left depends on the screen center.
        int centerY = offsetTop + itemHeight / 2;
        int left = centerX - itemWidth / 2;
        int top = centerY - itemHeight / 2;
        int right = left + itemWidth;
        int bottom = top + itemHeight;
        return new Rect(left, top, right, bottom);
    }
}

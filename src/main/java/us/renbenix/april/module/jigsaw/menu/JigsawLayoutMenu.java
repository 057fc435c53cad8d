/*
 * Builds and runs the layout-picking menu for a jigsaw edit table. The constructor snapshots the
 * table into a JigsawData that serves as both the template and the starting current state. It
 * copies the snapshot's spacing rates and background settings, then generates candidate layouts
 * for the same photos through buildLayouts. Each candidate exists twice: a thumbnail whose photo
 * matrices target the small bitmap map, and a full-size copy whose matrices target the large map.
 * Both carry the template's filters. Tapping a menu item clones the chosen layout, adds the
 * table's watermarks, merges item ids and animates the table to it.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.controller.Navigator;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.menu.LayoutMenuLayout;

/**
 * onPrepare shows the menu in the container and onComplete dismisses it.
 */
public class JigsawLayoutMenu implements JigsawViewLifecycle {
    /** 上下文环境 */
    private Context context;
    /**
     * Parent view that onPrepare shows the menu in.
     */
    private FrameLayout container;
    protected JigsawEditTableView tableView;
    protected List<JigsawData> jigsawDataList;
    protected LayoutMenuLayout menuLayout;
    private LayoutDataMaker.LayoutType layoutType;
    private JigsawData.BgColor bgColor;
    private int bgTexture;
    private int bgTextureColor;
    private int bgTextureOpacity;
    /**
     * Table size in pixels, read once at construction; item rects are fractions scaled against it,
     * as refWidth below shows.
     */
    private int tableWidth;
    private int tableHeight;
    /**
     * Snapshot of the table taken at construction and never reassigned here. It is the source of
     * photo filters and matrices and of the name used for the initial selection.
     */
    private JigsawData templateData;
    /**
     * Last layout applied from the menu; the next tap passes it to mergeItemIds together with the
     * new choice.
     */
    private JigsawData currentData;
    /**
     * Spacing rates of the template, set on the full-size copies and on the menu only; thumbnails
     * keep the rates the layout maker produced.
     */
    private float inSideRate;
    private float edgeRate;
    private float roundedRate;

    public JigsawLayoutMenu(final Context context, final FrameLayout container,
                            final JigsawEditTableView tableView, 
                            final List<JigsawData> jigsawDataList, final Navigator navigator,
                            final LayoutDataMaker.LayoutType layoutType) {
        this.context = context;
        this.container = container;
        this.tableView = tableView;
        this.jigsawDataList = jigsawDataList;
        menuLayout = new LayoutMenuLayout(context);
        this.layoutType = layoutType;
        tableWidth = this.tableView.getJigsawTouchTableView().getTableViewWidth();
        tableHeight = this.tableView.getJigsawTouchTableView().getTableViewHeight();
        // The large map is passed for both bitmap map arguments.
        JigsawData jigsawData = JigsawDataTools.buildJigsawData(
                this.tableView.getJigsawTouchTableView(), tableWidth, tableHeight,
                ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap());
        templateData = jigsawData;
        currentData = jigsawData;
        inSideRate = jigsawData.getInSideRate();
        edgeRate = jigsawData.getEdgeRate();
        roundedRate = jigsawData.getRoundedRate();
        bgTexture = jigsawData.getBgTexture();
        bgColor = jigsawData.getBgColor();
        bgTextureColor = jigsawData.getBgTextureColor();
        bgTextureOpacity = jigsawData.getBgTextureOpacity();
        menuLayout.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item views carry their menu index as the tag.
                int position = (int)v.getTag();
                // 已经选中就不做切换操作
                if (menuLayout.isSelected(position)) {
                    return;
                }

                // Works on a clone of the menu's entry rather than on the entry itself.
                JigsawData data = menuLayout.getJigsawData(position).clone();
                // Watermarks currently on the table are collected at full table size and attached,
                // so switching layout keeps them.
                data.setJigsawWaterMarkItemDataList(JigsawDataTools.collectWatermarkItems(
                    JigsawLayoutMenu.this.tableView.getJigsawTouchTableView(), 
                        tableWidth, tableHeight, tableWidth, tableHeight));
                JigsawDataHelper.mergeItemIds(data, currentData);
                // currentData is updated before the view call; the animation itself starts from
                // the table's live data, not from currentData.
                currentData = data;
                JigsawDataHelper.updateJigsawView(((JigsawAnimationPhotoTableView) (JigsawLayoutMenu.this.tableView.getJigsawTouchTableView())),
                        JigsawLayoutMenu.this.tableView.getJigsawTouchTableView().getJigsawData(),
                        data, tableWidth, tableHeight, JigsawLayoutMenu.this.context
                );
            }
        });
        menuLayout.setInSideRate(inSideRate);
        menuLayout.setEdgeRate(edgeRate);
        menuLayout.setRoundedRate(roundedRate);

        // Layouts store filtered bitmaps under their own item ids; these writes go to this
        // separate instance filled by copyFrom, which is then handed to the menu with the lists.
        ImageCacheManager tempCache = ImageCacheManager.newInstance();
        tempCache.copyFrom(ImageCacheManager.getInstance());
        List<JigsawData>[] temp = buildLayouts(tempCache);

        // temp[0] holds the thumbnail layouts and temp[1] the full-size ones, filled in the same
        // order.
        menuLayout.setData(temp[0], temp[1], tempCache, tableWidth, tableHeight);
    }

    /** 应用照片缩放、移动信息*/
    private void applyPhotoMatrices(
            JigsawData refData, int filledWidth, int filledHeight, 
            Map<Uri, Bitmap> bitmapCacheMap) {

        // Each photo in refData is matched by URI to a template photo, and the template matrix is
        // converted from the template cell size to the new cell size. Deduplication depends on
        // which data has fewer items, counting every item kind. When refData is no larger, each
        // template photo is consumed at most once, so two cells with the same URI take successive
        // template matches. Otherwise it is the refData photo that is tracked.
        List<PhotoItemData> datumPhotoList = new ArrayList<>();
        for (JigsawData.JigsawItemData itemData : refData.getJigsawItemDataList()) {
            if (!(itemData instanceof PhotoItemData)) continue;
            PhotoItemData photoDataRef = (PhotoItemData) itemData;

            for (JigsawData.JigsawItemData itemDataRef : templateData.getJigsawItemDataList()) {
                if (!(itemDataRef instanceof PhotoItemData)) continue;
                PhotoItemData photoItemData = (PhotoItemData) itemDataRef;
                if (!photoItemData.getUri().equals(photoDataRef.getUri())) continue;

                // 按照片数较少的一方去重
                if (refData.getJigsawItemDataList().size() <= templateData.getJigsawItemDataList().size()) {
                    if (datumPhotoList.contains(photoItemData)) continue;
                    datumPhotoList.add(photoItemData);
                } else {
                    if (datumPhotoList.contains(photoDataRef)) continue;
                    datumPhotoList.add(photoDataRef);
                }

                // 目标图块尺寸与原图块尺寸
                float destWidth = filledWidth * photoDataRef.getRectF().width();
                float destHeight = filledHeight * photoDataRef.getRectF().height();
                float refWidth = tableWidth * photoItemData.getRectF().width();
                float refHeight = tableHeight * photoItemData.getRectF().height();
                // The source bitmap comes from the global cache according to the template item's
                // small flag; the target bitmap comes from the map passed in.
                Bitmap source = photoItemData.isSmall() ?
                    ImageCacheManager.getInstance().getSmall(photoItemData.getUri()) :
                    ImageCacheManager.getInstance().getLarge(photoItemData.getUri());
                Bitmap refBm = bitmapCacheMap.get(photoItemData.getUri());
                // If the passed map lacks the URI, the global small bitmap is used and the cell is
                // flagged small to match.
                if (refBm == null) {
                    refBm = ImageCacheManager.getInstance().getSmall(photoItemData.getUri());
                    photoDataRef.setSmall(true);
                }
                // With no bitmap at all, the cell keeps its matrix and the loop moves on to the
                // next template photo with the same URI.
                if (refBm == null) {
                    continue;
                }
                Matrix matrix = JigsawDataTools.transformMatrixForResize(
                        refWidth, refHeight, source, photoItemData.getMatrix(),
                        destWidth, destHeight, refBm, false);
                // The resized matrix is then fitted to the destination cell.
                matrix = JigsawDataTools.calcFitMatrix(refBm, matrix, destWidth, destHeight);
                photoDataRef.setMatrix(matrix);
                // Only the first usable template match sets the matrix.
                break;
            }
        }
    }

    /**
     * Returns two lists filled in step: [0] thumbnails and [1] full-size clones carrying the
     * template's spacing rates. Layouts come from the metro variant when the template has a metro
     * item, otherwise from the filled list. Both use the table's photo URIs and the template's
     * item count.
     */
    protected List<JigsawData>[] buildLayouts(ImageCacheManager cacheManager) {
        List<Uri> photoList = JigsawDataHelper.getPhotoUris(tableView.getJigsawTouchTableView().getJigsawViewGroupList());
        MetroItemData metroItemData = JigsawDataHelper.findMetroItem(templateData);
        LayoutDataMaker.LayoutType type = LayoutDataMaker.resolveType(layoutType, templateData.getWidth(), templateData.getHeight());
        // Counts every template item, not only photos.
        int count = templateData.getJigsawItemDataList().size();
        List<JigsawData> dataList = metroItemData != null ?
                LayoutDataMaker.getInstance().getLayoutList(photoList, metroItemData, type, count) :
                LayoutDataMaker.getInstance().getFilledLayouts(photoList, type, count);
        List<JigsawData> dataListBig = new ArrayList<>();
        for (JigsawData jigsawData : dataList) {
            jigsawData.setBgColor(bgColor);
            jigsawData.setBgTextureOpacity(bgTextureOpacity);
            jigsawData.setBgTexture(bgTexture);
            jigsawData.setBgTextureColor(bgTextureColor);

            // Filters are applied before cloning so the thumbnail and its full-size copy both
            // carry them.
            applyPhotoFilters(jigsawData, cacheManager);

            JigsawData jigsawDataBig = jigsawData.clone();
            jigsawDataBig.setInSideRate(inSideRate);
            jigsawDataBig.setEdgeRate(edgeRate);
            jigsawDataBig.setRoundedRate(roundedRate);
            dataListBig.add(jigsawDataBig);

            int[] filledParams = LayoutParamsFactory.getFilledSize(jigsawDataBig);
            applyPhotoMatrices(jigsawDataBig, filledParams[0], filledParams[1],
                    ImageCacheManager.getInstance().getLargeMap());
            // Metro translation is adjusted only on the thumbnail, after the full-size clone was
            // taken.
            JigsawDataTools.adjustMetroTranslation(jigsawData);

            filledParams = LayoutParamsFactory.getFilledSizeFor(jigsawData.getWidth(), jigsawData.getHeight());
            // Texture scale is the thumbnail's filled width over the table width; for example, 400
            // / 800 gives 0.5.
            jigsawData.setBgTextureScale((float)filledParams[0] / tableWidth);
            applyPhotoMatrices(jigsawData, filledParams[0], filledParams[1],
                    ImageCacheManager.getInstance().getSmallMap());
            // 与当前模板同名的布局作为初始选中项
            if (jigsawData.getName().equals(templateData.getName())) {
                // Called for every match, so when several names match the last one becomes the
                // initial selection.
                menuLayout.setInitJigsawData(jigsawData);
            }
        }
        // 删除不能调整的布局
        Iterator<JigsawData> iterator = dataList.iterator();
        // The same resizable test is applied to both lists.
        while (iterator.hasNext()) {
            JigsawData data = iterator.next();
            if (data.getLayoutType() != JigsawData.JigsawLayoutType.resizable) {
                iterator.remove();
            }
        }
        iterator = dataListBig.iterator();
        while (iterator.hasNext()) {
            JigsawData data = iterator.next();
            if (data.getLayoutType() != JigsawData.JigsawLayoutType.resizable) {
                iterator.remove();
            }
        }
        // Raw generic array; callers read index 0 as thumbnails and index 1 as full-size.
        return new List[]{dataList, dataListBig};
    }

    /**
     * For each photo in the layout, the first template photo with the same URI not yet claimed is
     * paired with it. A template photo is claimed even when it has no filter. With a filter, its
     * filter and opacity are copied, and the template's small and large bitmaps, looked up by the
     * template id, are stored in the given cache under the layout item's id.
     */
    private void applyPhotoFilters(JigsawData jigsawData, ImageCacheManager cache) {
        List<PhotoItemData> facetList = new ArrayList<>();
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (!(itemData instanceof PhotoItemData)) continue;
            PhotoItemData photoItemData = (PhotoItemData) itemData;
            for (JigsawData.JigsawItemData itemDataRef : templateData.getJigsawItemDataList()) {
                if (!(itemDataRef instanceof PhotoItemData)) continue;
                PhotoItemData photoItemDataRef = (PhotoItemData) itemDataRef;
                if (!photoItemDataRef.getUri().equals(photoItemData.getUri()) ||
                        facetList.contains(photoItemDataRef)) continue;
                facetList.add(photoItemDataRef);
                if (photoItemDataRef.getFilter() != null) {
                    photoItemData.setFilter(photoItemDataRef.getFilter());
                    photoItemData.setOpacity(photoItemDataRef.getOpacity());

                    Bitmap small = ImageCacheManager.getInstance().getIndexedSmallOrLarge(
                            photoItemDataRef.getId(), photoItemDataRef.getUri()
                    );
                    Bitmap large = ImageCacheManager.getInstance().getIndexedLargeOrSmall(
                            photoItemDataRef.getId(), photoItemDataRef.getUri()
                    );
                    cache.putIndexed(photoItemData.getId(), photoItemData.getUri(), large, small);
                }
                // Stops after the first unclaimed match, filtered or not.
                break;
            }
        }
    }

    @Override
    public void onPrepare() {
        // Shows the menu inside the container given at construction.
        menuLayout.show(container);
    }

    @Override
    public void onComplete() {
        // Closes the menu.
        menuLayout.dismiss();
    }

    @Override
    public int getTitleResId() {
        // Title shown for this edit step.
        return R.string.edit_layout;
    }

    @Override
    public boolean isReady() {
        // Always reports ready.
        return true;
    }
}

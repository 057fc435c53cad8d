/*
 * Drives the metro tile menu on the jigsaw edit table. Tapping a tile resource either restyles the
 * table's existing metro item in place or requests a named layout with the tile inserted. A tap
 * with no item rebuilds the layout from the template id and photo count, and a color tap repaints
 * the metro background. The table is re-snapshotted into templateData on each tile tap.
 * lastBgColor links the two listeners: the tile listener records the resource's default color, and
 * the color listener falls back to it when a button has no tag.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.stat.MANtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawNormalTableView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.view.menu.MetroMenuLayout;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class JigsawMetroMenu implements JigsawViewLifecycle {
    /** 上下文环境 */
    private Context context;
    private ViewGroup parentView;
    private ViewGroup menuContainer;
    private JigsawEditTableView tableView;
    private LayoutDataMaker.LayoutType layoutType;
    private MetroMenuLayout metroMenu;
    /**
     * Default background of the last tapped tile resource; 0 until a tile has been tapped.
     */
    private int lastBgColor;
    private int tableWidth;
    private int tableHeight;
    private JigsawData templateData;
    /**
     * View groups of the table, read once; their photo URIs feed each layout request.
     */
    private List<JigsawInteractiveView> viewGroupList;

    public JigsawMetroMenu(Context context, ViewGroup container, RelativeLayout menuContainer, View destView,
                           JigsawEditTableView tableView,
                           LayoutDataMaker.LayoutType layoutType, View maskView) {
        this.context = context;
        this.parentView = container;
        this.tableView = tableView;
        this.layoutType = layoutType;
        this.menuContainer = menuContainer;
        tableWidth = this.tableView.getJigsawTouchTableView().getTableViewWidth();
        tableHeight = this.tableView.getJigsawTouchTableView().getTableViewHeight();
        // Initial snapshot used to preselect the current metro item; replaced on every tile tap.
        templateData = JigsawDataTools.buildJigsawData(
                this.tableView.getJigsawTouchTableView(), tableWidth, tableHeight,
                ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap()
        );
        viewGroupList = this.tableView.getJigsawTouchTableView().getJigsawViewGroupList();

        metroMenu = new MetroMenuLayout(this.context);
        metroMenu.setMaskView(maskView);
        metroMenu.setMenuTopLayout(destView);
        metroMenu.setOnMetroClickListener(metroClickListener);
        metroMenu.setOnColorClickListener(colorClickListener);
        // The touch view must be a JigsawNormalTableView here and a JigsawAnimationPhotoTableView
        // in the tile listener.
        metroMenu.setJigsawTouchTableView((JigsawNormalTableView) tableView.getJigsawTouchTableView());
        List<PGMetroResItem> metroResItems = PGMetroAPI.getInstance().getAllResItem();
        // With no resources the menu gets no data and nothing is preselected.
        if (metroResItems != null) {
            MetroItemData metroItemData = JigsawDataHelper.findMetroItem(templateData);
            metroMenu.setMetroData(metroResItems, metroItemData);
            if (metroItemData != null) {
                metroMenu.selectMetroItem(metroItemData);
            }
        }
        metroMenu.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JigsawMetroMenu.this.onComplete();
            }
        });
    }

    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag means restoring the last tile's default color.
            Integer color = (Integer) v.getTag();
            if (color == null) {
                color = lastBgColor;
            }
            tableView.getJigsawTouchTableView().setMetroBgColor(color);
        }
    };

    private View.OnClickListener metroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refreshed on every tap so earlier edits on the table are included.
            templateData = JigsawDataTools.buildJigsawData(
                    tableView.getJigsawTouchTableView(), tableWidth, tableHeight,
                    ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap());
            MetroMenuLayout.MetroItem metroItem = (MetroMenuLayout.MetroItem) v.getTag();
            // No item in the tag. If the table has a metro item, a layout is fetched from the
            // template's id, size and photo count and the table animates to it; with exactly one
            // photo, the inner spacing is set to 0. The sub menu is closed either way.
            if (metroItem == null) {
                boolean hasMetro = JigsawDataHelper.findMetroItem(templateData) != null;
                if (hasMetro) {
                    JigsawData data = templateData.clone();
                    JigsawDataHelper.applyTemplateItems(
                            data, LayoutDataMaker.getInstance()
                                    .getLayout(
                                            JigsawDataHelper.getPhotoUris(viewGroupList),
                                            templateData.getId(),
                                            layoutType,
                                            templateData.getWidth(),
                                            templateData.getHeight(),
                                            JigsawDataHelper.countPhotoItems(templateData)
                                    ),
                            tableWidth, tableHeight);
                    if (JigsawDataHelper.countPhotoItems(data) == 1) {
                        data.setInSideRate(0f);
                    }
                    JigsawDataHelper.updateJigsawView((JigsawAnimationPhotoTableView) (tableView.getJigsawTouchTableView()),
                            templateData, data, tableWidth, tableHeight, context);
                }
                if (metroMenu.isSubMenuShowing()) {
                    metroMenu.hide();
                }
                return;
            }

            // Marks the in-place restyle path, which reloads the table instead of animating it.
            boolean useTemplate = false;
            JigsawData currentData = JigsawDataTools.buildJigsawData(
                    tableView.getJigsawTouchTableView(), tableWidth, tableHeight,
                    ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap());
            // Reuses item data cached on this tile by an earlier tap; otherwise converts the
            // resource at table size.
            MetroItemData tempData = metroItem.itemData != null ? metroItem.itemData :
                    JigsawDataHelper.toMetroItemData(
                            metroItem.metroItem,
                            tableWidth, tableHeight
                    );
            JigsawData newData;
            // When the table already has a metro item, its color, icon, id, guid and texts are
            // replaced. Texts are cloned one by one rather than shared with tempData.
            if (JigsawDataHelper.findMetroItem(currentData) != null) {
                MetroItemData itemData = JigsawDataHelper.findMetroItem(currentData);
                itemData.setBgColor(tempData.getBgColor());
                itemData.setIconItemData(tempData.getIconItemData());
                itemData.setId(tempData.getId());
                itemData.setGuid(tempData.getGuid());
                List<TextItemData> textItemDataList = new ArrayList<>();
                for (TextItemData textItemData : tempData.getTextDataList()) {
                    textItemDataList.add(textItemData.clone());
                }
                itemData.setTextDataList(textItemDataList);
                newData = currentData;
                useTemplate = true;
            } else {
                // No metro item yet: requests the layout named by the template's relative template
                // name, with the tile placed at indexOfMetroItem of the current data.
                newData = LayoutDataMaker.getInstance()
                        .getLayoutByName(
                                JigsawDataHelper.getPhotoUris(viewGroupList),
                                tempData, JigsawDataHelper.indexOfMetroItem(currentData),
                                layoutType, templateData.getRelativeTemplateName());
            }
            // Taken from the resource, not from the cached itemData, so it stays the tile's
            // default color even after edits.
            lastBgColor = JigsawDataHelper.toMetroItemData(
                    metroItem.metroItem, tableWidth, tableHeight
            ).getBgColor();
            // A null layout leaves the table unchanged, but the menu still scrolls and the tap is
            // still logged.
            if (newData != null) {
                JigsawData mergeData = currentData.clone();
                JigsawDataHelper.applyTemplateItems(mergeData, newData, tableWidth, tableHeight);
                // Caches the merged metro item on the tile so the next tap on it starts from this
                // state.
                metroItem.itemData = JigsawDataHelper.findMetroItem(mergeData);
                metroMenu.selectBgColor(mergeData);
                if (useTemplate) {
                    tableView.loadJigsaw(mergeData, JigsawItemViewMaker.createBigMaker(context, tableWidth, tableHeight));
                } else {
                    // Only the inserted-metro path adjusts translation and animates from
                    // currentData.
                    JigsawDataTools.adjustMetroTranslation(mergeData);
                    JigsawDataHelper.updateJigsawView((JigsawAnimationPhotoTableView) (tableView.getJigsawTouchTableView()),
                            currentData, mergeData, tableWidth, tableHeight, context);
                }
            }
            metroMenu.attachAndScroll(menuContainer, tempData.getBgColor());
            // Logs the tap with the tile's guid.
            MANtils.onEvent("april_material_click", "april_material_name", tempData.getGuid());
        }
    };

    @Override
    public void onPrepare() {
        metroMenu.show(parentView);
    }

    @Override
    public void onComplete() {
        // The first call closes an open sub menu; the whole menu is dismissed only when no sub
        // menu is showing.
        if (metroMenu.isSubMenuShowing()) {
            metroMenu.hide();
        } else {
            metroMenu.dismiss();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_metro;
    }

    @Override
    public boolean isReady() {
        // Not ready while the sub menu is open.
        return !metroMenu.isSubMenuShowing();
    }
}

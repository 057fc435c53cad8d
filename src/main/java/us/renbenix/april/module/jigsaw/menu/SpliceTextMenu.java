/*
 * Shows a text menu for the splice editor and reloads the edit table with the chosen water text
 * items. The constructor snapshots the table's current layout as JigsawData and builds the menu.
 * Each click rebuilds the table from a clone of that snapshot, sized by
 * LayoutParamsFactory.getLayoutBounds. onPrepare shows the menu in the container and onComplete
 * hides it.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.splicing.SpliceDataCache;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.menu.SpliceTextMenuLayout;

public class SpliceTextMenu implements JigsawViewLifecycle {

    private ViewGroup container;
    private JigsawEditTableView editTable;
    private Context context;
    private JigsawData jigsawData;

    private SpliceTextMenuLayout textMenu;

    /**
     * The menu layout uses the application context. JigsawData is built from the table's width and
     * height, with ImageCacheManager's large map passed for both bitmap maps, and this snapshot is
     * taken once here and reused by every click.
     */
    public SpliceTextMenu(Activity activity, ViewGroup container, final JigsawEditTableView editTable) {
        this.context = activity.getApplicationContext();
        this.container = container;
        this.editTable = editTable;
        this.jigsawData = JigsawDataTools.buildJigsawData(
                this.editTable.getJigsawTouchTableView(),
                this.editTable.getJigsawTouchTableView().getTableViewWidth(),
                this.editTable.getJigsawTouchTableView().getTableViewHeight(),
                ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap());

        textMenu = new SpliceTextMenuLayout(context);
        textMenu.setSpliceWaterList(SpliceDataCache.getInstance().getWaterList(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh clone is made on each click, so addWaterItems fills the copy rather than
                // the stored snapshot, and each choice starts from the same base.
                JigsawData jigsawData = SpliceTextMenu.this.jigsawData.clone();

                // size[0] and size[1] set up the maker, and size[2] and size[3] give its custom
                // width and height; all four values also go to addWaterItems.
                int[] size = LayoutParamsFactory.getLayoutBounds(jigsawData);

                // If the clicked view has no water tag, the table is reloaded from the plain
                // snapshot, with no water items added.
                if (v.getTag(R.id.water) != null) {
                    Water water = (Water) v.getTag(R.id.water);
                    JigsawDataHelper.addWaterItems(jigsawData, water, size[0], size[1], size[2], size[3]);
                }

                JigsawItemViewMaker maker = JigsawItemViewMaker.createBigMaker(SpliceTextMenu.this.context, size[0], size[1]);
                maker.setCustomWidth(size[2]);
                maker.setCustomHeight(size[3]);
                SpliceTextMenu.this.editTable.loadJigsaw(jigsawData, maker);

            }
        });
    }


    @Override
    public void onPrepare() {
        textMenu.show(container);


    }

    @Override
    public void onComplete() {
        textMenu.hide();
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_text;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}

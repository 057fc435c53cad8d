/*
 * Shows a locale-filtered list of stickers and adds the tapped one to the jigsaw being edited. A
 * tap snapshots the table view into fresh jigsaw data and refuses the add once the sticker count
 * reaches a screen-dependent cap. Otherwise it appends a poster sticker item, reloads the whole
 * jigsaw and flags the newest view for focus, then records the click. The Sticker enum turns each
 * folder name into the asset paths used for the menu icon and for the placed image. onPrepare and
 * onComplete simply show and hide the layout.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.renbenix.april.appbase.util.LayoutConfig;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.view.menu.StickMenuLayout;

public class StickMenu implements JigsawViewLifecycle {

    private ViewGroup container;
    private StickMenuLayout menuLayout;
    private JigsawEditTableView tableView;
    private Context context;

    /**
     * Stickers left out of the menu for every language other than Chinese; see getLocaleSticker.
     */
    private static Sticker[] excludedStickers = new Sticker[] {
            Sticker.sticker31, Sticker.sticker31, Sticker.sticker32,
            Sticker.sticker33, Sticker.sticker34, Sticker.sticker35,
            Sticker.sticker36, Sticker.sticker37, Sticker.sticker38,
            Sticker.sticker39, Sticker.sticker40
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rebuilds the jigsaw data from what the table view currently shows, at its current
            // size, so the sticker is appended to the live layout.
            int tableViewWidth = tableView.getJigsawTouchTableView().getTableViewWidth();
            int tableViewHeight = tableView.getJigsawTouchTableView().getTableViewHeight();
            JigsawData jigsawData = JigsawDataTools.buildJigsawData(tableView.getJigsawTouchTableView(), tableViewWidth,
                    tableViewHeight, ImageCacheManager.getInstance().getLargeMap(),
                    ImageCacheManager.getInstance().getLargeMap());
            // Counts only sticker items. Once that count reaches the cache level from ScreenUtil,
            // a toast shows the cap and nothing is added; with a level of 5, the fifth sticker is
            // the last one accepted.
            if (isStickerLimitReached(jigsawData)) {
                // 贴纸数量超过上限
                String tip = String.format(context.getResources().getString(R.string.edit_stick_out_amount), ScreenUtil.getInstance().getCacheLevel());
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                return;
            }

            // The sticker enum is stored on the icon view under R.id.sticker. Its full-size data
            // path, not its icon path, is used for the new item.
            Sticker sticker = (Sticker) v.getTag(R.id.sticker);
            // The vertical position passed on is the y of the table's point for ratio 0.5.
            float posterRatio = 0.5f;
            PosterStickerItemData posterStickerItemData = JigsawDataHelper.createPosterSticker(sticker.getData(),
                    tableViewWidth, tableViewHeight,
                    tableView.getJigsawTouchTableView().getPointByRatio(posterRatio).y);
            jigsawData.getJigsawItemDataList().add(posterStickerItemData);
            JigsawItemViewMaker jigsawItemViewMaker = JigsawItemViewMaker.createBigMaker(context, tableViewWidth,
                    tableViewHeight);
            // Splice layouts size items by the table's visual width and height instead of the raw
            // table size.
            if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
                jigsawItemViewMaker.setCustomWidth(tableView.getJigsawTouchTableView().getVisualWidth());
                jigsawItemViewMaker.setCustomHeight(tableView.getJigsawTouchTableView().getVisualHeight());
            }
            // The whole jigsaw is reloaded with the extra item, rather than only the sticker view
            // being added.
            tableView.loadJigsaw(jigsawData, jigsawItemViewMaker);
            // The last item view is taken as the one for the sticker appended last; if it is a
            // poster icon frame, it is flagged to take focus.
            List<JigsawItemView> list = tableView.getJigsawTouchTableView().getJigsawItemViewList();
            View view = list.get(list.size() - 1).getView();
            if (view instanceof JigsawPosterIconFrame) {
                ((JigsawPosterIconFrame) view).markFocusPending();
            }
            // Records the click with the sticker's enum name.
            LayoutConfig.setLayoutWithArgs("april_material_click", "april_material_name", sticker.name());
        }
    };

    public StickMenu(Activity activity, ViewGroup container,
            JigsawEditTableView tableView) {
        // Keeps the application context for resources and toasts, while the menu layout is built
        // from the activity itself.
        context = activity.getApplicationContext();
        this.container = container;
        this.tableView = tableView;
        menuLayout = new StickMenuLayout(activity);
        menuLayout.setStickerArray(Sticker.getLocaleSticker(), onClickListener);
    }

    private boolean isStickerLimitReached(JigsawData jigsawData) {
        int stickerCount = 0;
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PosterStickerItemData) {
                stickerCount++;
            }
        }
        return stickerCount >= ScreenUtil.getInstance().getCacheLevel();
    }

    @Override
    public void onPrepare() {
        menuLayout.show(container);
    }

    @Override
    public void onComplete() {
        menuLayout.hide();
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_stick;
    }

    @Override
    public boolean isReady() {
        // There is no sub-state to close first, so the menu is always ready and onComplete just
        // hides it.
        return true;
    }

    public enum Sticker {
        stickerDog1("dog1"), stickerDog2("dog2"), stickerDog3("dog3"), stickerDog4("dog4"), stickerDog5("dog5"), stickerDog6(
                "dog6"), stickerDog7("dog7"), stickerDog8("dog8"), stickerDog9("dog9"), stickerDog10("dog10"), sticker31(
                "t-31"), sticker32("t-32"), sticker33("t-33"), sticker34("t-34"), sticker35("t-35"), sticker36(
                "t-36"), sticker37("t-37"), sticker38("t-38"),
        sticker39("t-39"), sticker40("t-40"), sticker21("t-21"), sticker22(
        "t-22"), sticker23("t-23"), sticker24(
                "t-24"), sticker25("t-25"), sticker26("t-26"), sticker27(
                "t-27"), sticker28("t-28"), sticker29("t-29"), sticker30("t-30"), sticker4(
                "t-4"), sticker5("t-5"), sticker6("t-6"), sticker11("t-11"), sticker12("t-12"), sticker17(
                "t-17"), sticker18("t-18"), sticker19("t-19"), sticker20("t-20");

        private String icon;
        private String data;

        private Sticker(String folderName) {
            this.icon = "file:///android_asset/sticker" + File.separator + folderName + File.separator + folderName
                    + ".png";
            this.data = "file:///android_asset/sticker" + File.separator + folderName + File.separator + folderName + "-1.png";
        }

        public String getIcon() {
            return icon;
        }

        public String getData() {
            return data;
        }

        public static Sticker[] getLocaleSticker() {
            String language = Locale.getDefault().getLanguage();
            // Locale language codes are lowercase, so any Chinese locale gets every sticker, in
            // declaration order.
            if (language.equals("zh")) {
                return Sticker.values();
            }

            Sticker[] stickers = Sticker.values();
            List<Sticker> availableStickerList = new ArrayList<Sticker>();
            List<Sticker> excludedStickerList = Arrays.asList(excludedStickers);

            // Other locales get the stickers not listed in excludedStickers, in enum order.
            for (Sticker sticker : stickers) {
                if (!excludedStickerList.contains(sticker)) {
                    availableStickerList.add(sticker);
                }
            }
            return availableStickerList.toArray(new Sticker[stickers.length - excludedStickers.length]);
        }
    }

}

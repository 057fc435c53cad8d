/*
 * Offers preset recommended looks for the current collage and applies a tapped one to a copy of
 * the table's layout. The constructor snapshots the loaded touch table into jigsawData, wires the
 * filter mask and registers a click handler on the recommend list. Each click clones that snapshot
 * and takes watermarks from a fresh snapshot. It then applies the recommend's filter, inner and
 * outer frame rates and background colour, and reloads the table with a view maker sized by
 * computeLayout.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.splicing.SpliceDataCache;
import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.RecommendMenuLayout;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class JigsawRecommendMenu implements JigsawViewLifecycle {
    private JigsawEditTableView tableView;
    private ViewGroup container;
    private RecommendMenuLayout recommendMenu;
    private View filterMask;
    private PGEditCoreAPI editCoreApi;
    private Context context;
    /**
     * Built once at construction; every click clones it, so one recommend's settings never carry
     * into the next.
     */
    private JigsawData jigsawData;

    public JigsawRecommendMenu(final Context context, final JigsawEditTableView tableView, final ViewGroup container, final View filterMask,
            final PGEditCoreAPI editCoreApi) {
        this.context = context;
        this.tableView = tableView;
        this.container = container;
        this.recommendMenu = new RecommendMenuLayout(this.tableView.getContext());
        this.filterMask = filterMask;
        this.editCoreApi = editCoreApi;
        // Requires a loaded touch table, since it is dereferenced here; the large image map is
        // passed for both map arguments.
        this.jigsawData = JigsawDataTools.buildJigsawData(this.tableView.getJigsawTouchTableView(),
                this.tableView.getJigsawTouchTableView().getTableViewWidth(), this.tableView.getJigsawTouchTableView().getTableViewHeight(),
                ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap());

        this.tableView.getJigsawTouchTableView().setOnPosterFilterListener(new JigsawPhotoTableView.PosterFilterListener() {
            @Override
            public void onFilterStart() {
                filterMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFilterEnd() {
                filterMask.setVisibility(View.GONE);
            }
        });

        recommendMenu.setRecommendArray(SpliceDataCache.getInstance().getSpliceRecommends(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                RecommendMenuLayout.RecommendMenuAdapter adapter = recommendMenu.getRecommendRecyclerViewAdapter();
                // The adapter gets the click first, by the view's position tag; a true return
                // consumes it. The position tag must be a non-null Integer.
                if (adapter != null && adapter.handleClick((Integer) v.getTag(R.id.position))) {
                    return;
                }
                SpliceRecommend spliceRecommend = (SpliceRecommend) v.getTag(R.id.recommend);

                // The clone keeps the construction-time settings, while its watermark list is
                // replaced by one from a new snapshot, so the current watermarks are used.
                final JigsawData data = jigsawData.clone();
                data.setJigsawWaterMarkItemDataList(JigsawDataTools.buildJigsawData(JigsawRecommendMenu.this.tableView
                        .getJigsawTouchTableView(), JigsawRecommendMenu.this.tableView.getJigsawTouchTableView()
                        .getTableViewWidth(), JigsawRecommendMenu.this.tableView.getJigsawTouchTableView()
                        .getTableViewHeight(), ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager
                        .getInstance().getLargeMap()).getJigsawWaterMarkItemDataList());

                if (spliceRecommend != null) {
                    SpliceRecommend.Recommend recommend = spliceRecommend.getRecommend();

                    if (recommend.getFilter() != null) {
                        SpliceRecommend.Recommend.Filter f = recommend.getFilter();

                        // Only type 1 is handled; other filter types leave every item's filter
                        // unchanged.
                        switch (f.getType()) {
                            case 1:
                                int opacity = 100;
                                String filterName = null;
                                String[] filterArr = f.getValue().split(",");
                                // The value is split on commas into a name and an opacity, so
                                // "X,80" gives filter X at opacity 80. With no second part, the
                                // index error is caught after filterName is set, and opacity stays
                                // 100. A non-numeric opacity is caught the same way.
                                try {
                                    filterName = filterArr[0];
                                    opacity = Integer.parseInt(filterArr[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only PhotoItemData entries receive the filter; other item kinds
                                // are skipped.
                                for (int i = 0; i < data.getJigsawItemDataList().size(); i++) {
                                    JigsawData.JigsawItemData itemData = data.getJigsawItemDataList().get(i);
                                    if (itemData instanceof PhotoItemData) {
                                        PhotoItemData photoItemData = (PhotoItemData) itemData;
                                        photoItemData.setFilter(filterName);
                                        photoItemData.setOpacity(opacity);
                                    }
                                }
                                break;
                        }
                    }

                    if (recommend.getInSideFrame() != null) {
                        // The inner frame rate is skipped when the large map holds exactly one
                        // entry. Otherwise the progress string is parsed and converted with
                        // FrameMenuController.toRatio.
                        if (ImageCacheManager.getInstance().getLargeMap().size() != 1) {
                            data.setInSideRate(FrameMenuController.toRatio(Integer.parseInt(recommend.getInSideFrame().getProgress())));
                        }
                    }

                    if (recommend.getOutSideFrame() != null) {
                        data.setEdgeRate(FrameMenuController.toRatio(Integer.parseInt(recommend.getOutSideFrame().getProgress())));
                    }
                }

                try {
                    // Uses the first data entry's background as a hex colour prefixed with "#".
                    // Any failure, including a null spliceRecommend or a bad colour, is caught and
                    // logged, and the cloned background is kept.
                    data.setBgColor(new JigsawData.SolidBgColor(Color.parseColor("#" + spliceRecommend.getData()[0].getBackground())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Entries 0 and 1 size the view maker and entries 2 and 3 become its custom width
                // and height; force refresh makes it redraw items.
                int[] resultSize = LayoutParamsFactory.computeLayout(data);
                JigsawItemViewMaker mJigsawItemViewMaker = JigsawItemViewMaker.createBigMaker(JigsawRecommendMenu.this.context, resultSize[0], resultSize[1]);
                mJigsawItemViewMaker.setEffectApi(JigsawRecommendMenu.this.editCoreApi);
                mJigsawItemViewMaker.setForceRefresh(true);

                mJigsawItemViewMaker.setCustomWidth(resultSize[2]);
                mJigsawItemViewMaker.setCustomHeight(resultSize[3]);
                JigsawRecommendMenu.this.tableView.loadJigsaw(data, mJigsawItemViewMaker);
            }
        });
    }

    @Override
    public void onPrepare() {
        this.recommendMenu.attach(this.container);
    }

    @Override
    public void onComplete() {
        this.recommendMenu.hide();
    }

    @Override
    public int getTitleResId() {
        return R.string.splice_recommend;
    }

    @Override
    public boolean isReady() {
        // Always true, so the host may complete this menu at any time and onComplete simply hides
        // it.
        return true;
    }
}

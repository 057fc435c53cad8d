/*
 * Builds the poster-template menu for the jigsaw editor and turns a tapped poster into a poster
 * layout on the edit table. The constructor fills the menu with category titles and sets its photo
 * limit. It then either reselects the template already on the table or, on first open, selects a
 * starting item after a delay. Item clicks go through itemClickListener: a PGProductItem tag
 * starts a download behind a DownloadFragment, a package with several posters opens a second menu,
 * and a PGPosterData goes to applyPoster. applyPoster rebuilds JigsawData from the cached photos,
 * loads it and switches the text menu, and inputClickListener then writes edited poster text back
 * to the table.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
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
import us.renbenix.april.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.TextMenuLinearLayout;
import us.renbenix.april.module.poster.DownloadFragment;
import us.renbenix.april.module.poster.PosterDownloadTask;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardStateFactory;
import us.renbenix.april.module.view.menu.PosterMenuLayout;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGCategoryTag;

public class JigsawPosterMenu implements JigsawViewLifecycle {
    /**
     * Receives the poster menu's current index from notifyMenuIndex, which runs on store-lateral
     * clicks and on item views whose tag is null.
     */
    public interface PosterMenuIndexListener{
        void onIndexSelected(int i);
    }

    protected Context context;
    protected ViewGroup container;

    protected PosterMenuLayout posterMenu;
    protected JigsawEditTableView tableView;
    protected PosterMenuIndexListener menuListener;

    protected FragmentManager fragmentManager;
    protected DownloadFragment downloadFragment;

    protected PGEditCoreAPI editCoreApi;
    protected Handler handler;
    protected View filterMask;

    protected TextMenuLinearLayout textMenu;
    protected KeyboardManager textInputHost;
    /**
     * Text typed in the font keyboard, held between onTextChange and onTextConfirm; it is seeded
     * with the current poster text each time the keyboard opens.
     */
    protected String textPosterContent;

    /**
     * Leaves every field null; the listeners and lifecycle methods below dereference them, so they
     * must be assigned before any of those run.
     */
    public JigsawPosterMenu() {
    }

    public JigsawPosterMenu(Context context, boolean isFirst, ViewGroup container,
                            JigsawEditTableView tableView, FragmentManager fragmentManager,
                            PGEditCoreAPI editCoreApi, Handler handler, View filterMask,
                            Activity activity, TextMenuLinearLayout textMenu, KeyboardManager textInputHost,
                            PosterMenuIndexListener menuListener) {
        this.context = context;
        this.container = container;
        this.tableView = tableView;
        this.menuListener = menuListener;

        this.fragmentManager = fragmentManager;
        this.editCoreApi = editCoreApi;
        this.handler = handler;
        this.filterMask = filterMask;

        this.textMenu = textMenu;
        this.textInputHost = textInputHost;

        // Field initializers run before this constructor body, so inputClickListener is already
        // non-null here.
        this.textMenu.setInputClickListener(inputClickListener);

        posterMenu = new PosterMenuLayout(activity);
        // A zero limit from the table falls back to the number of cached image URIs, so four
        // picked photos give a menu limit of 4.
        if (this.tableView.getPosterMaxCount() == 0) {
            this.posterMenu.setMaxCount(ImageCacheManager.getInstance().getUris().size());
        } else {
            this.posterMenu.setMaxCount(this.tableView.getPosterMaxCount());
        }

        List<PGProductCategory> categoryArr = PGPosterAPI.getInstance().getAllCategoryAndFilterRecommend();
        String[] menuArr = new String[categoryArr.size()];
        for (int i = 0; i < categoryArr.size(); i++) {
            PGProductCategory productCategory = categoryArr.get(i);
            PGCategoryTag tag = PGPosterAPI.getInstance().getCategoryTag(productCategory.pid);
            // Each title comes from the string resource named "poster_" plus the category tag's
            // jsonKey, and menuArr stays index-aligned with categoryArr.
            menuArr[i] = this.context.getString(ScreenUtil.getInstance().getResourceId("poster_" + tag.jsonKey, "string"));
        }
        this.posterMenu.setPGProductCategoryList(categoryArr);
        this.posterMenu.setMenus(menuArr);
        this.posterMenu.setStoreLateralClickListener(storeClickListener);
        this.posterMenu.setOnMenuClickListener(menuClickListener);
        this.posterMenu.setOnItemClickListener(itemClickListener);

        // With no touch table loaded, a selection is made only on first open; otherwise the menu
        // reselects the loaded template, using its name as the guid.
        if (this.tableView.getJigsawTouchTableView() == null) {
            if (isFirst) {
                // The selection below is posted after the delay read from this integer resource,
                // not run at once.
                long delay = ScreenUtil.getInstance().getInteger(R.integer.three_hundred_animator_time);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<PGProductCategory> categoryArr = posterMenu.getPGProductCategoryList();
                        // menuCount defaults to 1 and becomes 1 + i for the first item whose
                        // resource holds exactly one poster. For example, if items 0 and 1 hold
                        // several posters and item 2 holds one, menuCount is 3. If there are no
                        // categories or no match, it stays 1, and null resource items are skipped.
                        int menuCount = 1;
                        if (categoryArr.size() > 0) {
                            List<PGProductItem> itemArr = posterMenu.buildItems(categoryArr.get(0));
                            for (int i = 0; i < itemArr.size(); i++) {
                                PGPosterResItem resItem = PGPosterAPI.getInstance().getResItem(itemArr.get(i).itemGuid);
                                if (resItem != null && resItem.datas.size() == 1) {
                                    menuCount = 1 + i;
                                    break;
                                }
                            }
                        }
                        posterMenu.selectMenuPosition(menuCount);
                    }
                }, delay);
            }
        } else {
            this.posterMenu.selectByGuid(
                    this.tableView.getJigsawTouchTableView().getJigsawData().getName(),
                    true);
        }
    }

    /**
     * The listener is optional; when it is null, the index is not reported.
     */
    protected void notifyMenuIndex() {
        if (this.menuListener != null) {
            this.menuListener.onIndexSelected(this.posterMenu.getPosterMenuIndex());
        }
    }
    /**
     * Used for second-menu entries through showSecondMenu. A null tag returns to the product menu.
     * Otherwise the poster is applied only if no template is loaded or the loaded template's name
     * differs from its guid, so tapping the current poster does not reload it.
     */
    protected View.OnClickListener posterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PGPosterData data = (PGPosterData) v.getTag();
            if (data == null) {
                posterMenu.showProductMenu();
            } else {
                //apply poster
                PGPosterResItem resItem = (PGPosterResItem) v.getTag(R.id.poster_res_item);
                if (tableView.getJigsawTouchTableView() == null ||
                        !tableView.getJigsawTouchTableView().getJigsawData().getName().equals(data.guid)) {
                    applyPoster(v, data, resItem);
                }
            }
        }
    };
    /**
     * Re-syncs the highlighted item to the loaded template's name whenever a touch table exists.
     */
    protected View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tableView.getJigsawTouchTableView() != null) {
                String templateId = tableView.getJigsawTouchTableView().getJigsawData().getName();
                posterMenu.selectByGuid(templateId, false);
            }
        }
    };
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // The cast unboxes before the tag type is checked, so every item view reaching here
            // needs a non-null Integer second_position tag.
            final int secondPosition = (Integer) v.getTag(R.id.second_position);
            if (object == null) {
                notifyMenuIndex();
            } else if (object instanceof PGProductItem) {
                // download the item package and auto selected first poster
                if (downloadFragment != null && !downloadFragment.isDismissed()) {
                    // While a download dialog is still showing, further taps are ignored, so this
                    // listener runs one download at a time.
                    return;
                }

                final PGProductItem fresh = (PGProductItem) object;
                final PosterDownloadTask downloader = new PosterDownloadTask(context, fresh);
                downloader.setCallback(new PosterDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess(PGProductItem item) {
                        Logger.debug("PosterMenu :download: onSuccess");
                        // Bails out when the dialog is gone or no longer attached to a fragment
                        // manager, so no poster is applied or toast shown after that.
                        if (downloadFragment == null || downloadFragment.getFragmentManager() == null) {
                            return;
                        }

                        downloadFragment.dismissAllowingStateLoss();

                        PGPosterResItem resItem = PGPosterAPI.getInstance().getResItem(item.itemGuid);
                        // A package with a single poster is applied directly and the tapped view v
                        // is marked selected; otherwise the second menu opens at the tapped
                        // secondPosition.
                        if (resItem.datas.size() == 1) {
                            applyPoster(null, resItem.datas.get(0), resItem);

                            posterMenu.selectItemView(v);
                        } else {
                            showSecondMenu(resItem.datas, resItem, secondPosition);
                        }
                    }

                    @Override
                    public void onFailure(String cause) {
                        Logger.debug("PosterMenu :download: fail");
                        if (downloadFragment == null || downloadFragment.getFragmentManager() == null) {
                            return;
                        }

                        downloadFragment.dismissAllowingStateLoss();

                        Logger.debug("download fail:%s", cause);
                        Toast.makeText(context, R.string.download_fail, Toast.LENGTH_LONG).show();
                    }
                });
                // The dialog is created and shown before startDownload, so the isDismissed guard
                // above sees it for the whole download.
                downloadFragment = new DownloadFragment();
                downloadFragment.show(fragmentManager , "loginDialog");
                Logger.debug("PosterMenu :download: start");
                downloader.startDownload();
            } else if (object instanceof PGPosterData) {
                PGPosterData data = (PGPosterData) object;
                PGPosterResItem resItem = (PGPosterResItem) v.getTag(R.id.poster_res_item);
                // Uses the same guid check as posterClickListener, so re-tapping the loaded poster
                // only logs.
                if (tableView.getJigsawTouchTableView() == null ||
                        !tableView.getJigsawTouchTableView().getJigsawData().getName().equals(data.guid)) {
                    applyPoster(v, data, resItem);
                }
                Logger.debug("model:%s", data.name);
            } else if (object instanceof List) {
                @SuppressWarnings("unchecked")
                List<PGPosterData> datas = (List<PGPosterData>) object;
                PGPosterResItem resItem = (PGPosterResItem) v.getTag(R.id.poster_res_item);
                showSecondMenu(datas, resItem, secondPosition);
            }
        }
    };

    /**
     * Builds each thumbnail path by joining the package install path with the poster's name,
     * keeping imgArr index-aligned with posterArr. It then scrolls to the entry at secondPosition
     * and clicks it.
     */
    protected void showSecondMenu(List<PGPosterData> posterArr, PGPosterResItem resItem, final int secondPosition) {
        //show second menu
        List<String> imgArr = new ArrayList<>();
        for(PGPosterData posterData : posterArr) {
            imgArr.add(PGProductResMgr.instance().getPdtInstallPath(resItem) + posterData.name);
        }
        posterMenu.setSecondMenu(imgArr, posterArr, resItem, posterClickListener);
        posterMenu.scrollAndClickSecond(secondPosition);
    }

    /**
     * Copies the menu's limit to the table and builds poster data bound to every cached photo,
     * using imgUris.size() as the count. It then lays the data out at the computed size, loads it,
     * and updates the text menu and layout log. Each call re-registers the filter listener on the
     * current touch table.
     */
    protected void applyPoster(View posterView, PGPosterData data, PGPosterResItem resItem) {
        tableView.setPosterMaxCount(posterMenu.getMaxCount());

        JigsawData jigsawData = JigsawDataHelper.createPosterData(data, resItem);
        List<Uri> imgUris = ImageCacheManager.getInstance().getUris();
        JigsawDataHelper.applyPhotosToData(jigsawData, imgUris, false, true, imgUris.size());
        //clear map
        for (Uri oneUri : imgUris) {
            ImageCacheManager.getInstance().removeByPrefix(oneUri);
        }

        // The first two entries of the computed size are passed, in the same order, to the matrix
        // refresh, the mirror step and the view maker.
        int[] resultSize = LayoutParamsFactory.computeSize(jigsawData);
        JigsawDataTools.refreshPhotoMatrices(jigsawData, resultSize[0], resultSize[1], false);
        JigsawDataTools.applyMirrorTurn(jigsawData, resultSize[0], resultSize[1]);

        // The table view is created only when none exists, so getJigsawTouchTableView below is
        // non-null from the first apply on.
        if (!tableView.hasTouchTableView()) {
            tableView.loadTableView(jigsawData, 2);
        }
        // The filter mask is visible from onFilterStart until onFilterEnd.
        tableView.getJigsawTouchTableView().setOnPosterFilterListener(new JigsawPhotoTableView.PosterFilterListener() {
            @Override
            public void onFilterStart() {
                filterMask.setVisibility(View.VISIBLE);
                Logger.debug("onPosterFilterStart: visible");
            }

            @Override
            public void onFilterEnd() {
                filterMask.setVisibility(View.GONE);
                Logger.debug("onPosterFilterStart: gone");
            }
        });

        JigsawItemViewMaker jigsawItemViewMaker= JigsawItemViewMaker.createBigMaker(context, resultSize[0], resultSize[1]);
        jigsawItemViewMaker.setEffectApi(editCoreApi);
        tableView.loadJigsaw(jigsawData, jigsawItemViewMaker);
        // The selection is cleared on the handler 100 ms after loadJigsaw, not synchronously.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tableView.clearSelection();
            }
        }, 100);

        // The mode is read from the data the touch table now holds: true shows the input menu and
        // false shows the font menu.
        setTextMenuState(JigsawDataTools.hasPosterTextPhoto(tableView.getJigsawTouchTableView().getJigsawData()));

        // Logs a "templateSelected" event with the poster type, the template name and the device
        // language.
        LayoutConfig.setLayoutWithArgs(
                "templateSelected",
                "templateType", "poster",
                "templateName", jigsawData.getName(),
                "language", Locale.getDefault().getLanguage());
    }

    protected View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyMenuIndex();
        }
    };
    /**
     * Reloads the category list. If firstItem is given, it is selected in firstCategory at
     * position 1 before the menu refreshes.
     */
    public void refreshCategories(PGProductItem firstItem, int firstCategory) {
        List<PGProductCategory> categoryArr = PGPosterAPI.getInstance().getAllCategoryAndFilterRecommend();
        this.posterMenu.setPGProductCategoryList(categoryArr);
        if (firstItem != null) {
            this.posterMenu.selectItem(firstItem, firstCategory, 1, true);
        }
        this.posterMenu.refresh();
    }

    @Override
    public void onPrepare() {
        this.posterMenu.attach(this.container);
    }

    @Override
    public void onComplete() {
        // With the second menu open, completing steps back to the product menu instead of hiding,
        // matching isReady returning false in that state.
        if (this.posterMenu.isSecondMenuShown()) {
            this.posterMenu.showProductMenu();
        } else {
            this.posterMenu.hide();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_poster;
    }

    @Override
    public boolean isReady() {
        return !this.posterMenu.isSecondMenuShown();
    }

    protected void setTextMenuState(boolean showInputMenu) {
        // 2 shows the text input menu, 1 the font menu
        int contentMode = showInputMenu ? 2 : 1;
        // contentMode is always 1 or 2, so exactly one branch runs.
        if (contentMode == 1) {
            textMenu.showFontMenu();
        } else if (contentMode == 2) {
            textMenu.showInputMenu();
        }
    }

    /**
     * Reads the current poster text and font from the touch table's data and opens the font
     * keyboard with shadow enabled. A null text becomes "" in the keyboard state, but
     * textPosterContent keeps null until the user types. The table changes only when onTextConfirm
     * pushes the last typed text.
     */
    public View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = JigsawDataTools.getPosterText(tableView.getJigsawTouchTableView().getJigsawData());
            FontKeyboardView.FontKeyboardState state = KeyboardStateFactory.createFontState(text == null ? "" : text);
            state.shadowEnabled = true;
            state.fontId = JigsawDataTools.getPosterFont(tableView.getJigsawTouchTableView().getJigsawData());
            textPosterContent = text;
            textInputHost.showFontKeyboard(new KeyboardManager.TextListener() {
                @Override
                public void onTextChange(String text) {
                    textPosterContent = text;
                }

                @Override
                public void onTextConfirm() {
                    tableView.setTextPosterContent(textPosterContent);
                }
            }, state);
        }
    };
}

/*
 * Runs the filter menu for the current photo of a jigsaw and can spread the chosen filter to the
 * other photos. Choosing a filter, or releasing the opacity seek bar, calls applyFilterEffect. It
 * loads one effect into the shared PGEditCoreAPI and previews it on the cached large bitmap. Then,
 * through the handler, it swaps the result into the view and the indexed image cache. The nested
 * AllFilterManager uses the same edit core: unless JigsawDataHelper.isSingleFilter reports true,
 * it shows a toggle that runs the filter over the other photos one at a time and keeps their
 * earlier state so a second tap puts it back.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.util.LayoutConfig;
import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.util.AnimationHelper;
import us.renbenix.april.module.view.menu.FilterMenuLayout;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.edit.sdk.core.effect.PGNormalEffect;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class JigsawFilterMenu implements JigsawViewLifecycle, FilterMenuLayout.OnFilterClickListener {
    /**
     * Set only when onComplete really closes the menu, not when it just hides the adjust layout.
     */
    protected boolean dismissed = false;
    private FilterMenuLayout filterMenu;
    private PGEditCoreAPI editCore;
    private FrameLayout frameLayout;
    private Handler handler;
    protected JigsawImageItemView currentPhotoView;
    private boolean initialized;
    /**
     * Opacity handed to the effect, on the filter's own scale set by filterIndex rather than as a
     * raw percent.
     */
    private int opacity = 100;
    /**
     * Holds what getFilterProgress returns for filterName; the opacity math treats it as
     * full-scale opacity.
     */
    private int filterIndex;
    private String filterName;
    /**
     * Opening reapplies the current photo's filter state to the all-filter manager; closing
     * cancels the manager and unregisters this listener.
     */
    private JigsawTouchTableView.ToggleListener touchListener = new JigsawTouchTableView.ToggleListener() {
        @Override
        public void onToggle(boolean open) {
            if (allFilterManager != null) {
                if (open) {
                    allFilterManager.applyCurrentFilter(editTableView.getJigsawTouchTableView());
                } else {
                    allFilterManager.cancel();
                    restoreTouchListener();
                }
            }
        }
    };
    protected JigsawEditTableView editTableView;
    private Context context;
    private ViewGroup parentView;
    private boolean showInParent;
    private View menuTopView;
    private View allFilterToggle;
    private View allFilterPanel;
    private AllFilterManager allFilterManager;

    public JigsawFilterMenu(PGEditCoreAPI edit, Context context, FrameLayout frameLayout, ViewGroup parentView
            , View menuTopView, JigsawEditTableView editTableView, View maskView, Handler handler, View allFilterToggle,
                            View allFilterPanel, final boolean showInParent) {
        this.editCore = edit;
        this.context = context;
        this.handler = handler;
        filterMenu = new FilterMenuLayout(this.context);
        filterMenu.setMaskView(maskView);
        this.frameLayout = frameLayout;
        this.editTableView = editTableView;
        this.parentView = parentView;
        this.menuTopView = menuTopView;
        this.showInParent = showInParent;
        this.allFilterToggle = allFilterToggle;
        this.allFilterPanel = allFilterPanel;
        filterMenu.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });
        // Registered once here and removed again in onComplete or restoreTouchListener.
        this.editTableView.setItemChangeListener(touchListener);
    }

    @Override
    public void onPrepare() {
        // allFilterManager stays null until onPrepare runs, which is why every use of it checks
        // for null.
        if (!initialized) {
            allFilterManager = new AllFilterManager(allFilterToggle, allFilterPanel, context, handler, editTableView.getJigsawTouchTableView(), editCore);
            Logger.log("filterKey:" + allFilterManager);
        }

        List<PGFilterResItem> jigsawFilters = PGFilterAPI.getInstance().getAllResItem();
        // With no filter resources the menu is neither shown nor wired, but the manager step at
        // the end still runs.
        if (jigsawFilters.size() > 0) {
            filterMenu.setFilterItems(jigsawFilters);
            JigsawInteractiveView jigsawViewGroup = editTableView.getJigsawTouchTableView().getCurrentJigsawViewGroup();
            if (jigsawViewGroup instanceof JigsawImageItemView) {
                // Only image views carry PhotoItemData; for other views the earlier selection is
                // left as it was.
                PhotoItemData data = (PhotoItemData) ((JigsawImageItemView) jigsawViewGroup).getJigsawItemData();
                if (data.getFilter() != null) {
                    filterName = data.getFilter();
                    filterMenu.updateFilterProgress(data.getFilter(), data.getOpacity());
                    // filterIndex is refreshed for the restored filter because the seek listener
                    // scales by it.
                    filterIndex = filterMenu.getFilterProgress(filterName);
                } else {
                    filterMenu.clearSelection();
                }
            }
            filterMenu.showMenu(frameLayout, showInParent);
            filterMenu.setMenuTopLayout(menuTopView);
            filterMenu.setOnFilterClickListener(this);
            filterMenu.setOnSeekChangeListener(new LineSeekBar.SeekChangeListener() {
                @Override
                public void onProgressChanged(int progress) {
                    // the seek bar works in percent of the filter's own opacity range
                    opacity = Math.round(progress / 100f * filterIndex);
                    Logger.log("currentOpacity:" + opacity);
                }

                @Override
                public void onSeekStart() {
                }

                @Override
                public void onSeekStop(int progress) {
                    // Converts back to percent for saving: opacity 40 over filterIndex 80 saves
                    // 50.
                    filterMenu.saveProgress(Math.round(opacity / (float) filterIndex * 100));
                    applyFilterEffect();
                }
            });
        }

        // Runs on every prepare, so the all-filter toggle matches the current photo even when the
        // list itself was not shown.
        if (allFilterManager != null) {
            allFilterManager.applyCurrentFilter(editTableView.getJigsawTouchTableView());
        }
    }

    public boolean isFilterMenuShowing() {
        return filterMenu.isAdjustLayoutShowing();
    }

    public void hideFilterMenu() {
        filterMenu.hideAdjustLayout();
    }

    @Override
    public void onComplete() {
        // The quit button also routes here: the first call only closes the adjust layout, and the
        // next one tears the menu down.
        if (filterMenu.isAdjustLayoutShowing()) {
            filterMenu.hideAdjustLayout();
        } else {
            editTableView.getJigsawTouchTableView().removeToggleListener(touchListener);
            if (allFilterManager != null) {
                allFilterManager.cancel();
            }
            dismissed = true;
        }
    }

    public void hideAllFilters() {
        if (allFilterManager != null) {
            allFilterManager.cancel();
        }
    }

    public void restoreTouchListener() {
        editTableView.getJigsawTouchTableView().removeToggleListener(touchListener);
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_filter;
    }

    @Override
    public boolean isReady() {
        return !filterMenu.isAdjustLayoutShowing();
    }

    @Override
    public void onFilterSelected(String filterName, int progress) {
        // selecting the current filter again toggles its opacity adjust layout
        if (filterName != null && filterName.equals(this.filterName)) {
            if (filterMenu.isAdjustLayoutShowing()) {
                filterMenu.hideAdjustLayout();
            } else {
                filterMenu.showAdjustLayout(parentView);
                filterMenu.setFilterProgress(filterName, progress);
            }
            return;
        }
        this.filterName = filterName;
        editCore.clearEffect();
        if (this.filterName != null) {
            // For a null filter, filterIndex keeps its last value; the opacity computed next is
            // not passed to the plain effect.
            filterIndex = filterMenu.getFilterProgress(this.filterName);
        }
        // Same scaling as the seek listener: progress 100 with filterIndex 60 gives opacity 60.
        opacity = Math.round(progress / 100f * filterIndex);
        if (filterName == null) {
            if (filterMenu.isAdjustLayoutShowing()) {
                filterMenu.hideAdjustLayout();
            }
        }
        applyFilterEffect();
        // Passes an event key and the filter name to LayoutConfig; the name is null for the plain
        // option.
        LayoutConfig.setLayoutWithArgs("april_filter_click", "april_filter_name", filterName);
    }

    @Override
    public void onFilterProgress(int progress) {
        // Takes the progress as the opacity directly, without the filterIndex scaling the seek
        // listener uses.
        this.opacity = progress;
    }

    @Override
    public void onTrackingStopped() {
        applyFilterEffect();
    }

    private void applyFilterEffect() {
        // The edit core holds one effect here: it is cleared, then either the named filter with
        // its opacity or a plain effect is added before the preview.
        editCore.clearEffect();
        if (filterName != null) {
            PGFilterEffect effect = new PGFilterEffect();
            effect.setEffectKey(filterName);
            effect.setOpacity(opacity);
            this.editCore.addEffect(effect);
        } else {
            PGNormalEffect effect = new PGNormalEffect();
            this.editCore.addEffect(effect);
        }

        // Size is captured now, before the async preview. It is used later to fit the result when
        // a small bitmap is replaced.
        final JigsawItemView itemView = editTableView.getJigsawTouchTableView().getCurrentJigsawViewGroup();
        final int width = itemView == null ? 0 : itemView.getView().getWidth();
        final int height = itemView == null ? 0 : itemView.getView().getHeight();
        // If the current item is not an image view, currentPhotoView keeps whichever image view
        // was set before.
        if (itemView != null && itemView instanceof JigsawImageItemView) {
            currentPhotoView = (JigsawImageItemView) itemView;
        }
        if (currentPhotoView != null) {
            final PhotoItemData photoItem = (PhotoItemData) currentPhotoView.getJigsawItemData();
            // Filter and opacity go into the item data before the preview ends, so they are kept
            // even if the preview fails.
            photoItem.setFilter(filterName);
            photoItem.setOpacity(opacity);
            final Uri uri = photoItem.getUri();
            Bitmap srcBitmap = ImageCacheManager.getInstance().getLarge(uri);
            // Without a cached large bitmap nothing is previewed and the all-filter manager is not
            // told.
            if (srcBitmap != null) {
                this.editCore.preview(srcBitmap, 0, new IPGEditCallback() {
                    @Override
                    public void onEditFinish(final int i, final Object o) {
                        // Code 0 means success and the result object is the filtered Bitmap; the
                        // view update is posted through the handler rather than done in the
                        // callback.
                        if (i == 0) {
                            final Bitmap bmp = (Bitmap) o;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A small item shows a reduced bitmap. The matrix is
                                    // recomputed for the full-size result before the swap, and the
                                    // item is then marked not small.
                                    if (photoItem.isSmall()) {
                                        Bitmap smallBitmap = ImageCacheManager.getInstance().getSmall(uri);
                                        Matrix matrix = JigsawDataTools.transformMatrixForResize(width, height, smallBitmap, currentPhotoView.getCurrentMatrix(), width, height, bmp, false);
                                        currentPhotoView.setImageBitmap(bmp);
                                        currentPhotoView.setCurrentMatrix(matrix);
                                        photoItem.setSmall(false);
                                    } else {
                                        currentPhotoView.setBitmap(bmp);
                                    }
                                    UriData uriData = new UriData(uri, currentPhotoView.getBitmap());
                                    Logger.log("FilterMenu :makePhoto: id = " + currentPhotoView.getJigsawItemData().getId());
                                    // Caches the filtered bitmap under the item id, so later reads
                                    // for this photo get the filtered image.
                                    ImageCacheManager.getInstance().putIndexedData(currentPhotoView.getJigsawItemData().getId(), uriData);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.make_effect_failed, Toast.LENGTH_LONG).show();
                                }
                            });
                            Logger.log("preview photo fail");
                        }
                    }
                });

                // Gives the manager the filter and opacity the other photos would receive, and the
                // index to skip.
                if (allFilterManager != null) {
                    allFilterManager.startFilter(filterName, opacity, editTableView.getJigsawTouchTableView().getCurrentIndex());
                }
            }
        }
    }

    /**
     * Spreads the current photo's filter to the other photos and remembers what each had before.
     * Tapping the unselected toggle runs open, which walks the photos. Tapping it while selected
     * runs commitFilters, which writes the remembered state back.
     */
    public static class AllFilterManager {
        private View allFilterView;
        private View panelView;
        private PGEditCoreAPI editCore;
        private JigsawPhotoTableView photoTableView;
        private Context context;
        private String filterName;
        private int opacity;
        private Handler handler;
        private int selectedIndex;
        /**
         * Set by cancel; preview results that arrive after it are dropped.
         */
        private boolean cancelled;
        /**
         * Keyed by view-group index; each entry holds the filter, opacity, bitmap and view a photo
         * had before the shared filter reached it.
         */
        private Map<Integer, FilterResult> pendingResults = new HashMap<Integer, FilterResult>();
        private View.OnClickListener toggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allFilterView.isSelected()) {
                    commitFilters();
                } else {
                    open();
                }
            }
        };

        public AllFilterManager(View allFilterView, View panelView, Context context, Handler handler,
                                JigsawPhotoTableView tableView, PGEditCoreAPI editCore) {
            this.allFilterView = allFilterView;
            this.context = context;
            this.handler = handler;
            this.photoTableView = tableView;
            this.editCore = editCore;
            this.panelView = panelView;
            this.allFilterView.setOnClickListener(toggleClickListener);
            Logger.log("new AllFilterManager");
        }

        /**
         * The GONE check skips repeat calls and re-attaches the click listener that hidePanel
         * removed.
         */
        private void showPanel() {
            if (allFilterView.getVisibility() == View.GONE) {
                allFilterView.setVisibility(View.VISIBLE);
                AnimationHelper.fadeIn(context, allFilterView, null);
                allFilterView.setOnClickListener(toggleClickListener);
            }
        }

        private void hidePanel() {
            if (allFilterView.getVisibility() == View.VISIBLE) {
                allFilterView.setVisibility(View.GONE);
                AnimationHelper.fadeOut(context, allFilterView, null);
                allFilterView.setOnClickListener(null);
                Logger.log("AllFilterManager hideAllFilterView:" + Log.getStackTraceString(new Throwable()));
            }
        }

        public void applyCurrentFilter(JigsawTouchTableView tableView) {
            // Treats the current view group as an image item; its saved filter and opacity become
            // the shared filter.
            PhotoItemData data = (PhotoItemData) tableView.getCurrentJigsawViewGroup().getJigsawItemData();
            startFilter(data.getFilter(), data.getOpacity(), tableView.getCurrentIndex());
        }

        public void startFilter(final String filterName, int opacity, int currentIndex) {
            this.filterName = filterName;
            this.opacity = opacity;
            Logger.log("clickFilter:%d", this.opacity);
            selectedIndex = currentIndex;

            // A new shared filter makes any remembered earlier states stale, so they are dropped.
            pendingResults.clear();
            if (JigsawDataHelper.isSingleFilter(photoTableView.getJigsawData())) {
                hidePanel();
            } else {
                // Unselected means the next tap spreads the filter rather than reverting it.
                allFilterView.setSelected(false);
                showPanel();
            }
        }

        public void open() {
            panelView.setVisibility(View.VISIBLE);
            // The listener is detached while the chain runs so a tap cannot start a second pass;
            // closePanel re-attaches it at the end.
            allFilterView.setOnClickListener(null);
            applyFilterAt(0);
            allFilterView.setSelected(true);
        }

        private void closePanel() {
            panelView.setVisibility(View.GONE);
            allFilterView.setOnClickListener(toggleClickListener);
        }

        // Applies the filter to every other photo one after another; each step starts the next when it finishes.
        private void applyFilterAt(final int index) {
            // Skipped entries recurse at once, while previewed ones wait for the edit core
            // callback. Example: with 3 groups and selectedIndex 1, index 0 is previewed, its
            // callback moves on to 1, which is skipped, then 2 is previewed and index 3 closes the
            // panel.
            if (index < photoTableView.getJigsawViewGroupList().size()) {
                if (index == selectedIndex) {
                    applyFilterAt(index + 1);
                } else {
                    final JigsawInteractiveView interactiveInfo = photoTableView.getJigsawViewGroupList().get(index);
                    // Metro views hold no photo and are left unfiltered.
                    if (interactiveInfo instanceof JigsawMetroView) {
                        applyFilterAt(index + 1);
                    } else {
                        final JigsawImageItemView view = (JigsawImageItemView) interactiveInfo;
                        final PhotoItemData photoItem = (PhotoItemData) view.getJigsawItemData();
                        Bitmap srcBitmap = ImageCacheManager.getInstance().getLarge(photoItem.getUri());
                        // Photos that are both plain, or already have the same filter and opacity,
                        // need no preview and leave no entry.
                        if (filterName == null && photoItem.getFilter() == null) {
                            applyFilterAt(index + 1);
                        } else if (filterName != null && filterName.equals(photoItem.getFilter()) && opacity == photoItem.getOpacity()) {
                            applyFilterAt(index + 1);
                        } else {
                            Logger.log("filterAllImpl:%d, position=%d", opacity, index);
                            previewFilter(srcBitmap, view, photoItem, filterName, opacity, photoItem.getUri(), new FilterResultCallback() {
                                @Override
                                public void onFilterResult(String filter, int opacity, Bitmap bitmap, JigsawImageItemView view, boolean success) {
                                    // The next step starts even when success is false, so one
                                    // failed photo does not stop the chain; it just gets no entry.
                                    applyFilterAt(index + 1);
                                    if (success) {
                                        FilterResult fr = new FilterResult();
                                        fr.filter = filter;
                                        fr.bitmap = bitmap;
                                        fr.opacity = opacity;
                                        fr.view = view;
                                        pendingResults.put(index, fr);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // Reaching the end hides panelView and lets the toggle be tapped again.
                closePanel();
            }
        }

        /**
         * Writes back each remembered earlier state and empties the map, so tapping again after
         * open undoes the shared filter on every photo it changed.
         */
        public void commitFilters() {
            Iterator<Integer> indexIterator = pendingResults.keySet().iterator();

            while (indexIterator.hasNext()) {
                int index  = indexIterator.next();
                FilterResult result = pendingResults.get(index);
                PhotoItemData photoItem = (PhotoItemData) result.view.getJigsawItemData();
                boolean isNormal = result.filter == null;
                // A photo that had no filter loses its indexed cache entry; one that had a filter
                // gets its earlier bitmap cached under its id again.
                if (isNormal) {
                    result.view.setBitmap(result.bitmap);
                    photoItem.setFilter(result.filter);
                    photoItem.setOpacity(result.opacity);
                    Logger.log("filterMenu, url:%s, filterKey:" + result.filter, photoItem.getUri().toString());
                    ImageCacheManager.getInstance().removeIndexed(photoItem.getId(), photoItem.getUri());
                } else {
                    result.view.setBitmap(result.bitmap);
                    photoItem.setFilter(result.filter);
                    photoItem.setOpacity(result.opacity);
                    UriData data = new UriData(photoItem.getUri(), result.bitmap);
                    ImageCacheManager.getInstance().putIndexedData(result.view.getJigsawItemData().getId(), data);
                }
                // Removing through the iterator keeps the loop valid while the map shrinks.
                indexIterator.remove();
            }
            allFilterView.setSelected(false);
        }

        /**
         * Loads one effect into the shared edit core and previews it. On success the callback
         * first gets the photo's earlier filter, opacity and bitmap: the large cached image if it
         * had no filter, otherwise its indexed small one. Only after that is the view switched to
         * the new result.
         */
        private void previewFilter(Bitmap sourceBitmap, final JigsawImageItemView view, final PhotoItemData photoItem,
                                   final String filter, final int opacity, final Uri uri, final FilterResultCallback callback) {
            this.editCore.clearEffect();
            if (filter == null) {
                PGNormalEffect effect = new PGNormalEffect();
                this.editCore.addEffect(effect);
            } else {
                PGFilterEffect effect = new PGFilterEffect();
                effect.setEffectKey(filter);
                effect.setOpacity(opacity);
                this.editCore.addEffect(effect);
            }

            this.editCore.preview(sourceBitmap, 0, new IPGEditCallback() {
                @Override
                public void onEditFinish(final int i, final Object o) {
                    // Checked here and again inside the posted runnable, so a cancel that lands
                    // between the two still drops the result.
                    if (!cancelled) {
                        if (i == 0) {
                            final Bitmap bmp = (Bitmap) o;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cancelled) {
                                        Bitmap srcBitmap;
                                        if (photoItem.getFilter() == null) {
                                            srcBitmap = ImageCacheManager.getInstance().getLarge(uri);
                                        } else {
                                            srcBitmap = ImageCacheManager.getInstance().getIndexedSmall(view.getJigsawItemData().getId(), uri);
                                        }
                                        if (callback != null) {
                                            // Must run before the item data is updated below, or
                                            // the remembered state would be the new filter instead
                                            // of the earlier one.
                                            callback.onFilterResult(photoItem.getFilter(), photoItem.getOpacity(), srcBitmap, view, true);
                                        }

                                        view.setBitmap(bmp);
                                        // Reads the item data from the view again before writing
                                        // the new filter and opacity into it.
                                        PhotoItemData photoItem = (PhotoItemData) view.getJigsawItemData();
                                        photoItem.setFilter(filter);
                                        photoItem.setOpacity(opacity);

                                        UriData data = new UriData(uri, view.getBitmap());
                                        ImageCacheManager.getInstance().putIndexedData(view.getJigsawItemData().getId(), data);
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // On failure the callback still fires with success false,
                                        // so the chain in applyFilterAt moves on.
                                        callback.onFilterResult(photoItem.getFilter(), photoItem.getOpacity(), null, null, false);
                                    }
                                    Toast.makeText(context, R.string.make_effect_failed, Toast.LENGTH_LONG).show();
                                }
                            });
                            Logger.log("preview photo fail");
                        }
                    }
                }
            });
        }

        /**
         * Hides both panelView and the toggle; previews still in progress are ignored through the
         * cancelled flag.
         */
        public void cancel() {
            cancelled = true;
            panelView.setVisibility(View.GONE);
            hidePanel();
        }

        public interface FilterResultCallback {
            /**
             * success false comes with a null bitmap and view, so receivers must check it before
             * using either.
             */
            void onFilterResult(String filter, int opacity, Bitmap bitmap, JigsawImageItemView view, boolean success);
        }

        /**
         * One remembered earlier state of a photo, kept until commitFilters writes it back or
         * startFilter clears the map.
         */
        public static class FilterResult {
            public String filter;
            public Bitmap bitmap;
            public int opacity;
            public JigsawImageItemView view;
        }
    }
}

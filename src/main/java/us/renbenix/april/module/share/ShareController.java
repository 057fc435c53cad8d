/*
 * Drives the share page for an edited image. init takes the edit holder from the page params, lays
 * a scaled copy of the edited bitmap over the table view's on-screen rect, picks a random ad image
 * and adds a site layout to the container. When the page is added, hideTableView animates the site
 * layout in; when that animation ends, either a matching share record is reused or
 * OriginPictureTask applies filters, renders the jigsaw, saves it and stores a new record.
 * SitePathTask then re-encodes the saved image by the stored quality and hands the result to the
 * site layout. Preview and quality overlays stack in the same container, and the fragment's ref
 * count is held across each animation.
 */
package us.renbenix.april.module.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import us.renbenix.analytics.Statistics;
import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.common.ThreadTask;
import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;
import us.renbenix.april.module.PuzzlePreferences;
import us.renbenix.april.module.edit.EditHolder;
import us.renbenix.april.module.poster.view.PosterPreviewFragment;
import us.renbenix.april.module.share.util.SharePathUtils;
import us.renbenix.april.module.util.BitmapUtils2;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.util.MediaStoreUtils;
import us.renbenix.april.module.common.cache.BigBitmapLoopImpl;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.share.widget.PreviewLayout;
import us.renbenix.april.module.share.widget.QualityLayout;
import us.renbenix.april.module.share.widget.SiteLayout;
import us.renbenix.april.appbase.controller.Navigator;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;

/**
 * Serves as the listener for the photo view tap, the preview overlay, the quality overlay and the
 * site layout buttons, so every overlay reports back here.
 */
public class ShareController implements View.OnClickListener, PreviewLayout.PreviewListener, QualityLayout.QualityListener, SiteLayout.OnSiteListener {
    protected ShareFragment fragment;
    protected EditHolder editModule;

    private ImageView advImage;
    private AnimExtendImageView photoView;
    private FrameLayout container;
    private ShareAnimator animHelper;
    /**
     * One-shot task that makes the edit module's view visible again; runPendingShow runs it at
     * most once and then sets it to null.
     */
    private Runnable showTableTask;

    public ShareController(ShareFragment fragment) {
        this.showTableTask = new Runnable() {
            @Override
            public void run() {
                ViewCompat2.setVisibility(editModule.getView(), View.VISIBLE);
            }
        };
        this.fragment = fragment;
    }

    /**
     * Must run before any other method, because it sets editModule, the views and animHelper,
     * which all other methods read.
     */
    public void init(View contentView, PageParams pageParams) {
        editModule = (EditHolder) pageParams.get("key_edit_to_share");
        advImage = (ImageView) contentView.findViewById(R.id.share_adv);
        photoView = ScreenUtil.findView(contentView, R.id.share_photo);
        container = ScreenUtil.findView(contentView, R.id.share_container);

        photoView.setOnClickListener(this);
        // The animator is bound before updatePhotoView runs, because updatePhotoView may switch
        // the animator's mode for splice tables.
        animHelper = new ShareAnimator();
        animHelper.bind(contentView, editModule.getTableView());

        setRandomAdvImage();
        updatePhotoView();
        addSiteLayout();
    }

    /**
     * 从drawable中选取一个image做为当前分享页的广告用
     */
    private void setRandomAdvImage() {
        try {
            int advMax = 4;
            int[] advImageRes = new int[advMax];
            advImageRes[0] = R.drawable.share_adv_btn0;
            advImageRes[1] = R.drawable.share_adv_btn1;
            advImageRes[2] = R.drawable.share_adv_btn2;
            advImageRes[3] = R.drawable.share_adv_btn3;

            // nextInt(4) returns 0 to 3, which matches the four filled slots. Any exception, such
            // as a null advImage, is only printed.
            int advImageRandom = new Random().nextInt(advMax);
            advImage.setImageResource(advImageRes[advImageRandom]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at the topmost visible child. A preview overlay is closed through its listener
     * and a quality overlay commits its current choice, and either case returns true to consume
     * the back press. If the site layout is on top or nothing is visible, it returns false so the
     * caller handles back.
     */
    public boolean handleBack() {
        View child = getTopVisibleChild();
        if (child != null) {
            if (child instanceof PreviewLayout) {
                ((PreviewLayout) child).notifyListener();
                return true;
            } else if (child instanceof QualityLayout) {
                ((QualityLayout) child).applyQuality();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when the page is added. The ref count is raised before the show animation starts, and
     * the listener from createSiteAnimationListener lowers it when the animation ends and then
     * starts building the share image.
     */
    public void hideTableView() {
        fragment.incrementRef();
        animHelper.show(createSiteAnimationListener());

        SiteLayout siteLayout = findChildByClass(SiteLayout.class);
        if (siteLayout != null) {
            animHelper.showSite(siteLayout);
        }

        View view = editModule.getView();
        if (view != null) {
            // INVISIBLE keeps the edit view's layout space; showTableTask later makes it visible
            // again.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs from the fragment's onDestroyView. With a site layout present, the edit view is
     * restored only after the hide animation ends; without one, it is restored at once.
     */
    public void dismissSiteLayout() {
        animHelper.hide();

        SiteLayout siteLayout = findChildByClass(SiteLayout.class);
        if (siteLayout != null) {
            animHelper.hideSite(siteLayout, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    runPendingShow();
                    fragment.decrementRef();
                }
            });
            // Pairs with the decrementRef in the end callback above, so the ref count is held for
            // the length of the hide animation.
            fragment.incrementRef();
        } else {
            Logger.debug("ShareController :onPause: SiteLayout is null");
            runPendingShow();
        }
    }

    /**
     * 执行一次Task，显示tablelayoutview
     */
    public void runPendingShow() {
        // Both dismissSiteLayout and the fragment's release call this, and the null check turns
        // the second call into a log line only.
        if (showTableTask == null) {
            Logger.debug("ShareController :showTableViewOnlySingle: task is executed ");
            return;
        }
        showTableTask.run();
        showTableTask = null;
    }

    /**
     * Sizes and places photoView with the table view's global visible rect, using its top margin
     * and an RTL-aware start margin, so the preview sits exactly where the table was. Only the
     * bitmap's pixel size comes from the stored quality's preview size; the view keeps the table's
     * size.
     */
    private void updatePhotoView() {
        if (editModule == null) {
            return;
        }

        JigsawPhotoTableView tableView = editModule.getTableView();
        Rect rectTrue = ViewCompat2.getGlobalVisibleRect(tableView);

        try {
            Bitmap originBitmap = editModule.getBitmap();
            Quality photoQuality = PuzzlePreferences.getPhotoQuality(fragment.getActivity());
            int[] bitmapSize = photoQuality.getQualityPreviewSize(originBitmap.getWidth(), originBitmap.getHeight());
            // Passing false as the filter flag scales without bilinear filtering.
            Bitmap previewBitmap = Bitmap.createScaledBitmap(originBitmap, bitmapSize[0], bitmapSize[1], false);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photoView.getLayoutParams();
            layoutParams.topMargin = rectTrue.top;
            RtlCompat.setStartMargin(layoutParams, rectTrue.left);
            layoutParams.width = rectTrue.width();
            layoutParams.height = rectTrue.height();
            photoView.setImageBitmap(previewBitmap);
            photoView.setLayoutParams(layoutParams);

            // Splice tables set extend mode 2 on both the photo view and the animator, and pass
            // the table's full width and height to the photo view.
            if (tableView instanceof JigsawSpliceTableView) {
                photoView.setExtendMode(2);
                animHelper.setMode(2);
                photoView.setFullRectSize(tableView.getTableViewWidth(), tableView.getTableViewHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom site layout that reports back through the OnSiteListener methods below.
     */
    private void addSiteLayout() {
        SiteLayout siteLayout = new SiteLayout(fragment.getActivity());
        siteLayout.setOnSiteListener(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Clears any existing site, preview or quality overlay first, so the container holds a
        // single fresh site layout and no stale overlays.
        removeChildrenByClass(SiteLayout.class, PreviewLayout.class, QualityLayout.class);
        container.addView(siteLayout, params);

        // If the stored share record matches the current table view, the site layout shows its
        // saved state straight away.
        if (ShareRecordManager.getInstance().isRecordMatch(editModule.getTableView())) {
            siteLayout.showSaved();
        }
    }

    /**
     * Opened by tapping the photo. The site layout stays in the container but is animated out.
     */
    private void addPreviewLayout() {
        PreviewLayout preview = new PreviewLayout(fragment.getActivity());
        preview.setOnPreviewListener(this);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        removeChildrenByClass(PreviewLayout.class, QualityLayout.class);
        container.addView(preview, params);
        // The photo stays unclickable until onPreviewClosed, so further taps cannot add more
        // previews.
        photoView.setClickable(false);

        animHelper.showPreview(preview);
        SiteLayout siteLayout = findChildByClass(SiteLayout.class);
        if (siteLayout != null) {
            animHelper.hideSite(siteLayout, null);
        }
    }

    /**
     * The quality overlay gets the photo view and the full-size edit bitmap, and reports the
     * user's choice through onQualityChanged.
     */
    private void addQualityLayout() {
        QualityLayout qualityLayout = new QualityLayout(fragment.getActivity());
        qualityLayout.setPreviewView(photoView);
        qualityLayout.setQualityBitmap(editModule.getBitmap());
        qualityLayout.setOnQualityListener(this);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // 绑定到父类去
        removeChildrenByClass(PreviewLayout.class, QualityLayout.class);
        container.addView(qualityLayout, params);
        photoView.setClickable(false);

        animHelper.showQuality(qualityLayout);
        SiteLayout siteLayout = findChildByClass(SiteLayout.class);
        if (siteLayout != null) {
            animHelper.hideSite(siteLayout, null);
        }
    }

    /**
     * Returns the first direct child whose runtime class equals clazz exactly, so subclasses do
     * not match, or null when none does. The cast to T is unchecked, so the caller's target type
     * has to fit clazz.
     */
    protected <T> T findChildByClass(Class clazz) {
        int count = container.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child.getClass() == clazz) {
                    return (T) child;
                }
            }
        }
        return null;
    }

    /**
     * A child is removed if its exact class is any of the given classes.
     */
    private void removeChildrenByClass(Class... classes) {
        List<View> removeList = new ArrayList<View>();
        int count = container.getChildCount();
        if (count > 0) {
            View child;
            for (int i = 0; i < count; i++) {
                child = container.getChildAt(i);
                for (Class clazz : classes) {
                    if (child.getClass() == clazz) {
                        removeList.add(child);
                        break;
                    }
                }
            }
        }

        // Matches are collected first and removed afterwards, because removing by index inside the
        // loop would shift the later children and skip some of them.
        if (!CollectionTools.isEmpty(removeList)) {
            for (View view : removeList) {
                container.removeView(view);
            }
        }
    }

    /**
     * Scans from the last child down, because later children of a FrameLayout are drawn on top;
     * returns the topmost VISIBLE child or null.
     */
    private View getTopVisibleChild() {
        int count = container.getChildCount();
        if (count > 0) {
            View child;
            for (int i = count - 1; i >= 0; i--) {
                child = container.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_photo) {
            addPreviewLayout();
        }
    }

    @Override
    public void onPreviewClosed() {
        photoView.setClickable(true);
        PreviewLayout preview = findChildByClass(PreviewLayout.class);
        if (preview != null) {
            animHelper.hidePreview(preview);
        }
        SiteLayout siteLayout = findChildByClass(SiteLayout.class);
        if (siteLayout != null) {
            animHelper.showSite(siteLayout);
        }
    }

    @Override
    public void onQualityChanged(Quality quality) {
        photoView.setClickable(true);
        QualityLayout qualityLayout = findChildByClass(QualityLayout.class);
        if (qualityLayout != null) {
            animHelper.hideQuality(qualityLayout);
        }
        SiteLayout siteLayout = findChildByClass(SiteLayout.class);
        if (siteLayout != null) {
            animHelper.showSite(siteLayout);

            ShareRecordManager.ShareRecord shareRecord = ShareRecordManager.getInstance().getRecord();
            if (shareRecord != null) {
                SitePathTask task = new SitePathTask(siteLayout, this);
                task.execute(shareRecord.path);
            }
        }
    }

    @Override
    public void onBackClick() {
        fragment.finish();
    }

    /**
     * Sets RESULT_FIRST_USER on the activity and turns animations off before the navigator
     * finishes every page.
     */
    @Override
    public void onAgainClick() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(Activity.RESULT_FIRST_USER);
        }
        animHelper.setAnimEnabled(false);
        Navigator navigator = fragment.getNavigator();
        if (navigator != null) {
            navigator.finishAll();
        }
    }

    @Override
    public void onQualityClick() {
        addQualityLayout();
    }

    /**
     * Hands the saved file path back to the calling activity under "result_path" with RESULT_OK,
     * then finishes all pages. Without a record it only logs, and the page stays open.
     */
    @Override
    public void onAppClick() {
        if (fragment == null) {
            return;
        }
        ShareRecordManager.ShareRecord shareRecord = ShareRecordManager.getInstance().getRecord();
        if (shareRecord == null) {
            Logger.debug("ShareController :onApp: record is not exist");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("result_path", shareRecord.path);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getNavigator().finishAll();
        }
    }

    /**
     * Like onAgainClick, but instead of finishing it clears the navigator stack and pushes a
     * poster preview page with null params.
     */
    @Override
    public void onFindClick() {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(Activity.RESULT_FIRST_USER);
        }
        animHelper.setAnimEnabled(false);
        Navigator navigator = fragment.getNavigator();
        navigator.clearAll();

        PageParams params = null;
        navigator.push(new PosterPreviewFragment(), params);
    }

    /**
     * Listener for the end of the show animation. It lowers the ref count raised in hideTableView,
     * then chooses the work to do. If the stored record matches the current table view, only
     * SitePathTask runs on the record's path; otherwise OriginPictureTask renders and saves a new
     * image first. Any exception finishes the fragment.
     */
    public Animation.AnimationListener createSiteAnimationListener() {
        return new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fragment.decrementRef();

                try {
                    SiteLayout siteLayout = findChildByClass(SiteLayout.class);
                    if (ShareRecordManager.getInstance().isRecordMatch(editModule.getTableView())) {
                        ShareRecordManager.ShareRecord shareRecord = ShareRecordManager.getInstance().getRecord();
                        SitePathTask task = new SitePathTask(siteLayout, ShareController.this);
                        task.execute(shareRecord.path);
                    } else {
                        OriginPictureTask task = new OriginPictureTask(siteLayout, ShareController.this);
                        task.execute();
                    }
                } catch (Exception e) {
                    fragment.finish();
                }

            }
        };
    }

    /**
     * Holds the controller and site layout only through weak references and checks them again at
     * each step, skipping that step's work once they are cleared. jigsawData is read in the
     * constructor on the calling thread.
     */
    private static class OriginPictureTask extends ThreadTask<Void, Void, ShareRecordManager.ShareRecord> {
        private JigsawData jigsawData;
        private WeakReference<SiteLayout> siteLayoutRef;
        private WeakReference<ShareController> controllerRef;

        public OriginPictureTask(SiteLayout siteLayout, ShareController controller) {
            this.jigsawData = controller.editModule.getTableView().getJigsawData();
            this.siteLayoutRef = new WeakReference<SiteLayout>(siteLayout);
            this.controllerRef = new WeakReference<ShareController>(controller);
        }

        @Override
        protected void onPreExecute() {
            SiteLayout siteLayout = siteLayoutRef.get();
            if (siteLayout != null) {
                siteLayout.showDialog();
                siteLayout.showSaving();
            }
            Logger.debug("SiteLayout :OriginPictureTask: start");
        }

        @Override
        protected ShareRecordManager.ShareRecord doInBackground(Void... voids) {
            try {
                ShareController controller = controllerRef.get();
                if (controller != null) {
                    applyFiltersToPhotos(jigsawData, controller.editModule.getEditCoreApi());
                }

                // 在UI线程上生成拼图，此处等待结果
                FutureTask<Object[]> task = new FutureTask<Object[]>(new Callable<Object[]>() {
                    @Override
                    public Object[] call() {
                        return buildJigsawData();
                    }
                });

                SiteLayout siteLayout = siteLayoutRef.get();
                if (siteLayout != null) {
                    siteLayout.post(task);
                }

                Object[] data = task.get();
                if (data == null) {
                    return null;
                } else {
                    return saveShareRecord((Bitmap) data[0], (JigsawData) data[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Processes only photo items whose large bitmap is not yet cached. It loads a square
         * bitmap of thumbSize through Glide, caches it, and, when the item has a filter and an
         * edit API exists, caches the filtered preview by item id. Items already cached are
         * skipped, so their filter is not applied again here.
         */
        private void applyFiltersToPhotos(JigsawData data, PGEditCoreAPI coreAPI) {
            List<JigsawData.JigsawItemData> itemDataList = data.getJigsawItemDataList();
            for (JigsawData.JigsawItemData itemData : itemDataList) {
                if (itemData instanceof PhotoItemData) {
                    PhotoItemData temp = (PhotoItemData) itemData;
                    final Uri uri = temp.getUri();
                    final int id = temp.getId();
                    Bitmap bitmap = ImageCacheManager.getInstance().getLarge(uri);
                    if (bitmap == null) {
                        int thumbSize = BigBitmapLoopImpl.thumbSize;
                        ImageSize size = new ImageSize(thumbSize, thumbSize);
                        bitmap = GlideLoader.getInstance().loadBitmap(uri, size);
                        //插入到imagecachemanager中
                        UriBitmapEntry entry = new UriBitmapEntry(uri, null, bitmap);
                        ImageCacheManager.getInstance().updateEntry(entry);

                        //应用滤镜效果，复用预览的model对象
                        if (temp.getFilter() != null && coreAPI != null) {
                            PGFilterEffect effect = new PGFilterEffect();
                            effect.setEffectKey(temp.getFilter());
                            effect.setOpacity(temp.getOpacity());
                            // The effect list is cleared before adding this item's effect, so the
                            // filter from the previous item is not carried over.
                            coreAPI.clearEffect();
                            coreAPI.addEffect(effect);
                            Logger.debug("share,uri:" + uri + ",bitmap:" + bitmap);
                            final Object lock = new Object();
                            // A one-element array lets the anonymous callback set the flag,
                            // because captured locals must be effectively final.
                            final boolean[] finished = new boolean[1];
                            coreAPI.preview(bitmap, 0, new IPGEditCallback() {
                                @Override
                                public void onEditFinish(int status, Object result) {
                                    // Only status 0 is treated as yielding a result bitmap. For
                                    // any other status nothing is cached, but finished is still
                                    // set so the waiting thread wakes.
                                    if (status == 0) {
                                        Bitmap temp = (Bitmap) result;
                                        ImageCacheManager.getInstance().putIndexed(id, uri, null, temp);
                                        Logger.debug("share,effect bitmap:" + temp);
                                    }
                                    synchronized (lock) {
                                        finished[0] = true;
                                        lock.notify();
                                    }
                                }
                            });
                            // 等待滤镜处理完成
                            synchronized (lock) {
                                // The while loop waits again after a spurious wake-up, so photos
                                // are filtered strictly one at a time.
                                try {
                                    while (!finished[0]) lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else {
                        Logger.debug("share bitmap is exit");
                    }
                }
            }
        }

        /**
         * Runs on the UI thread through the posted FutureTask. It builds a full-size copy of the
         * table's jigsaw data at the layout size, passing the large bitmap cache (filled just
         * before) for both bitmap maps. It renders that copy with the edit API stored as the
         * navigator tag and returns {bitmap, data}, or null when the controller is gone.
         */
        private Object[] buildJigsawData() {
            ShareController controller = controllerRef.get();
            if (controller != null) {
                BaseActivity activity = controller.fragment.getActivity();
                PGEditCoreAPI coreAPI = (PGEditCoreAPI) controller.fragment.getNavigator().getTag();
                JigsawPhotoTableView tableView = controller.editModule.getTableView();
                int[] layoutSize = LayoutParamsFactory.getLayoutSize(tableView.getJigsawData());
                Map<Uri, Bitmap> bitmap = ImageCacheManager.getInstance().getLargeMap();
                JigsawData data = JigsawDataTools.buildJigsawDataFull(tableView, layoutSize[0], layoutSize[1], bitmap, bitmap, true);
                return new Object[]{LayoutParamsFactory.renderBitmap(data, layoutSize[0], layoutSize[1], coreAPI, activity), data};
            }
            return null;
        }

        /**
         * Uses the request save path when the intent manager reports a request and the normal save
         * path otherwise. It writes the bitmap at quality 95, registers the file in the media
         * store with the current time, and wraps the path and data in a record. It returns null
         * when the bitmap or site layout is missing.
         */
        private ShareRecordManager.ShareRecord saveShareRecord(Bitmap bitmap, JigsawData data) {
            SiteLayout siteLayout = siteLayoutRef.get();
            if (bitmap == null || siteLayout == null) {
                return null;
            }

            String sharePath;
            if (IntentManager.getInstance().hasRequest()) {
                sharePath = SharePathUtils.newRequestSavePath();
            } else {
                sharePath = SharePathUtils.newSavePath();
            }
            ContentResolver resolver = siteLayout.getContext().getContentResolver();
            LayoutParamsFactory.saveBitmap(bitmap, 95, sharePath);
            MediaStoreUtils.insertImage(resolver, sharePath, System.currentTimeMillis(), null, 0, new File(sharePath));

            return new ShareRecordManager.ShareRecord(sharePath, data);
        }

        @Override
        protected void onPostExecute(ShareRecordManager.ShareRecord shareRecord) {
            // A null record means rendering or saving failed, or the references were cleared, so
            // the dialog is closed and the page finishes.
            if (shareRecord == null) {
                Logger.debug("ShareController :onPostExecute: shareRecord is null");
                SiteLayout layout = siteLayoutRef.get();
                if (layout != null) {
                    layout.dismissDialog();
                }
                ShareController controller = controllerRef.get();
                if (controller != null) {
                    controller.fragment.finish();
                }
            } else {
                // The new record becomes the shared one, so a later page with the same table view
                // can skip rendering.
                ShareRecordManager.getInstance().setRecord(shareRecord);

                SiteLayout siteLayout = siteLayoutRef.get();
                if (siteLayout != null) {
                    siteLayout.stopSaving();
                }

                // siteLayout may be null here; SitePathTask then skips its layout steps but still
                // runs.
                SitePathTask task = new SitePathTask(siteLayout, controllerRef.get());
                task.execute(shareRecord.path);
            }

            Logger.debug("SiteLayout :OriginPictureTask: end");
        }
    }

    /**
     * Takes the saved full image path, decodes it down to the size the stored quality gives for
     * its dimensions, and writes that copy to the site path. The site layout then receives the
     * path and a statistics event is sent.
     */
    private static class SitePathTask extends ThreadTask<String, Void, String> {
        private WeakReference<SiteLayout> siteLayoutRef;
        private WeakReference<ShareController> controllerRef;

        public SitePathTask(SiteLayout siteLayout, ShareController controller) {
            this.siteLayoutRef = new WeakReference<SiteLayout>(siteLayout);
            this.controllerRef = new WeakReference<ShareController>(controller);
        }

        @Override
        protected void onPreExecute() {
            SiteLayout layout = siteLayoutRef.get();
            if (layout != null) {
                layout.showDialog();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Exactly one argument is expected: the path of the saved full image.
            return buildSharePicture(strings[0]);
        }

        @Override
        protected void onPostExecute(String path) {
            onSitePathReady(path);
        }

        protected String buildSharePicture(String record) {
            SiteLayout siteLayout = siteLayoutRef.get();
            if (siteLayout != null) {
                Quality photoQuality = PuzzlePreferences.getPhotoQuality(siteLayout.context);

                int[] bitmapSize = BitmapUtils2.getImageSize(record);
                // The quality maps the file's real width and height to the target size; the decode
                // below then loads a thumbnail no larger than that.
                int[] realSize = photoQuality.getQualityRealSize(bitmapSize[0], bitmapSize[1]);

                Bitmap shareBitmap = BitmapUtils2.decodeThumbnail(record, realSize[0], realSize[1]);
                String sitePath = SharePathUtils.getSitePath(siteLayout.context);
                LayoutParamsFactory.saveBitmap(shareBitmap, 95, sitePath);
                return sitePath;
            }
            // Returns null when the layout is gone; onSitePathReady then skips the layout but
            // still records statistics.
            return null;
        }

        protected void onSitePathReady(String path) {
            SiteLayout siteLayout = siteLayoutRef.get();
            if (siteLayout != null) {
                siteLayout.setSitePath(path);
                siteLayout.dismissDialog();
            }

            ShareController controller = controllerRef.get();
            if (controller != null) {
                try {
                    // The event type is read from the edit holder's index: 1 gives "layout", 3
                    // gives "jigsaw", and any other index gives an empty string.
                    EditHolder module = (EditHolder) controller.fragment.getParams().get("key_edit_to_share");
                    int moduleIndex = module.getIndex();
                    int photoNumber = 0;
                    JigsawData data = controllerRef.get().editModule.getTableView().getJigsawData();
                    if (data.getJigsawItemDataList() != null) {
                        photoNumber = countPhotoItems(data.getJigsawItemDataList());
                    }
                    String type = "";
                    if (moduleIndex == 1) {
                        type = "layout";
                    } else if (moduleIndex == 3) {
                        type = "jigsaw";
                    }
                    Statistics.onShareSaved(type, photoNumber);
                } catch (Exception e) {
                    //保护性捕获，不允许有异常
                }
            }
            Logger.debug("SiteLayout :OriginPictureTask: end");
        }

        /**
         * Counts distinct photo URIs, so a picture used in two cells counts once. For example,
         * items with URIs a, b and a give 2. The map is used only as a set of keys.
         */
        private int countPhotoItems(List<JigsawData.JigsawItemData> data) {
            Map<String, String> used = new HashMap<String, String>();
            for (JigsawData.JigsawItemData itemData : data) {
                if (itemData instanceof PhotoItemData) {
                    PhotoItemData tempData = (PhotoItemData) itemData;
                    String uriStr = tempData.getUri().toString();
                    used.put(uriStr, "");
                }
            }
            return used.size();
        }
    }
}

/*
 * Builds the Android views for each kind of collage item: icons, text, metro tiles, poster photos,
 * free photos, plain photos and splices. All of them are sized against one canvas width and
 * height. A factory method or initMaker must run first to set context, size, make mode and caches,
 * because every create method reads them. Each create method turns the item's fractional rectangle
 * into pixel layout params, then picks a bitmap from the per-photo image cache, large-first or
 * small-first depending on the make mode. Photo items with a filter can be queued during creation;
 * startPosterFilter later drains that queue one job at a time on the edit API, posting each result
 * to its view and caching it.
 */
package us.renbenix.april.module.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.LinkedList;
import java.util.Map;

import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.JigsawFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawFreeFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawIconView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawTextFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;
import us.renbenix.april.module.layout.data.BitmapCache;
import us.renbenix.april.module.util.BitmapUtils2;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.edit.sdk.core.utils.BitmapUtils;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;

public class JigsawItemViewMaker {
    /**
     * Returns 4% of the mean of width and height: 1000x600 gives (1600 * 0.04) / 2 = 32.
     */
    public static float computeSmallSpacing(int width, int height){
        return (width + height) * 0.04f / 2;
    }

    /**
     * Twice the small spacing, 8% of the mean side: 1000x600 gives 64.
     */
    public static float computeLargeSpacing(int width, int height){
        return (width + height) * 0.08f / 2;
    }

    /**
     * Same as createBigMakerWithFlag with viewFixed false.
     */
    public static JigsawItemViewMaker createBigMaker(Context context, int width, int height){
        return createBigMakerWithFlag(context, width, height, false);
    }

    /**
     * BIG mode looks photos up small-first through loadBitmap, and looks icons up in BitmapCache's
     * thumbnail map.
     */
    public static JigsawItemViewMaker createBigMakerWithFlag(Context context, int width, int height, boolean viewFixed){
        JigsawItemViewMaker itemMaker = new JigsawItemViewMaker();
        itemMaker.setMakeMode(MakeMode.BIG);
        itemMaker.setViewFixed(viewFixed);
        initMaker(itemMaker, context, width, height, BitmapCache.getInstance().getThumbBitmaps(), ImageCacheManager.getInstance());
        return itemMaker;
    }

    /**
     * SMALL mode looks photos up large-first, and looks icons up in BitmapCache's preview map.
     */
    public static JigsawItemViewMaker createSmallMaker(Context context, int width, int height, boolean viewFixed){
        JigsawItemViewMaker itemMaker = new JigsawItemViewMaker();
        itemMaker.setMakeMode(MakeMode.SMALL);
        itemMaker.setViewFixed(viewFixed);
        initMaker(itemMaker, context, width, height, BitmapCache.getInstance().getPreviewBitmaps(), ImageCacheManager.getInstance());
        return itemMaker;
    }

    /**
     * SMALL mode like createSmallMaker, but icons come from the thumbnail map, photos from the
     * caller's image cache, and photo views can be mirrored.
     */
    public static JigsawItemViewMaker createCachedMaker(Context context, int width, int height,
                                                        boolean viewFixed, boolean mirrored,
                                                        ImageCacheManager imageCache){
        JigsawItemViewMaker itemMaker = new JigsawItemViewMaker();
        itemMaker.setMakeMode(MakeMode.SMALL);
        itemMaker.setViewFixed(viewFixed);
        itemMaker.setMirrored(mirrored);
        initMaker(itemMaker, context, width, height, BitmapCache.getInstance().getThumbBitmaps(), imageCache);
        return itemMaker;
    }

    /**
     * Make mode stays at its SMALL default, and viewFixed and mirrored stay false; the given map
     * serves icon lookups.
     */
    public static JigsawItemViewMaker createFromBitmaps(Context context, int width, int height, Map<String, Bitmap> bitmaps){
        JigsawItemViewMaker itemMaker = new JigsawItemViewMaker();
        initMaker(itemMaker, context, width, height, bitmaps, ImageCacheManager.getInstance());
        return itemMaker;
    }

    /**
     * Scale factors are the first and second entries returned by LayoutParamsFactory.computeSizes
     * for this size; the maker only stores them and hands them out through getters.
     */
    public static void initMaker(JigsawItemViewMaker itemMaker, Context context, int width, int height,
                           Map<String, Bitmap> bitmapMap, ImageCacheManager imageCache) {
        itemMaker.setContext(context);
        itemMaker.setWidth(width);
        itemMaker.setHeight(height);
        float[] offsets = LayoutParamsFactory.computeSizes(width, height);
        itemMaker.setScaleX(offsets[0]);
        itemMaker.setScaleY(offsets[1]);
        itemMaker.setBitmapMap(bitmapMap);
        itemMaker.setImageCache(imageCache);
    }

    /**
     * One queued filter job: the photo id and uri to filter, the filter key and opacity to apply,
     * the item whose filter is cleared on failure, and the callback that receives the result.
     */
    public static class PendingFilter {
        public BitmapCallback callback;
        public int photoId;
        public String filterKey;
        public int opacity;
        public Uri uri;
        public PhotoItemData photoItem;
    }

    /**
     * Called on the handler's thread with the filtered bitmap once a queued filter succeeds.
     */
    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Writes the filtered bitmap straight into the item view it wraps.
     */
    public static class ImageViewBitmapCallback implements BitmapCallback{
        private JigsawImageItemView view;

        public ImageViewBitmapCallback(JigsawImageItemView view){
            this.view = view;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }
    }

    public enum MakeMode{
        BIG,
        SMALL
    }

    private float scaleX;
    private float scaleY;
    private int width;
    private int height;

    /**
     * Zero means no override, in which case getEffectiveWidth and getEffectiveHeight fall back to
     * width and height.
     */
    private int customWidth;
    private int customHeight;

    /**
     * Icon and mask bitmaps are keyed by their path string; which BitmapCache map is used depends
     * on the factory that built this maker.
     */
    private Map<String, Bitmap> bitmapMap;
    private ImageCacheManager imageCache;
    private Context context;
    /**
     * Read by loadBitmap to choose lookup order for photos.
     */
    private MakeMode makeMode = MakeMode.SMALL;
    private boolean viewFixed;
    private boolean mirrored;

    /**
     * FIFO of filter jobs, filled by queueFilter while poster and splice views are created and
     * drained by startPosterFilter.
     */
    private LinkedList<PendingFilter> pendingFilters = new LinkedList<PendingFilter>();

    /**
     * When true, filters are queued even if a small indexed bitmap for the photo already exists.
     */
    private boolean forceRefresh;

    /**
     * While null, queueFilter never queues anything, and startPosterFilter must not be reached
     * with a non-empty queue.
     */
    private PGEditCoreAPI effectApi;

    public JigsawItemViewMaker(){
        customHeight = 0;
        customWidth = 0;
    }

    /**
     * A cached icon from bitmapMap is used directly. On a miss with sync true, a thumbnail is
     * decoded on the calling thread, and both the thumbnail and preview maps are filled before the
     * view is set. With sync false, Glide loads it asynchronously at this map's size. Layout
     * params are then set from the fractional rect: left 0.1 and width 0.4 on a 1000-wide canvas
     * give leftMargin 100 and width 400. A null icon leaves the view without an image.
     */
    public View createIconView(final IconItemData itemData, ViewGroup.MarginLayoutParams params, boolean sync){

        final JigsawIconView iconView = new JigsawIconView(context);
        iconView.setJigsawItemData(itemData);
        Logger.info("icon view, width=%d, height=%d", width, height);
        if(itemData.getIcon() != null){
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(itemData.getIcon(), bitmapMap);
            if(bitmap == null){
                if(sync){
                    // Decoded at thumbnail size whatever bitmapMap is, so the preview copy below
                    // is always scaled from a thumbnail.
                    int size = BitmapCache.getInstance().sizeFor(BitmapCache.getInstance().getThumbBitmaps());
                    bitmap = BitmapUtils2.decodeThumbnail(itemData.getIcon(), size, size);
                    if(bitmap != null){
                        BitmapCache.getInstance().putBitmap(itemData.getIcon(), bitmap, BitmapCache.getInstance().getThumbBitmaps());
                        //提前生成预览图
                        size = BitmapCache.getInstance().sizeFor(BitmapCache.getInstance().getPreviewBitmaps());
                        // Scales a mutable ARGB_8888 copy made by Bitmap.copy, not the thumbnail
                        // that was just cached.
                        Bitmap previewBitmap = BitmapUtils.scaleBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), size, 0);
                        BitmapCache.getInstance().putBitmap(itemData.getIcon(), previewBitmap, BitmapCache.getInstance().getPreviewBitmaps());
                        // Reads back through bitmapMap instead of using the decoded bitmap, so the
                        // view gets the copy matching this maker's map.
                        iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(itemData.getIcon(), bitmapMap));
                    }
                }else{
                    int size = BitmapCache.getInstance().sizeFor(bitmapMap);
                    // The Glide request is tied to the icon view's context, and the target is the
                    // icon view itself.
                    Glide.with(iconView.getContext())
                            .load(itemData.getIcon())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .override(size, size)
                            .into(new BitmapImageViewTarget(iconView) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    iconView.setImageBitmap(bitmap);
                                    // Stored in this maker's map; a preview copy is only derived
                                    // when that map is the thumbnail map.
                                    BitmapCache.getInstance().putBitmap(itemData.getIcon(), bitmap, bitmapMap);
                                    if(bitmapMap == BitmapCache.getInstance().getThumbBitmaps()){
                                        //提前生成预览图
                                        int size = BitmapCache.getInstance().sizeFor(BitmapCache.getInstance().getPreviewBitmaps());
                                        Bitmap previewBitmap = BitmapUtils.scaleBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), size, 0);
                                        BitmapCache.getInstance().putBitmap(itemData.getIcon(), previewBitmap, BitmapCache.getInstance().getPreviewBitmaps());
                                        if(previewBitmap != null){
                                            Logger.info("preview icon bitmap, width=%d, height=%d", previewBitmap.getWidth(), previewBitmap.getHeight());
                                        }
                                    }
                                }
                            });
                }
            }else{
                iconView.setImageBitmap(bitmap);
            }
        }
        // Without a rect the params are left as the caller passed them.
        if(itemData.getRectF() != null){
            params.width = Math.round(itemData.getRectF().width() * width);
            params.height = Math.round(itemData.getRectF().height() * height);
            params.leftMargin = Math.round(itemData.getRectF().left * width);
            params.topMargin = Math.round(itemData.getRectF().top * height);
        }
        return iconView;
    }


    /**
     * A cache miss loads the icon synchronously at thumbnail size and stores it in the thumbnail
     * map, even when bitmapMap is another map. Bounds, scale, rotation and translation are handed
     * to the frame itself; unlike createIconView, no layout params are touched.
     */
    public View createPosterIconView(final PosterIconItemData itemData) {
        final JigsawPosterIconFrame iconFrame = new JigsawPosterIconFrame(context);
        iconFrame.setJigsawItemData(itemData);
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(itemData.getIcon(), bitmapMap);
        if (bitmap == null) {
            int size = BitmapCache.getInstance().sizeFor(BitmapCache.getInstance().getThumbBitmaps());
            bitmap = BitmapUtils2.loadImage(context, itemData.getIcon(), size);
            BitmapCache.getInstance().putBitmap(itemData.getIcon(), bitmap, BitmapCache.getInstance().getThumbBitmaps());
        }
        iconFrame.setIconImage(bitmap);
        iconFrame.setIconBounds(itemData.getRectF());
        iconFrame.setIconScale(itemData.getScale());
        iconFrame.setIconRotation(itemData.getRotation());
        iconFrame.setIconTranslation(itemData.getTranslateX(), itemData.getTranslateY());
        return iconFrame;
    }

    /**
     * Font sizing, gravity, width and background only happen when the item has a rect; without one
     * the view keeps just its text, color and typeface. Justified text is sized as sizeRate times
     * the shorter canvas side, so 0.05 on 1000x600 gives 30 px. Other text is fitted by
     * fitTextSize to the params box.
     */
    public View createTextView(TextItemData itemData, ViewGroup.MarginLayoutParams params){
        final JigsawTextView textView = new JigsawTextView(context);
        textView.setJigsawItemData(itemData);
        textView.setShowTextView(itemData.isTextJustify());
        textView.setText(itemData.getContent());
        textView.setTextColor(itemData.getTextColor());

        if (itemData.getFontResItem() != null) {
            PGFontResItem fontResItem = itemData.getFontResItem();
            // The typeface is looked up by the font item's guid.
            Typeface typeface = PGFontAPI.getInstance().getTypeface(fontResItem.guid);
            textView.setTypeface(typeface);
        }

        if(itemData.getRectF() != null){
            params.width = Math.round(itemData.getRectF().width() * width);
            params.height = Math.round(itemData.getRectF().height() * height);
            params.leftMargin = Math.round(itemData.getRectF().left * width);
            params.topMargin = Math.round(itemData.getRectF().top * height);

            if (itemData.isTextJustify()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemData.getSizeRate() * Math.min(width, height));

            }else{
                textView.fitTextSize(width, height, itemData, params.height, params.width);
            }
            textView.setFontWith(params.width);
            textView.setGravity(itemData.getGravity());

            if(itemData.getBackGroundPhoto() != null){
                // The background bitmap arrives through a callback and is set as the view's
                // background once loaded.
                BitmapCache.loadBitmap(itemData.getBackGroundPhoto(), BitmapCache.getInstance().getThumbBitmaps(), new BitmapCache.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        textView.setBackgroundDrawable(new BitmapDrawable(textView.getResources(), bitmap));
                    }
                });
            }
        }
        return textView;
    }

    /**
     * The metro view binds itself to the canvas size and to this maker; its layout params come
     * from toPixelRect, not from manual rounding.
     */
    public View createMetroView(MetroItemData metroItemData, ViewGroup.MarginLayoutParams params, boolean initLocationInfo, boolean visible){
        JigsawMetroView metroView = new JigsawMetroView(context);
        metroView.setInitLocationInfo(initLocationInfo);
        metroView.setJigsawItemData(metroItemData);
        metroView.bindItem(width, height, this, visible);
        if(metroItemData.getRectF() != null){
            // Converts the fractional rect to a pixel Rect on the width x height canvas.
            Rect rect = JigsawDataTools.toPixelRect(width, height, metroItemData.getRectF());
            params.width = rect.width();
            params.height = rect.height();
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
        }
        return metroView;
    }

    /**
     * The mask comes from bitmapMap or, on a miss, is loaded synchronously at thumbnail size into
     * the thumbnail map. The filter is queued before the photo lookup, so the image shown now is
     * whatever is already cached; the filtered result replaces it later through startPosterFilter.
     */
    public View createPosterPhotoView(PosterPhotoItemData itemData, FrameLayout.LayoutParams params,
                                      JigsawData.JigsawLayoutType layoutType, JigsawPhotoTableView jigsawPhotoTableView,
                                      boolean isViewFixed){
        JigsawPosterFrameImageView jigsawPosterFrameImageView = new JigsawPosterFrameImageView(context);
        jigsawPosterFrameImageView.setJigsawItemData(itemData);
        jigsawPosterFrameImageView.setLayoutScroll(layoutType);
        jigsawPosterFrameImageView.setJigsawPhotoTableView(jigsawPhotoTableView);
        jigsawPosterFrameImageView.setIsViewFixed(isViewFixed);
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(itemData.getMaskPath(), bitmapMap);
        if(bitmap == null){
            int size = BitmapCache.getInstance().sizeFor(BitmapCache.getInstance().getThumbBitmaps());
            bitmap = BitmapUtils2.loadImage(context, itemData.getMaskPath(), size);
            BitmapCache.getInstance().putBitmap(itemData.getMaskPath(), bitmap, BitmapCache.getInstance().getThumbBitmaps());
        }
        jigsawPosterFrameImageView.setShapeImageSource(bitmap);
        Rect rect = JigsawDataTools.toPixelRect(width, height, itemData.getRectF());
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;

        int photoId = itemData.getId();
        Uri uri = itemData.getUri();
        queueFilter(itemData, jigsawPosterFrameImageView);
        bitmap = loadBitmap(photoId, uri, makeMode);
        if(bitmap == null){
            // Flags the item as small when the mode-specific lookup found nothing, before falling
            // back to the large-then-small lookup.
            itemData.setSmall(true);
            bitmap = imageCache.getIndexedLargeOrSmall(photoId, uri);
        }
        jigsawPosterFrameImageView.updateImage(rect, bitmap, viewFixed, itemData.getMatrix(), mirrored);

        return jigsawPosterFrameImageView;
    }

    /**
     * Same flow as createPosterPhotoView, except there is no mask and the shape text uses a
     * typeface read from the item's font file path on every call.
     */
    public View createPosterTextView(PosterTextPhotoItemData itemData, FrameLayout.LayoutParams params,
                                     JigsawData.JigsawLayoutType layoutType){
        JigsawTextFrameImageView jigsawTextFrameImageView = new JigsawTextFrameImageView(context);
        jigsawTextFrameImageView.setJigsawItemData(itemData);
        jigsawTextFrameImageView.setLayoutScroll(layoutType);
        jigsawTextFrameImageView.setShapeText(itemData.getText());
        jigsawTextFrameImageView.setShapeTextFont(Typeface.createFromFile(itemData.getFont()));
        Rect rect = JigsawDataTools.toPixelRect(width, height, itemData.getRectF());
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        int photoId = itemData.getId();
        Uri uri = itemData.getUri();
        queueFilter(itemData, jigsawTextFrameImageView);
        Bitmap bitmap = loadBitmap(photoId, uri, makeMode);
        if(bitmap == null){
            bitmap = imageCache.getIndexedLargeOrSmall(photoId, uri);
        }
        jigsawTextFrameImageView.applyImageState(rect, bitmap, viewFixed, itemData.getMatrix(), mirrored);
        return jigsawTextFrameImageView;
    }

    /**
     * Plain photos never queue a filter. If the item is flagged small and a bitmap was found, the
     * matrix is refitted against the SMALL-mode lookup and the big bitmap is applied at once. If
     * it is small and nothing was found, the view instead registers to observe the big bitmap.
     */
    public View createPhotoView(PhotoItemData itemData, FrameLayout.LayoutParams params){
        JigsawFrameImageView jigsawFrameImageView = new JigsawFrameImageView(context);
        jigsawFrameImageView.setJigsawItemData(itemData);
        Rect rect = JigsawDataTools.toPixelRect(width, height, itemData.getRectF());
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;

        Bitmap bitmap;
        int photoId = itemData.getId();
        Uri uri = itemData.getUri();
        bitmap = loadBitmap(photoId, uri, makeMode);

        if(itemData.isSmall() && bitmap != null){
            // fitMatrixInside fits the item's matrix to the large-first lookup for a rect of this
            // size, and useBigBitmap records the result on the item.
            itemData.useBigBitmap(JigsawDataTools.fitMatrixInside(loadBitmap(photoId, uri, MakeMode.SMALL), itemData.getMatrix(), rect.width(), rect.height()));
            jigsawFrameImageView.applyBigBitmap(itemData, rect.width(), rect.height(), imageCache);
        }else if(itemData.isSmall()){
            jigsawFrameImageView.addBigBitmapObserver();
        }

        if(bitmap == null){
            bitmap = imageCache.getIndexedLargeOrSmall(photoId, uri);
        }
        // The size is set before setRegionBitmap, which receives the same rect.
        jigsawFrameImageView.setSize(rect.width(), rect.height());
        jigsawFrameImageView.setRegionBitmap(rect, bitmap, viewFixed, itemData.getMatrix(), mirrored);

        return jigsawFrameImageView;
    }

    /**
     * Same lookup as createPhotoView, but with no filter queueing, no small-item handling and no
     * setSize call.
     */
    public View createFreePhotoView(FreePhotoItemData itemData, FrameLayout.LayoutParams params,
                                    JigsawData.JigsawLayoutType layoutType, JigsawPhotoTableView jigsawPhotoTableView) {
        JigsawFreeFrameImageView jigsawFreePhotoImageView = new JigsawFreeFrameImageView(context);
        jigsawFreePhotoImageView.setJigsawItemData(itemData);
        jigsawFreePhotoImageView.setLayoutScroll(layoutType);
        jigsawFreePhotoImageView.setJigsawPhotoTableView(jigsawPhotoTableView);

        Rect rect = JigsawDataTools.toPixelRect(width, height, itemData.getRectF());
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;

        Bitmap bitmap;
        int photoId = itemData.getId();
        Uri uri = itemData.getUri();
        bitmap = loadBitmap(photoId, uri, makeMode);
        if(bitmap == null){
            bitmap = imageCache.getIndexedLargeOrSmall(photoId, uri);
        }
        jigsawFreePhotoImageView.setRegionBitmap(rect, bitmap, viewFixed, itemData.getMatrix(), mirrored);
        return jigsawFreePhotoImageView;
    }

    /**
     * After the mode-specific lookup, queueFilter runs and may queue a job as a side effect. Only
     * when nothing was queued and the item has no filter does the large copy, if cached, replace
     * the indexed one. A filtered item that was not queued keeps its indexed copy: that happens
     * when a small copy exists without forceRefresh, or when effectApi is null.
     */
    public View createSpliceView(SplicePhotoItemData itemData, FrameLayout.LayoutParams params){
        JigsawSpliceFrameImageView jigsawSpliceFrameImageView = new JigsawSpliceFrameImageView(context);
        jigsawSpliceFrameImageView.setJigsawItemData(itemData);
        Rect rect = JigsawDataTools.toPixelRect(width, height, itemData.getRectF());
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        Bitmap bitmap;
        int photoId = itemData.getId();
        Uri uri = itemData.getUri();
        bitmap = loadBitmap(photoId, uri, makeMode);
        if(bitmap == null){
            bitmap = imageCache.getIndexedLargeOrSmall(photoId, uri);
        }

        // queueFilter is evaluated first, so it always runs here regardless of the filter check
        // that follows.
        if(!queueFilter(itemData, jigsawSpliceFrameImageView) && itemData.getFilter() == null){
            Bitmap large = imageCache.getLarge(uri);
            if(large != null){
                bitmap = large;
            }
        }
        jigsawSpliceFrameImageView.setSize(rect.width(), rect.height());
        jigsawSpliceFrameImageView.applyImageState(rect, bitmap, viewFixed, itemData.getMatrix(), mirrored);
        return jigsawSpliceFrameImageView;
    }

    /**
     * Tries the mode lookup, then the large copy, then the large-then-small lookup, and never
     * queues a filter. Only width and height are written to params; margins are left unchanged.
     */
    public View createSpliceViewFallback(SplicePhotoItemData itemData, FrameLayout.LayoutParams params){
        JigsawSpliceFrameImageView jigsawSpliceFrameImageView = new JigsawSpliceFrameImageView(context);
        jigsawSpliceFrameImageView.setJigsawItemData(itemData);
        Rect rect = JigsawDataTools.toPixelRect(width, height, itemData.getRectF());
        int photoId = itemData.getId();
        Uri uri = itemData.getUri();
        Bitmap bitmap = loadBitmap(photoId, uri, makeMode);
        if(bitmap == null){
            bitmap = imageCache.getLarge(uri);
            if(bitmap == null){
                bitmap = imageCache.getIndexedLargeOrSmall(photoId, uri);
            }
        }
        params.width = rect.width();
        params.height = rect.height();
        jigsawSpliceFrameImageView.setSize(rect.width(), rect.height());
        jigsawSpliceFrameImageView.applyImageState(rect, bitmap, viewFixed, itemData.getMatrix(), mirrored);
        return jigsawSpliceFrameImageView;
    }

    /**
     * Uses the caller's rect and bitmap as given, with no cache lookups and no layout params.
     */
    public View createSpliceViewWithBitmap(SplicePhotoItemData itemData, Rect spliceRect, Bitmap bitmap){
        JigsawSpliceFrameImageView jigsawSpliceFrameImageView = new JigsawSpliceFrameImageView(context);
        jigsawSpliceFrameImageView.setJigsawItemData(itemData);
        jigsawSpliceFrameImageView.setSize(spliceRect.width(), spliceRect.height());
        jigsawSpliceFrameImageView.applyImageState(spliceRect, bitmap, viewFixed, itemData.getMatrix(), mirrored);
        return jigsawSpliceFrameImageView;
    }

    /**
     * Takes the queue head, applies only its filter, and previews its large bitmap. On success the
     * result is posted to the handler, delivered to the callback and cached as the photo's indexed
     * data, and the next job starts from that posted runnable, so jobs run one at a time. On
     * failure, the failed item and every item still queued have their filter set to null and the
     * listener is told to end. The listener also ends the run when the queue is empty.
     */
    public void startPosterFilter(final Handler handler, final JigsawPhotoTableView.PosterFilterListener listener) {
        Logger.info("onPosterFilterStart, count:%d", pendingFilters.size());
        if(pendingFilters.size() == 0){
            if (listener != null) {
                listener.onFilterEnd();
            }
            Logger.info("onPosterFilterStart, stop");
            return;
        }
        final PendingFilter pendingFilter = pendingFilters.getFirst();
        PGFilterEffect effect = new PGFilterEffect();
        effect.setEffectKey(pendingFilter.filterKey);
        effect.setOpacity(pendingFilter.opacity);

        // Clearing first makes sure each preview applies only this job's filter.
        effectApi.clearEffect();
        effectApi.addEffect(effect);
        Bitmap large = imageCache.getLarge(pendingFilter.uri);
        if(large != null){
            effectApi.preview(large, 0, new IPGEditCallback() {
                @Override
                public void onEditFinish(int resultCode, Object obj) {
                    // A result code of 0 counts as success, and obj is then taken to be the
                    // filtered bitmap.
                    if (resultCode == 0) {
                        Logger.info("onPosterFilterStart, success");
                        final Bitmap filterBitmap = (Bitmap) obj;
                        // Posting runs the view update, the cache write and the next job on the
                        // handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pendingFilter.callback.onBitmapLoaded(filterBitmap);
                                // Stored under the photo id with its uri, so later indexed lookups
                                // for this photo return the filtered bitmap.
                                ImageCacheManager.getInstance().putIndexedData(pendingFilter.photoId, new UriData(pendingFilter.uri, filterBitmap));

                                startPosterFilter(handler, listener);
                            }
                        });
                    } else {
                        Logger.info("onPosterFilterStart, filter=%s, fail", pendingFilter.filterKey);
                        pendingFilter.photoItem.setFilter(null);
                        // Clears filters on every job still queued so those items are no longer
                        // marked as filtered.
                        for (PendingFilter filter : pendingFilters) {
                            filter.photoItem.setFilter(null);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFilterEnd();
                                }
                            }
                        });
                    }
                }
            });
            // The head is dequeued here so that the next call, made from the posted success
            // runnable, works on the following job.
            pendingFilters.removeFirst();
        }else{
            // With no large bitmap the job is dropped, and the next one is tried immediately
            // through a recursive call, one level per skipped job.
            pendingFilters.removeFirst();
            startPosterFilter(handler, listener);
        }
    }

    /**
     * BIG prefers the small indexed copy, and SMALL the large one; each call falls back to the
     * other size.
     */
    private Bitmap loadBitmap(int photoId, Uri uri, MakeMode makeMode){
        if(makeMode == MakeMode.BIG){
            return imageCache.getIndexedSmallOrLarge(photoId, uri);
        }else{
            return imageCache.getIndexedLargeOrSmall(photoId, uri);
        }
    }

    /**
     * A job is queued when the item has a filter, effectApi is set, and either no small indexed
     * bitmap exists or forceRefresh is on. Returns true only when a job was added. Calling it
     * twice for the same item queues two jobs.
     */
    private boolean queueFilter(PhotoItemData itemData, JigsawImageItemView imageView){
        if(itemData.getFilter() != null && (imageCache.getIndexedSmall(itemData.getId(), itemData.getUri()) == null
                || forceRefresh) && effectApi != null){
            PendingFilter pendingFilter = new PendingFilter();
            pendingFilter.filterKey = itemData.getFilter();
            pendingFilter.opacity = itemData.getOpacity();
            pendingFilter.uri = itemData.getUri();
            pendingFilter.photoId = itemData.getId();
            pendingFilter.photoItem = itemData;
            pendingFilter.callback = new JigsawItemViewMaker.ImageViewBitmapCallback(imageView);
            pendingFilters.add(pendingFilter);
            return true;
        }
        return false;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMakeMode(MakeMode makeMode) {
        this.makeMode = makeMode;
    }

    public Map<String, Bitmap> getBitmapMap() {
        return bitmapMap;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setViewFixed(boolean viewFixed) {
        this.viewFixed = viewFixed;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setBitmapMap(Map<String, Bitmap> bitmapMap) {
        this.bitmapMap = bitmapMap;
    }

    public void setImageCache(ImageCacheManager imageCache) {
        this.imageCache = imageCache;
    }

    public void setEffectApi(PGEditCoreAPI effectApi) {
        this.effectApi = effectApi;
    }

    /**
     * A non-zero custom width wins: custom 720 with width 1080 gives 720, and custom 0 gives 1080.
     */
    public int getEffectiveWidth(){
        return customWidth != 0 ? customWidth :
                width;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    /**
     * Same rule as getEffectiveWidth: a non-zero custom height wins over height.
     */
    public int getEffectiveHeight(){
        return customHeight != 0 ? customHeight :
                height;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }
}

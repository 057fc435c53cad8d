/*
 * Builds and caches small preview bitmaps for jigsaw layouts: one kind is loaded as a thumbnail
 * from the path "summary/<name>.png", the other is rendered by laying out a photo table view and
 * drawing it. Both caches are static, so every instance shares them, while each instance supplies
 * its own Context for loading and rendering. Entries hold weak references, so a lookup that finds
 * a cleared reference rebuilds the bitmap and stores it again. clearCache empties both caches at
 * once.
 */
package us.renbenix.april.module.preview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.WeakReference;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.util.BitmapUtils2;
import us.renbenix.april.module.util.LayoutParamsFactory;

public class PreviewBitmapCache {


    /**
     * Each LruCache keeps at most 20 entries, because the default sizeOf counts one per entry. It
     * is keyed by the JigsawData alone. The requested size is not part of the key, so a hit
     * returns the bitmap at whatever size it was first built.
     */
    static private LruCache<JigsawData, WeakReference<Bitmap>> photoCache = new LruCache<JigsawData, WeakReference<Bitmap>>(20);
    static private LruCache<JigsawData, WeakReference<Bitmap>> summaryCache = new LruCache<JigsawData, WeakReference<Bitmap>>(20);

    private Context context;
    public PreviewBitmapCache(Context context) {
        this.context = context;
    }

    static public void clearCache() {
        photoCache.evictAll();
        summaryCache.evictAll();
    }

    public Bitmap getSummaryBitmap(final ImageSize size, final JigsawData jigsawData) {
        WeakReference<Bitmap> bitmapWeakReference = summaryCache.get(jigsawData);
        Bitmap bitmap = null;
        if (bitmapWeakReference != null) {
            bitmap = bitmapWeakReference.get();
        }
        // Rebuild when there was no entry or the garbage collector has cleared the bitmap; put
        // then replaces the stale entry for the same key.
        if (bitmapWeakReference == null || bitmap == null) {
            String pathName = "summary/" + jigsawData.getName() + ".png";
            bitmap = BitmapUtils2.loadThumbnail(context, pathName, size.getWidth(), size.getHeight());
            summaryCache.put(jigsawData, new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }


    public Bitmap getPhotoBitmap(final ImageSize size, final JigsawData jigsawData) {
        WeakReference<Bitmap> bitmapWeakReference = photoCache.get(jigsawData);
        Bitmap bitmap = null;
        if (bitmapWeakReference != null) {
            bitmap = bitmapWeakReference.get();
        }
        if (bitmapWeakReference == null || bitmap == null) {
            JigsawItemViewMaker maker = JigsawItemViewMaker.createSmallMaker(context, size.getWidth(), size.getHeight(), false);
            JigsawPhotoTableView jigsawPhotoTableView = LayoutParamsFactory.createTableView(context, size.getWidth(), size.getHeight(), jigsawData, maker);

            // Optional frame rates are copied onto the view only when the data carries them, and
            // before drawing, so the bitmap shows them.
            if (jigsawData.hasInSideRate()) {
                jigsawPhotoTableView.setInSideFrameRate(jigsawData.getInSideRate());
            }
            if (jigsawData.hasEdgeRate()) {
                jigsawPhotoTableView.setEdgeFrameRate(jigsawData.getEdgeRate());
            }
            bitmap = LayoutParamsFactory.drawToBitmap(jigsawPhotoTableView, size.getWidth(), size.getHeight());
            photoCache.put(jigsawData, new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }
}

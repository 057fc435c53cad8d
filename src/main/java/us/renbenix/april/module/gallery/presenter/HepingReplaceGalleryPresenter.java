/*
 * Replace presenter variant whose item updates go to an external listener instead of the replace
 * selection. An item with a media path is resolved to its cached thumbnail, and the uri and bitmap
 * are handed to the listener given to setListener. Nothing happens when no listener is set, the
 * thumbnail is missing or the item has no media path. The view is not refreshed on this path.
 */
package us.renbenix.april.module.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.april.module.gallery.view.HepingGalleryView;

public class HepingReplaceGalleryPresenter extends ReplaceGalleryPresenterImpl {
    private HepingGalleryView.ImageSelectedListener listener;

    public HepingReplaceGalleryPresenter(Context context) {
        super(context);
    }

    /**
     * 过滤无用的数据，转给moudle处理
     */
    @Override
    public void updateItem(GalleryItem item) {
        if (MemoryHelper.hasMediaPath(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap != null && listener != null) {
                listener.onImageSelected(uri, bitmap);
            }
        }
    }

    public void setListener(HepingGalleryView.ImageSelectedListener listener) {
        this.listener = listener;
    }
}

/*
 * Contract for the replace gallery presenter: it adds a replace listener and an item replacement
 * call to the shared gallery contract.
 */
package us.renbenix.april.module.gallery.presenter;

import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView;

public interface ReplaceGalleryPresenter extends GalleryPresenter {

    public void setCallback(ReplaceGalleryView.ReplaceListener listener);

    /**
     * 更新替换的GalleryItem
     */
    public void replaceItem(GalleryItem item);

}

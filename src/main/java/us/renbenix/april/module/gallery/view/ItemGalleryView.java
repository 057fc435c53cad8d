/*
 * Extends the gallery view contract with a selection count and a list of selected items.
 */
package us.renbenix.april.module.gallery.view;

import java.util.List;

import us.renbenix.april.module.gallery.selection.model.SelectedItem;

public interface ItemGalleryView extends GalleryView{

    void setCount(int count);

    void setSelectedList(List<SelectedItem> selectedItems);

}

/*
 * Marks gallery views that support replacing an item.
 */
package us.renbenix.april.module.gallery.view;

public interface ReplaceableGalleryView extends GalleryView {

}

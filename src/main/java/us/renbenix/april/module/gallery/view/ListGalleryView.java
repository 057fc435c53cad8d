package us.renbenix.april.module.gallery.view;

/**
 * Marks gallery views that use the list presenter.
 */
public interface ListGalleryView extends GalleryView {

}

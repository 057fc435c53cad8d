/*
 * Defines the calls a presenter uses to push album data into a gallery screen: the current album,
 * the selected URIs and the album set.
 */
package us.renbenix.april.module.gallery.view;

import android.net.Uri;

import java.util.List;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;

/**
 * 图库视图接口
 */
public interface GalleryView extends Marker {


    void setAlbum(Album album);

    void setSelectedUris(List<Uri> selectedUris);

    void setAlbumSet(AlbumSet albumSet);

}

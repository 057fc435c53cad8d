/*
 * Holds a media type and an id for an album; only the id can be read back.
 */
package us.renbenix.april.module.gallery.selection.model;

public class AlbumKey {
    private int mediaType;
    private String id;

    public AlbumKey(int mediaType, String id) {
        this.mediaType = mediaType;
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

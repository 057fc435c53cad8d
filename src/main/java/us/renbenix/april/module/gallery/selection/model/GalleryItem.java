/*
 * One image, known by its Uri, with its file path and media type. Equality and hashing use only
 * the Uri, so two items with the same Uri but different paths are equal and collide in sets and
 * maps.
 */
package us.renbenix.april.module.gallery.selection.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库中的一张图片
 */
public class GalleryItem {
    public static final int MEDIA_TYPE_IMAGE = 2;

    // 文件路径
    public String path;
    private Uri uri;
    private int mediaType;

    public GalleryItem(int mediaType, Uri uri, String path) {
        this.mediaType = mediaType;
        this.uri = uri;
        this.path = path;
    }

    public static GalleryItem create(int mediaType, Uri uri) {
        // The path is taken from the Uri's path part.
        return new GalleryItem(mediaType, uri, uri.getPath());
    }

    /**
     * @return all中除selected以外的Uri
     */
    public static List<Uri> buildShieldUris(Uri selected, List<Uri> all) {
        List<Uri> shieldUris = new ArrayList<>();
        // A null list gives an empty result, and a null selected keeps every Uri. Example:
        // selected b in [a, b, c] returns [a, c], and any repeated b is removed too.
        if (all != null) {
            for (Uri uri : all) {
                if (!uri.equals(selected)) {
                    shieldUris.add(uri);
                }
            }
        }
        return shieldUris;
    }

    /**
     * Gives the same result as buildShieldUris.
     */
    public static List<Uri> getShieldUris(Uri selected, List<Uri> all) {
        return buildShieldUris(selected, all);
    }

    public Uri getUri() {
        return uri;
    }

    public String getMediaPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalleryItem)) return false;
        GalleryItem item = (GalleryItem) o;
        return uri != null ? uri.equals(item.uri) : item.uri == null;
    }

    @Override
    public int hashCode() {
        return uri != null ? uri.hashCode() : 0;
    }
}

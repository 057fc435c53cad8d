/*
 * Queries the system media store for images, either for one bucket or grouped into albums by
 * bucket. Both queries use the same projection, MIME filter and newest-first order. Each row
 * becomes a GalleryItem whose Uri is the file URL of its data path. New album and item objects are
 * built on each call.
 */
package us.renbenix.april.module.gallery.selection.store;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.module.gallery.selection.GalleryEnvironment;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumKey;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;

/**
 * 从系统媒体库查询图片
 */
public class GalleryStore {
    public static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * These indexes must follow the order of PROJECTION above.
     */
    private static final int INDEX_DATA = 1;
    private static final int INDEX_BUCKET_ID = 2;
    private static final int INDEX_BUCKET_NAME = 3;

    /**
     * Keeps only rows whose MIME type starts with image/.
     */
    private static final String IMAGE_SELECTION = MediaStore.Images.Media.MIME_TYPE + " LIKE 'image/%'";
    private static final String BUCKET_SELECTION = IMAGE_SELECTION + " AND " + MediaStore.Images.Media.BUCKET_ID + " = ?";
    /**
     * Rows are sorted newest taken date first; rows with the same date fall back to the higher _ID
     * first.
     */
    private static final String ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC";

    /**
     * 媒体库bucket的id为整数（父目录路径的hash），虚拟相册的id不是
     */
    public static boolean isBucketId(String id) {
        // Example: "123" and "-45" match, while an empty id or one containing letters does not;
        // null gives false.
        return id != null && id.matches("-?\\d+");
    }

    /**
     * 一个bucket中的图片，按拍摄时间倒序
     */
    public ArrayList<GalleryItem> queryItems(Context context, String bucketId) {
        ArrayList<GalleryItem> items = new ArrayList<>();
        // The bucket id is bound to the ? in BUCKET_SELECTION.
        Cursor cursor = context.getContentResolver().query(IMAGES_URI, PROJECTION, BUCKET_SELECTION, new String[]{bucketId}, ORDER);
        // A null cursor gives an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    items.add(createItem(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 全部图片按bucket分组，相册顺序为其最新图片的顺序
     */
    public ArrayList<Album> queryAlbums(GalleryEnvironment environment) {
        // LinkedHashMap keeps buckets in the order their first row appears. Since rows come newest
        // first, rows from buckets A, B, A give [A with two items, B with one].
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        Cursor cursor = environment.getContext().getContentResolver().query(IMAGES_URI, PROJECTION, IMAGE_SELECTION, null, ORDER);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(INDEX_BUCKET_ID);
                    Album album = albums.get(bucketId);
                    if (album == null) {
                        AlbumKey key = new AlbumKey(GalleryItem.MEDIA_TYPE_IMAGE, bucketId);
                        album = new Album(key, cursor.getString(INDEX_BUCKET_NAME), bucketId, true, environment);
                        albums.put(bucketId, album);
                    }
                    // Items are added in query order, so each album's items are newest first.
                    album.getItems().add(createItem(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        // The albums are copied into a list, which is empty when the cursor is null or has no
        // rows.
        return new ArrayList<>(albums.values());
    }

    private GalleryItem createItem(Cursor cursor) {
        String path = cursor.getString(INDEX_DATA);
        return new GalleryItem(GalleryItem.MEDIA_TYPE_IMAGE, Uri.parse(FileUrls.toFileUrl(path)), path);
    }
}

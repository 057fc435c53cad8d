/*
 * Builds the Album objects the gallery shows: an album of the file paths carried by a pending
 * IntentManager request, a default album taken from ThumbnailCache's current album, or a combined
 * album of every item in an AlbumSet. createAlbum picks the intent or the default album depending
 * on whether IntentManager holds a request. The combined and intent albums get random ids made
 * when the class loads, and isTotalAlbum and isIntentAlbum recognise them by those ids. While a
 * request is pending, removeExcludedItems strips from albums every item whose path is listed in
 * the request.
 */
package us.renbenix.april.module.gallery.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import us.renbenix.april.appbase.util.AppTools;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.intent.IntentRequest;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.selection.GalleryEnvironment;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumKey;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.selection.model.PathMediaItem;

/**
 * Album创建工厂
 */
public class AlbumFactory {
    //ALL和Intent相关
    private final static String TOTAL_ALBUM_ID = UUID.randomUUID().toString();
    /**
     * Both ids are regenerated each time the class is loaded, so an album only matches
     * isTotalAlbum or isIntentAlbum within the process run that built it.
     */
    private final static String INTENT_ALBUM_ID = UUID.randomUUID().toString();

    //根据图库为intent启动还是直接启动创建不同相册
    public static Album createAlbum(GalleryEnvironment environment) {

        // The intent branch returns null when the request carries no paths, so callers must handle
        // a null album here.
        return IntentManager.getInstance().hasRequest() ? createIntentAlbum(environment) : createDefaultAlbum(environment);
    }


    public static boolean isTotalAlbum(Album album) {
        return album != null && TOTAL_ALBUM_ID.equals(album.getId());
    }

    //创建ALL相册
    public static Album createTotalAlbum(GalleryEnvironment environment, AlbumSet albumSet) {

        if (albumSet != null) {
            List<Album> albumList = albumSet.getAlbums();
            if (!CollectionTools.isEmpty(albumList)) {
                String totalName = ScreenUtil.getInstance().getString(R.string.gallery_total_name);
                AlbumKey key = new AlbumKey(2, TOTAL_ALBUM_ID);

                //创建
                Album totalAlbum = new Album(key, totalName, TOTAL_ALBUM_ID, true, environment);
                ArrayList<GalleryItem> items = new ArrayList<>();

                //合并数据
                for (Album imageAlbum : albumList) {
                    // Items are concatenated in album order with no de-duplication. Albums of 3
                    // and 5 items give 8 items, and an item in both albums appears twice.
                    items.addAll(imageAlbum.getItems());
                }

                totalAlbum.setItems(items);

                return totalAlbum;
            }
        }
        // Returned when the set is null or has no albums.
        return null;
    }

    public static boolean isIntentAlbum(Album album) {
        return album != null && INTENT_ALBUM_ID.equals(album.getId());
    }

    //创建intent相册
    public static Album createIntentAlbum(GalleryEnvironment environment) {
        if (IntentManager.getInstance().hasRequest()) {
            String[] data = IntentManager.getInstance().getRequest().data;
            if (data != null && data.length > 0) {
                AlbumKey key = new AlbumKey(2, INTENT_ALBUM_ID);
                // The title is the app label of the requesting package, resolved through
                // getIntentTitle.
                Album intentAlbum = new Album(key, getIntentTitle(environment.getContext()), INTENT_ALBUM_ID, true, environment);
                ArrayList<GalleryItem> items = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    // Each path becomes one PathMediaItem, in request order, with duplicates kept.
                    items.add(new PathMediaItem(data[i]));
                }
                intentAlbum.setItems(items);
                return intentAlbum;
            }
        }
        return null;
    }

    //移除用此数据排除的项
    public static void removeExcludedItems(Album album) {
        if (IntentManager.getInstance().hasRequest() && album != null) {
            List<GalleryItem> items = album.getItems();
            if (!CollectionTools.isEmpty(items)) {
                // Removal goes through the iterator so that deleting during traversal does not
                // throw ConcurrentModificationException. The list must therefore support remove.
                Iterator<GalleryItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    GalleryItem next = iterator.next();
                    // Matching is by exact, case-sensitive path string, and each check scans the
                    // whole request list.
                    if (isInIntentList(next.path)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    //移除用此数据排除的项
    public static void removeExcludedItems(AlbumSet albumSet) {
        if (IntentManager.getInstance().hasRequest() && albumSet != null) {
            List<Album> albums = albumSet.getAlbums();
            if (!CollectionTools.isEmpty(albums)) {
                for (Album album : albums) {
                    removeExcludedItems(album);
                }
            }
        }
    }

    //是否存在数据中
    private static boolean isInIntentList(String path) {
        // Items with a null or empty path are never treated as excluded.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (IntentManager.getInstance().hasRequest()) {
            IntentRequest request = IntentManager.getInstance().getRequest();
            if (request != null && request.data != null) {
                String[] data = request.data;
                for (String dataItem : data) {
                    if (dataItem.equals(path)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    //从包名中获取标题
    private static String getIntentTitle(Context context) {
        if (IntentManager.getInstance().hasRequest()) {
            String packageName = IntentManager.getInstance().getRequest().packageName;
            return AppTools.getAppLabel(context, packageName);
        }
        // Without a pending request the title is null.
        return null;
    }


    public static Album createDefaultAlbum(GalleryEnvironment environment) {
        ThumbnailCache.Album firstSystemAlbum = ThumbnailCache.getInstance().getCurrentAlbum();
        // The numeric album id is turned into its decimal string, and that same string serves as
        // both key id and album id.
        AlbumKey key = new AlbumKey(2, "" + firstSystemAlbum.albumId);
        return new Album(key, firstSystemAlbum.albumName, key.getId(), true, environment);
    }
}

/*
 * Holds its own small and large bitmap caches plus a Uri list, and observes ImageCacheManager from
 * construction on. A RemoveEvent or DeleteEvent drops every Uri whose string starts with the
 * event's Uri, and a ClearEvent empties everything. The Uri list gates reads: getSmall and
 * getLarge return null for unlisted Uris.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.util.CollectionTools;

public class CacheCoordinator implements Observer {

    public static Uri buildIndexedUri(int index, Uri uri) {
        return Uri.parse(uri + "/" + index);
    }

    BitmapLoop smallCache;
    BitmapLoop largeCache;

    public CacheCoordinator(ImageCacheManager cacheManager) {
        this.uriSource = new UriDataSourceImpl();
        this.smallCache = new BitmapLoopImpl();
        this.largeCache = new BitmapLoopImpl();
        cacheManager.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof CacheEvents.RemoveEvent) {
            CacheEvents.RemoveEvent remove = (CacheEvents.RemoveEvent) data;
            Uri uri = remove.uri;
            removeByPrefix(uri);
        } else if (data instanceof CacheEvents.DeleteEvent) {
            CacheEvents.DeleteEvent deleteEvent = (CacheEvents.DeleteEvent) data;
            removeByPrefix(deleteEvent.uri);
        } else if (data instanceof CacheEvents.ClearEvent) {
            clear();
        }
    }

    /**
     * Removes each listed Uri that starts with none of the retained entries' Uris, so an empty
     * retainList removes everything. getUris returns a copy, which lets the loop remove entries
     * safely.
     */
    public void retainOnly(List<UriBitmapEntry> retainList) {
        List<Uri> uris = uriSource.getUris();
        for (Uri uri : uris) {
            String uriString = uri.toString();
            boolean hasContains = false;
            for (UriBitmapEntry entry : retainList) {
                String entryUri = entry.getUri().toString();
                if (uriString.startsWith(entryUri)) {
                    hasContains = true;
                    break;
                }
            }

            if (!hasContains) {
                remove(uri);
            }
        }
    }

    UriDataSource uriSource;

    public synchronized void put(Bitmap bitmap, UriData data) {
        Uri uri = data.getUri();
        Bitmap resource = data.getBitmap();
        // For a known Uri, each cache entry is deleted and then put again; a new Uri is also
        // appended to the list. The large cache gets the bitmap argument, and the small cache gets
        // data's own bitmap.
        if (uriSource.contains(uri)) {
            largeCache.delete(uri);
            largeCache.put(uri, bitmap);
            smallCache.delete(uri);
            smallCache.put(uri, resource);
        } else {
            largeCache.put(uri, bitmap);
            smallCache.put(uri, resource);
            uriSource.add(uri);
        }
    }

    public void remove(Uri uri) {
        // Unknown Uris are ignored without touching the caches, so the caches log nothing.
        if (uriSource.contains(uri)) {
            largeCache.delete(uri);
            smallCache.delete(uri);
            uriSource.remove(uri);
        }
    }

    public synchronized void removeByPrefix(Uri uri) {
        if (uri == null) return;
        List<Uri> uriList = uriSource.getUris();
        if (CollectionTools.isEmpty(uriList)) {
            return;
        }
        // Matches are collected first and removed afterwards, so the scan never sees the list
        // change.
        List<Uri> deleteList = new ArrayList<>();
        for (Uri compareUri : uriList) {
            String compareString = compareUri.toString();
            if (compareString.startsWith(uri.toString())) {
                deleteList.add(compareUri);
            }
        }

        if (CollectionTools.isEmpty(deleteList)) {
            return;
        }

        for (Uri delUri : deleteList) {
            remove(delUri);
        }
    }

    public synchronized void clear() {
        largeCache.clear();
        smallCache.clear();
        uriSource.clear();
    }

    public synchronized Bitmap getSmall(Uri uri) {
        if (uriSource.contains(uri)) {
            return smallCache.get(uri);
        }
        return null;
    }

    public synchronized Bitmap getLarge(Uri uri) {
        if (uriSource.contains(uri)) {
            return largeCache.get(uri);
        }
        return null;
    }
}

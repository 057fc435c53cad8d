/*
 * Keeps Uris in insertion order without duplicates. Adding a Uri already present, or removing an
 * absent one, only logs an error.
 */
package us.renbenix.april.module.common.cache;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;

public class UriDataSourceImpl implements UriDataSource {

    private ArrayList<Uri> uris = new ArrayList<>();

    @Override
    public void add(Uri uri) {
        if (contains(uri)) {
            Logger.error("UriDataSourceImpl :delete: url is not exist");
        } else {
            uris.add(uri);
        }
    }

    @Override
    public void remove(Uri uri) {
        if (contains(uri)) {
            uris.remove(uri);
        } else {
            Logger.error("UriDataSourceImpl :delete: url is not exist");
        }
    }

    @Override
    public void clear() {
        uris.clear();
    }

    @Override
    public boolean contains(Uri uri) {
        // Null is reported absent without searching the list.
        if (uri == null) {
            return false;
        }
        // Membership uses Uri equals in a linear scan.
        return uris.contains(uri);
    }

    public int size() {
        return uris.size();
    }

    @Override
    public List<Uri> getUris() {
        // Returns a fresh copy, so callers may remove entries while iterating it. An empty list
        // comes back, never null.
        int count = size();
        if (count > 0) {
            List<Uri> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(uris.get(i));
            }
            return list;
        }
        return new ArrayList<>();
    }

    @Override
    protected Object clone() {
        UriDataSourceImpl result = new UriDataSourceImpl();
        // A new list holding the same Uri objects.
        result.uris = new ArrayList<>(this.uris);
        return result;
    }
}

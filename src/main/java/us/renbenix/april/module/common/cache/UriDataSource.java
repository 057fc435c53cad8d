/*
 * Contract for a collection of Uris with add, remove, clear, membership test and listing.
 */
package us.renbenix.april.module.common.cache;

import android.net.Uri;

import java.util.List;

/**
 * URI相关的
 */
public interface UriDataSource {
    public void add(Uri uri);

    public void remove(Uri uri);

    public void clear();

    public boolean contains(Uri uri);

    public List<Uri> getUris();
}

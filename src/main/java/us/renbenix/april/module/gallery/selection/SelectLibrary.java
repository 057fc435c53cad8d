/*
 * Holds selected URIs in insertion order with no duplicates and a size limit. Adding to a full
 * list drops the oldest entry and returns it. Lowering the limit trims from the oldest end.
 * replaceAll bypasses both the limit and the duplicate check.
 */
package us.renbenix.april.module.gallery.selection;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.common.log.Logger;

public class SelectLibrary {
    private LinkedList<Uri> items;
    private int limit;

    public SelectLibrary() {
        items = new LinkedList<>();
    }

    public void setLimit(int limit) {
        int oldSize = size();
        // Example: with 5 items and a limit of 3, needSize is 2, so the iterator removes the first
        // two (oldest) entries and keeps the last three. The loop also stops if the list runs out.
        if (oldSize > limit) {
            try {
                int needSize = oldSize - limit;
                if (!CollectionTools.isEmpty(items)) {
                    Iterator<Uri> iterator = items.iterator();
                    while (iterator.hasNext() && needSize != 0) {
                        iterator.next();
                        iterator.remove();
                        needSize--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.limit = limit;
    }

    public void replaceAll(List<Uri> newUris) {
        items.clear();
        items.addAll(newUris);
    }

    public List<Uri> getItems() {
        // Returns a fresh ArrayList copy, or null rather than an empty list when nothing is
        // selected.
        int size = items.size();
        if (size > 0) {
            List<Uri> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(items.get(i));
            }
            return list;
        }
        return null;
    }

    public Uri addItem(Uri uri) {
        // A duplicate returns null and changes nothing, the same result as an add that evicted
        // nothing, so the return value does not tell these cases apart.
        if (items.contains(uri)) {
            Logger.debug("SelectLibrary :add: url is exist !!!");
            return null;
        } else {
            Uri evict = null;
            // Eviction runs before the add and removes one entry. For example, with a limit of 2
            // and [a, b], adding c removes a and leaves [b, c]. A list already over its limit
            // stays at that size.
            evict = evictOldest();
            items.add(uri);
            return evict;
        }
    }

    public void removeItem(Uri uri) {
        if (items.contains(uri)) {
            items.remove(uri);
        } else {
            Logger.debug("SelectLibrary :add: url is not exist !!!");
        }
    }

    public void clear() {
        items.clear();
    }

    public boolean isFull() {
        // A size at or above the limit counts as full.
        return items.size() >= limit;
    }

    public int size() {
        return items.size();
    }

    private Uri evictOldest() {
        if (isFull()) {
            return items.remove(0);
        } else {
            return null;
        }
    }

}

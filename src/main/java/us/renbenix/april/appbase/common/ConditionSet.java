/*
 * Tracks distinct pending items and calls OnEmptyListener.onEmpty when a removal leaves none.
 * Duplicate adds are logged and ignored, and adding never fires the listener.
 */
package us.renbenix.april.appbase.common;

import java.util.LinkedList;

import us.renbenix.common.log.Logger;

public class ConditionSet {

    private LinkedList items = new LinkedList();

    private OnEmptyListener listener;

    public void setOnEmptyListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    public void add(Object item) {
        if (items.contains(item)) {
            Logger.log("Condition :add: " + item + " is contained !!!");
            return;
        }
        items.add(item);
    }

    public void remove(Object item) {
        if (items.contains(item)) {
            items.remove(item);
        }
        // Runs even when the item was absent, so removing anything from an empty set fires onEmpty
        // again.
        notifyIfEmpty();
    }

    private void notifyIfEmpty() {
        if (items.isEmpty() && listener != null) {
            listener.onEmpty();
        }
    }

    public interface OnEmptyListener {
        void onEmpty();
    }
}

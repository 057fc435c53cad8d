/*
 * Static view helpers. Most of them skip a setter when the value already matches, and they log and
 * return when a view or its layout params are null.
 */
package us.renbenix.april.appbase.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import us.renbenix.common.log.Logger;

public class ViewCompat2 {
    /**
     * Left and right are relative to the parent, so the result is in parent coordinates; for
     * example, left 10 and right 31 give 20 after integer division.
     */
    public static int getCenterX(View view) {
        return (view.getLeft() + view.getRight()) / 2;
    }

    public static void setVisibility(View v, int visible) {
        if (v == null) {
            Logger.debug("ViewCompatImpl :setVisibility: v is null");
            return;
        }
        if (v.getVisibility() != visible) {
            v.setVisibility(visible);
        }
    }

    /**
     * Unlike setVisibility, this does not check for null, so v must not be null.
     */
    public static void setSelectedIfChanged(View v, boolean selected) {
        if (v.isSelected() != selected) {
            v.setSelected(selected);
        }
    }

    public static Rect getGlobalVisibleRect(View v) {
        Rect windowFrame = new Rect();
        v.getGlobalVisibleRect(windowFrame);
        return windowFrame;
    }

    public static void setLayoutParamsHeight(View v, int height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null) {
            Logger.debug("ViewCompatImpl :setLayoutParamsHeight: layoutParams is null");
            return;
        }
        if (height == layoutParams.height) {
            Logger.debug("ViewCompatImpl :setLayoutParamsHeight: layoutParams complete");
            return;
        }
        layoutParams.height = height;
        // Setting the field alone does not lay the view out again; setLayoutParams applies the new
        // height.
        v.setLayoutParams(layoutParams);
    }

    /**
     * Walks up at most level parents. A level of 0 or less returns the view itself, and reaching a
     * view with no parent stops the walk and returns that view.
     */
    public static View getAncestor(View view, int level) {
        View v = view;
        for (int i = 0; i < level; i++) {
            ViewParent parent = v.getParent();
            if (parent == null) {
                return v;
            }
            v = (View) parent;
        }
        return v;
    }
}

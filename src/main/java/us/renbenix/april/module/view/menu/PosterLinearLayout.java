/*
 * Builds a horizontal row of text menus separated by thin divider views and keeps at most one menu
 * marked selected. setMenus rebuilds the children and the menuViews list that getCurrentIndex and
 * indexOf read, so it must run before them. A tap goes through itemClickListener: the change
 * listener runs first, then the selection moves, then the click listener. selectIndex follows the
 * same path without the click listener, so a selection made from code is not reported as a tap.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class PosterLinearLayout extends LinearLayout {
    private String[] menus;
    private OnClickListener menuClickListener;
    private OnClickListener menuChangeClickListener;
    private List<View> menuViews;
    /**
     * The single menu currently in the selected state; null until the first tap or selectIndex.
     */
    private View selectedView;

    public PosterLinearLayout(Context context) {
        super(context);
    }

    public PosterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Called before selectView, so while this listener runs selectedView still holds the
            // previous menu.
            if (menuChangeClickListener != null) {
                menuChangeClickListener.onClick(v);
            }
            selectView(v);
            if (menuClickListener != null) {
                menuClickListener.onClick(v);
            }
        }
    };

    /**
     * Clearing the old view first means at most one menu is selected; tapping the selected menu
     * again leaves it selected.
     */
    private void selectView(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        v.setSelected(true);
        selectedView = v;
    }

    public void setMenuClickListener(OnClickListener l) {
        menuClickListener = l;
    }

    public void setOnMenuChangeClickListener(OnClickListener l) {
        menuChangeClickListener = l;
    }

    public void selectMenu(int pos) {
        selectIndex(pos);
    }

    /**
     * Gives -1 while nothing has been selected, since indexOf finds no match.
     */
    public int getCurrentIndex() {
        return menuViews.indexOf(selectedView);
    }

    public void selectIndex(int pos) {
        // pos counts menus only: with children [A, line, B, line, C], pos 2 reaches C at child
        // index 4. A pos out of range leaves view null and changes nothing.
        int index = -1;
        View view = null;
        // Only the menu texts count; the divider lines between them are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                index++;
                if (index == pos) {
                    view = child;
                    break;
                }
            }
        }
        if (view != null) {
            if (menuChangeClickListener != null) {
                menuChangeClickListener.onClick(view);
            }
            selectView(view);
        }
    }

    public int indexOf(View view) {
        return menuViews.indexOf(view);
    }

    public void setMenus(String[] menus) {
        this.menus = menus;
        // Any earlier children are discarded and menuViews starts empty again.
        removeAllViews();
        menuViews = new ArrayList<>();
        int width = ScreenUtil.getInstance().getScreenWidth();
        int lineWidth = ScreenUtil.getInstance().getDimenPx(R.dimen.poster_menu_line_width);
        int lineHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.poster_menu_line_height);
        // Each menu takes a third of the screen width left over by the two divider lines.
        int each = (width - lineWidth * 2) / 3;
        // Example: a 1080 px screen with 3 px lines gives each menu (1080 - 6) / 3 = 358 px. The
        // same params objects are shared by every menu and every divider.
        LayoutParams params = new LayoutParams(each, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutParams params2 = new LayoutParams(lineWidth, lineHeight);
        for (int i = 0; i < this.menus.length; i++) {
            TextView menu = new TextView(getContext());
            menu.setGravity(Gravity.CENTER);
            menu.setText(this.menus[i]);
            menu.setTextColor(getResources().getColorStateList(R.color.poster_menu_bottom_text));
            menu.setOnClickListener(itemClickListener);
            menuViews.add(menu);
            addView(menu, params);
            // A divider follows every menu except the last, so n menus produce n - 1 lines.
            if (i != this.menus.length - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(R.color.poster_menu_line));
                addView(line, params2);
            }
        }
    }
}

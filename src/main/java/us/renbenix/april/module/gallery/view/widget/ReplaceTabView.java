/*
 * Shows a two-tab bar that switches between an album view and an album-set view. Taps on either
 * tab arrive in onClick, which marks that tab selected through setCurrentTab and then tells the
 * registered listener. Callers can also call setCurrentTab directly, which changes the selection
 * without any callback. currentTab records the selected tab, so setCurrentTab can clear the
 * previous tab before marking the new one.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;

public class ReplaceTabView extends FractionRelativeLayout implements View.OnClickListener {
    public enum TabState {
        ALBUM,
        ALBUM_SET
    }

    private TextView albumTab;
    private TextView albumSetTab;

    private OnReplaceTabListener listener;
    /**
     * Null until the first setCurrentTab call, so that first call has no previous tab to deselect.
     */
    private TabState currentTab;

    public ReplaceTabView(Context context) {
        this(context, null);
    }

    public ReplaceTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because bindListeners uses the tab fields that initViews
        // assigns from the inflated layout.
        initViews();
        bindListeners();
    }

    public void setOnReplaceTabListener(OnReplaceTabListener listener) {
        this.listener = listener;
    }

    /**
     * Changes views only when the tab differs. For example, from ALBUM, passing ALBUM_SET
     * deselects the album tab, selects the album-set tab and stores ALBUM_SET. Passing ALBUM again
     * from ALBUM does nothing.
     */
    public void setCurrentTab(TabState tab) {
        if (currentTab != null && tab != currentTab) {
            getTabView(currentTab).setSelected(false);
        }
        if (tab != currentTab) {
            getTabView(tab).setSelected(true);
            currentTab = tab;
        }
    }

    public void setTabAlbum(String text) {
        albumTab.setText(text);
    }

    /**
     * Both tabs share one ColorStateList built from contentColor, and tintColor becomes the
     * background of the whole bar.
     */
    public void setTabTintColor(int tintColor, int contentColor) {
        ColorStateList colors = ScreenUtil.getInstance().getColorStateList(contentColor);
        albumTab.setTextColor(colors);
        albumSetTab.setTextColor(colors);

        setBackgroundColor(tintColor);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only the two tab views bound in bindListeners lead to a
        // selection, and any other id is ignored.
        int id = v.getId();
        if (id == R.id.gallery_tab_album) {
            selectAlbumTab();
        } else if (id == R.id.gallery_tab_albumset) {
            selectAlbumSetTab();
        }
    }

    private void selectAlbumTab() {
        // The listener is still notified when ALBUM was already current, because the no-op in
        // setCurrentTab does not skip the callback.
        setCurrentTab(TabState.ALBUM);
        if (listener != null) {
            listener.onTabSelected(TabState.ALBUM);
        }
    }

    private void selectAlbumSetTab() {
        setCurrentTab(TabState.ALBUM_SET);
        if (listener != null) {
            listener.onTabSelected(TabState.ALBUM_SET);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.replace_tab_view, this);
        albumTab = ScreenUtil.findView(this, R.id.gallery_tab_album);
        albumSetTab = ScreenUtil.findView(this, R.id.gallery_tab_albumset);
    }

    private void bindListeners() {
        albumTab.setOnClickListener(this);
        albumSetTab.setOnClickListener(this);
    }

    /**
     * Only a null tab falls through to the null return, since the enum has just these two values.
     */
    private View getTabView(TabState tab) {
        if (tab == TabState.ALBUM) {
            return albumTab;
        } else if (tab == TabState.ALBUM_SET) {
            return albumSetTab;
        }
        return null;
    }

    /**
     * Called after a tap has already updated the selected state.
     */
    public interface OnReplaceTabListener {
        void onTabSelected(TabState tab);
    }
}

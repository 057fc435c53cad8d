/*
 * A toolbar that, once inflated, finds its PreviewTitle child, routes the title's clicks back to
 * itself, marks the title selected and inflates a menu with a clear action. A title click turns
 * the arrow and then tells the listener expanded or collapsed, based on the arrow's rotated state
 * after the turn. setMenuVisibility shows or hides the clear item.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class PosterToolbar extends Toolbar implements View.OnClickListener {

    private PreviewTitle title;
    private PosterToolbarListener listener;

    public PosterToolbar(Context context) {
        super(context);
    }

    public PosterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must hold a PreviewTitle with id toolbar_title; until this runs the title
        // field is null, so the title methods below work only after inflation.
        title = (PreviewTitle) ScreenUtil.findView(this, R.id.toolbar_title);
        title.setOnClickListener(this);
        title.setSelected(true);

        // setMenuVisibility looks up action_clear in this menu, so it has to be called after
        // inflation.
        inflateMenu(R.menu.poster_preview_menu);
    }

    public void setOnToolbarListener(PosterToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title.setTitle(title);
    }

    public void setMenuVisibility(int visibility) {
        // Only VISIBLE shows the clear item; INVISIBLE and GONE both hide it.
        if (visibility == View.VISIBLE) {
            getMenu().findItem(R.id.action_clear).setVisible(true);
        } else {
            getMenu().findItem(R.id.action_clear).setVisible(false);
        }
    }

    public void animateTitle() {
        title.rotateArrow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_title) {
            onTitleClicked();
        }
    }

    public void setPreviewTitleTintColor(int resId) {
        title.setTintColor(resId);
    }


    /**
     * The arrow turns before the check, so isRotated already reflects the new state: rotated is
     * sent as expanded and unrotated as collapsed.
     */
    private void onTitleClicked() {
        animateTitle();
        if (listener != null) {
            if (title.isRotated()) {
                listener.onTitleExpanded();
            } else {
                listener.onTitleCollapsed();
            }
        }
    }

    public interface PosterToolbarListener {
        void onTitleExpanded();

        void onTitleCollapsed();
    }

}

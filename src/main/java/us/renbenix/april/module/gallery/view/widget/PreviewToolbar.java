/*
 * A toolbar holding a PreviewTitle and a CountTextView badge that behave like two tabs, since
 * selectTitle and selectCount each set one selected and clear the other. Clicks on both come back
 * to onClick. It uses the current selection and the title's arrow state to decide whether to turn
 * the arrow, move the selection, and which listener callback to send. setCount passes the count on
 * to the badge's animations.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class PreviewToolbar extends Toolbar implements View.OnClickListener {

    private PreviewTitle title;
    private CountTextView count;
    private PreviewToolbarListener listener;

    public PreviewToolbar(Context context) {
        super(context);
    }

    public PreviewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children must exist with these ids and types; the fields stay null until inflation
        // finishes.
        title = (PreviewTitle) ScreenUtil.findView(this, R.id.toolbar_title);
        count = (CountTextView) ScreenUtil.findView(this, R.id.toolbar_count);

        title.setOnClickListener(this);
        count.setOnClickListener(this);
    }

    public void setOnToolbarListener(PreviewToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title.setTitle(title);
    }

    public void setCount(int count) {
        this.count.setSelectedCount(count);
    }

    public void rotateTitle() {
        title.rotateArrow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Title click: if the title is already selected the arrow turns and the listener hears
        // expanded or collapsed from the new arrow state; otherwise the title becomes selected
        // without turning and only onTitleSelected is sent.
        if (id == R.id.toolbar_title) {
            if (isTitleSelected()) {
                rotateTitle();
                notifyTitleExpanded();
            } else {
                selectTitle();
                notifyTitleCollapsed();
            }
        } else if (id == R.id.toolbar_count) {
            // Count click: while the title is selected with its arrow rotated, the arrow is turned
            // first and reported through the same rotated check; the badge is then selected and
            // onCountSelected sent, unless it was already selected.
            if (isTitleSelected()) {
                if (title.isRotated()) {
                    rotateTitle();
                    notifyTitleExpanded();
                }
            }
            if (!isCountSelected()) {
                selectCount();
                notifyCountSelected();
            }
        }
    }

    public boolean isTitleSelected() {
        return title.isSelected();
    }

    public boolean isCountSelected() {
        return count.isSelected();
    }

    /**
     * Keep the two selected flags opposite; calling these directly changes the selection without
     * any listener call.
     */
    public void selectTitle() {
        title.setSelected(true);
        count.setSelected(false);
    }

    public void selectCount() {
        title.setSelected(false);
        count.setSelected(true);
    }

    /**
     * Sends onTitleExpanded when the arrow is rotated at the time of the call and onTitleCollapsed
     * otherwise, so callers turn the arrow before calling it.
     */
    private void notifyTitleExpanded() {
        if (listener != null) {
            if (title.isRotated()) {
                listener.onTitleExpanded();
            } else {
                listener.onTitleCollapsed();
            }
        }
    }

    /**
     * Sends only onTitleSelected, with no expand or collapse event.
     */
    private void notifyTitleCollapsed() {
        if (listener != null) {
            listener.onTitleSelected();
        }
    }

    private void notifyCountSelected() {
        if (listener != null) {
            listener.onCountSelected();
        }
    }

    public interface PreviewToolbarListener {
        void onTitleSelected();

        void onCountSelected();

        void onTitleExpanded();

        void onTitleCollapsed();
    }

}

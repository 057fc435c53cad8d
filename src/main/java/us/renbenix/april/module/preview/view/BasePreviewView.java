/*
 * Lays out a relative container that carries a centered empty-state text, inflated in the
 * two-argument constructor and kept hidden until a caller toggles it through setEmptyVisibility.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.module.R;

public class BasePreviewView extends RelativeLayout {

    private TextView emptyView;

    public BasePreviewView(Context context) {
        this(context, null);
    }

    public BasePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmptyView();
    }

    private void addEmptyView() {
        // Inflated with no parent, so the layout root's own params are dropped and the
        // wrap-content, centered params built below are the ones that apply.
        emptyView = (TextView) inflate(getContext(), R.layout.preview_empty_view, null);
        emptyView.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(emptyView, params);
    }

    public void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }
}

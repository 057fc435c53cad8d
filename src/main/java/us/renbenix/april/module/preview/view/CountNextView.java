/*
 * Wraps a next control and a count badge. setCount fades the badge container in when the count
 * rises from zero and out when it drops to zero, and otherwise only updates the text. setEnabled
 * passes the state to all three inner views and then to the frame itself.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class CountNextView extends FrameLayout {

    private View nextView;
    private TextView countText;
    private View containerView;

    /**
     * Last value given to setCount, starting at 0, which is why the first positive count takes the
     * fade-in branch.
     */
    private int count;

    public CountNextView(Context context) {
        this(context, null);
    }

    public CountNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        nextView.setEnabled(enabled);
        countText.setEnabled(enabled);
        containerView.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setCount(int count) {
        // Going from 3 to 0 fades out without touching the text, so the old number stays during
        // the fade; 0 to 2 writes "2" before fading in; 2 to 5, or 0 to 0, only rewrites the text.
        if(this.count > 0 && count == 0) {
            AnimationHelper.hideFade(getContext(), containerView);
        } else if(this.count == 0 && count > 0) {
            countText.setText(String.valueOf(count));
            AnimationHelper.showFade(getContext(), containerView);
        } else {
            countText.setText(String.valueOf(count));
        }

        this.count = count;
    }

    private void initViews() {
        inflate(getContext(), R.layout.count_next_view, this);

        nextView = ScreenUtil.findView(this, R.id.count_next);
        countText = ScreenUtil.findView(this, R.id.count_content);
        containerView = ScreenUtil.findView(this, R.id.count_container);
        // The next control starts disabled whatever the frame's own state is; a later setEnabled
        // call brings them in line.
        nextView.setEnabled(false);
    }
}

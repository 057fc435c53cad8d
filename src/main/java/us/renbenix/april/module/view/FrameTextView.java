/*
 * Wraps either a FillTextView or a plain TextView, plus an overlay View with the frame background
 * whose alpha shows or hides the highlight. setShowTextView must run first: it decides which child
 * exists. The text setters forward only to that child, and gravity, line count and font padding
 * apply to the TextView alone. setLayoutParams splits the padding into margins around the child
 * and grows the frame, so the text keeps its requested size.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import us.renbenix.april.module.R;

/**
 * 带高亮边框的文字容器，内部使用FillTextView或TextView
 */
public class FrameTextView extends FrameLayout {

    private TextView textView;
    private View highlightView;

    private FillTextView fillTextView;


    /**
     * Extra size in pixels added to the frame's width and height, read from a dimension resource.
     */
    protected int padding;

    /**
     * Set by setShowTextView; picks fillTextView over textView for every forwarded call.
     */
    private boolean showFillText;


    public FrameTextView(Context context) {
        this(context, null);

        this.initPadding();
    }

    public FrameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initPadding();
    }

    public FrameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initPadding();
    }


    protected void initPadding() {
        this.padding = this.getContext().getResources().getDimensionPixelSize(R.dimen.poster_text_padding);
    }

    /**
     * Only FillTextView has a fixed wrap width, so this call does nothing in TextView mode.
     */
    public void setFontWith(int width){
        if(showFillText){
            fillTextView.setFontWidth(width);
        }
    }

    public void setText(String text) {
        if (showFillText) {
            fillTextView.setContent(text);
        } else {
            textView.setText(text);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextSize(float size) {
        if (showFillText) {
            fillTextView.setFontSize(size);
        } else {
            textView.setTextSize(size);
        }
    }

    public void setTextColor(int color) {
        if (showFillText) {
            fillTextView.setFontColor(color);
        } else {
            textView.setTextColor(color);
        }
    }

    public void setGravity(int gravity) {
        if (!showFillText) {
            textView.setGravity(gravity);
        }
    }

    public void setLines(int lines) {
        if (!showFillText) {
            textView.setLines(lines);
        }
    }

    /**
     * Must be called before any other setter, since until then neither the text child nor
     * highlightView exists.
     */
    public void setShowTextView(boolean isNewJigsaw) {
        showFillText = isNewJigsaw;
        if (showFillText) {
            fillTextView = new FillTextView(getContext());
            addView(fillTextView);
        } else {
            textView = new TextView(getContext());
            addView(textView);
        }
        highlightView = new View(getContext());
        highlightView.setBackgroundResource(R.drawable.frame_edit_bg);
        // The overlay is added last so it draws over the text; alpha 0 keeps it invisible until
        // showHighlight.
        highlightView.setAlpha(0);
        addView(highlightView);

    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        if (!showFillText) {
            textView.setIncludeFontPadding(includeFontPadding);
        }
    }

    /**
     * FillTextView feeds the size straight to its Paint as pixels, so unit only affects the
     * TextView.
     */
    public void setTextSize(int unit, float size) {
        if (showFillText) {
            fillTextView.setFontSize(size);
        } else {
            textView.setTextSize(unit, size);
        }
    }

    public void showHighlight() {
        highlightView.setAlpha(1.0f);
    }

    public void hideHighlight() {
        highlightView.setAlpha(0);
    }

    public void setTypeface(Typeface typeface) {
        if (showFillText) {
            fillTextView.setFontTypeface(typeface);
        } else {
            textView.setTypeface(typeface);
        }
    }

    public CharSequence getText() {
        if (showFillText) {
            return fillTextView.getContent();
        } else {
            return textView.getText();
        }
    }

    /**
     * The child gets the requested width and height with margin on every side. The frame grows by
     * padding and shifts up and left by margin, so the text stays where the caller placed it.
     */
    @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
        int margin;
        // Example: padding 10 gives margin 5; padding 11 gives 4, since 11 / 2 is 5 and one is
        // subtracted.
        if (padding % 2 == 0) {
            margin = padding / 2;
        } else {
            margin = (padding / 2) - 1;
        }

        LayoutParams childParams = new LayoutParams(params.width, params.height);
        childParams.leftMargin = margin;
        childParams.rightMargin = margin;
        childParams.topMargin = margin;
        childParams.bottomMargin = margin;

        if (showFillText) {
            fillTextView.setLayoutParams(childParams);
        } else {
            textView.setLayoutParams(childParams);
        }


        // params must be MarginLayoutParams; it is changed in place and then passed on.
        MarginLayoutParams myParams = (MarginLayoutParams) params;

        myParams.width = this.padding + params.width;
        myParams.height = this.padding + params.height;
        myParams.leftMargin -= margin;
        myParams.topMargin -= margin;
        super.setLayoutParams(params);
    }
}

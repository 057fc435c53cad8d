/*
 * Inflates an edit field with a confirm button. When the button is pressed, the typed text is
 * filtered through TextFilter and passed to the OnTextConfirmListener. The layout comes from
 * initView, and the constructor binds the button and reads attributes after super returns, once
 * that layout is in place. The confirm icon can be replaced through the keyboard_confirm styleable
 * attribute.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.util.TextFilter;

public class KeyboardEditView extends BaseEditView {
    private OnTextConfirmListener textListener;
    private ImageButton confirmButton;

    private OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.keyboard_confirm) {
                notifyTextChanged();
            }
        }
    };

    public KeyboardEditView(Context context) {
        this(context, null);
    }

    public KeyboardEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindViews();
        readAttributes(attrs, defStyle);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.keyboard_edit_view, this, true);
    }

    public void setOnTextConfirmListener(OnTextConfirmListener textListener) {
        this.textListener = textListener;
    }

    private void notifyTextChanged() {
        if (textListener != null) {
            // The text is read and filtered only when a listener is set; without one, a confirm
            // press does nothing.
            String text = TextFilter.filter(editText.getText().toString());
            textListener.onTextConfirmed(text);
        }
    }

    private void bindViews() {
        confirmButton = ScreenUtil.findView(this, R.id.keyboard_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        Resources.Theme theme = getContext().getTheme();
        // Reads attributes from the XML set and the defStyle attribute. The TypedArray is recycled
        // straight after reading, and when the attribute is absent the layout's own image stays.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.KeyboardEditView, defStyle, 0);
        Drawable confirm = a.getDrawable(R.styleable.KeyboardEditView_keyboard_confirm);
        a.recycle();

        if (confirm != null) {
            confirmButton.setImageDrawable(confirm);
        }
    }

    public static class EditResult {
        public String text;
    }

    public interface OnTextConfirmListener {
        public void onTextConfirmed(String text);
    }
}

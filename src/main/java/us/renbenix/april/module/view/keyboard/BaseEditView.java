/*
 * Wraps an EditText that a subclass supplies through its layout and passes each edit to a
 * TextChangeListener as filtered text. Construction runs in a fixed order: the subclass's
 * initView, then the EditText lookup and watcher registration, then the hint read from XML
 * attributes. The cursor helpers clamp positions to the current text length so setSelection stays
 * in range.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.util.TextFilter;
import us.renbenix.common.log.Logger;

public abstract class BaseEditView extends FrameLayout {

    protected EditText editText;

    protected TextChangeListener textChangeListener;

    /**
     * Only onTextChanged does work. It also fires for setText, so setEditText calls reach the
     * listener as well as typing does.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.log("BaseEditView :onTextChanged: s = " + s);
            notifyTextChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The cursor is moved after the new text so further typing continues at the end.
     */
    public void setEditText(String text){
        editText.setText(text);
        setCursorEnd();
    }

    /**
     * Replaces every existing input filter with a single length limit, so any other filter set on
     * the EditText is dropped.
     */
    public void setMaxLength(int length){
        InputFilter[] fa = new InputFilter[1];
        fa[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(fa);
    }

    /**
     * An empty array removes all filters, including any length limit.
     */
    public void clearMaxLength(){
        InputFilter[] fa = new InputFilter[0];
        editText.setFilters(fa);
    }

    public void setCursorEnd() {
        Editable editable = editText.getEditableText();
        if (editable == null){
            setCursorIndex(0);
        }else{
            int length = editable.length();
            setCursorIndex(length);
        }
    }

    /**
     * Clamps the index into 0..length. With 5 characters, 9 becomes 5 and -2 becomes 0, so
     * setSelection never points past the text.
     */
    public void setCursorIndex(int currentIndex){
        Editable editable = editText.getEditableText();
        if (editable == null){
            editText.setSelection(0);
        }else{
            int length = editable.length();
            currentIndex = Math.max(0, Math.min(length, currentIndex));
            editText.setSelection(currentIndex);
        }
    }

    public void setEditTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    public void setEditColor(int color) {
        editText.setTextColor(color);
    }

    public BaseEditView(Context context) {
        this(context, null);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must create the layout holding keyboard_base_edit before bindViews looks it up.
     * Because initView runs inside this constructor, subclass field initializers have not run yet.
     */
    public BaseEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        bindViews();
        readAttributes(attrs, defStyleAttr);
    }

    public void setOnTextChangeListener(TextChangeListener textWatcher){
        this.textChangeListener = textWatcher;
    }

    /**
     * Sends the whole current text through TextFilter rather than the changed range, and does
     * nothing when no listener is set.
     */
    private void notifyTextChanged(){
        if (textChangeListener != null){
            String s = editText.getText().toString();
            s = TextFilter.filter(s);
            textChangeListener.onTextChanged(s);
        }
    }

    private void bindViews() {
        editText = (EditText) ScreenUtil.findView(this, R.id.keyboard_base_edit);
        editText.addTextChangedListener(textWatcher);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        //read hint
        Context context = getContext();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BaseEditView, defStyleAttr, 0);
        CharSequence hint = typedArray.getText(R.styleable.BaseEditView_keyboard_hint);
        // The hint is read before recycle because a recycled TypedArray must not be read.
        typedArray.recycle();

        editText.setHint(hint);
    }

    abstract void initView();

    public static class EditValue {
        public String text;
    }

    public static interface TextChangeListener {

        void onTextChanged(String text);
    }
}

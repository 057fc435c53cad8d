/*
 * Menu of ratio buttons. init inflates the layout and makes this view the click listener of every
 * direct child of the root view. onClick turns the clicked child's tag into a SpliceRatioType and
 * reports it to the registered listener, if one is set.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.view.menu.AnimatorMenuLayout;

public class SpliceTextMenuLayout extends AnimatorMenuLayout implements View.OnClickListener {
    private OnRatioChangeListener ratioListener;

    public SpliceTextMenuLayout(Context context) {
        super(context);
        init();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnRatioChangeListener(OnRatioChangeListener listener){
            this.ratioListener=listener;
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.splice_menu_layout, this, true);
        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        // Only direct children of root are wired here; nested views get no listener.
        for(int i=0;i<root.getChildCount();i++){
            root.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override public void onClick(View v) {
        if(ratioListener!=null){
            // Each child's tag must be a String naming a SpliceRatioType constant, or valueOf
            // throws IllegalArgumentException.
            SpliceRatioType ratioType = SpliceRatioType.valueOf((String)v.getTag());
            ratioListener.onRatioChanged(ratioType);
        }
    }

    public static interface OnRatioChangeListener{
        void onRatioChanged(SpliceRatioType ratioType);
    }

    /**
     * Returns no layout resource id; the content is inflated in init instead.
     */
    @Override public int getLayout() {
        return 0;
    }

    @Override public View getBottomLayout() {
        return null;
    }
}

/*
 * An ImageView that holds one JigsawData.JigsawItemData and exposes it, and itself, through the
 * JigsawItemView interface.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public class JigsawIconView extends ImageView implements JigsawItemView {
    /**
     * Null until setJigsawItemData is called, so getJigsawItemData can return null.
     */
    private JigsawData.JigsawItemData itemData;

    public JigsawIconView(Context context) {
        super(context);
    }

    public JigsawIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {

        return itemData;
    }

    /**
     * Replaces any earlier value; it does not refresh the image.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {

        this.itemData = itemData;
    }

    /**
     * Returns this instance, because the item view is the Android View itself.
     */
    @Override
    public View getView() {
        return this;
    }
}

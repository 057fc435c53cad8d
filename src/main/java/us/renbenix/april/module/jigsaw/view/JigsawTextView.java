/*
 * Shows a text item and sizes its font to the box it sits in. The stored TextItemData only serves
 * getJigsawItemData, while fitTextSize takes its data as a parameter. fitTextSize works in two
 * passes: first it derives a size from the smaller box side and caps it by line count, then it
 * shrinks that size if the measured text would be wider than allowed.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.view.FrameTextView;

public class JigsawTextView extends FrameTextView implements JigsawItemView<TextItemData>{

    private TextItemData jigsawItemData;
    public JigsawTextView(Context context) {
        super(context);
    }

    public JigsawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public TextItemData getJigsawItemData() {
        return jigsawItemData;
    }

    /**
     * Casts and delegates to the TextItemData overload; data of any other type throws
     * ClassCastException.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        setJigsawItemData((TextItemData) jigsawItemData);
    }


    public void setJigsawItemData(TextItemData itemData) {
        this.jigsawItemData = itemData;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * All sizes are pixels. The start value is the smaller box side times the item's size rate:
     * width 400, height 300 and rate 0.2 give 60. For one line with maxSize 60, 60 exceeds 54, so
     * it drops to 48; with maxSize 100 it stays 60. For two lines with maxSize 100, 60 exceeds the
     * per-line share of 50, so it becomes 40.
     */
    public void fitTextSize(int marginedWidth, int marginedHeight, TextItemData itemData, int maxSize, int maxWidth) {
        String[] params = itemData.getContent().split("\n");
        int min = Math.min(marginedWidth,marginedHeight);
        float temp = min*itemData.getSizeRate();

        if(params.length == 1) {
            if (temp > maxSize * 0.9f) {
                temp = maxSize * 0.8f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, temp);

            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, temp);
            }

        } else {
            if (temp > (float) maxSize / params.length) {
                temp = ((float) maxSize / params.length) * 0.8f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, temp);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, temp);
            }
        }

        // The second pass runs only when a TextView exists; otherwise the first-pass size stays.
        // Bounds are measured at the size just set.
        if(getTextView() != null) {
            Paint paint = getTextView().getPaint();
            Rect bounds = new Rect();

            paint.getTextBounds(itemData.getContent(), 0, itemData.getContent().length(), bounds);



            // For a single line, a width of 500 against maxWidth 400 exceeds 360, so the size
            // scales by 400/500 and then by 0.9; for example, 48 becomes 34.56.
            if(params.length == 1) {
                if (bounds.width() > maxWidth * 0.9f) {
                    temp = temp * maxWidth / bounds.width() * 0.9f;
                }

            } else {

                // For several lines, the widest row is estimated as the average width per
                // character, with line breaks excluded from the count, times the longest row's
                // character count. For example, 600 px over 12 characters with an 8-character
                // longest row gives 400.
                int rowLengthMax = 0;
                for(int i =0;i<params.length;i++){
                    if(params[i].length() > rowLengthMax){
                        rowLengthMax = params[i].length();
                    }
                }

                float realRowWidth = (float)bounds.width()/itemData.getContent().replace("\n", "").length()*rowLengthMax;
                if (realRowWidth > maxWidth) {

                    temp = temp * maxWidth / realRowWidth * 0.9f;

                }

            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, temp);


        }
    }


    @Override
    public View getView() {
        return this;
    }
}

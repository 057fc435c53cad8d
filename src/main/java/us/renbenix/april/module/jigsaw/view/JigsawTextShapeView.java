/*
 * Draws the operator's bitmap through the operator's matrix, and when a text is set it uses that
 * text as a mask so the bitmap shows only inside the glyph. The text is measured at a fixed size,
 * then scaled about the view centre to fit the view. This scale is recomputed on layout and
 * whenever the text or font changes. Touches go straight to the MatrixController, whose change
 * callback triggers a redraw, and item data is stored in it too. setOperator must therefore be
 * called before the view draws, receives touches or handles item data.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.gesture.OperatorAware;

/**
 * 拼图 文字View
 */
public class JigsawTextShapeView extends View implements OperatorAware {
    private Context context;
    private Paint paint;
    private PorterDuffXfermode xferMode;
    private String text;
    private Typeface typeface;
    private Paint.FontMetrics fontMetrics;

    private float textX = 0;
    private float textY = 0;
    private float scale = 1;
    /**
     * Fixed measuring size; only its ratio to the view size matters, because drawing applies scale
     * afterwards.
     */
    private final float textSize = 100;
    private MatrixController operator;
    /**
     * Always true here, so any shown text is cut to its first character.
     */
    private boolean truncateToFirst= true; //文字只取首字

    public JigsawTextShapeView(Context context) {
        super(context);
        initPaint(context);
    }

    public JigsawTextShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public JigsawTextShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        text = "";
        typeface =  Typeface.DEFAULT;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);
        fontMetrics = paint.getFontMetrics();


        //使用软件绘制层，关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (operator.getBitmap() != null) {
            // Without text, the bitmap is drawn unmasked using only its matrix.
            if (text.isEmpty()) {
                canvas.save();
                canvas.drawBitmap(operator.getBitmap(), operator.getMatrix(), paint);
                canvas.restore();
            } else {
                // The offscreen layer starts empty, so after the text is drawn its only opaque
                // pixels are the glyph. SRC_IN then keeps the bitmap only where those pixels are,
                // and the last restore composites the result onto the view. The inner save and
                // restore keep the text scale away from the bitmap, which is drawn with its own
                // matrix alone.
                canvas.saveLayer(null, null);
                canvas.save();
                canvas.scale(scale, scale, getWidth() * 0.5f, getHeight() * 0.5f);
                canvas.drawText(text, textX, textY, paint);
                canvas.restore();
                paint.setXfermode(xferMode);
                canvas.drawBitmap(operator.getBitmap(), operator.getMatrix(), paint);
                // Cleared so the unmasked path and later draws do not inherit SRC_IN.
                paint.setXfermode(null);
                canvas.restore();
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's size is first known here, so a scale skipped earlier while the view was
        // zero-sized is computed now.
        updateTextLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return operator.onTouchEvent(event);
    }

    @Override
    public void setOperator(MatrixController operator) {
        this.operator = operator;
        this.operator.setMatrixListener(new MatrixController.MatrixChangeListener() {
            @Override
            public void onMatrixChanged() {
                invalidate();
            }
        });
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return operator.getJigsawItemData();
    }

    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        operator.setItemData(jigsawItemData);
    }


    /**
     * Null is ignored. An empty string switches onDraw back to the unmasked bitmap, and for
     * example "Hello" is stored as "H".
     */
    public void setShapeText(String shapeText) {
        if (shapeText != null) {
            if(truncateToFirst) {
                if (shapeText.isEmpty()) {
                    shapeText = "";
                } else {
                    shapeText = shapeText.substring(0, 1);
                }
            }
            this.text = shapeText;
            updateTextLayout();
            invalidate();
        }
    }

    public void setShapeTextFont(Typeface shapeTextFont) {
        if (shapeTextFont != null) {
            this.typeface = shapeTextFont;
            paint.setTypeface(this.typeface);
            updateTextLayout();
            invalidate();
        }
    }

    /**
     * Computes scale = min(width/textWidth, height/textHeight) and a centred baseline; empty text
     * or a zero-sized view leaves the old values. Example: a 300x200 view with textWidth 100,
     * ascent -90 and descent 30 gives textHeight 120 and scales 3 and 1.67, so scale is 1.67.
     * textY = 100 - (30 - 60) = 130, so the glyph box runs from 40 to 160 around the centre at
     * 100.
     */
    private void updateTextLayout() {
        if (!text.isEmpty()) {
            if (this.getWidth() == 0 || this.getHeight() == 0) {
                return;
            }
            // Read again because the typeface may have changed since initPaint.
            fontMetrics = paint.getFontMetrics();
            float textWidth = paint.measureText(text, 0, text.length());
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            float textWidthScale = this.getWidth() / textWidth;
            float textHeightScale = this.getHeight() / textHeight;
            scale = textWidthScale < textHeightScale ? textWidthScale : textHeightScale;

            textX = this.getWidth() * 0.5f;
            textY = this.getHeight() * 0.5f - (fontMetrics.descent - textHeight * 0.5f);
        }
    }
    @Override
    public View getView() {
        return this;
    }
}

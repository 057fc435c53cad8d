/*
 * An image view for one collage cell that hands touch, click, item data and matrix handling to a
 * MatrixController and paints through a swappable PhotoMode strategy. setOperator must run before
 * any method that forwards to the operator, and setPhotoViewMode before setInset or
 * setShapeImageSource, because until then those fields are null. When the controller reports a
 * matrix change, the view copies the controller's matrix into its image matrix and redraws.
 * CornerMode trims the four corners with a rotated corner bitmap, ShapeClipMode draws a colored
 * shape with the photo clipped to a smaller inset copy of it, and BitmapMaskMode clips the photo
 * with a caller-supplied mask bitmap.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.gesture.OperatorAware;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.util.BitmapUtils2;

public class JigsawImageView extends AppCompatImageView implements OperatorAware {
    /**
     * Assigned only in setOperator; every touch, click, item-data and swap call dereferences it.
     */
    private MatrixController operator;
    /**
     * Null until setPhotoViewMode receives 1, 2 or 3; while null, onDraw falls back to plain
     * ImageView drawing.
     */
    private PhotoMode photoMode;
    /**
     * Fallback size for CornerMode, used only when the parent's layout params do not give both
     * dimensions as non-zero.
     */
    private int width;
    private int height;
    /**
     * Reused by CornerMode to rotate and place the corner bitmap; it is reset before each of the
     * four draws.
     */
    private Matrix matrix;
    private Paint paint;
    private Context context;
    /**
     * Corner piece laid out for the top-left corner; the other three corners are produced by
     * rotating it.
     */
    private Bitmap roundedBitmap;



    /**
     * Asset names map to shapes; TriAngle uses shape_2 and TriAngle_Invert uses shape_3, so
     * declaration order differs from the file numbering.
     */
    private enum ShapeMode {
        Rect("shape_0.png"),
        Ellipse("shape_1.png"),
        TriAngle_Invert("shape_3.png"),
        TriAngle("shape_2.png"),
        Diamond("shape_4.png"),
        Pentagon("shape_5.png");

        String value;

        ShapeMode(String value) {
            this.value = value;
        }

        public String getShapeName() {
            return value;
        }

        /**
         * An unrecognised name yields Rect; a null name throws because equals is called on it.
         */
        public static ShapeMode getMode(String shape) {
            if (shape.equals("shape_0.png")) {
                return ShapeMode.Rect;
            } else if (shape.equals("shape_1.png")) {
                return ShapeMode.Ellipse;
            } else if (shape.equals("shape_2.png")) {
                return ShapeMode.TriAngle;
            } else if (shape.equals("shape_3.png")) {
                return ShapeMode.TriAngle_Invert;
            } else if (shape.equals("shape_4.png")) {
                return ShapeMode.Diamond;
            } else if (shape.equals("shape_5.png")) {
                return ShapeMode.Pentagon;
            }
            return ShapeMode.Rect;
        }
    }

    public JigsawImageView(Context context) {
        super(context);
        init(context);
    }

    public JigsawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JigsawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // MATRIX scale type is needed so the matrices passed to setImageMatrix from the controller
        // take effect.
        setScaleType(ScaleType.MATRIX);
        paint = new Paint();
        // DST_IN keeps the already drawn photo only where the corner bitmap is opaque, and leaves
        // pixels outside the bitmap untouched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    public void setOperator(MatrixController operator) {
        this.operator = operator;
        this.operator.setMatrixListener(new MatrixController.MatrixChangeListener() {
            @Override
            public void onMatrixChanged() {
                // Copies the controller's current matrix into the ImageView, so pan and zoom
                // gestures show up on the next draw.
                JigsawImageView.this.setImageMatrix(JigsawImageView.this.operator.getMatrix());
                JigsawImageView.this.invalidate();
            }
        });
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return operator.getJigsawItemData();
    }

    public void setJigsawItemData(JigsawData.JigsawItemData data) {
        operator.setItemData(data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value comes only from the controller; ImageView's own touch handling is
        // bypassed.
        return operator.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored on the controller, not on the View, so clicks are raised by the
        // controller's touch handling.
        operator.setClickListener(l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photoMode != null) {
            photoMode.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setInset(float inset, float nepInset) {
        // Only ShapeClipMode uses the inset; the other modes ignore it.
        photoMode.setInset(inset, nepInset);
    }

    public void setShapeImageSource(Bitmap src) {
        // Only BitmapMaskMode reacts; passing null removes its mask.
        photoMode.setBitmap(src);
    }

    /**
     * 换蒙板
     */
    public void setShapeImageSource() {
        // Only FreePhotoItemData carries a shape name; other item types leave the current shape in
        // place.
        if (operator.getJigsawItemData() instanceof FreePhotoItemData) {
            String shape = ((FreePhotoItemData) operator.getJigsawItemData()).getShapeName();
            photoMode.setShape(shape);
        }
    }

    public void setRoundedBitmap(Bitmap roundedBitmap) {
        this.roundedBitmap = roundedBitmap;
    }

    public void setSwapTableView(SwapHandler touchHandler) {
        operator.setTouchHandler(touchHandler);
    }

    public void setSize(int w, int h){
        this.width = w;
        this.height = h;
    }

    public void setPhotoViewMode(int photoMode) {
        // Each call builds a new mode object, so an earlier shape, mask or inset is dropped;
        // values other than 1, 2 and 3 keep the current mode.
        if (photoMode == 1) {
            this.photoMode = new CornerMode();
        } else if (photoMode == 2) {
            this.photoMode = new ShapeClipMode();
        } else if (photoMode == 3) {
            this.photoMode = new BitmapMaskMode();
        }
    }


    /**
     * Every mode implements all four methods, and a mode leaves empty the ones it does not use.
     */
    public interface PhotoMode {
        void draw(Canvas canvas);

        void setInset(float inset, float nepInset);

        void setBitmap(Bitmap src);

        void setShape(String shape);
    }


    public RectF getImageRectF() {
        return operator.getImageRect();
    }

    public Matrix getCurrentMatrix() {
        return operator.getMatrix();
    }

    @Override
    public View getView() {
        return this;
    }

    public class CornerMode implements PhotoMode {
        @Override
        public void draw(Canvas canvas) {
            ViewGroup vg = (ViewGroup) getParent();
            android.view.ViewGroup.LayoutParams lp = vg.getLayoutParams();
            int w = width;
            int h = height;
            // The parent's layout params take priority when both are non-zero, and the parent's
            // padding is then removed; for example params 300x200 with 10px padding on every side
            // give 280x180.
            if (lp != null && lp.width != 0 && lp.height != 0) {
                w = lp.width;
                h = lp.height;
            }
            w = w - vg.getPaddingLeft() - vg.getPaddingRight();
            h = h - vg.getPaddingTop() - vg.getPaddingBottom();
            if (roundedBitmap != null) {
                // The layer isolates the photo so that DST_IN only trims this view's own pixels
                // and does not trim what lies beneath.
                int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
                JigsawImageView.super.onDraw(canvas);
                // 画左上角圆角
                matrix.reset();
                canvas.drawBitmap(roundedBitmap, matrix, paint);
                // 画右上角圆角
                matrix.reset();
                // A 90° turn about the origin moves a bitmap of side s to x from -s to 0; shifting
                // by w puts it at the top-right corner.
                matrix.postRotate(90f);
                matrix.postTranslate(w, 0);
                canvas.drawBitmap(roundedBitmap, matrix, paint);
                // 画左下角圆角
                matrix.reset();
                // A 270° turn moves the bitmap to y from -s to 0; shifting by h puts it at the
                // bottom-left corner.
                matrix.postRotate(270f);
                matrix.postTranslate(0, h);
                canvas.drawBitmap(roundedBitmap, matrix, paint);
                // 画右下角圆角
                matrix.reset();
                // A 180° turn moves the bitmap into negative x and y; shifting by (w, h) puts it
                // at the bottom-right corner.
                matrix.postRotate(180f);
                matrix.postTranslate(w, h);
                canvas.drawBitmap(roundedBitmap, matrix, paint);
                canvas.restoreToCount(count);
            } else {
                JigsawImageView.super.onDraw(canvas);
            }

        }

        @Override
        public void setInset(float inset, float nepInset) {
        }

        @Override
        public void setBitmap(Bitmap src) {

        }

        @Override
        public void setShape(String shape) {
        }
    }

    // 形状裁剪
    public class ShapeClipMode implements PhotoMode {
        private PaintFlagsDrawFilter drawFilter;
        private Paint paint;
        private PorterDuffXfermode srcInMode;
        private PorterDuffXfermode dstInMode;
        private Bitmap shapeBitmap;
        /**
         * Border width in whole pixels, taken from setInset; color is the fill used for the border
         * and the shape.
         */
        private int inset = 0;
        private int color = Color.WHITE;
        private int viewWidth;
        private int viewHeight;
        private ShapeMode shape;
        /**
         * Fraction of the spare vertical space placed above the inner shape; 0.5 centres it.
         */
        private double ratio;

        private ShapeRects rects;

        public ShapeClipMode() {
            init();
        }

        /**
         * initialize paints and filters
         */
        private void init() {
            paint = new Paint();
            paint.setAntiAlias(true);
            srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            ratio = 0.5f;
            // Adds antialiasing and bitmap filtering to everything drawn while this filter is set
            // on the canvas.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            rects = new ShapeRects();
        }

        @Override
        public void draw(Canvas canvas) {
            // Uses the measured size, not the setSize values, so nothing is drawn before layout.
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }

            if (shape == ShapeMode.Rect) {
                // draw color rect shape strategy
                drawRectMode(canvas);
            } else {
                // draw color shape with shape clip strategy.
                drawShapeMode(canvas);
            }
        }

        @Override
        public void setShape(String shape) {
            // A 1x1 black bitmap is built for Rect; other shapes are loaded from the free asset
            // folder, with 1000x1000 passed as the size bounds.
            this.shape = ShapeMode.getMode(shape);
            if (this.shape == ShapeMode.Rect) {
                shapeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                shapeBitmap.setPixel(0, 0, Color.BLACK);
            } else {
                shapeBitmap = BitmapUtils2.loadThumbnail(context, "free/" + shape, 1000, 1000);
            }
        }

        @Override
        public void setInset(float inset, float nepInset) {
            // For example, an inset of 4 with nepInset 2.5 gives a 10px border.
            this.inset = Math.round(inset * nepInset);
            invalidate();
        }

        @Override
        public void setBitmap(Bitmap src) {

        }

        /**
         * 绘制矩形样式下的图片
         *
         * @param canvas
         */
        private void drawRectMode(Canvas canvas) {
            // Fills the whole view with the border color, then draws the photo into a layer
            // clipped to the rect shrunk by inset on every side, which leaves a border of that
            // width.
            paint.setColor(color);
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            int count = canvas.saveLayer(inset, inset, viewWidth - inset, viewHeight - inset, paint, Canvas.ALL_SAVE_FLAG);
            JigsawImageView.super.onDraw(canvas);
            canvas.restoreToCount(count);
        }

        /**
         * 绘制非矩形形状下的颜色图片
         *
         * @param canvas
         */
        private void drawShapeMode(Canvas canvas) {
            // Nothing is drawn until setShape has loaded a shape bitmap.
            if (shapeBitmap == null) {
                return;
            }
            canvas.setDrawFilter(drawFilter);
            layoutShape(shapeBitmap, viewWidth, viewHeight, inset);
            int count = canvas.saveLayer(rects.outerRect, paint, Canvas.ALL_SAVE_FLAG);
            // The first layer stretches the shape over the whole view; SRC_IN then paints the
            // color only where the shape is opaque, which gives a solid silhouette.
            canvas.drawBitmap(shapeBitmap, null, rects.outerRect, paint);
            paint.setXfermode(srcInMode);
            paint.setColor(color);
            canvas.drawRect(rects.outerRect, paint);
            // The xfermode is cleared before restoring, so the layer is composited onto the canvas
            // normally and later draws are unaffected.
            paint.setXfermode(null);
            canvas.restoreToCount(count);

            count = canvas.saveLayer(rects.innerRect, paint, Canvas.ALL_SAVE_FLAG);
            // The second layer draws the photo, then DST_IN with the shape stretched to innerRect
            // keeps the photo only inside the smaller shape, which sits on top of the silhouette.
            JigsawImageView.super.onDraw(canvas);
            paint.setXfermode(dstInMode);
            canvas.drawBitmap(shapeBitmap, null, rects.innerRect, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(count);
        }

        /**
         * Example: a 1000x1000 shape in a 400x300 view with padding 10 gives outerRect 0,0,400,300
         * and an inner size of 380x280, so translateY is 20; with ratio 0.5 innerRect is
         * 10,10,390,290.
         */
        private void layoutShape(Bitmap bitmap, int viewWidth, int viewHeight, float padding) {
            float shapeWidth = bitmap.getWidth();
            float shapeHeight = bitmap.getHeight();
            rects.outerRect.set(0, 0, shapeWidth, shapeHeight);
            rects.innerRect.set(0, 0, shapeWidth, shapeHeight);
            rects.scaleMatrix.reset();
            rects.scaleMatrix.postScale(viewWidth / shapeWidth, viewHeight / shapeHeight);
            rects.scaleMatrix.mapRect(rects.outerRect);
            // The height is reduced by the padding scaled by the shape's height-to-width ratio, so
            // a taller shape loses more height than width.
            ShapeSize size = new ShapeSize(viewWidth - 2 * padding, viewHeight - 2 * (shapeHeight / shapeWidth) * padding);
            float translateY = viewHeight - size.getHeight();
            applyShapeRatio();
            rects.shapeMatrix.reset();
            rects.shapeMatrix.postScale(size.getWidth() / shapeWidth, size.getHeight() / shapeHeight);
            // For TriAngle the ratio is about 0.667, so in the example above the top becomes 13.33
            // and the rect is 10,13.33,390,293.33 before rounding.
            rects.shapeMatrix.postTranslate(padding, (float) (translateY * ratio));
            rects.shapeMatrix.mapRect(rects.innerRect);
            // Snaps both rects to whole pixels, so that the layer bounds and the bitmap
            // destinations fall on pixel edges; 13.33 becomes 13.
            rects.innerRect.left = Math.round(rects.innerRect.left);
            rects.innerRect.right = Math.round(rects.innerRect.right);
            rects.innerRect.top = Math.round(rects.innerRect.top);
            rects.innerRect.bottom = Math.round(rects.innerRect.bottom);
            rects.outerRect.left = Math.round(rects.outerRect.left);
            rects.outerRect.right = Math.round(rects.outerRect.right);
            rects.outerRect.top = Math.round(rects.outerRect.top);
            rects.outerRect.bottom = Math.round(rects.outerRect.bottom);
        }

        private class ShapeRects {
            public RectF outerRect = new RectF();
            public RectF innerRect = new RectF();
            public Matrix scaleMatrix = new Matrix();
            public Matrix shapeMatrix = new Matrix();
        }

        private void applyShapeRatio() {
            // Rect, Ellipse and Diamond use the default 0.5, which centres the inner shape
            // vertically.
            switch (shape) {
                case TriAngle:
                    computeRatio(30, true);
                    break;
                case TriAngle_Invert:
                    computeRatio(30, false);
                    break;
                case Pentagon://正五边型
                    computeRatio(54, true);
                    break;
                default:
                    ratio = 0.5;
                    break;
            }
        }

        /**
         * With 30°, sin is 0.5, so up gives 1/1.5 ≈ 0.667 and down gives 0.5/1.5 ≈ 0.333; for the
         * pentagon, sin 54° ≈ 0.809 gives about 0.553.
         */
        private void computeRatio(int angle, boolean up) {
            double sin = Math.sin(Math.toRadians(angle));
            if (up) {
                ratio = 1 / (1 + sin);
            } else {
                ratio = sin / (1 + sin);
            }
        }

        public class ShapeSize {
            /**
             * The defaults of 1 are always replaced by the constructor.
             */
            private float width = 1, height = 1;

            public ShapeSize(float w, float h) {
                this.width = w;
                this.height = h;
            }

            public float getWidth() {
                return width;
            }

            public float getHeight() {
                return height;
            }


        }
    }

    // 蒙版
    public class BitmapMaskMode implements PhotoMode {
        /**
         * setBitmap keeps this flag true exactly when maskBitmap is non-null.
         */
        private boolean hasMask;
        private Bitmap maskBitmap;
        private Paint paint;
        private PorterDuffXfermode xfermode;
        private PaintFlagsDrawFilter drawFilter;
        private int viewWidth;
        private int viewHeight;
        private RectF bounds;
        private Matrix matrix;

        public BitmapMaskMode() {
            init();
        }

        private void init() {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            hasMask = false;
            bounds = new RectF();
            matrix = new Matrix();
        }

        @Override
        public void draw(Canvas canvas) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            canvas.setDrawFilter(drawFilter);
            // Without a mask the photo is drawn unclipped; with one, the photo is drawn into a
            // layer and DST_IN keeps it only where the mask is opaque.
            if (hasMask) {
                if (maskBitmap != null) {
                    fitBitmap(maskBitmap, viewWidth, viewHeight);
                    int count = canvas.saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG);
                    JigsawImageView.super.onDraw(canvas);
                    paint.setXfermode(xfermode);
                    canvas.drawBitmap(maskBitmap, matrix, paint);
                    paint.setXfermode(null);
                    canvas.restoreToCount(count);
                }
            } else {
                JigsawImageView.super.onDraw(canvas);
            }
        }

        @Override
        public void setInset(float inset, float nepInset) {

        }

        @Override
        public void setBitmap(Bitmap src) {
            if (src != null) {
                maskBitmap = src;
                hasMask = true;
            } else {
                maskBitmap = null;
                hasMask = false;
            }
        }

        @Override
        public void setShape(String shape) {

        }

        /**
         * Stretches the mask to exactly fill the view, ignoring aspect ratio; for example a
         * 500x250 mask in a 400x400 view is scaled by 0.8 and 1.6, and bounds becomes 0,0,400,400.
         */
        private void fitBitmap(Bitmap maskBitmap, float viewWidth, float viewHeight) {
            float bWidth = maskBitmap.getWidth();
            float bHeight = maskBitmap.getHeight();
            bounds.set(0, 0, bWidth, bHeight);
            matrix.reset();
            matrix.postScale(viewWidth / bWidth, viewHeight / bHeight);
            matrix.mapRect(bounds);
        }
    }
}

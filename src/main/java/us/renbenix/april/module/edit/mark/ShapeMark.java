/*
 * Draws a single-colour SVG shape as an editable mark. refreshMatrix loads the SVG from a
 * classpath resource, tints it and applies the alpha, works out the mark's width and height, then
 * rebuilds the drawing bounds and the base matrix. draw maps the centre through the inherited
 * matrix and scales and rotates the canvas around that point before painting the picture into
 * bounds. Because draw reads the picture and bounds that refreshMatrix builds, refreshMatrix must
 * succeed with a non-empty svgPath before the first draw.
 */
package us.renbenix.april.module.edit.mark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;

import java.io.InputStream;

import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.common.log.Logger;

public class ShapeMark extends BaseMark {
    private int color;
    private String svgPath;
    /**
     * Integer.MIN_VALUE means no target size is set, so refreshMatrix keeps or fills width and
     * height instead of fitting the shape to a square.
     */
    private int targetSize = Integer.MIN_VALUE;
    private PictureDrawable picture;
    /**
     * Unmapped drawing rectangle at positionX/positionY with the current width and height, kept in
     * step by updateBounds.
     */
    private RectF bounds = new RectF();
    private ShapeItemData shapeData;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneShape();
    }

    @Override
    public BaseMark cloneMark() throws CloneNotSupportedException {
        return cloneShape();
    }

    public ShapeMark() {
        this.type = "SHAPE";
        color = Color.BLACK;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getSvgPath() {
        return svgPath;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    @Override
    public void refreshMatrix() {
        if (TextUtils.isEmpty(svgPath)) {
            Logger.error(svgPath + " is null !!!");
        } else {
            float newWidth = width;
            float newHeight = height;
            try {
                // The path is resolved as a Java resource next to this class, not as a file on
                // disk.
                InputStream is = getClass().getResourceAsStream(svgPath);
                picture = com.larvalabs.svgandroid.SVGParser.getSVGFromInputStream(is, color, 1.0f).createPictureDrawable();
                // alpha is a 0..1 fraction here; PictureDrawable expects 0..255, so 0.5 becomes
                // 127.
                picture.setAlpha((int) (alpha * 255));

                // Fits the longer side to targetSize and keeps the aspect ratio: intrinsic 200x100
                // with target 300 gives ratio 2.0, so width is 300 and height 150; 100x200 gives
                // ratio 0.5, so width 150 and height 300; a square takes the else branch and gets
                // 300x300.
                if (targetSize != Integer.MIN_VALUE) {
                    float scaleValue = (float) picture.getIntrinsicWidth() / (float) picture.getIntrinsicHeight();
                    if (scaleValue > 1.0f) {
                        newWidth = targetSize;
                        newHeight = targetSize / scaleValue;
                    } else {
                        newWidth = targetSize * scaleValue;
                        newHeight = targetSize;
                    }
                } else {
                    // Only sides still holding the MIN_VALUE sentinel take the SVG's intrinsic
                    // size, so a size set earlier survives a refresh.
                    if (width == Integer.MIN_VALUE) {
                        newWidth = picture.getIntrinsicWidth();
                    }
                    if (height == Integer.MIN_VALUE) {
                        newHeight = picture.getIntrinsicHeight();
                    }
                }

                width = newWidth;
                height = newHeight;

                updateBounds();
                super.refreshMatrix();
            } catch (Exception e) {
                Logger.error("ShapeMark", "Failed parse svg file:" + svgPath + "," + e.getMessage());
            }
        }
    }

    @Override
    public void setPositionX(float positionX) {
        super.setPositionX(positionX);
    }

    @Override
    public void setPositionY(float positionY) {
        super.setPositionY(positionY);
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        // Bounds are built from positionX/positionY, so they must follow every translation or the
        // picture would stay where it was.
        updateBounds();
    }

    @Override
    public void draw(Canvas canvas) {
        float center[] = getCenterPoint();
        // Scaling and rotation pivot on the centre after the mark's matrix, while the picture
        // itself is drawn into the unmapped bounds.
        matrix.mapPoints(center);

        canvas.save();
        canvas.scale(scale, scale, center[0], center[1]);
        canvas.rotate(rotation, center[0], center[1]);
        canvas.drawPicture(picture.getPicture(), bounds);
        canvas.restore();
        Logger.debug("ShapeMark :onDraw: ");
    }

    public ShapeMark cloneShape() throws CloneNotSupportedException {
        ShapeMark shapeMark = (ShapeMark) super.cloneMark();
        // The clone gets its own drawable and RectF, so updateBounds on the copy does not move the
        // original; the underlying Picture object is reused.
        shapeMark.picture = new PictureDrawable(picture.getPicture());
        shapeMark.bounds = new RectF(bounds);
        return shapeMark;
    }

    private void updateBounds() {
        bounds.left = positionX;
        bounds.right = positionX + width;
        bounds.top = positionY;
        bounds.bottom = positionY + height;
    }

    public void setShapeData(ShapeItemData shapeData) {
        this.shapeData = shapeData;
    }

    public ShapeItemData getShapeData() {
        return shapeData;
    }
}

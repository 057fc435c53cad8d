/*
 * Turns the on-screen jigsaw table view into a JigsawData snapshot at an output pixel size, and
 * rescales existing JigsawData to another size. buildJigsawDataFull clones the view's data,
 * rebuilds each item from its view through buildItemDataFromView, gathers watermark marks as
 * fractional positions, then snaps item edges that land one pixel apart; rescaleJigsawData follows
 * the same path from data alone through scaleItemData. Each photo item's Matrix maps its bitmap
 * into its frame; transformMatrixForResize carries it across a change of frame size and bitmap
 * resolution, and the fit helpers scale and shift a matrix until the bitmap covers the frame. The
 * other helpers build or re-ratio vertical splice layouts, refit, flip or clear photo matrices,
 * and read poster text, taking bitmaps from the passed maps or from ImageCacheManager's small and
 * large caches.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.AppKeys;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.edit.mark.ShapeMark;
import us.renbenix.april.module.edit.mark.TextWatermark;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.border.ItemBorderAdjuster;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.april.module.util.MatrixUtils;
import us.renbenix.common.log.Logger;

/**
 * Holds only static methods and no fields; several of them change the JigsawData, item data or
 * Matrix passed in rather than returning a copy.
 */
public class JigsawDataTools {
    /**
     * Snapshots one item view into new item data, using the view's own data object only as the
     * clone source. Photo items get their matrix carried from the frame's pixel size in the table
     * view to the same frame at width by height; text, poster-icon and metro items copy live state
     * from their views. Unknown item kinds become a bare JigsawItemData that keeps only the id.
     * tableViewWidth and tableViewHeight must be non-zero, as they divide every size.
     */
    public static JigsawData.JigsawItemData buildItemDataFromView(JigsawItemView v, int tableViewWidth, int tableViewHeight, int width, int height, Map<Uri, Bitmap> bitmaps, Map<Uri, Bitmap> currentBitmaps, boolean needCenter, boolean fitNeededFlag, JigsawData.JigsawLayoutType type) {
        JigsawData.JigsawItemData data = v.getJigsawItemData();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getView().getLayoutParams();
        JigsawData.JigsawItemData newData = null;
        if (data instanceof PhotoItemData) {
            Matrix matrix = ((JigsawImageItemView)v).getCurrentMatrix();
            //在此处边框设置上去的宽度和高度
            int newBitmapWidth = ItemBorderAdjuster.getItemWidth(v);
            int newBitmapHeight = ItemBorderAdjuster.getItemHeight(v);
            float nbw = newBitmapWidth;
            float nbh = newBitmapHeight;
            // Scale the frame from table-view pixels to output pixels and round, e.g. a 300-pixel
            // frame in a 600-wide table view with width 1200 gives 600.
            float nw = Math.round(width * nbw / tableViewWidth);
            float nh = Math.round(height * nbh / tableViewHeight);
            // oldBitmap is the image the view's matrix is read against. With needCenter set and
            // the item already flagged small, the small cached image replaces the map's entry for
            // that purpose.
            Bitmap oldBitmap = bitmaps == null ? null : bitmaps.get(((PhotoItemData)data).getUri());
            if (needCenter) {
                if (((PhotoItemData) data).isSmall()) {
                    oldBitmap = ImageCacheManager.getInstance().getSmall(((PhotoItemData) data).getUri());
                }
            }
            Bitmap currentBitmap = currentBitmaps == null ? null : currentBitmaps.get(((PhotoItemData)data).getUri());
            boolean isSmall = false;
            // Without a target bitmap the small cached image is used instead, and isSmall records
            // that the new matrix is sized for that small image.
            if (currentBitmap == null) {
                Logger.log("currentBitmap is null");
                currentBitmap = ImageCacheManager.getInstance().getSmall(((PhotoItemData)data).getUri());
                isSmall = true;
            }
            PhotoItemData newPhotoData = (PhotoItemData) data.clone();
            newData = newPhotoData;
            // Returns an identity matrix if either bitmap is null, which resets this item to the
            // identity placement.
            Matrix newMatrix = transformMatrixForResize(nbw, nbh, oldBitmap, matrix, nw, nh, currentBitmap, fitNeededFlag);
            newPhotoData.setMatrix(newMatrix);
            newPhotoData.setSmall(isSmall);
            Logger.log("add,small:"+isSmall+","+newPhotoData.getUri());
            // The toast is shown only when the flag is on and the call runs on the main looper
            // thread; the log line above runs in every case.
            if(AppKeys.enabled&&isSmall){
                if(Looper.myLooper()==Looper.getMainLooper()){
                    Toast.makeText(ScreenUtil.getInstance().getContext(),"没有获取到大图",Toast.LENGTH_LONG).show();
                }
            }
        } else if (data instanceof TextItemData) {
            newData = ((TextItemData) data).clone();

            // The text content is read from a JigsawTextView so edits made in the view end up in
            // the snapshot; any other view kind keeps the cloned text.
            if (v instanceof JigsawTextView) {
                TextItemData textItemData = (TextItemData) newData;
                textItemData.setContent(((JigsawTextView) v).getText().toString());
            }

        } else if (data instanceof IconItemData) {
            newData = data.clone();
        } else if (data instanceof PosterIconItemData) {
            newData = ((PosterIconItemData) data).clone();

            if (v instanceof JigsawPosterIconFrame) {
                JigsawPosterIconFrame posterIconFrame = (JigsawPosterIconFrame) v;
                PosterIconItemData posterIconItemData = (PosterIconItemData) newData;
                posterIconItemData.setTranslateX(posterIconFrame.getIconTranslationX());
                posterIconItemData.setTranslateY(posterIconFrame.getIconTranslationY());
                posterIconItemData.setRotation(posterIconFrame.getIconRotation());
                posterIconItemData.setScale(posterIconFrame.getIconScale());
            }
        } else if (data instanceof MetroItemData) {
            newData = ((MetroItemData) data).clone();
            // v must be a JigsawMetroView here, otherwise the cast throws ClassCastException;
            // translation and scale are read from its current on-screen layout.
            applyMetroViewLayout((JigsawMetroView) v, (MetroItemData) newData);
        }else {
            newData = new JigsawData.JigsawItemData();
        }
        // Every branch, including the bare fallback, carries the source id over.
        newData.setId(data.getId());

        // Only photo and metro items get their rect rebuilt from layout margins; text, icon and
        // poster-icon items keep whatever rect their clone carries.
        if (newData instanceof PhotoItemData || newData instanceof MetroItemData) {
            RectF rectF = new RectF();
            int leftMargin = layoutParams.leftMargin;
            int topMargin = layoutParams.topMargin;
            int itemWidth = layoutParams.width;
            int itemHeight = layoutParams.height;
            // In resizable layouts an edge that sat on the canvas border stays exactly at 0 or 1,
            // so border margins do not pull it inward; otherwise the margin becomes a fraction,
            // e.g. leftMargin 6 over tableViewWidth 600 gives 0.01.
            if (data.getRectF().left == 0 && type == JigsawData.JigsawLayoutType.resizable) {
                rectF.left = 0;
            } else {
                rectF.left = (float) leftMargin / (float) tableViewWidth;
            }
            if (data.getRectF().top == 0 && type == JigsawData.JigsawLayoutType.resizable) {
                rectF.top = 0;
            } else {
                rectF.top = (float) topMargin / (float) tableViewHeight;
            }
            if (data.getRectF().right == 1 && type == JigsawData.JigsawLayoutType.resizable) {
                rectF.right = 1;
            } else {
                // Right and bottom are rebuilt as start plus size fraction, e.g. left 0.01 plus
                // 294 of 600 pixels gives 0.5.
                rectF.right = rectF.left + (float) itemWidth / (float) tableViewWidth;
            }
            if (data.getRectF().bottom == 1 && type == JigsawData.JigsawLayoutType.resizable) {
                rectF.bottom = 1;
            } else {
                rectF.bottom = rectF.top + (float) itemHeight / (float) tableViewHeight;
            }
            newData.setRectF(rectF);

        }
        return newData;
    }

    /**
     * Data-only counterpart of buildItemDataFromView: frame sizes come from the item's fractional
     * rect at the old and the new canvas size, only photo items change their matrix, and rects are
     * copied unchanged. Text, icon, poster-icon and metro items are plain clones.
     */
    public static JigsawData.JigsawItemData scaleItemData(JigsawData.JigsawItemData data, int tableViewWidth, int tableViewHeight, int width, int height, Map<Uri, Bitmap> bitmaps, Map<Uri, Bitmap> currentBitmaps, boolean needCenter, boolean fitNeededFlag) {
        JigsawData.JigsawItemData newData = null;
        if (data instanceof PhotoItemData) {
            //计算比例
            Rect rect = toPixelRect(tableViewWidth, tableViewHeight, data.getRectF());
            float nbw = rect.width();
            float nbh = rect.height();
            Rect report = toPixelRect(width, height, data.getRectF());
            float nw = report.width();
            float nh = report.height();
            //修改大图的matrix
            Bitmap oldBitmap = bitmaps == null ? null : bitmaps.get(((PhotoItemData)data).getUri());
            if (needCenter) {
                if (((PhotoItemData) data).isSmall()) {
                    oldBitmap = ImageCacheManager.getInstance().getSmall(((PhotoItemData) data).getUri());
                }
            }
            Bitmap currentBitmap = currentBitmaps == null ? null : currentBitmaps.get(((PhotoItemData)data).getUri());
            boolean isSmall = false;
            if (currentBitmap == null) {
                Logger.log("currentBitmap is null");
                currentBitmap = ImageCacheManager.getInstance().getSmall(((PhotoItemData)data).getUri());
                isSmall = true;
            }
            PhotoItemData newPhotoData = (PhotoItemData) data.clone();
            newData = newPhotoData;
            // Unlike the view path, the stored matrix is used, so the result depends only on the
            // data and the bitmap maps.
            Matrix matrix = ((PhotoItemData) data).getMatrix();
            Matrix newMatrix = transformMatrixForResize(nbw, nbh, oldBitmap, matrix, nw, nh, currentBitmap, fitNeededFlag);
            newPhotoData.setMatrix(newMatrix);
            newPhotoData.setSmall(isSmall);
            Logger.log("add,small:"+isSmall+","+newPhotoData.getUri());
            if(AppKeys.enabled&&isSmall){
                if(Looper.myLooper()==Looper.getMainLooper()){
                    Toast.makeText(ScreenUtil.getInstance().getContext(),"没有获取到大图",Toast.LENGTH_LONG).show();
                }
            }
        } else if (data instanceof TextItemData) {
            newData = ((TextItemData) data).clone();
        } else if (data instanceof IconItemData) {
            newData = data.clone();
        } else if (data instanceof PosterIconItemData) {
            newData = ((PosterIconItemData) data).clone();
        } else if (data instanceof MetroItemData) {
            newData = ((MetroItemData) data).clone();
        } else {
            newData = new JigsawData.JigsawItemData();
        }
        newData.setId(data.getId());

        // A new RectF with the same four values is set, so the result does not share its rect
        // object with data; icon items are included here but not in the view path.
        if (newData instanceof PhotoItemData || newData instanceof MetroItemData || newData instanceof IconItemData) {
            RectF rectF = new RectF();
            rectF.left = data.getRectF().left;
            rectF.top = data.getRectF().top;
            rectF.right = data.getRectF().right;
            rectF.bottom = data.getRectF().bottom;
            newData.setRectF(rectF);
        }
        return newData;
    }

    /**
     * Stores the metro view's inner layout offset and size as fractions of the view's layout size.
     * Screen locations of both views are compared, so the values are only meaningful once both are
     * laid out; layoutParams width and height must be non-zero.
     */
    public static void applyMetroViewLayout(JigsawMetroView v, MetroItemData data) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The shorter side of the view is the reference for the inner layout's scale.
        int spacing = Math.min(layoutParams.width, layoutParams.height);
        //view的中心
        int[] views = new int[2];
        v.getLocationOnScreen(views);
        // Screen-space center of the padded content area, e.g. x 100, padding 10 on each side and
        // width 200 give 100 + 10 + 90 = 200.
        final float parentCenterX = views[0] + v.getPaddingLeft() + (layoutParams.width - v.getPaddingLeft() - v.getPaddingRight()) / 2.0f;
        final float parentCenterY = views[1] + v.getPaddingTop() + (layoutParams.height - v.getPaddingTop() - v.getPaddingBottom()) / 2.0f;
        //relativelayout的中心
        int[] relative = new int[2];
        v.getRelativeLayout().getLocationOnScreen(relative);
        // The inner layout's center uses its width times scaleX, so a zoomed inner layout is
        // measured at its visible size.
        float rCenterX = relative[0] + (v.getRelativeLayout().getWidth() * v.getRelativeLayout().getScaleX()) / 2.0f;
        float rCenterY = relative[1] + (v.getRelativeLayout().getHeight() * v.getRelativeLayout().getScaleY()) / 2.0f;

        // Half of the total padding, negated; padding 10 on each side gives -10.
        float[] sizes = halveSize(-v.getPaddingLeft() - v.getPaddingRight(), -v.getPaddingTop() - v.getPaddingBottom());
        float transX = sizes[0];
        float transY = sizes[1];
        // E.g. inner center 205, content center 200 and transX -10 give -5, stored as -5 / 200 =
        // -0.025.
        data.setTranslateX((rCenterX - parentCenterX + transX) / layoutParams.width);
        data.setTranslateY((rCenterY - parentCenterY + transY) / layoutParams.height);

        // E.g. inner width 160 at scaleX 1.5 in a 200 by 300 view gives 240 / 200 = 1.2.
        data.setScale((v.getRelativeLayout().getWidth() * v.getRelativeLayout().getScaleX() / spacing));

    }
    /**
     * Returns a new two-element array holding x and y each divided by two.
     */
    public static float[] halveSize(float x, float y) {
        return new float[]{x / 2.0f, y / 2.0f};
    }

    /**
     * Sets the metro item's translation from its four border offsets, measured on a fixed 1000 by
     * 1000 reference so the stored values stay fractions of the item's size. Returns without
     * changes if the data has no metro item; scale and rotation are left as they are.
     */
    public static void adjustMetroTranslation(JigsawData data) {
        MetroItemData metroItemData = JigsawDataHelper.findMetroItem(data);
        if (metroItemData == null) {
            return;
        }
        int outSize = 1000;
        int insideSize = 1000;
        float spacingOutSide = JigsawItemViewMaker.computeLargeSpacing(outSize, insideSize);
        float spacingInvariable = JigsawItemViewMaker.computeSmallSpacing(outSize, insideSize);
        float leftSpacing,topSpacing,bottomSpacing,rightSpacing;
        // A side on the outer edge of the canvas uses the edge rate with the large spacing; an
        // inner side uses the inside rate with the small spacing. The same rule repeats for each
        // of the four sides.
        leftSpacing= metroItemData.isLeftBorder()?ItemBorderAdjuster.computeOffset(data.getEdgeRate(),spacingOutSide):ItemBorderAdjuster.computeOffset(data.getInSideRate(),spacingInvariable);
        topSpacing= metroItemData.isTopBorder()?ItemBorderAdjuster.computeOffset(data.getEdgeRate(),spacingOutSide):ItemBorderAdjuster.computeOffset(data.getInSideRate(),spacingInvariable);
        bottomSpacing= metroItemData.isBottomBorder()?ItemBorderAdjuster.computeOffset(data.getEdgeRate(),spacingOutSide):ItemBorderAdjuster.computeOffset(data.getInSideRate(),spacingInvariable);
        rightSpacing= metroItemData.isRightBorder()?ItemBorderAdjuster.computeOffset(data.getEdgeRate(),spacingOutSide):ItemBorderAdjuster.computeOffset(data.getInSideRate(),spacingInvariable);

        float[] sizes = halveSize(-leftSpacing-rightSpacing, -topSpacing-bottomSpacing);
        float transX = sizes[0];
        float transY = sizes[1];
        // E.g. left and right offsets of 20 give transX -20; with a rect 0.5 wide the item is 500
        // reference pixels, so -20 / 500 = -0.04.
        metroItemData.setTranslateX((transX / (outSize * metroItemData.getRectF().width())));
        metroItemData.setTranslateY((transY / (outSize * metroItemData.getRectF().height())));

    }
    /**
     * 计算图片适合田字格的位置
     */
    public static Matrix calcFitMatrix(Bitmap bitmap, Matrix currentMatrix, float viewWidth, float viewHeight) {
        //图片原来的尺寸
        RectF r1 = new RectF();
        // The bitmap's bounds are mapped through a copy of currentMatrix, the copy is scaled up
        // until both sides cover the view, a 5 percent margin is added, and it is shifted so no
        // gap shows at any edge; currentMatrix itself is not changed.
        r1.right = bitmap.getWidth();
        r1.bottom = bitmap.getHeight();

        //最终位置
        Matrix lastMatrix = new Matrix();
        lastMatrix.set(currentMatrix);

        RectF r = new RectF();
        lastMatrix.mapRect(r, r1);

        // A factor is only needed for a side shorter than the view; 0 marks a side that already
        // covers. E.g. a 100 by 80 mapped rect in a 200 by 200 view gives 2 and 2.5, then 2.625
        // after the margin.
        float scaleW = r.width() < viewWidth ? viewWidth / r.width() : 0;
        float scaleH = r.height() < viewHeight ? viewHeight / r.height() : 0;
        float scale = Math.max(scaleW, scaleH);
        scale *= 1.05f;
        // When both sides already cover, the product is 0 and becomes a plain 1.05, so the result
        // is always enlarged by at least 5 percent.
        if (scale == 0) {
            scale = 1.05f;
        }

        //OK,下面基于他居中后 放大到足够可以填充的尺寸，看它如何偏移
        Matrix m = new Matrix();
        m.set(lastMatrix);
        if (scale != 0)
            m.postScale(scale, scale);
        RectF r2 = new RectF();
        m.mapRect(r2, r1);

        float deltaLeft = 0;
        float deltaTop = 0;

        // If the right edge falls short of the view's right side, shift right so it overshoots by
        // 2 pixels; else if the left edge is inside the view, shift left to 2 pixels past it. The
        // vertical check below works the same way.
        if (r2.left < viewWidth - r2.width()) {
            deltaLeft = viewWidth - r2.width() - r2.left + 2;
        } else if (r2.left > 0) {
            deltaLeft = -r2.left - 2;
        }

        if (r2.top < viewHeight - r2.height()) {
            deltaTop = viewHeight - r2.height() - r2.top + 2;
        } else if (r2.top > 0) {
            deltaTop = -r2.top - 2;
        }


        // The same scale is applied to the result before the translation, in the order used when
        // measuring on the copy, so the computed deltas stay valid.
        if (scale != 0)
            lastMatrix.postScale(scale, scale);

        lastMatrix.postTranslate(deltaLeft, deltaTop);
        return lastMatrix;
    }

    /**
     * True when the matrix has a negative scale or skew entry, or the mapped bitmap's center is
     * not within one pixel of the view's center.
     */
    public static boolean needsRecenter( Matrix matrix, Bitmap refBitmap, float viewWidthPixel, float viewHeightPixel) {
        return isFlipped(matrix) || isOffCenter(matrix, refBitmap, viewWidthPixel, viewHeightPixel);
    }

    /**
     * Any non-zero rotation makes one of the skew entries negative, so rotated matrices also count
     * here, as do those with a negative scale.
     */
    private static boolean isFlipped(Matrix matrix) {
        float values[] = new float[9];
        matrix.getValues(values);
        if(values[Matrix.MSCALE_X] < 0 || values[Matrix.MSCALE_Y] < 0
                || values[Matrix.MSKEW_X] < 0 || values[Matrix.MSKEW_Y] < 0){
            return true;
        }
        return false;
    }

    private static boolean isOffCenter(Matrix matrix, Bitmap refBitmap,
            float viewWidthPixel, float viewHeightPixel) {
        // With a null refBitmap the exception is swallowed and the rect stays empty at the origin,
        // so the test measures where the matrix sends point 0,0.
        RectF orgRect = new RectF();
        RectF dstRect = new RectF();

        try {
            orgRect.right = refBitmap.getWidth();
            orgRect.bottom = refBitmap.getHeight();
        } catch (Exception e) {
            // do nothing here
        }

        matrix.mapRect(dstRect, orgRect);
        // The center must lie strictly within one pixel of the view center, e.g. a 300-pixel-wide
        // view accepts centerX between 149 and 151, exclusive.
        if(dstRect.centerX() > (viewWidthPixel/2 - 1)
                && dstRect.centerX() < (viewWidthPixel/2 + 1)
                && dstRect.centerY() > (viewHeightPixel/2 - 1)
                && dstRect.centerY() < (viewHeightPixel/2 + 1)){
            return false;
        }
        return true;
    }

    /**
     * If the old matrix is centered and unflipped, it is dropped and newBitmap is fitted afresh to
     * cover the view, centered. Otherwise the old matrix is kept, shrunk when newBitmap is larger,
     * then passed through fitMatrixInside so the bitmap covers the view. The second path reads
     * both bitmaps' sizes.
     */
    public static Matrix fixMatrixForBitmap(Bitmap oldBitmap, Bitmap newBitmap, Matrix oldMatrix, float width, float height) {
        if (!needsRecenter(oldMatrix, oldBitmap, width, height)) {
            Matrix matrix = new Matrix();
            fitBitmapToMatrix(width, height, newBitmap, matrix);
            return matrix;
        }

        // Ratios of old to new bitmap size per axis; below 1 means the new bitmap is larger on
        // that axis.
        float scaleW = oldBitmap.getWidth() / (float) newBitmap.getWidth();
        float scaleH = oldBitmap.getHeight() / (float) newBitmap.getHeight();

        //在这之前看看要不要缩放
        Matrix m = new Matrix(oldMatrix);

        float scale = 1;
        // E.g. old 1000 by 800 and new 2000 by 1600 give 0.5 on both axes, so scale is 0.5; when
        // the new bitmap is not larger on either axis the matrix keeps scale 1.
        if (scaleW >= 1 && scaleH >= 1) {
            //不缩放
        } else {
            //缩放
            float rate = Math.min(scaleW, scaleH);
            scale = rate;
        }
        m.postScale(scale, scale);
        //看下是否偏出去了
        m = fitMatrixInside(newBitmap, m, width, height);

        return m;
    }

    /**
     * Returns a new matrix that scales current up, keeping aspect ratio, until the bitmap covers
     * the view, then shifts it to close any gap at an edge; current is left unchanged. A second
     * pass re-measures and clamps again.
     */
    public static Matrix fitMatrixInside(Bitmap refBitmap,Matrix current, float viewWidthPixel, float viewHeightPixel) {
        //Json文件中图片的最终位置
        RectF originRect = new RectF();
        if(refBitmap != null){
            originRect.right = refBitmap.getWidth();
            originRect.bottom = refBitmap.getHeight();
        }

        //待移动的图片区域
        Matrix currentMatrix = new Matrix();
        currentMatrix.set(current);

        //原图应当放大倍数
        RectF currentDstRect = new RectF();
        //将当前的Matrix应用到原图上获得当前图片放置区域
        currentMatrix.mapRect(currentDstRect, originRect);

        //如果当前图片放置区域的宽小于图片框体宽,先放大；该处为保持长宽比例不变
        float scaleWidth = currentDstRect.width() < viewWidthPixel ? viewWidthPixel / currentDstRect.width() : 0;
        float scaleHeight = currentDstRect.height() < viewHeightPixel ? viewHeightPixel / currentDstRect.height() : 0;
        // The larger factor wins so both sides cover, e.g. a 150 by 300 mapped rect in a 300 by
        // 300 view gives 2 and 0, so 2, making 300 by 600.
        float scale = Math.max(scaleWidth, scaleHeight);

        //垂直，水平偏移量
        Matrix horizontalVerticalMatrix = new Matrix();
        horizontalVerticalMatrix.set(currentMatrix);
        if (scale != 0)
            horizontalVerticalMatrix.postScale(scale, scale);
        //获得水平方向，垂直方向矫正后图片放置位置
        RectF horizontalVerticalDstRect = new RectF();
        horizontalVerticalMatrix.mapRect(horizontalVerticalDstRect, originRect);

        // Deltas are measured on the scaled copy, so they already account for the enlargement
        // applied to currentMatrix below.
        float deltaLeft = 0;
        float deltaTop = 0;

        //水平方向进行自动增加偏移量
        if (horizontalVerticalDstRect.left < viewWidthPixel - horizontalVerticalDstRect.width()) {
            //如果初始的左边界小于放置原图的画布左边界，则进行水平方向向右在偏移
            deltaLeft = viewWidthPixel - horizontalVerticalDstRect.width() - horizontalVerticalDstRect.left;
        } else if (horizontalVerticalDstRect.left > 0) {
            //如果初始的左边界大于放置原图的画布左边界，则进行水平方向向左在偏移
            deltaLeft = -horizontalVerticalDstRect.left;
        }

        //垂直方向进行自动增加偏移量
        if (horizontalVerticalDstRect.top < viewHeightPixel - horizontalVerticalDstRect.height()) {
            //如果初始的上边界小于放置原图的画布上边界，则进行垂直方向向下偏移
            deltaTop = viewHeightPixel - horizontalVerticalDstRect.height() - horizontalVerticalDstRect.top;
        } else if (horizontalVerticalDstRect.top > 0) {
            //如果初始的上边界大于放置原图的画布上边界，则进行垂直方向向上偏移
            deltaTop = -horizontalVerticalDstRect.top;
        }

        //缩放，保证宽与高有一个小时要保持缩放的比例
        if (scale != 0)
            currentMatrix.postScale(scale, scale);
        //平移
        currentMatrix.postTranslate(deltaLeft, deltaTop);

        //再次矫正，因为有的时候由于原来比较或者经过处理，当前图片的左边界有时候大于0，偏移量此时可能会比
        //图片的宽大很多，特此矫正
        //计算平移后的最新状态
        RectF xx1 = new RectF();
        // Both horizontal and both vertical checks below read this one measurement, so each check
        // adds its own translation independently of the other.
        currentMatrix.mapRect(xx1, originRect);

        //如果当前的左边界大于0 进行水平向左偏移
        if (xx1.left > 0) {
            // A left edge inside the view is moved to 0; the top edge is treated the same way
            // further down.
            deltaLeft = -xx1.left;
            currentMatrix.postTranslate(deltaLeft, 0);
        }

        // A right edge short of the view's right side is moved to meet it exactly, without the
        // 2-pixel overshoot that calcFitMatrix adds.
        if (xx1.left < viewWidthPixel - xx1.width()) {
            //如果当前左边界小该框体宽偏移量，表示偏移量比较大，被偏移到右侧
            float rightDeltaLeft = viewWidthPixel - xx1.width() - xx1.left;
            currentMatrix.postTranslate(rightDeltaLeft, 0);
        }

        if (xx1.top > 0) {
            deltaTop = -xx1.top;
            currentMatrix.postTranslate(0, deltaTop);
        }

        if (xx1.top < viewHeightPixel - xx1.height()) {
            float deltaTopBottomCondition = viewHeightPixel - xx1.height() - xx1.top;
            currentMatrix.postTranslate(0, deltaTopBottomCondition);
        }

        return currentMatrix;
    }

    /**
     * 将矫正过的图片平移回图片框
     *
     * @param viewWidthPixel 图片框体宽度
     * @param viewHeightPixel 图片框体高度
     * @param newBitmap 图片
     */
    public static Matrix transformMatrixForResize(float oldRealWidthPixel, float oldRealHeightPixel, Bitmap oldBitmap, Matrix oldMatrix, float viewWidthPixel, float viewHeightPixel, Bitmap newBitmap, boolean isFixedNeeded) {
        //新生成的矩阵
        Matrix referenceMatrix = new Matrix();
        //检测图片是否矫正完全ok
        if (oldBitmap == null || newBitmap == null) {
            // Either bitmap missing returns the identity matrix, with no attempt to keep the old
            // placement.
            Logger.log("jigsawDataTools newbitmap is null");
            return referenceMatrix;
        }
        //记录原图片区域
        RectF currentDstRect = new RectF();
        //原来图片的位置
        RectF originRef = new RectF();
        // The old bitmap's bounds mapped through oldMatrix give its current placement in the old
        // frame.
        originRef.right = oldBitmap.getWidth();
        originRef.bottom = oldBitmap.getHeight();
        //将图片当前偏移量应用到Json图片上
        oldMatrix.mapRect(currentDstRect, originRef);

        //Json位置偏移,按新旧框体比例换算
        float jsonPositionLeft = currentDstRect.left / oldRealWidthPixel * viewWidthPixel;
        // The placement's left and top are scaled by the frame ratio, e.g. left -30 in a 300-pixel
        // frame becomes -60 in a 600-pixel frame; these are the target top-left values for the new
        // bitmap.
        float jsonPositionTop = currentDstRect.top / oldRealHeightPixel * viewHeightPixel;
        //Json图片水平放大倍数
        float jsonDefaultScaleY = (float)oldBitmap.getWidth() / (float)newBitmap.getWidth();
        //Json图片垂直放大倍数
        float jsonDefaultScaleX = (float)oldBitmap.getHeight() / (float)newBitmap.getHeight();
        //将Json当前图片最终放大倍数拷贝referenceMatrix中
        referenceMatrix.postScale(jsonDefaultScaleY, jsonDefaultScaleX);
        //将进行矫正后的Matrix拷贝到referenceMatrix中
        referenceMatrix.postConcat(oldMatrix);

        //获取图片框体的放大倍数,如目前1200*1200的田字格,实际绘制200*200
        float nw = viewWidthPixel / oldRealWidthPixel;
        // The pre-scale factor from the bitmaps' widths goes on x and the one from heights on y,
        // so the new bitmap first lands where the old one did under oldMatrix, e.g. old 500 wide
        // and new 2000 wide give 0.25. The frame ratio is then taken per axis, e.g. 600 / 300 = 2.
        float nh = viewHeightPixel / oldRealHeightPixel;
        //以原View的中心为缩放中心,将图片进行放大,放大到跟当前绘制田字格一致
        referenceMatrix.postScale(nw, nh, oldRealWidthPixel / 2, oldRealHeightPixel / 2);

        // Json图片当前位置
        RectF xx = new RectF();
        //Scale后图片的位置
        RectF xxx = new RectF();
        xxx.right = newBitmap.getWidth();
        xxx.bottom = newBitmap.getHeight();
        // Measures the new bitmap's bounds after scaling to find how far its top-left is from the
        // target.
        referenceMatrix.mapRect(xx, xxx);

        //放大后计算图片偏移量
        referenceMatrix.postTranslate(jsonPositionLeft - xx.left, jsonPositionTop - xx.top);

        //检测是否需要进行矫正
        if(isFixedNeeded){
            // Runs only when requested; buildJigsawDataFull and rescaleJigsawData request it when
            // both inside and edge rates are 0. The result is then scaled and shifted to cover the
            // frame.
            RectF newBitMapRect = new RectF();
            newBitMapRect.right = newBitmap.getWidth();
            newBitMapRect.bottom = newBitmap.getHeight();

            fitMatrixInRect(referenceMatrix, newBitMapRect, viewWidthPixel, viewHeightPixel);
        }

        return referenceMatrix;
    }

    /**
     * Changes mp in place: scales up, keeping aspect ratio, when the mapped rect is narrower or
     * shorter than width by height, then moves each edge that leaves a gap. Both horizontal checks
     * read the one post-scale measurement, and so do both vertical ones.
     */
    public static void fitMatrixInRect(Matrix mp,RectF origRect ,float width, float height) {
        //计算图片框体的位置
        RectF dstRect = new RectF();
        mp.mapRect(dstRect, origRect);

        // E.g. a 100 by 300 mapped rect in 200 by 200 gives 2 and 0, so scale 2 and a 200 by 600
        // rect.
        float scaleW = dstRect.width() < width ? width / dstRect.width() : 0;
        float scaleH = dstRect.height() < height ? height / dstRect.height() : 0;
        float scale = Math.max(scaleW, scaleH);

        if (scale != 0)
            mp.postScale(scale, scale);

        RectF dstRect2 = new RectF();
        mp.mapRect(dstRect2, origRect);

        //先向左右两边移动，使得刚好匹配
        if (dstRect2.left > 0) {
            // A left edge inside the frame is moved to 0, and a right edge short of the frame is
            // moved to meet it; top and bottom are handled the same way below.
            mp.postTranslate(-dstRect2.left, 0);
        }
        if (dstRect2.left < width - dstRect2.width()) {
            mp.postTranslate(width - dstRect2.width() - dstRect2.left, 0);
        }

        if (dstRect2.top > 0) {
            mp.postTranslate(0, -dstRect2.top);
        }
        if (dstRect2.top < height - dstRect2.height()) {
            mp.postTranslate(0, height - dstRect2.height() - dstRect2.top);
        }
    }

    /**
     * Same as buildJigsawDataFull with needCenter set, so items flagged small are read against the
     * small cached image.
     */
    public static JigsawData buildJigsawData(JigsawPhotoTableView v, int width, int height, Map<Uri, Bitmap> bitmaps, Map<Uri, Bitmap> currentBitmaps) {
        return buildJigsawDataFull(v, width, height, bitmaps, currentBitmaps, true);
    }

    /**
     * Returns null if the table view has no JigsawData. Otherwise clones it and rebuilds its item
     * list in the order of the view's item views, its watermark list and its background texture
     * scale for an output of originWidth by originHeight pixels, then snaps near-touching edges.
     */
    public static JigsawData buildJigsawDataFull(JigsawPhotoTableView v, int originWidth, int originHeight, Map<Uri, Bitmap> renderUriBitmaps, Map<Uri, Bitmap> oldmaps, boolean needCenter) {
        //首先获取当前table view中所有子元素
        List<JigsawItemView> list = v.getJigsawItemViewList();
        //结果
        JigsawData newData = null;
        //获取原始的table view width和height
        int originTableViewWidth = v.getTableViewWidth();
        int originTableViewHeight = v.getTableViewHeight();
        if (v.getJigsawData() != null) {
            newData = v.getJigsawData().clone();
            // The texture scale grows with the output width, e.g. 1.0 with a 600-pixel table view
            // and a 1200-pixel output gives 2.0.
            newData.setBgTextureScale(v.getJigsawData().getBgTextureScale() * originWidth / originTableViewWidth);
            //根据田字格的绘制参数来调整图片框体有没有边框
            boolean fitNeededFlag = newData.getInSideRate() == 0 && newData.getEdgeRate() == 0;

            List<JigsawData.JigsawItemData> itemList = new ArrayList<>();
            newData.setJigsawItemDataList(itemList);
            // Each item view is rebuilt at output size; fitNeededFlag makes every photo matrix
            // cover its frame when the layout has no inside or edge spacing.
            for (int i = 0; i < list.size(); i++) {
                itemList.add(buildItemDataFromView(list.get(i), originTableViewWidth, originTableViewHeight, originWidth, originHeight, renderUriBitmaps, oldmaps, needCenter, fitNeededFlag, newData.getLayoutType()));
            }

            newData.setJigsawWaterMarkItemDataList(collectWatermarkItemsScaled(v, originTableViewWidth, originTableViewHeight, v.getVisualWidth(), v.getVisualHeight(), originWidth, originHeight));
            // Edges are snapped at the output pixel size, after all item rects are set.
            resolveItemEdges(newData, originWidth, originHeight);
        }
        return newData;

    }

    /**
     * Data-only counterpart of buildJigsawDataFull: clones data, rescales its items and texture
     * scale from oldWidth by oldHeight to newWidth by newHeight, and snaps near-touching edges;
     * oldWidth must be non-zero.
     */
    public static JigsawData rescaleJigsawData(JigsawData data, int oldWidth, int oldHeight, int newWidth, int newHeight, Map<Uri, Bitmap> renderUriBitmaps, Map<Uri, Bitmap> oldmaps) {
        List<JigsawData.JigsawItemData> list = data.getJigsawItemDataList();
        JigsawData newData = data.clone();
        newData.setBgTextureScale(data.getBgTextureScale() * newWidth / oldWidth);

        List<JigsawData.JigsawItemData> itemList = new ArrayList<>();
        newData.setJigsawItemDataList(itemList);
        for (int i = 0; i < list.size(); i++) {
            // needCenter is always true here, and fitting is requested only when both inside and
            // edge rates are 0.
            itemList.add(scaleItemData(list.get(i), oldWidth, oldHeight, newWidth, newHeight, renderUriBitmaps, oldmaps, true, data.getInSideRate() == 0 && data.getEdgeRate() == 0));
        }
        // The watermark list is new but holds the same watermark item objects as data, with none
        // of their values rescaled.
        List<JigsawData.WaterMarkItemData> monitorList = new ArrayList<>();
        for (int i = 0; i < data.getJigsawWaterMarkItemDataList().size(); i++) {
            monitorList.add(data.getJigsawWaterMarkItemDataList().get(i));
        }
        newData.setJigsawWaterMarkItemDataList(monitorList);
        resolveItemEdges(newData, newWidth, newHeight);
        return newData;
    }

    /**
     * 将重叠的页面合并,一般由于田字格插值引起的间距偏差
     */
    private static void resolveItemEdges(JigsawData data, int width, int height) {
        // For each item, its right and bottom edges in pixels are compared with the left and top
        // edges of the items from the second one on; when they differ by exactly one pixel the
        // item's fractional edge is set to the other item's value, changing data in place.
        for (int i = 0; i < data.getJigsawItemDataList().size(); i++) {
            int rightEdge = Math.round(data.getJigsawItemDataList().get(i).getRectF().right * width);
            int bottomEdge = Math.round(data.getJigsawItemDataList().get(i).getRectF().bottom * height);
            boolean isJoin = false;
            // The inner scan stops at the first item that caused a join, so each item is snapped
            // against at most one other item.
            for (int j = 1; j < data.getJigsawItemDataList().size(); j++) {
                int leftEdge = Math.round(data.getJigsawItemDataList().get(j).getRectF().left * width);
                int topEdge = Math.round(data.getJigsawItemDataList().get(j).getRectF().top * height);
                // E.g. width 1000: right 0.4996 rounds to 500 and a left of 0.5012 rounds to 501,
                // so right becomes 0.5012; edges that round equal, or two or more pixels apart,
                // are left alone.
                if (rightEdge == leftEdge - 1 || rightEdge == leftEdge + 1) {
                    data.getJigsawItemDataList().get(i).getRectF().right = data.getJigsawItemDataList().get(j).getRectF().left;
                    isJoin = true;
                }
                if (bottomEdge == topEdge - 1 || bottomEdge == topEdge + 1) {
                    data.getJigsawItemDataList().get(i).getRectF().bottom = data.getJigsawItemDataList().get(j).getRectF().top;
                    isJoin = true;
                }
                if (isJoin) {
                    Logger.log("contrast action");
                    break;
                }
            }
        }
    }

    /**
     * 转换水印像素坐标为百分比坐标
     *
     * @param v JigsawPhotoTableView
     * @param tableViewWidth  原始的tableview width
     * @param tableViewHeight 原始的tableview height
     * @param newWidth 新的tableviewwidth
     * @param newHeight 新的tableview height
     */
    public static List<JigsawData.WaterMarkItemData> collectWatermarkItems(JigsawPhotoTableView v, int tableViewWidth, int tableViewHeight, int newWidth, int newHeight) {
        // Uses the table size as the visual size, so text sizes are measured against the table
        // view itself.
        return collectWatermarkItemsScaled(v, tableViewWidth, tableViewHeight, tableViewWidth, tableViewHeight, newWidth, newHeight);
    }

    /**
     * Returns an empty list when the table has no watermark view. Shape and text marks become
     * cloned item data with positions as fractions of the table size; marks of any other type are
     * skipped. Text size is taken relative to the visual size, and spacing is scaled to newWidth.
     */
    public static List<JigsawData.WaterMarkItemData> collectWatermarkItemsScaled(JigsawPhotoTableView v, int tableViewWidth, int tableViewHeight, int visualWidth, int visualHeight, int newWidth, int newHeight) {
        List<JigsawData.WaterMarkItemData> monitorList = new ArrayList<>();

        if (v.getWaterMarkView() != null) {
            for (int i = 0; i < v.getWaterMarkView().getWaterMark().getItems().size(); i++) {
                BaseMark mark = v.getWaterMarkView().getWaterMark().getItems().get(i);
                if (mark instanceof ShapeMark) {
                    ShapeItemData m = ((ShapeMark) mark).getShapeData().clone();
                    m.setAngle(((ShapeMark) mark).getRotation());
                    m.setPath(((ShapeMark) mark).getSvgPath());
                    m.setZoom(((ShapeMark) mark).getScale());
                    // E.g. positionX 150 in a 600-wide table gives 0.25.
                    m.setTranslateX(((ShapeMark) mark).getPositionX() / tableViewWidth);
                    m.setTranslateY(((ShapeMark) mark).getPositionY() / tableViewHeight);
                    m.setChange(((ShapeMark) mark).isChanged());
                    monitorList.add(m);
                } else if (mark instanceof TextWatermark) {
                    WatermarkTextItemData m = ((TextWatermark) mark).getItemData().clone();
                    m.setAngle(((TextWatermark) mark).getRotation());
                    m.setTextOpacity(((TextWatermark) mark).getAlpha());
                    m.setZoom(((TextWatermark) mark).getScale());
                    m.setTranslateX(((TextWatermark) mark).getPositionX() / tableViewWidth);
                    m.setTranslateY(((TextWatermark) mark).getPositionY() / tableViewHeight);
                    m.setTextColor(((TextWatermark) mark).getColor());
                    m.setTextSize(WatermarkTextItemData.getFontSizeRate(((TextWatermark) mark).getTextSize(), visualWidth, visualHeight));
                    m.setText(((TextWatermark) mark).getText());
                    m.setFontGuid(((TextWatermark) mark).getFontName());
                    // Character and line spacing are scaled from table width to newWidth and
                    // rounded, e.g. 4 pixels with 600 and 1200 gives 8.
                    m.setColumnSpace(Math.round((((TextWatermark) mark).getCharSpacing() * newWidth) / tableViewWidth));
                    m.setLineSpace(Math.round((((TextWatermark) mark).getLineSpacing() * newWidth) / tableViewWidth));
                    m.setDirection(((TextWatermark) mark).getLayout());
                    m.setFontAlign(((TextWatermark) mark).getAlignment());
                    m.setChange(((TextWatermark) mark).isChanged());
                    m.setFrameOffsetX(WatermarkTextItemData.getFrameOffsetRate(((TextWatermark) mark).getPaddingVertical(), (float) tableViewWidth, (float) tableViewHeight));
                    m.setFrameOffsetY(WatermarkTextItemData.getFrameOffsetRate(((TextWatermark) mark).getPaddingHorizontal(), (float) tableViewWidth, (float) tableViewHeight));
                    monitorList.add(m);
                }
            }
        }
        return monitorList;
    }

    //削一刀和左右反转
    public static void applySingleMirrorTurn(List<JigsawData> jigsawDataList) {
        // For two-photo layouts built from a single cached image, flips the second photo item's
        // matrix in place: horizontally when it fills the right part at full height, vertically
        // when it fills the lower part at full width. A null or empty list only logs.
        if (CollectionTools.isEmpty(jigsawDataList)) {
            Logger.log("JigsawDataTools :singleMirrorTurn: jigsawDataList is null");
            return;
        }

        for (JigsawData data : jigsawDataList) {
            // Template pixel size from the data's width and height, used as the frame size for the
            // flip.
            int[] sizes = PreviewSizes.getTemplateSize(data.getWidth(), data.getHeight());
            int width = sizes[0];
            int height = sizes[1];
            // 仅在一张照片进行两次拼接时有效
            if (!isTwoPhotoLayout(data)) {
                continue;
            }
            // Index 1 is the second photo item in list order; a missing matrix is replaced by a
            // new identity matrix stored on the item.
            PhotoItemData photoItemData = getPhotoItemAt(data, 1);
            if (photoItemData != null) {
                Matrix m = photoItemData.getMatrix();
                if (m == null) {
                    m = new Matrix();
                    photoItemData.setMatrix(m);
                }
                RectF rectF = photoItemData.getRectF();
                // 左右翻转
                if (rectF.left > 0 && rectF.top == 0 && rectF.right == 1 && rectF.bottom == 1) {
                    // E.g. a rect of 0.5, 0, 1, 1 at width 1000 flips across its 500-pixel frame
                    // width; a rect that matches neither shape is left as it is.
                    MatrixUtils.flipHorizontal(m, toPixelRect(width, height, photoItemData.getRectF()).width());
                }
                // 上下翻转
                if (rectF.left == 0 && rectF.top > 0 && rectF.right == 1 && rectF.bottom == 1) {
                    MatrixUtils.flipVertical(m, toPixelRect(width, height, photoItemData.getRectF()).height());
                }
            }
        }
    }

    /**
     * True only when ImageCacheManager holds exactly one uri and data has exactly two photo items;
     * null data gives false.
     */
    private static boolean isTwoPhotoLayout(JigsawData data) {
        if (data == null) {
            return false;
        }
        List<Uri> uris = ImageCacheManager.getInstance().getUris();
        if (CollectionTools.size(uris) != 1) {
            return false;
        }
        int count = 0;

        // Counting stops as soon as a third photo item is seen.
        for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                count++;
            }
            if (count > 2) {
                return false;
            }
        }
        return count == 2;
    }

    /**
     * Returns the photo item at position index among photo items only, or null, e.g. items text,
     * photo, photo with index 1 give the third item.
     */
    private static PhotoItemData getPhotoItemAt(JigsawData data, int index) {
        if (data == null) {
            return null;
        }
        List<JigsawData.JigsawItemData> jigsawItemDataList = data.getJigsawItemDataList();
        int count = CollectionTools.size(jigsawItemDataList);
        // This early return compares index with the count of all items, not photo items; the loop
        // decides the rest.
        if (count <= index) {
            return null;
        }
        int photoIndex = -1;

        for (int i = 0; i < count; i++) {
            JigsawData.JigsawItemData itemData = jigsawItemDataList.get(i);
            if (itemData instanceof PhotoItemData) {
                photoIndex++;
            }
            if (index == photoIndex) {
                return (PhotoItemData) itemData;
            }
        }

        return null;
    }

    //重新计算图片的缩放裁剪matrix
    public static void fitJigsawDataList(List<JigsawData> jigsawDataList) {
        // Refits every photo matrix in each data at its template pixel size, using small cached
        // images; a null list does nothing.
        if (jigsawDataList == null) {
            return;
        }
        for (JigsawData data : jigsawDataList) {
            int[] sizes = PreviewSizes.getTemplateSize(data.getWidth(), data.getHeight());
            refreshPhotoMatrices(data, sizes[0], sizes[1], true);
        }
    }


    /**
     * Scales by the larger of the two ratios so the bitmap covers the view, centers it, then runs
     * fitMatrixInRect; a null bitmap leaves m unchanged. The scale is composed onto what m already
     * holds, so an identity m gives a plain centered cover.
     */
    public static void fitBitmapToMatrix(float width, float height, Bitmap refBitmap, Matrix m) {
        if (refBitmap != null) {
            //按最长的边
            float maxSize = Math.max(height / refBitmap.getHeight(), width / refBitmap.getWidth());
            // E.g. a 400 by 200 bitmap in a 300 by 300 view gives max(1.5, 0.75) = 1.5, a 600 by
            // 300 rect, and a shift of -150, 0.
            m.postScale(maxSize, maxSize);
            RectF r1 = new RectF();
            r1.right = refBitmap.getWidth();
            r1.bottom = refBitmap.getHeight();
            RectF r2 = new RectF();
            m.mapRect(r2, r1);
            m.postTranslate(-((r2.right - width) / 2), -((r2.bottom - height) / 2));
            fitMatrixInRect(m, r1, width, height);
        }
    }

    /**
     * 以View尺寸为标准,图片铺满view的所有区域
     *
     * @param jigsawData 拼图数据
     * @param width      拼图View宽
     * @param height      拼图view高
     * @param full 为true时直接使用小图
     */
    public static void refreshPhotoMatrices(JigsawData jigsawData, int width, int height, boolean full) {
        // Null matrices get a new one first; existing matrices are not reset, so the fit is
        // composed onto them, and clearing them with clearPhotoMatrices beforehand gives a fresh
        // fit.
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData p = (PhotoItemData) itemData;
                Matrix m = p.getMatrix();
                if (m == null) {
                    m = new Matrix();
                    p.setMatrix(m);
                }

                // Frame size comes from the item's fractional rect at width by height pixels.
                Rect rect = toPixelRect(width, height, p.getRectF());
                Bitmap checkBitmap = null;
                // With full set only the small cached image is used; otherwise the large one, then
                // the small one. If neither exists the matrix is left unchanged.
                if (full) { //选择small更加直接
                    checkBitmap = ImageCacheManager.getInstance().getSmall(p.getUri());
                } else {
                    checkBitmap = ImageCacheManager.getInstance().getLarge(p.getUri());
                    if (checkBitmap == null) {
                        checkBitmap = ImageCacheManager.getInstance().getSmall(p.getUri());
                    }
                }
                fitBitmapToMatrix(rect.width(), rect.height(), checkBitmap, m);
            }
        }
    }

    /**
     * Flips each photo matrix in place across its frame at width by height pixels: horizontal for
     * mirror, vertical for turn, in that order; items flagged with either need a non-null matrix.
     */
    public static void applyMirrorTurn(JigsawData jigsawData, int width, int height) {
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData p = (PhotoItemData) itemData;
                Rect rect = toPixelRect(width, height, p.getRectF());
                //镜像处理
                if (p.isMirror()) {
                    MatrixUtils.flipHorizontal(p.getMatrix(), rect.width());
                }
                //翻转处理
                if (p.isTurn()) {
                    MatrixUtils.flipVertical(p.getMatrix(), rect.height());
                }
            }
        }
    }

    /**
     * Scales a fractional rect to pixels, rounding left and top and computing right and bottom
     * from the unrounded start plus size, e.g. left 0.25 and right 0.75 at width 601 give left 150
     * and right 451, so width 301.
     */
    public static Rect toPixelRect(int width, int height, RectF rect) {
        RectF rectF = new RectF();
        rectF.left = rect.left * width;
        rectF.top = rect.top * height;
        rectF.right = rect.right * width;
        rectF.bottom = rect.bottom * height;

        Rect rectInt = new Rect();
        rectInt.left = Math.round(rectF.left);
        rectInt.top = Math.round(rectF.top);
        rectInt.right = Math.round(rectF.left + rectF.width());
        rectInt.bottom = Math.round(rectF.top + rectF.height());
        return rectInt;
    }

    /**
     * Changes mp in place so origRect covers a displayPort-sized area: scales up when either side
     * is short, then shifts edges that leave a gap. Only the port's width and height are read, not
     * its position, and unlike fitMatrixInside there is no second clamping pass.
     */
    public static void fitMatrixToRect(Matrix mp, Rect displayPort, RectF origRect) {
            //计算图片框体的位置
            RectF dstRect = new RectF();
            mp.mapRect(dstRect, origRect);

            // E.g. a 100 by 400 rect in a 200 by 200 port gives 2 and 0, so scale 2.
            float scaleW = dstRect.width() < displayPort.width() ? displayPort.width() / dstRect.width() : 0;
            float scaleH = dstRect.height() < displayPort.height() ? displayPort.height() / dstRect.height() : 0;
            float scale = Math.max(scaleW, scaleH);

            Matrix currentMatrix = new Matrix();
            currentMatrix.set(mp);

            if (scale != 0)
                currentMatrix.postScale(scale, scale);

            RectF currentDstRect = new RectF();
            currentMatrix.mapRect(currentDstRect, origRect);

            //先向左右两边移动，使得刚好匹配
            float deltaLeft = 0;
            float deltaTop = 0;
            if (currentDstRect.left < displayPort.width() - currentDstRect.width()) {
                deltaLeft = displayPort.width() - currentDstRect.width() - currentDstRect.left;
            } else if (currentDstRect.left > 0) {
                deltaLeft = -currentDstRect.left;
            }
            if (currentDstRect.top < displayPort.height() - currentDstRect.height()) {
                deltaTop = displayPort.height() - currentDstRect.height() - currentDstRect.top;
            } else if (currentDstRect.top > 0) {
                deltaTop = -currentDstRect.top;
            }

            if (scale != 0)
                mp.postScale(scale, scale);

            if (deltaLeft != 0 || deltaTop != 0) {
                mp.postTranslate(deltaLeft, deltaTop);
            }
    }

    /**
     * True if any item is a PosterTextPhotoItemData; null data gives false.
     */
    public static boolean hasPosterTextPhoto(JigsawData jigsawData) {
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PosterTextPhotoItemData) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Text of the first PosterTextPhotoItemData in list order, or null when there is none or the
     * data is null.
     */
    public static String getPosterText(JigsawData jigsawData) {
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PosterTextPhotoItemData) {
                    return ((PosterTextPhotoItemData)itemData).getText();
                }
            }
        }
        return null;
    }

    /**
     * Same search as getPosterText, returning the font instead.
     */
    public static String getPosterFont(JigsawData jigsawData) {
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PosterTextPhotoItemData) {
                    return ((PosterTextPhotoItemData)itemData).getFont();
                }
            }
        }
        return null;
    }

    /**
     * Builds a vertical splice layout with one full-width photo item per cached uri, stacked top
     * to bottom. The document is 1 wide and as tall as the sum of item heights, each height being
     * a height-to-width ratio, and item rects are fractions of that total.
     */
    public static JigsawData createSpliceJigsaw(SpliceRatioType type) {
        List<Uri> uriList = ImageCacheManager.getInstance().getUris();
        List<JigsawData.JigsawItemData> itemList = new ArrayList<>();
        int num = uriList.size();
        float offsetY = 0;
        float totalHeight = 0;
        // Orig uses each image's own height-to-width ratio, from the large cached image or else
        // the small one, with the type's value if neither exists.
        if(type == SpliceRatioType.Orig){
            List<Float> oldList = new ArrayList<>();
            for(Uri uri : uriList){
                Bitmap bitmap = ImageCacheManager.getInstance().getLarge(uri);
                if(bitmap == null){
                    bitmap = ImageCacheManager.getInstance().getSmall(uri);
                }
                // E.g. images 1000 by 500 and 1000 by 1500 give 0.5 and 1.5, total 2, so rects
                // from 0 to 0.25 and from 0.25 to 1.
                float itemHeight = bitmap == null ? type.getValue() : (float) bitmap.getHeight() /(float) bitmap.getWidth();
                oldList.add(itemHeight);
                totalHeight += itemHeight;
            }

            for(int i = 0; i < num; i++){
                float tmpItemHeight = oldList.get(i);
                SplicePhotoItemData photoItemData = new SplicePhotoItemData();
                photoItemData.setRectF(new RectF(0,offsetY/totalHeight,1,(tmpItemHeight+offsetY)/totalHeight));
                photoItemData.setUri(uriList.get(i));
                photoItemData.setItemHeight(tmpItemHeight);
                setSpliceBorders(i,num,photoItemData);
                itemList.add(photoItemData);
                offsetY += tmpItemHeight;
            }
        }else{
            // Other types give every item the type's value as height, so each takes 1 / num of the
            // total.
            float itemHeight = type.getValue();
            totalHeight = num * itemHeight;
            for(int i = 0; i < num; i++){
                SplicePhotoItemData photoItemData = new SplicePhotoItemData();
                // Ids are set only in this branch, from 10001 upward; Orig items keep their
                // default id.
                photoItemData.setId(10001 + i);
                photoItemData.setRectF(new RectF(0, i * (itemHeight / totalHeight), 1, (i + 1) * (itemHeight / totalHeight)));
                photoItemData.setUri(uriList.get(i));
                photoItemData.setItemHeight(itemHeight);
                setSpliceBorders(i,num,photoItemData);
                itemList.add(photoItemData);
            }
        }
        // White solid background; width 1 and height totalHeight make the document's aspect match
        // the stacked ratios. With no uris totalHeight is 0 and the item list is empty.
        JigsawData jigsawData = new JigsawData();
        jigsawData.setBgColor(new JigsawData.SolidBgColor(Color.WHITE));
        jigsawData.setJigsawItemDataList(itemList);
        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.splice);
        jigsawData.setWidth(1);
        jigsawData.setHeight(totalHeight);
        return jigsawData;
    }

    /**
     * Recomputes rects and item heights of an existing splice layout on a clone, with the same
     * rules as createSpliceJigsaw; uris and ids are kept. Every item must be a
     * SplicePhotoItemData, or the casts throw.
     */
    public static JigsawData applySpliceRatio(JigsawData jigsawData, SpliceRatioType type){
        JigsawData newData = jigsawData.clone();
        List<JigsawData.JigsawItemData> itemList = newData.getJigsawItemDataList();
        int num = itemList.size();
        float offsetY = 0;
        float totalHeight = 0;
        if(type == SpliceRatioType.Orig){
            List<Float> oldList = new ArrayList<>();
            for(JigsawData.JigsawItemData itemData : itemList){
                // Items are read from the clone's list and changed in place there.
                PhotoItemData photoItemData = (PhotoItemData)itemData;
                Bitmap bitmap = ImageCacheManager.getInstance().getLarge(photoItemData.getUri());
                if(bitmap == null){
                    bitmap = ImageCacheManager.getInstance().getSmall(photoItemData.getUri());
                }
                float itemHeight = bitmap == null ? type.getValue() : (float) bitmap.getHeight() /(float) bitmap.getWidth();
                oldList.add(itemHeight);
                totalHeight += itemHeight;
            }

            for(int i = 0; i < num; i++){
                float tmpItemHeight = oldList.get(i);
                SplicePhotoItemData photoItemData = (SplicePhotoItemData)itemList.get(i);
                photoItemData.setRectF(new RectF(0,offsetY/totalHeight,1,(tmpItemHeight+offsetY)/totalHeight));
                photoItemData.setItemHeight(tmpItemHeight);
                setSpliceBorders(i,num,photoItemData);
                offsetY += tmpItemHeight;
            }
        }else{
            float itemHeight = type.getValue();
            totalHeight = num * itemHeight;
            for(int i = 0; i < num; i++){
                SplicePhotoItemData photoItemData = (SplicePhotoItemData)itemList.get(i);
                photoItemData.setRectF(new RectF(0, i * (itemHeight / totalHeight), 1, (i + 1) * (itemHeight / totalHeight)));
                photoItemData.setItemHeight(itemHeight);
                setSpliceBorders(i,num,photoItemData);
            }
        }
        // Width stays 1 and height becomes the new total, so the document aspect follows the
        // chosen ratio.
        newData.setWidth(1);
        newData.setHeight(totalHeight);
        return newData;
    }

    /**
     * Every item gets left and right borders, the first also top, the last also bottom, and a
     * single item all four; e.g. with three items the middle one gets only left and right. Flags
     * are only ever set true here, never cleared.
     */
    public static void setSpliceBorders(int index,int num,JigsawData.JigsawItemData itemData){
        if (index == 0) {
            itemData.setLeftBorder(true);
            itemData.setRightBorder(true);
            itemData.setTopBorder(true);
            if (num == 1) {
                itemData.setBottomBorder(true);
            }
        } else if (index == num - 1) {
            itemData.setLeftBorder(true);
            itemData.setRightBorder(true);
            itemData.setBottomBorder(true);
        } else {
            itemData.setLeftBorder(true);
            itemData.setRightBorder(true);
        }
    }

    /**
     * Sets every photo item's matrix to null; refreshPhotoMatrices and applySingleMirrorTurn then
     * start from a new identity matrix.
     */
    public static void clearPhotoMatrices(JigsawData jigsawData) {
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData p = (PhotoItemData) itemData;
                p.setMatrix(null);
            }
        }
    }

}

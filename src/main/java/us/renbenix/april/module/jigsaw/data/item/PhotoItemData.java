/*
 * Holds the state of one photo cell in a collage: the source Uri, an optional placement matrix, a
 * filter key with its opacity, mirror and flip flags, and a mask path. Subclasses call copyPhotoTo
 * from their own clone methods, so each copy gets these fields plus the subclass's own. equals
 * checks exact runtime class, then the parent item, then every photo field except small. hashCode
 * mixes in the same fields minus the matrix.
 */
package us.renbenix.april.module.jigsaw.data.item;

import android.graphics.Matrix;
import android.net.Uri;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * @desc 照片格子数据：照片uri、照片在格子中的矩阵、滤镜
 */
public class PhotoItemData extends JigsawData.JigsawItemData implements Cloneable {

    private Uri uri;
    // 照片在格子中的变换，null 表示居中铺满
    private Matrix matrix;
    // 当前显示的是小图
    private boolean small;
    // 滤镜key
    private String filter;
    // 滤镜透明度 0..100
    private int opacity = 100;
    // 水平翻转
    private boolean mirror;
    // 垂直翻转
    private boolean turn;
    // 海报照片的形状蒙版路径
    private String maskPath;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isTurn() {
        return turn;
    }

    public void setTurn(boolean turn) {
        this.turn = turn;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    /**
     * 换成大图显示，matrix 为大图在格子中的变换
     */
    public void useBigBitmap(Matrix matrix) {
        // The matrix is stored as passed, not copied, so later changes the caller makes to that
        // object still show in this item.
        setMatrix(matrix);
        setSmall(false);
    }

    /**
     * 复制照片字段到子类的副本中（矩阵复制一份）
     */
    protected <T extends PhotoItemData> T copyPhotoTo(T copy) {
        // Copies the parent item fields first, then each photo field. The generic return type
        // hands subclasses back their own type without a cast, as in SplicePhotoItemData.clone.
        copyItemTo(copy);
        copy.setUri(uri);
        // A fresh Matrix lets the copy be moved or scaled without touching the original; Uri and
        // String references are shared as they are.
        copy.setMatrix(matrix == null ? null : new Matrix(matrix));
        copy.setSmall(small);
        copy.setFilter(filter);
        copy.setOpacity(opacity);
        copy.setMirror(mirror);
        copy.setTurn(turn);
        copy.setMaskPath(maskPath);
        return copy;
    }

    @Override
    public PhotoItemData clone() {
        // Builds a new instance through copyPhotoTo instead of Object.clone, so there is no
        // CloneNotSupportedException path.
        return copyPhotoTo(new PhotoItemData());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a PhotoItemData never equals a subclass instance, such as a
        // SplicePhotoItemData with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PhotoItemData that = (PhotoItemData) o;

        if (opacity != that.opacity) return false;
        if (mirror != that.mirror) return false;
        if (turn != that.turn) return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
        // Matrix.equals compares the nine matrix values, so two separately built matrices with the
        // same transform count as equal.
        if (matrix != null ? !matrix.equals(that.matrix) : that.matrix != null) return false;
        if (filter != null ? !filter.equals(that.filter) : that.filter != null) return false;
        return maskPath != null ? maskPath.equals(that.maskPath) : that.maskPath == null;
    }

    @Override
    public int hashCode() {
        // Starts from the parent hash so item-level fields count. Leaving the matrix out still
        // keeps objects that are equal under equals at the same hash.
        int result = super.hashCode();
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + opacity;
        result = 31 * result + (mirror ? 1 : 0);
        result = 31 * result + (turn ? 1 : 0);
        result = 31 * result + (maskPath != null ? maskPath.hashCode() : 0);
        return result;
    }
}

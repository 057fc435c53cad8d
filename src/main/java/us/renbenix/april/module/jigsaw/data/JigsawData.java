/*
 * Describes one collage layout as plain serializable data: canvas width and height, a list of
 * cells that each hold a rectangle and four border flags, watermark items, and background settings
 * made of a BgColor plus a texture id, scale, colour and opacity. It also holds edge, inside,
 * rounding and free-mode frame and shadow values. The BgColor variants turn a colour or a resource
 * id into Android drawables, either a flat one or a gradient from top-left to bottom-right. clone
 * gives a copy whose cell rectangles are new objects, while equals and hashCode compare a fixed
 * subset of the fields.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.util.IdGenerator;

/**
 * 拼图数据，包含拼图的所有描述信息
 */
public class JigsawData implements Serializable, Cloneable {

    /**
     * Kind of layout, held through setLayoutType. clone copies it, but equals and hashCode leave
     * it out, so two layouts that differ only in this value compare equal.
     */
    public static enum JigsawLayoutType {
        resizable,
        apectresizable,
        free,
        fixed,
        splice,
    }

    /**
     * Cells of the layout. This list starts null and has no default, and clone and hashCode use it
     * directly, so it must be set before either runs.
     */
    private List<JigsawItemData> jigsawItemDataList;

    /**
     * Starts as an empty ArrayList, unlike the cell list, so an instance with no watermarks set
     * still has a list to copy and hash.
     */
    private List<WaterMarkItemData> jigsawWaterMarkItemDataList = new ArrayList<WaterMarkItemData>();

    private BgColor bgColor;

    private int bgTexture;

    /**
     * clone copies this value, but equals and hashCode do not look at it, so layouts that differ
     * only in texture scale are equal.
     */
    private float bgTextureScale;

    private int bgTextureColor;

    private int bgTextureOpacity;
    /**
     * Exactly 0 means there is no edge rate, as hasEdgeRate tests, and inSideRate works the same
     * way with hasInSideRate. Both fields are protected, so subclasses can write them without the
     * setters.
     */
    protected float edgeRate;
    protected float inSideRate;


    private float width;

    private float height;

    /**
     * Transient, so it is not written when the object is serialized. Field initializers do not run
     * when a Serializable object is read back, so a deserialized instance holds 0 here, not -1.
     * clone copies it, and equals and hashCode ignore it.
     */
    private transient int id = -1;

    private String name;

    private String relativeTemplateName;

    private JigsawLayoutType jigsawLayoutType;

    private float roundedRate;

    //自由拼接时外边框宽度
    private float freeFrame;
    //自由拼接时阴影透明度
    private float freeShadowOpacity;
    //自由拼接时阴影强度
    private float freeShadowStrength;


    public float getFreeFrame() {
        return freeFrame;
    }

    public void setFreeFrame(float freeFrame) {
        this.freeFrame = freeFrame;
    }

    public float getFreeShadowOpacity() {
        return freeShadowOpacity;
    }

    public void setFreeShadowOpacity(float freeShadowOpacity) {
        this.freeShadowOpacity = freeShadowOpacity;
    }

    public float getFreeShadowStrength() {
        return freeShadowStrength;
    }

    public void setFreeShadowStrength(float freeShadowStrength) {
        this.freeShadowStrength = freeShadowStrength;
    }


    public float getBgTextureScale() {
        return bgTextureScale;
    }

    public void setBgTextureScale(float bgTextureScale) {
        this.bgTextureScale = bgTextureScale;
    }

    public int getBgTextureColor() {
        return bgTextureColor;
    }

    public void setBgTextureColor(int bgTextureColor) {
        this.bgTextureColor = bgTextureColor;
    }

    public float getRoundedRate() {
        return roundedRate;
    }

    public void setRoundedRate(float roundedRate) {
        this.roundedRate = roundedRate;
    }

    public JigsawData() {

    }

    public int getBgTextureOpacity() {
        return bgTextureOpacity;
    }

    public void setBgTextureOpacity(int bgTextureOpacity) {
        this.bgTextureOpacity = bgTextureOpacity;
    }

    public List<JigsawItemData> getJigsawItemDataList() {
        return jigsawItemDataList;
    }

    public List<WaterMarkItemData> getJigsawWaterMarkItemDataList() {
        return jigsawWaterMarkItemDataList;
    }

    public int getBgTexture() {
        return bgTexture;
    }

    public BgColor getBgColor() {
        return bgColor;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public int getId() {
        return id;
    }

    public float getEdgeRate() {
        return edgeRate;
    }

    public float getInSideRate() {
        return inSideRate;
    }

    public boolean hasInSideRate() {
        // An exact test against 0, so any nonzero value counts as present, including a tiny or
        // negative one; -0.0f equals 0 here and counts as absent.
        return inSideRate != 0;
    }

    public boolean hasEdgeRate() {
        return edgeRate != 0;
    }

    public void setEdgeRate(float edgeRate) {
        this.edgeRate = edgeRate;
    }

    public void setInSideRate(float inSideRate) {
        this.inSideRate = inSideRate;
    }

    public void setJigsawItemDataList(List<JigsawItemData> jigsawItemDataList) {
        this.jigsawItemDataList = jigsawItemDataList;
    }

    public void setJigsawWaterMarkItemDataList(List<WaterMarkItemData> jigsawWaterMarkItemDataList) {
        this.jigsawWaterMarkItemDataList = jigsawWaterMarkItemDataList;
    }

    public void setBgColor(BgColor bgColor) {
        this.bgColor = bgColor;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBgTexture(int bgTexture) {
        this.bgTexture = bgTexture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelativeTemplateName() {
        return relativeTemplateName;
    }

    public void setRelativeTemplateName(String relativeTemplateName) {
        this.relativeTemplateName = relativeTemplateName;
    }

    public JigsawLayoutType getLayoutType() {
        return jigsawLayoutType;
    }

    public static BgColor getDefaultBgColor(){
        // Returns element 0 of the single-colour background array that JigsawColor keeps.
        return JigsawColor.bgList.singleColor.getBgColorArray()[0];
    }

    public void setLayoutType(JigsawLayoutType jigsawLayoutType) {
        this.jigsawLayoutType = jigsawLayoutType;
    }

    @Override
    public JigsawData clone() {
        // Builds the copy field by field through the setters, not through Object.clone. bgColor is
        // passed by reference, so both copies share one BgColor and any drawable it has cached.
        JigsawData jigsawData = new JigsawData();
        jigsawData.setBgColor(bgColor);
        jigsawData.setWidth(width);
        jigsawData.setHeight(height);
        jigsawData.setId(id);
        jigsawData.setBgTexture(bgTexture);
        jigsawData.setBgTextureOpacity(bgTextureOpacity);
        jigsawData.setRoundedRate(getRoundedRate());
        jigsawData.setEdgeRate(edgeRate);
        jigsawData.setInSideRate(inSideRate);
        jigsawData.setBgTextureColor(bgTextureColor);
        jigsawData.setBgTextureScale(bgTextureScale);
        jigsawData.setRelativeTemplateName(relativeTemplateName);
        jigsawData.setName(name);
        jigsawData.setLayoutType(jigsawLayoutType);

        jigsawData.setFreeFrame(freeFrame);
        jigsawData.setFreeShadowOpacity(freeShadowOpacity);
        jigsawData.setFreeShadowStrength(freeShadowStrength);


        List<JigsawItemData> jigsawItemDatas = new ArrayList<JigsawItemData>();
        // Each cell is cloned, so moving a rectangle in the copy leaves the original's rectangles
        // unchanged; the loop needs jigsawItemDataList to be non-null.
        for (JigsawItemData oldJigsawItemData : jigsawItemDataList) {
            jigsawItemDatas.add(oldJigsawItemData.clone());
        }
        jigsawData.setJigsawItemDataList(jigsawItemDatas);

        List<WaterMarkItemData> waterMarkItemList = new ArrayList<WaterMarkItemData>();
        // Only the list is new: it holds the same WaterMarkItemData objects as the original, so a
        // change to one watermark item shows in both layouts.
        for (WaterMarkItemData oldWaterMarkItemData : jigsawWaterMarkItemDataList) {
            waterMarkItemList.add(oldWaterMarkItemData);
        }
        jigsawData.setJigsawWaterMarkItemDataList(waterMarkItemList);

        return jigsawData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JigsawData that = (JigsawData) o;


        // bgColor is compared by reference with !=, so two distinct BgColor objects with the same
        // colours make the layouts unequal; equals is never called on them.
        if (bgColor != that.bgColor) return false;
        if (bgTexture != that.bgTexture) return false;
        if (bgTextureOpacity != that.bgTextureOpacity) return false;
        if (bgTextureColor != that.bgTextureColor) return false;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which == does
        // not.
        if (Float.compare(that.width, width) != 0) return false;
        if (Float.compare(that.height, height) != 0) return false;

        if (Float.compare(that.roundedRate, roundedRate) != 0) return false;
        if (Float.compare(that.inSideRate, inSideRate) != 0) return false;
        if (Float.compare(that.edgeRate, edgeRate) != 0) return false;

        if (Float.compare(that.freeFrame, freeFrame) != 0) return false;
        if (Float.compare(that.freeShadowOpacity, freeShadowOpacity) != 0) return false;
        if (Float.compare(that.freeShadowStrength, freeShadowStrength) != 0) return false;

        // Both lists are judged by CollectionTools.sameElements. name, relativeTemplateName,
        // layout type, id and bgTextureScale are never compared.
        if (!CollectionTools.sameElements(jigsawItemDataList,that.jigsawItemDataList)) return false;
        if (!CollectionTools.sameElements(jigsawWaterMarkItemDataList,that.jigsawWaterMarkItemDataList)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, multiplying by 31 before adding each next
        // value. Both lists and bgColor must be non-null. For java.util lists, hashCode depends on
        // element order.
        int result = jigsawItemDataList.hashCode();
        result = 31 * result + jigsawWaterMarkItemDataList.hashCode();

        result = 31 * result + bgColor.hashCode();
        result = 31 * result + bgTexture;
        result = 31 * result + bgTextureOpacity;
        result = 31 * result + bgTextureColor;

        // -0.0f != +0.0f is false, so both zeros add 0 here, and equals still tells them apart,
        // which is allowed because unequal objects may share a hash. Any other value adds its bit
        // pattern; for example, 1.0f adds Float.floatToIntBits(1.0f) = 0x3F800000.
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
        result = 31 * result + (roundedRate != +0.0f ? Float.floatToIntBits(roundedRate) : 0);

        result = 31 * result + (inSideRate != +0.0f ? Float.floatToIntBits(inSideRate) : 0);
        result = 31 * result + (edgeRate != +0.0f ? Float.floatToIntBits(edgeRate) : 0);

        result = 31 * result + (freeFrame != +0.0f ? Float.floatToIntBits(freeFrame) : 0);
        result = 31 * result + (freeShadowOpacity != +0.0f ? Float.floatToIntBits(freeShadowOpacity) : 0);
        result = 31 * result + (freeShadowStrength != +0.0f ? Float.floatToIntBits(freeShadowStrength) : 0);
        return  result;
    }

    /**
     * One cell of the layout: its rectangle and which of its four sides carry a border flag.
     */
    public static class JigsawItemData implements Serializable, Cloneable {
        private RectF rectF;

        private boolean leftBorder;
        private boolean rightBorder;
        private boolean topBorder;
        private boolean bottomBorder;

        /**
         * Each new cell takes a fresh id from IdGenerator. clone and copyItemTo overwrite it with
         * the source id, so a copy shares its original's id. Being transient, it is not serialized
         * and reads back as 0.
         */
        private transient int id = IdGenerator.nextId();

        public boolean isBottomBorder() {
            return bottomBorder;
        }

        public void setBottomBorder(boolean bottomBorder) {
            this.bottomBorder = bottomBorder;
        }

        public boolean isLeftBorder() {
            return leftBorder;
        }

        public void setLeftBorder(boolean leftBorder) {
            this.leftBorder = leftBorder;
        }

        public boolean isRightBorder() {
            return rightBorder;
        }

        public void setRightBorder(boolean rightBorder) {
            this.rightBorder = rightBorder;
        }

        public boolean isTopBorder() {
            return topBorder;
        }

        public void setTopBorder(boolean topBorder) {
            this.topBorder = topBorder;
        }

        public RectF getRectF() {
            return rectF;
        }

        public int getId() {
            return id;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * copies the rect (as a new RectF), the border flags and the id into a copy made by a subclass
         */
        protected <T extends JigsawItemData> T copyItemTo(T copy) {
            // A null rectangle stays null in the copy. Otherwise new RectF(src) copies the four
            // coordinates into a separate object.
            if (getRectF() != null) {
                copy.setRectF(new RectF(getRectF()));
            }
            copy.setLeftBorder(isLeftBorder());
            copy.setRightBorder(isRightBorder());
            copy.setTopBorder(isTopBorder());
            copy.setBottomBorder(isBottomBorder());
            copy.setId(id);
            return copy;
        }

        @Override
        public JigsawItemData clone() {
            // Always builds a plain JigsawItemData, so calling it on a subclass instance drops the
            // subclass type and its own fields; copyItemTo takes a copy that a subclass has
            // already made.
            JigsawItemData jigsawItemData = new JigsawItemData();
            // Copies the four coordinates one at a time into a fresh RectF, so later changes to
            // either rectangle do not reach the other.
            if (getRectF() != null) {
                RectF rectF = new RectF();
                rectF.left = this.rectF.left;
                rectF.top = this.rectF.top;
                rectF.right = this.rectF.right;
                rectF.bottom = this.rectF.bottom;
                jigsawItemData.setRectF(rectF);
            }
            jigsawItemData.setLeftBorder(isLeftBorder());
            jigsawItemData.setRightBorder(isRightBorder());
            jigsawItemData.setTopBorder(isTopBorder());
            jigsawItemData.setBottomBorder(isBottomBorder());
            jigsawItemData.setId(id);
            return jigsawItemData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            JigsawItemData that = (JigsawItemData) o;

            // id is not compared, so a clone equals its original, and two cells with different ids
            // but the same rectangle and flags are equal.
            if (leftBorder != that.leftBorder) return false;
            if (rightBorder != that.rightBorder) return false;
            if (topBorder != that.topBorder) return false;
            if (bottomBorder != that.bottomBorder) return false;

            // RectF.equals compares left, top, right and bottom. rectF must be non-null on this
            // side.
            if (!rectF.equals(that.rectF)) return false;

            return true;
        }


        @Override
        public int hashCode() {
            // Uses the rectangle and the four flags, the same fields equals compares, so equal
            // cells hash alike.
            int result = rectF.hashCode();
            result = 31 * result + (leftBorder ? 1 : 0);
            result = 31 * result + (rightBorder ? 1 : 0);
            result = 31 * result + (topBorder ? 1 : 0);
            result = 31 * result + (bottomBorder ? 1 : 0);
            return result;
        }
    }

    /**
     * Has no members of its own. JigsawData stores and compares these objects and copies their
     * references in clone.
     */
    static public abstract class WaterMarkItemData implements Cloneable {
    }

    /**
     * A background source with two views: getDrawable for the flat fill and getGradientDrawable
     * for a gradient fill. The implementations differ in whether they cache what they return.
     */
    public static interface BgColor {
        public Drawable getDrawable();
        public Drawable getGradientDrawable();
    }

    /**
     * A single colour, so both views draw that same colour and neither is a blend.
     */
    public static class SolidBgColor implements BgColor {
        public int color;

        public SolidBgColor(int color) {
            this.color = color;
        }

        @Override
        public Drawable getDrawable() {
            // Returns one cached ColorDrawable, so every caller gets the same instance, and bounds
            // or alpha set by one caller are seen by the others.
            return getCachedDrawable();
        }

        @Override
        public Drawable getGradientDrawable() {
            // Makes a new ColorDrawable on each call, separate from the cached one.
            return new ColorDrawable(color);
        }

        private Drawable drawable;

        private Drawable getCachedDrawable() {
            // Created on first use and reused after that.
            if (drawable == null) {
                drawable = new ColorDrawable(color);
            }
            return drawable;
        }

    }

    public static class SolidGradientBgColor implements BgColor {
        public final int startColor;
        public final int endColor;
        /**
         * Flat colour for getDrawable. startColor and endColor are used only by
         * getGradientDrawable.
         */
        public final int color;

        public SolidGradientBgColor(int startColor, int endColor, int color) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.color = color;
        }

        @Override
        public Drawable getDrawable() {
            // Creates the ColorDrawable once and then returns that same instance to every caller,
            // as SolidBgColor does.
            if (drawable == null) {
                drawable = new ColorDrawable(color);
            }
            return drawable;
        }

        @Override
        public Drawable getGradientDrawable() {
            // Makes a new GradientDrawable on each call, blending startColor at the top-left
            // corner into endColor at the bottom-right.
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }

        private Drawable drawable;
    }

    public static class ResourceGradientBgColor implements BgColor {
        public final int startColor;
        public final int endColor;
        /**
         * Drawable resource id for the flat view; the two colours feed only the gradient view.
         */
        public final int resId;

        public ResourceGradientBgColor(int startColor, int endColor, int resId) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.resId = resId;
        }

        @Override
        public Drawable getDrawable() {
            // Nothing is cached here: each call asks ScreenUtil for the drawable by its resource
            // id.
            return ScreenUtil.getInstance().getDrawable(resId);
        }

        @Override
        public Drawable getGradientDrawable() {
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }
    }
}

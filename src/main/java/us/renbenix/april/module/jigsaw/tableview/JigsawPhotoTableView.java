/*
 * Builds a layered view of a jigsaw layout: loadJigsaw clears the frame, then stacks a
 * software-drawn texture layer, one child view per item in the JigsawData list, and a watermark
 * layer on top, all sized from the JigsawItemViewMaker. Item views that can be resized are also
 * kept in a separate interactive list, which the border adjuster, drag toggling, rounding and
 * shadow setters walk. The public setters change the views and write the new value back into the
 * shared JigsawData. The reorder methods move a view in the child order, the item view list and
 * the data list together, so the three stay aligned. loadJigsaw must run first, because it creates
 * the lists, texture view, watermark view and data that the other methods use.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.edit.mark.ShapeMark;
import us.renbenix.april.module.edit.mark.TextWatermark;
import us.renbenix.april.module.edit.view.widget.WaterMarkView;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.border.BorderAdjuster;
import us.renbenix.april.module.jigsaw.border.ItemBorderAdjuster;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawData.BgColor;
import us.renbenix.april.module.jigsaw.data.JigsawData.JigsawItemData;
import us.renbenix.april.module.jigsaw.data.JigsawData.JigsawLayoutType;
import us.renbenix.april.module.jigsaw.data.JigsawData.WaterMarkItemData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.focus.IconFocusManager;
import us.renbenix.april.module.jigsaw.view.FrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawFreeFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.utils.BitmapUtils;

/**
 * show jigsaw table
 *
 */
public class JigsawPhotoTableView extends FrameLayout {

    /** 拼图的背景 */
    private View textureView;

    /** 拼图中所有布局元素 */
    private List<JigsawItemView> jigsawItemViewList;

    /** 可调整大小的布局元素 */
    private List<JigsawInteractiveView> jigsawViewGroupList;

    /** 边缘框线 */
    private BorderAdjuster frameRateHelper;

    /** 水印 */
    private WaterMarkView waterMarkView;

    /**
     * Position in the item view list of the last non-icon FrameImageView found by loadJigsaw, and
     * below it of the last JigsawPosterIconFrame; each is -1 until one is found. The reorder
     * methods insert at these positions.
     */
    private int lastImageIndex = -1;
    private int iconImageIndex = -1;

    /** 拼图数据 */
    protected JigsawData jigsawData;
    protected Context context;

    /** 框线最大尺寸 */
    protected float inSideSize;
    /**
     * Outer border spacing computed by loadJigsaw from the maker's effective size; like
     * inSideSize, it is passed to the border adjuster and subtracted in calcRoundedRadius.
     */
    protected float edgeSideSize;

    /**
     * Scale values from the maker, used only as the frame dimensions in calcRoundedRadius.
     */
    private float frameWidth;
    private float frameHeight;

    /** 海报拼接生成监听 */
    private PosterFilterListener onPosterFilterListener;

    /** 拼图整体尺寸 (文字和位置需要参照此坐标系换算) */
    private int tableWidth;
    private int tableHeight;

    /** 排版视觉上的尺寸（像素） */
    private int visualWidth = -1;
    /**
     * A value of -1 makes the matching getter fall back to the table size.
     */
    private int visualHeight = -1;

    /** 是否拦截水印view的触摸事件 */
    protected boolean interceptTouchEvent = false;

    /** 拼图是否可以被触摸 */
    protected boolean touchEnabled = true;

    /** 禁用海报滤镜 */
    protected boolean posterFilterDisabled = false;

    /**
     * Each constructor ends in initView, so every inflation path gets the same layout direction
     * and clipping setup.
     */
    public JigsawPhotoTableView(Context context) {
        super(context);
        initView(context);
    }

    public JigsawPhotoTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JigsawPhotoTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        initViewHelper();
        this.context = context;
        // With clipping off, children may draw outside their own bounds and into this view's
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void initViewHelper() {
        RtlCompat.resetLayoutDirection(this);
    }

    /**
     * Table size is the coordinate space for watermark positions; it is set only from the maker in
     * loadJigsaw.
     */
    private void setTableSize(int width, int height) {
        tableWidth = width;
        tableHeight = height;
    }

    public int getTableViewWidth() {
        return tableWidth;
    }

    public int getTableViewHeight() {
        return tableHeight;
    }

    /**
     * Returns the size given to setVisualSize, or the table size while it is still -1; e.g. with
     * tableWidth 1080 and no visual size, 1080.
     */
    public int getVisualWidth() {
        return visualWidth == -1 ? tableWidth : visualWidth;
    }

    public int getVisualHeight() {
        return visualHeight == -1 ? tableHeight : visualHeight;
    }

    /**
     * Text watermark padding, width limits and font size are computed when a mark is created, so
     * call this before loadJigsaw or createWaterMark for them to use it.
     */
    public void setVisualSize(int visualWidth, int visualHeight) {
        this.visualWidth = visualWidth;
        this.visualHeight = visualHeight;
    }

    /**
     * load jigsawData and create its item views
     */
    public void loadJigsaw(final JigsawData jigsawData, final JigsawItemViewMaker viewMaker
            , boolean forJigsawPreview) {
        // Dropping all children first lets the method be called again: texture, items and
        // watermark layer are rebuilt from scratch on each call.
        removeAllViews();

        // reset icon style
        IconFocusManager.getInstance().resetFocus();

        // Fresh lists on each load; createItemView fills the interactive list as a side effect, so
        // it must exist before the loop.
        jigsawViewGroupList = new ArrayList<>();
        jigsawItemViewList = new ArrayList<>();
        // Table size comes from the maker's full width and height; watermark positions and the
        // watermark layer use it.
        setTableSize(viewMaker.getWidth(), viewMaker.getHeight());
        frameWidth = viewMaker.getScaleX();
        frameHeight = viewMaker.getScaleY();

        // Spacing is derived from the effective size rather than the full table size, and is kept
        // for the border, rounding and free-frame setters.
        inSideSize = JigsawItemViewMaker.computeSmallSpacing(viewMaker.getEffectiveWidth(), viewMaker.getEffectiveHeight());
        edgeSideSize = JigsawItemViewMaker.computeLargeSpacing(viewMaker.getEffectiveWidth(), viewMaker.getEffectiveHeight());
        this.jigsawData = jigsawData;

        //create texture view
        textureView = new View(getContext());
        // Added first so it stays the bottom child; item views and the watermark layer stack above
        // it, and this frame's own background color shows beneath it.
        addView(textureView);
        // 纹理层禁止硬加速，以保证毛玻璃效果可以保持
        textureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Needs textureView and this.jigsawData assigned above, because it reads the texture id,
        // scale and opacity from the data.
        updateBackgroundTexture();

        // Item views are created in data order, so position i in jigsawItemViewList matches
        // position i in the data list; createItemView also adds each view as a child.
        for (int index = 0; index < jigsawData.getJigsawItemDataList().size(); index++) {
            JigsawItemData jigsawItemData = jigsawData.getJigsawItemDataList().get(index);
            JigsawItemView jigsawItemView = createItemView(jigsawData.getLayoutType(), jigsawItemData, viewMaker);
            jigsawItemViewList.add(jigsawItemView);
            // For a list with a photo at 0, a poster icon at 1 and a photo at 2, lastImageIndex
            // ends at 2 and iconImageIndex at 1: the last match of each kind wins.
            if (jigsawItemView instanceof FrameImageView) {
                if (jigsawItemView instanceof JigsawPosterIconFrame) {
                    iconImageIndex = index;
                } else {
                    lastImageIndex = index;
                }
            }
        }

        // 水印组件
        waterMarkView = new WaterMarkView(getContext());
        // 非拼接类型的贴纸层使用软件绘制
        if (this.jigsawData.getLayoutType() != JigsawData.JigsawLayoutType.splice) {
            waterMarkView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The watermark layer covers the whole table size and is added last, so it sits above
        // every item view.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(viewMaker.getWidth(), viewMaker.getHeight());
        addView(waterMarkView, lp);
        waterMarkView.setInterceptTouchEvent(interceptTouchEvent);
        // Marks are built with addImmediately false and then handed to the layer in one addMarks
        // call.
        if (jigsawData.getJigsawWaterMarkItemDataList().size() != 0) {
            List<BaseMark> list = new ArrayList<>();
            for (JigsawData.WaterMarkItemData itemData : jigsawData.getJigsawWaterMarkItemDataList()) {
                list.add(createWaterMark(itemData, false));
            }
            waterMarkView.addMarks(list);
        }
        // Background color is applied once all children exist; a null color leaves the frame's
        // current background in place.
        updateBackgroundColor();
        // Built after the loop so it receives the filled interactive list; the rate setters below
        // depend on it.
        frameRateHelper = new ItemBorderAdjuster(jigsawViewGroupList, tableWidth, tableHeight);
        // Stored settings are reapplied only when nonzero, zero being the default. The inner and
        // edge rates use the silent adjuster calls and are not written back; the other settings go
        // through the public setters, which write the same value back into jigsawData.
        if (this.jigsawData.getRoundedRate() != 0) {
            setRoundedRate(this.jigsawData.getRoundedRate());
        }
        if(this.jigsawData.getInSideRate() != 0) {
            setInitInSideFrameRate(this.jigsawData.getInSideRate());
        }
        if(this.jigsawData.getEdgeRate() !=0) {
            setInitEdgeFrameRate(this.jigsawData.getEdgeRate());
        }
        if(this.jigsawData.getFreeFrame() !=0) {
            setFreeFrame(this.jigsawData.getFreeFrame());
        }
        if(this.jigsawData.getFreeShadowOpacity() !=0) {
            setShadowOpacity(this.jigsawData.getFreeShadowOpacity());
        }
        if(this.jigsawData.getFreeShadowStrength() !=0) {
            setShadowOpacityMove(this.jigsawData.getFreeShadowStrength());
        }
        // Unless disabled, the listener is told at once and the filter run is posted 100 ms later
        // on a Handler bound to the calling thread's Looper, so that thread must have one.
        if (!posterFilterDisabled) {
            if (onPosterFilterListener != null) {
                onPosterFilterListener.onFilterStart();
            }
            Logger.debug("onPosterFilterStart: " + "onPosterFilterStart");
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same listener, which may be null, is handed to the maker.
                    viewMaker.startPosterFilter(handler, onPosterFilterListener);
                }
            }, 100) ;
        }
    }

    // hook for subclasses
    protected void onLayoutChanged() {
    }

    // called after an icon item has been removed
    protected void onItemRemoved() {
    }

    /**
     * create jigsawItem View
     *
     * @param type         jigsaw layout style
     * @param itemData     jigsaw item data
     * @param jigsawViewMaker factory for produce jigsawItem view
     */
    public JigsawItemView createItemView(JigsawLayoutType type, JigsawItemData itemData,
            JigsawItemViewMaker jigsawViewMaker) {
        // Dispatches on layout type first and then on the data class; within a branch the first
        // matching instanceof wins. Views added to jigsawViewGroupList are the resizable ones;
        // text, icon and poster icon views are added as children only, so drag, border, rounding
        // and shadow changes skip them.
        LayoutParams lp;
        JigsawItemView jigsawItemView = null;
        if (type == JigsawLayoutType.resizable) {
            if (itemData instanceof PhotoItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createPhotoView((PhotoItemData) itemData, lp);
                addView(jigsawItemView.getView(), lp);
                // This cast needs the maker's photo view to implement JigsawInteractiveView; any
                // other type throws ClassCastException here.
                jigsawViewGroupList.add((JigsawInteractiveView) jigsawItemView);
                return jigsawItemView;

            } else if (itemData instanceof TextItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createTextView((TextItemData) itemData, lp);
                addView(jigsawItemView.getView(), lp);
                return jigsawItemView;
            } else if (itemData instanceof MetroItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createMetroView((MetroItemData) itemData, lp,
                                                                 touchEnabled, posterFilterDisabled);
                addView(jigsawItemView.getView(), lp);
                jigsawViewGroupList.add((JigsawInteractiveView) jigsawItemView);
                return jigsawItemView;
            }
        } else if (type == JigsawLayoutType.free
                || type == JigsawLayoutType.apectresizable
                || type == JigsawLayoutType.fixed) { // 海报拼图类型
            // The free, apectresizable and fixed layouts share one branch; only the poster photo
            // call is told whether the layout is fixed.
            if (itemData instanceof FreePhotoItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createFreePhotoView(
                        (FreePhotoItemData) itemData, lp,
                        jigsawData.getLayoutType(), this);
                addView(jigsawItemView.getView(), lp);
                jigsawViewGroupList.add((JigsawInteractiveView) jigsawItemView);
                return jigsawItemView;
            } else if (itemData instanceof PosterPhotoItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createPosterPhotoView(
                        (PosterPhotoItemData) itemData, lp,
                        jigsawData.getLayoutType(), this,
                        type == JigsawLayoutType.fixed);
                addView(jigsawItemView.getView(), lp);
                jigsawViewGroupList.add((JigsawInteractiveView) jigsawItemView);
                return jigsawItemView;
            } else if (itemData instanceof PosterTextPhotoItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createPosterTextView(
                        (PosterTextPhotoItemData) itemData, lp,
                        jigsawData.getLayoutType());
                addView(jigsawItemView.getView(), lp);
                jigsawViewGroupList.add((JigsawInteractiveView) jigsawItemView);
                return jigsawItemView;
            } else if (itemData instanceof PosterIconItemData) {
                // Poster icon views fill the whole frame instead of wrapping their content.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createPosterIconView((PosterIconItemData) itemData);
                addView(jigsawItemView.getView(), lp);

                return jigsawItemView;
            } else if (itemData instanceof IconItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createIconView((IconItemData) itemData, lp, posterFilterDisabled);
                addView(jigsawItemView.getView(), lp);
                return jigsawItemView;
            } else if (itemData instanceof TextItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createTextView((TextItemData) itemData, lp);
                addView(jigsawItemView.getView(), lp);
                return jigsawItemView;
            }
        } else if (type == JigsawLayoutType.splice) {
            // Splice layouts accept only splice photos and poster icons.
            if (itemData instanceof SplicePhotoItemData) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createSpliceView((SplicePhotoItemData) itemData, lp);
                addView(jigsawItemView.getView(), lp);
                jigsawViewGroupList.add((JigsawInteractiveView) jigsawItemView);
                return jigsawItemView;
            } else if (itemData instanceof PosterIconItemData) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                jigsawItemView = (JigsawItemView) jigsawViewMaker.createPosterIconView((PosterIconItemData) itemData);
                addView(jigsawItemView.getView(), lp);
                return jigsawItemView;
            }
        }

        // No branch matched: the caller receives null, and loadJigsaw stores it in the item view
        // list unchanged.
        return null;
    }

    /**
     * @param enable dragenable  是否需要拖拽
     */
    public void setDragEnable(boolean enable) {
        // Applies the flag to interactive views only; text and icon views are not in this list.
        if (!CollectionTools.isEmpty(jigsawViewGroupList)) {
            for (JigsawInteractiveView jigsawViewGroup : jigsawViewGroupList) {
                jigsawViewGroup.setDragEnable(enable);
            }
        }
    }

    /**
     * Raises an interactive view just above the current topmost interactive child and mirrors the
     * move in all three lists. Example: children texture, A, B, C, watermark with group list A, B,
     * C; moving A reads C's child index 3, removes A so C shifts to 2, and reinserts A at 3,
     * giving texture, B, C, A, watermark. With lastImageIndex 2, the item view list A, B, C
     * becomes B, C, A.
     */
    public void setToViewGroupTop(JigsawInteractiveView jigsawViewGroup) {

        //已在顶层，不做顺序调整
        if (getJigsawItemViewList().indexOf(jigsawViewGroup) == lastImageIndex) {
            // A view already at lastImageIndex counts as topmost and is left where it is.
            return;
        }

        ViewGroup.LayoutParams layoutParams = jigsawViewGroup.getView().getLayoutParams();
        // The last entry of the interactive list is the current top one, because each raised view
        // is moved to the end below.
        int index = indexOfChild(getJigsawViewGroupList().get(jigsawViewGroupList.size() - 1).getView());
        if (index != -1) {
            removeView(jigsawViewGroup.getView());
            addView(jigsawViewGroup.getView(), index, layoutParams);

            //把当前对象移动到列表末端
            getJigsawViewGroupList().remove(jigsawViewGroup);
            getJigsawViewGroupList().add(jigsawViewGroup);

            // 跟随群列表一起调序
            getJigsawItemViewList().remove(jigsawViewGroup);
            // Removing first shifts later entries down by one, so inserting at lastImageIndex puts
            // the view in the top photo slot and the former top photo moves down one place.
            getJigsawItemViewList().add(lastImageIndex, jigsawViewGroup);

            // 保证view与data顺序一致
            jigsawData.getJigsawItemDataList().remove(jigsawViewGroup.getJigsawItemData());
            // The data list gets the same remove-and-insert, so the saved order matches the child
            // order.
            jigsawData.getJigsawItemDataList().add(lastImageIndex, jigsawViewGroup.getJigsawItemData());
        }

    }

    /**
     * Same move for poster icon frames, keyed on iconImageIndex. A poster icon frame must have
     * been loaded, since a -1 index makes the get call below throw.
     */
    public void setIconToViewGroupTop(JigsawItemView jigsawViewItem) {

        //已在顶层，不做顺序调整
        if (getJigsawItemViewList().indexOf(jigsawViewItem) == iconImageIndex) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = jigsawViewItem.getView().getLayoutParams();
        int index = indexOfChild(getJigsawItemViewList().get(iconImageIndex).getView());
        if (index != -1) {
            removeView(jigsawViewItem.getView());
            // Removing the view first means reinserting at the old top icon's child index lands it
            // directly above that icon when it came from below, as in children I1 at 5 and I2 at 6
            // becoming I2, I1.
            addView(jigsawViewItem.getView(), index, layoutParams);

            getJigsawItemViewList().remove(jigsawViewItem);
            getJigsawItemViewList().add(iconImageIndex, jigsawViewItem);

            // 保证view与data顺序一致
            jigsawData.getJigsawItemDataList().remove(jigsawViewItem.getJigsawItemData());
            jigsawData.getJigsawItemDataList().add(iconImageIndex, jigsawViewItem.getJigsawItemData());

        }

    }


    public void removeIconItem(JigsawData.JigsawItemData jigsawItemData, JigsawPosterIconFrame jigsawViewItem) {

        // The view and its data leave both lists before iconImageIndex is recomputed, so the index
        // refers to the shortened list.
        getJigsawItemViewList().remove(jigsawViewItem);

        // 保证view与data顺序一致
        jigsawData.getJigsawItemDataList().remove(jigsawViewItem.getJigsawItemData());

        // Scans to the end, leaving iconImageIndex at the last remaining poster icon frame; with
        // none left the loop never assigns and the old value stays.
        for (int i = 0; i < getJigsawItemViewList().size(); i++) {
            if (getJigsawItemViewList().get(i) instanceof JigsawPosterIconFrame) {
                iconImageIndex = i;
            }
        }
        // The view leaves the hierarchy only after the lists are updated, and the subclass hook
        // runs last.
        removeView(jigsawViewItem);
        onItemRemoved();
    }

    /**
     * 设置拼图背景色
     *
     * @param bgColor 背景色
     */
    public void setBgColor(BgColor bgColor) {
        jigsawData.setBgColor(bgColor);
        updateBackgroundColor();
    }

    private void updateBackgroundColor() {
        if (jigsawData.getBgColor() != null) {
            setBackground(jigsawData.getBgColor().getGradientDrawable());
        }

    }

    /**
     * Only metro views in the interactive list receive the color; the value is not stored in
     * jigsawData.
     */
    public void setMetroBgColor(int color) {
        for (JigsawInteractiveView view : getJigsawViewGroupList()) {
            if (view instanceof JigsawMetroView) {
                ((JigsawMetroView)view).setMetroBackGroundColor(color);
            }
        }
    }


    /**
     * 设置拼图背景花纹
     *
     * @param backgroundTexture       花纹
     * @param backgroundTextureOpacity 背景花纹透明度
     * @param backgroundImageScale     背景图片缩放比率
     */
    public void setBgTexture(int backgroundTexture, int backgroundTextureOpacity, float backgroundImageScale) {
        // Texture id and scale are stored first, because setBgTextureOpacity redraws from the
        // data.
        jigsawData.setBgTexture(backgroundTexture);
        jigsawData.setBgTextureScale(backgroundImageScale);
        setBgTextureOpacity(backgroundTextureOpacity);
    }

    /**
     * 设置背景花纹透明度
     *
     * @param backgroundTextureOpacity 透明度
     */
    public void setBgTextureOpacity(int backgroundTextureOpacity) {
        // Stores the opacity, then rebuilds or reuses the texture drawable with it.
        jigsawData.setBgTextureOpacity(backgroundTextureOpacity);
        updateBackgroundTexture();
    }

    /**
     * Bitmap drawable that remembers the resource it was decoded from, so updateBackgroundTexture
     * can skip decoding when the texture id has not changed.
     */
    public static class TextureDrawable extends BitmapDrawable {
        private int textureResId;

        public TextureDrawable(Resources res, Bitmap bitmap, int textureResId) {
            super(res, bitmap);
            this.textureResId = textureResId;
        }

        public int getTextureResId() {
            return textureResId;
        }
    }

    private void updateBackgroundTexture() {
        // A texture id of 0 means no texture and clears the layer's background.
        if (jigsawData.getBgTexture() != 0) {
            // The cast holds because this method is the only place in this view that sets the
            // texture layer's background.
            TextureDrawable preDrawable = (TextureDrawable) textureView.getBackground();
            // Decoding happens only when no drawable exists or the id differs; otherwise the
            // existing bitmap is kept and only its drawing settings are reapplied below.
            if (preDrawable == null || preDrawable.getTextureResId() != jigsawData.getBgTexture()) {
                Bitmap bm = BitmapFactory.decodeResource(this.getResources(), jigsawData.getBgTexture());

                Bitmap scaledBm  = bm;
                // A scale of 0 keeps the decoded bitmap as is; any other value is passed as both
                // the x and y scale.
                if (jigsawData.getBgTextureScale() != 0) {
                    scaledBm = BitmapUtils.scaleBitmap(bm, jigsawData.getBgTextureScale(), jigsawData.getBgTextureScale());
                }
                preDrawable = new TextureDrawable(this.getResources(), scaledBm, jigsawData.getBgTexture());
            }
            // Alpha, tiling and filter are set on every call, so an opacity change needs no new
            // bitmap.
            preDrawable.setAlpha(jigsawData.getBgTextureOpacity());
            preDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            preDrawable.setDither(true);
            // White with SRC_ATOP turns every visible texture pixel white while keeping its alpha,
            // so the pattern shows as white over the background color, faded by the opacity.
            preDrawable.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
            textureView.setBackgroundDrawable(preDrawable);
        } else {
            textureView.setBackgroundDrawable(null);
        }
    }

    /**
     * 设置内框粗细
     *
     * @param inSideFrameRate 内框粗细比率
     */
    public void setInSideFrameRate(float inSideFrameRate) {
        // The live setter uses the notifying adjuster call and saves the rate; the null check
        // covers calls made before loadJigsaw.
        if (frameRateHelper != null) {
            frameRateHelper.resizeInner(inSideFrameRate, inSideSize);
        }
        jigsawData.setInSideRate(inSideFrameRate);
    }

    /**
     * Called only from loadJigsaw: applies the saved rate through the silent adjuster call and
     * does not write it back.
     */
    private void setInitInSideFrameRate(float inSideFrameRate) {
        if (frameRateHelper != null) {
            frameRateHelper.resizeInnerSilently(inSideFrameRate, inSideSize);
        }
    }


    public float getInSideSize() {
        return inSideSize;
    }

    public float getEdgeSideSize() {
        return edgeSideSize;
    }

    /**
     * 设置外框微调
     *
     * @param edgeFrameRate 外框微调比率
     */
    public void setInitEdgeFrameRate(float edgeFrameRate) {
        // Silent form of setEdgeFrameRate: resizes the border without storing the rate in
        // jigsawData.
        if (frameRateHelper != null) {
            frameRateHelper.resizeBorderSilently(edgeFrameRate, edgeSideSize);
        }
    }

    /**
     * 设置外框微调
     *
     * @param edgeFrameRate 外框微调比率
     */
    public void setEdgeFrameRate(float edgeFrameRate) {
        if (frameRateHelper != null) {
            frameRateHelper.resizeBorder(edgeFrameRate, edgeSideSize);
        }
        jigsawData.setEdgeRate(edgeFrameRate);
    }

    /**
     * 计算圆角半径
     *
     * @param roundedRate 圆圈率
     * @return 半径（px）
     */
    public int calcRoundedRadius(float roundedRate) {
        // Radius is half the usable frame side times the rate: frame 300 by 400, inSideSize 10,
        // edgeSideSize 20 and rate 0.5 give (300 - 10 - 20) * 0.5 * 0.5 = 67.5, rounded to 68. A
        // negative result, when spacing exceeds the smaller side, is clamped to 0.
        int radius = Math.round((Math.min(frameWidth, frameHeight)
                - inSideSize
                - edgeSideSize) * roundedRate * 0.5f);
        return radius < 0 ? 0 : radius;
    }

    /**
     * 设置照片圆角
     *
     * @param roundedRate 圆角
     */
    public void setRoundedRate(float roundedRate) {

        // The bitmap stays null when the rate or the radius is 0, and that null is still passed to
        // the frame views.
        int radius = calcRoundedRadius(roundedRate);
        Bitmap roundedBitmap = null;
        if (roundedRate != 0 && radius != 0) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A radius-square bitmap with the circle centred on its bottom-right corner holds only
            // the top-left quarter of the disc, an antialiased quarter-circle shape.
            roundedBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(roundedBitmap);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        // Frame image views get the shared bitmap and metro views the pixel radius; other
        // interactive views are untouched.
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            if (jigsawViewGroup instanceof JigsawFrameImageView) {
                ((JigsawFrameImageView) jigsawViewGroup).setRoundedBitmap(roundedBitmap);
            } else if (jigsawViewGroup instanceof JigsawMetroView) {
                setMetroRounded(radius, (JigsawMetroView) jigsawViewGroup);
            }
        }
        jigsawData.setRoundedRate(roundedRate);
    }

    /**
     * 设置阴影透明度
     *
     * @param opacity 透明度
     */
    public void setShadowOpacity(float opacity) {
        // Like the other shadow and outline setters, this affects only free frame views and stores
        // the value even when none are present.
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            if (jigsawViewGroup instanceof JigsawFreeFrameImageView) {
                ((JigsawFreeFrameImageView) jigsawViewGroup).setAlphaProgress(opacity);
            }
        }
        jigsawData.setFreeShadowOpacity(opacity);
    }

    /**
     * 设置阴影效果
     *
     * @param shadow 阴影
     */
    public void setShadowOpacityMove(float shadow) {
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            if (jigsawViewGroup instanceof JigsawFreeFrameImageView) {
                ((JigsawFreeFrameImageView) jigsawViewGroup).setProgress(shadow);
            }
        }
        jigsawData.setFreeShadowStrength(shadow);
    }

    /**
     * 设置轮廓
     *
     * @param frameSize 轮廓
     */
    public void setFreeFrame(float frameSize) {
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            if (jigsawViewGroup instanceof JigsawFreeFrameImageView) {
                ((JigsawFreeFrameImageView) jigsawViewGroup).scrollPhoto(frameSize, inSideSize);
            }
        }
        jigsawData.setFreeFrame(frameSize);
    }

    /**
     * 设置Metro元素圆角
     *
     * @param radius       圆角半径
     * @param metroFreeView Metro元素
     */
    public void setMetroRounded(int radius, JigsawMetroView metroFreeView) {
        metroFreeView.setRounded(radius);
    }

    public View getTextureView() {
        return textureView;
    }

    /**
     * create watermark
     *
     * @param itemData watermarkdata
     * @return BaseMark
     */
    public BaseMark createWaterMark(WaterMarkItemData itemData) {
        // Convenience form that also adds the new mark to the watermark layer right away.
        return createWaterMark(itemData, true);
    }

    /**
     * create watermark
     *
     * @param itemData watermarkdata
     * @return BaseMark
     */
    public BaseMark createWaterMark(WaterMarkItemData itemData, boolean addImmediately) {
        // itemData must be a ShapeItemData or a WatermarkTextItemData; for any other kind mark
        // stays null and the refreshMatrix call below throws a NullPointerException.
        BaseMark mark = null;
        if (itemData instanceof ShapeItemData) {
            mark = new ShapeMark();
            ShapeItemData shapeItemData = (ShapeItemData) itemData;
            ((ShapeMark) mark).setSvgPath(shapeItemData.getPath());
            // Stored positions are fractions of the table size: translateX 0.25 on a
            // 1000-pixel-wide table puts the mark at x 250. The target size likewise scales
            // maxLength by the table width.
            mark.setPositionX(shapeItemData.getTranslateX() * tableWidth);
            mark.setPositionY(shapeItemData.getTranslateY() * tableHeight);
            mark.setScale(shapeItemData.getZoom());
            mark.setRotation(shapeItemData.getAngle());
            ((ShapeMark) mark).setTargetSize(Math.round(shapeItemData.getMaxLength() * tableWidth));
            ((ShapeMark) mark).setShapeData(shapeItemData);
            mark.setChanged(shapeItemData.isChange());
            ((ShapeMark) mark).setColor(0xffffffff);
        } else if (itemData instanceof WatermarkTextItemData) {
            // Padding, width and height limits and font size come from the visual size, while the
            // position set below still uses the table size.
            mark = new TextWatermark();
            WatermarkTextItemData info = (WatermarkTextItemData) itemData;
            ((TextWatermark) mark).setPaddingVertical(
                    WatermarkTextItemData.getFrameOffset(info.getFrameOffsetX(),
                            getVisualWidth(), getVisualHeight()));
            ((TextWatermark) mark).setPaddingHorizontal(
                    WatermarkTextItemData.getFrameOffset(info.getFrameOffsetY(),
                            getVisualWidth(), getVisualHeight()));
            ((TextWatermark) mark).setLastStyle(info.getDirection());
            // A width or height of 0 sets no limit here and leaves the mark's own default.
            if (info.getWidth() != 0.0f) {
                ((TextWatermark) mark).setMaxWidth(info.getWidth() * getVisualWidth());
            }
            if (info.getHeight() != 0.0f) {
                ((TextWatermark) mark).setMaxHeight(info.getHeight() * getVisualHeight());
            }
            ((TextWatermark) mark).setTextSize(WatermarkTextItemData.getFontSize(info.getTextSize(),
                    getVisualWidth(), getVisualHeight()));
            mark.setPositionX(info.getTranslateX() * tableWidth);
            mark.setPositionY(info.getTranslateY() * tableHeight);
            mark.setScale(info.getZoom());
            mark.setRotation(info.getAngle());
            mark.setAlpha(info.getTextOpacity());
            ((TextWatermark) mark).setItemData(info);
            ((TextWatermark) mark).setText(info.getText());
            ((TextWatermark) mark).setColor(info.getTextColor());
            if (info.getFontGuid() != null) {
                ((TextWatermark) mark).setFontName(info.getFontGuid());
            }
            ((TextWatermark) mark).setAlignment(info.getScaleType());
            ((TextWatermark) mark).setCharSpacing(info.getColumnSpace());
            ((TextWatermark) mark).setLineSpacing(info.getLineSpace());
            ((TextWatermark) mark).setLayout(info.getDirection());
            if (info.getFontAlign() != null) {
                ((TextWatermark) mark).setTextAlignment(info.getFontAlign());
            }
            mark.setChanged(info.isChange());
        }
        // The matrix is refreshed after every property above is set, and before centring, which
        // reads the mark's size.
        mark.refreshMatrix();
        adjustTextCenter(mark);
        if (itemData instanceof WatermarkTextItemData) {
            if (((WatermarkTextItemData) itemData).isAutoHide()) {
                mark.markChanged();
            }
        }
        // loadJigsaw passes false and adds all marks to the layer in one batch instead.
        if (addImmediately) {
            waterMarkView.addMark(mark);
        }
        return mark;
    }

    /**
     * Shifts text that has a size limit by half the gap between its size and the limit along its
     * layout axis: layout 1 moves on the y axis, layout 0 on the x axis. E.g. height 120 and max
     * height 80 shift the text by 20 on the y axis.
     */
    private void adjustTextCenter(BaseMark mark) {
        if (mark instanceof TextWatermark) {
            TextWatermark textWatermark = (TextWatermark) mark;
            // Integer.MIN_VALUE marks an unlimited size
            if (textWatermark.getLayout() == 1 && textWatermark.getMaxHeight() != Integer.MIN_VALUE) {
                textWatermark.translateText(
                        0,
                        ((textWatermark.getHeight() - textWatermark.getMaxHeight()) / 2));
            } else if (textWatermark.getLayout() == 0
                    && textWatermark.getMaxWidth() != Integer.MIN_VALUE) {
                textWatermark
                        .translateText(
                                (textWatermark.getWidth() - textWatermark
                                        .getMaxWidth()) / 2, 0);
            }
        }
    }

    public List<JigsawInteractiveView> getJigsawViewGroupList() {
        return jigsawViewGroupList;
    }

    public List<JigsawItemView> getJigsawItemViewList() {
        return jigsawItemViewList;
    }

    public JigsawData getJigsawData() {
        return jigsawData;
    }

    /**
     * Same as loading with forJigsawPreview set to false.
     */
    public void loadJigsaw(JigsawData jigsawData, JigsawItemViewMaker jigsawViewMaker) {
        loadJigsaw(jigsawData, jigsawViewMaker, false);
    }

    public WaterMarkView getWaterMarkView() {
        return waterMarkView;
    }

    /**
     * Stored so the next loadJigsaw applies it to the new layer; forwarded now only when a
     * watermark layer already exists.
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
        if (waterMarkView != null) {
            waterMarkView.setInterceptTouchEvent(this.interceptTouchEvent);
        }
    }


    /**
     * Read when loadJigsaw runs, so set it before loading to receive onFilterStart; it may be left
     * null.
     */
    public void setOnPosterFilterListener(PosterFilterListener posterFilterListener) {
        onPosterFilterListener = posterFilterListener;
    }

    /**
     * Callbacks around the poster filter run that loadJigsaw starts: onFilterStart is called
     * directly by loadJigsaw, and the listener is then passed to the maker's startPosterFilter.
     */
    public interface PosterFilterListener {

        void onFilterStart();

        void onFilterEnd();
    }


    /**
     * Position of the topmost photo item, which setToViewGroupTop uses as its target slot; -1
     * until loadJigsaw finds one.
     */
    public int getLastImageIndex() {
        return lastImageIndex;
    }
}

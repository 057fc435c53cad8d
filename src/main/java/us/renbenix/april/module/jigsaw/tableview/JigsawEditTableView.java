/*
 * Hosts one jigsaw table view inside this frame and forwards editing, selection, scrolling and
 * background calls to it. loadTableView builds that view by type (2 poster, 3 scroll, 1 normal or
 * free by the data's layout type), insets it by the selection size, and reattaches any keyboard,
 * toggle or scroller listener stored earlier, so those setters work whether called before or after
 * loading. loadJigsaw then sizes this frame to the item maker's effective size plus that inset.
 * Replace mode pairs prepareReplace with finishReplace for the scroll lock, and showReplaceState
 * with hideReplaceState for the saved background.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.common.log.Logger;

public class JigsawEditTableView extends FrameLayout {

    /**
     * Selection frame size in pixels, read once from resources; loadTableView splits it into
     * margins and loadJigsaw adds it to the frame size.
     */
    private float selectedViewSize = 0f;

    private int posterMaxCount;

    /**
     * Kept, like the two listeners below, so loadTableView can attach it to every newly built
     * table view.
     */
    private KeyboardManager keyboardView;

    private Context context;

    /**
     * Both the provider of the touch table view and the View added as this frame's child; null
     * until loadTableView runs with type 1, 2 or 3.
     */
    private TouchTableProvider tableViewHolder;

    private JigsawTouchTableView.ToggleListener itemChangeListener;

    private JigsawTouchTableView.ScrollerListener scrollerListener;

    /**
     * Captured by saveBackground on a normal table and cleared by restoreBackground, so it is
     * non-null only between a save and its restore.
     */
    private JigsawData.BgColor savedBackground;

    public JigsawEditTableView(Context context) {
        super(context);
        initContext(context);
    }

    public JigsawEditTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public JigsawEditTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // Logs the new state by name; any value other than INVISIBLE or GONE is logged as VISIBLE.
        super.setVisibility(visibility);
        String tip;
        if (visibility == View.INVISIBLE) tip = "INVISIBLE";
        else if (visibility == View.GONE) tip = "GONE";
        else tip = "VISIBLE";
        Logger.log("jdoe :setVisibility: " + tip);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Each background setter only adds a log line after the framework call, and all four log
        // the same text.
        super.setBackgroundColor(color);
        Logger.log("jdoe :setBackgroundDrawable: ");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        Logger.log("jdoe :setBackgroundDrawable: ");
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        Logger.log("jdoe :setBackgroundDrawable: ");
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        Logger.log("jdoe :setBackgroundDrawable: ");
    }

    /**
     * Shared by all three constructors.
     */
    private void initContext(Context context) {
        this.context = context;
        selectedViewSize = this.context.getResources().getDimension(R.dimen.layout_selected_view_size);

    }

    public void setPosterMaxCount(int count) {
        posterMaxCount = count;
    }

    public int getPosterMaxCount() {
        return posterMaxCount;
    }

    public void loadJigsaw(JigsawData data, JigsawItemViewMaker itemViewMaker) {
        // Does nothing until a table is loaded. The frame is made the effective size plus the
        // rounded selection size: an effective 600x800 with a size of 25.0 gives 625x825, which
        // leaves room for the margins set in loadTableView.
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().setVisualSize(itemViewMaker.getEffectiveWidth(), itemViewMaker.getEffectiveHeight());
            getJigsawTouchTableView().loadJigsaw(data, itemViewMaker);
            final int selectedViewSizeInt = Math.round(selectedViewSize);
            setLayoutParams(LayoutParamsFactory.createParams(itemViewMaker.getEffectiveWidth() + selectedViewSizeInt, itemViewMaker.getEffectiveHeight() + selectedViewSizeInt));
        }
    }

    public void loadTableView(JigsawData data, int type) {
        // The previous child is removed before the new table view is built and added.
        removeAllViews();
        if (type == 2) {
            tableViewHolder = new JigsawPosterTableView(getContext());
            // A single tap that hits no item switches the table into edit mode.
            getJigsawTouchTableView().setOnSingleTapUpListener(new JigsawTouchTableView.SingleTapUpListener() {
                @Override
                public void onSingleTap(MotionEvent e, boolean hitedView) {
                    if (!hitedView)
                        getJigsawTouchTableView().setEditMode(true);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The selection size is split so left/top and right/bottom margins add up to its
            // rounded value: 25.0 gives gap round(12.5) = 13 and gapRB 25 - 13 = 12.
            int gap = Math.round(selectedViewSize * 0.5f);
            int gapRB = Math.round(selectedViewSize) - gap;
            params.setMargins(gap, gap, gapRB, gapRB);
            addView((View) tableViewHolder, params);
        } else if (type == 3) {
            tableViewHolder = new JigsawScrollTouchTableView(getContext());
            getJigsawTouchTableView().setOnSingleTapUpListener(new JigsawTouchTableView.SingleTapUpListener() {
                @Override
                public void onSingleTap(MotionEvent e, boolean hitedView) {
                    if (!hitedView)
                        getJigsawTouchTableView().setEditMode(true);
                }
            });
            // The scroll table wraps its content instead of filling the frame like the other
            // types.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int gap = Math.round(selectedViewSize * 0.5f);
            int gapRB = Math.round(selectedViewSize) - gap;
            params.setMargins(gap, gap, gapRB, gapRB);
            addView((View) tableViewHolder, params);
        } else if (type == 1) {
            // Resizable layouts get the normal table, which gets no tap-to-edit listener; any
            // other layout type gets the free table with that listener.
            if (data.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
                tableViewHolder = new JigsawNormalTableView(getContext());
            } else {
                tableViewHolder = new JigsawFreeTableView(getContext());
                getJigsawTouchTableView().setOnSingleTapUpListener(new JigsawTouchTableView.SingleTapUpListener() {
                    @Override
                    public void onSingleTap(MotionEvent e, boolean hitedView) {
                        if (!hitedView)
                            getJigsawTouchTableView().setEditMode(true);
                    }
                });
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int gap = Math.round(selectedViewSize * 0.5f);
            int gapRB = Math.round(selectedViewSize) - gap;
            params.setMargins(gap, gap, gapRB, gapRB);
            addView((View) tableViewHolder, params);
        }

        // Settings stored before this load are applied to the new table here.
        if (itemChangeListener != null) {
            getJigsawTouchTableView().addToggleListener(itemChangeListener);
        }

        if (scrollerListener != null)
            getJigsawTouchTableView().setOnScrollerListener(scrollerListener);

        if (keyboardView != null)
            getJigsawTouchTableView().setKeyboardView(keyboardView);
    }

    public void loadDefaultTableView(JigsawData data) {
        // Type 1 picks the normal or free table from the data's layout type.
        loadTableView(data, 1);
    }

    public boolean hasTouchTableView() {
        return getJigsawTouchTableView() != null;
    }

    public boolean hasJigsaw() {
        return hasTouchTableView();
    }

    public void initJigsaw(JigsawData data, int type) {
        loadTableView(data, type);
    }

    /** 进入替换照片模式：锁定滚动 */
    public void prepareReplace() {
        lockScroll();
    }

    /** 替换照片模式的黑色背景 */
    public void showReplaceState() {
        saveBackground();
    }

    /** 退出替换照片模式：解锁滚动 */
    public void finishReplace() {
        unlockScroll();
    }

    public void hideReplaceState() {
        restoreBackground();
    }

    public void setOnSwapListener(SwapHandler.SwapCallback swapCallback) {
    }

    /**
     * Only acts on a normal table. The colour is always saved, but the background turns black only
     * when edge, inside and rounded rates are all zero or less, so with any of them positive the
     * table keeps its look.
     */
    public void saveBackground() {

        if (getJigsawTouchTableView() != null && getJigsawTouchTableView() instanceof JigsawNormalTableView) {
            savedBackground = getJigsawTouchTableView().getJigsawData().getBgColor();
            if (getJigsawTouchTableView().getJigsawData().getEdgeRate() <= 0
                    && getJigsawTouchTableView().getJigsawData().getInSideRate() <= 0
                    && getJigsawTouchTableView().getJigsawData().getRoundedRate() <= 0)
                getJigsawTouchTableView().setBackground(new ColorDrawable(Color.BLACK));
        }

    }

    /**
     * A restore with nothing saved is a no-op, so calling it twice or without a prior save changes
     * nothing; the saved value is cleared after use.
     */
    public void restoreBackground() {

        if (getJigsawTouchTableView() != null && getJigsawTouchTableView() instanceof JigsawNormalTableView) {
            if (savedBackground != null) {
                getJigsawTouchTableView().setBackground(savedBackground.getGradientDrawable());
                savedBackground = null;
            }
        }
    }

    public void setKeyboardView(KeyboardManager keyboardView) {
        // Applied now if a table exists and stored either way, so the next loadTableView applies
        // it too.
        if (getJigsawTouchTableView() != null)
            getJigsawTouchTableView().setKeyboardView(keyboardView);
        this.keyboardView = keyboardView;
    }

    public void clearSelection() {
        // Unlike the other delegating methods this reads the table view without a null check, so
        // it relies on loadTableView having run.
        getJigsawTouchTableView().refreshWaterMarkItems();
    }

    /**
     * Added rather than replaced on the current table, then stored for later loads.
     */
    public void setItemChangeListener(JigsawTouchTableView.ToggleListener itemChangeListener) {
        if (getJigsawTouchTableView() != null)
            getJigsawTouchTableView().addToggleListener(itemChangeListener);
        this.itemChangeListener = itemChangeListener;
    }

    public void setOnScrollerListener(JigsawTouchTableView.ScrollerListener scrollerListener) {
        if (getJigsawTouchTableView() != null)
            getJigsawTouchTableView().setOnScrollerListener(scrollerListener);
        this.scrollerListener = scrollerListener;
    }

    /****
     * 对当前item项进行聚焦
     */
    public void focusCurrentViewGroup() {
        // Picks the group by table kind: index 0 for a normal table, the group nearest the centre
        // for a splice table, and the last group for a free table.
        if (getJigsawTouchTableView() instanceof JigsawNormalTableView) {
            focusViewGroup(0);
        } else if (getJigsawTouchTableView() instanceof JigsawSpliceTableView) {
            focusViewGroup(((JigsawSpliceTableView) getJigsawTouchTableView()).getNearCenterViewGroupIndex());
        } else if (getJigsawTouchTableView() instanceof JigsawFreeTableView) {
            focusViewGroup(getJigsawTouchTableView().getJigsawViewGroupList().size() - 1);
        }
    }

    /****
     * 对指定位置的group进行聚焦
     *
     * @param position item索引位置
     */
    public void focusViewGroup(int position) {
        // Only refreshes when position is below the group count; an out-of-range upper index is
        // ignored.
        if (getJigsawTouchTableView() != null && getJigsawTouchTableView().getJigsawViewGroupList().size() > position) {
            getJigsawTouchTableView().getJigsawViewGroupList().get(position).refresh();
        }
    }

    /**
     * True only when the first group is a metro view that has no text; false for no table, no
     * groups or any other view kind.
     */
    public boolean isFirstViewUnlocked() {
        if (getJigsawTouchTableView() != null && getJigsawTouchTableView().getJigsawViewGroupList().size() > 0) {
            JigsawInteractiveView view = getJigsawTouchTableView().getJigsawViewGroupList().get(0);
            if (!(view instanceof JigsawMetroView)) return false;
            return !((JigsawMetroView) view).hasText();
        }

        return false;
    }

    public JigsawTouchTableView getJigsawTouchTableView() {
        // Null when no table view has been loaded yet.
        return tableViewHolder != null ? tableViewHolder.getTouchTableView() : null;
    }

    public TouchTableProvider getIJigsawTouchTableView() {
        return tableViewHolder;
    }

    /**
     * Only acts on the scroll table. It unlocks at once and also installs a listener that unlocks
     * again whenever an item gains focus.
     */
    public void unlockScroll() {
        if (tableViewHolder != null && tableViewHolder instanceof JigsawScrollTouchTableView) {
            final JigsawScrollTouchTableView scrollTableView = (JigsawScrollTouchTableView) tableViewHolder;
            ((JigsawSpliceTableView) scrollTableView.getTouchTableView()).setOnItemGainFocusListener(new JigsawSpliceTableView.OnItemGainFocusListener() {
                @Override
                public void onItemGainFocus() {
                    scrollTableView.setIsLockScroll(false);
                }
            });

            scrollTableView.setIsLockScroll(false);
        }
    }

    public void lockScroll() {
        if (tableViewHolder != null && tableViewHolder instanceof JigsawScrollTouchTableView) {
            final JigsawScrollTouchTableView scrollTableView = (JigsawScrollTouchTableView) tableViewHolder;
            ((JigsawSpliceTableView) scrollTableView.getTouchTableView()).setOnItemGainFocusListener(null);
            scrollTableView.setIsLockScroll(true);
        }
    }

    /**
     * 是否选中item
     */
    public boolean hasSelection() {
        if (getJigsawTouchTableView() != null) {
            // False when no table is loaded.
            return getJigsawTouchTableView().isSelectionActive();
        }
        return false;
    }

    /**
     * 停止编辑（走下一步之前）
     */
    public void stopSelecting() {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().stopSelecting();
        }
    }

    /**
     * 复位操作状态
     */
    public void resetTouchState() {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().resetTouchState();
        }
    }

    /**
     * 是新进入编辑状态
     */
    public void refreshTouchState() {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().refreshTouchState();
        }
    }

    /**
     * 设定普通模式
     */
    public void setNormalClickModel() {
        if (getJigsawTouchTableView() != null) {
            // Model 1 is paired with clearing the quit listener; model 2 below installs the given
            // handler instead.
            getJigsawTouchTableView().setClickModel(1);
            getJigsawTouchTableView().setOnItemDonotFocusQuitListener(null);
        }
    }

    /**
     * 设定非聚焦item点击不退出模式
     */
    public void setDonotFocusQuitClickModel(JigsawTouchTableView.ItemFocusQuitListener handler) {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().setClickModel(2);
            getJigsawTouchTableView().setOnItemDonotFocusQuitListener(handler);
        }
    }

    /**
     * 设定文字拼图的文字
     */
    public void setTextPosterContent(String text) {
        // Has effect only when the loaded touch table is a poster table; for any other table or
        // none it does nothing.
        if (getJigsawTouchTableView() != null) {
            if (getJigsawTouchTableView() instanceof JigsawPosterTableView) {
                ((JigsawPosterTableView) getJigsawTouchTableView()).setTextPosterContent(text);
            }
        }
    }
}

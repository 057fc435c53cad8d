/*
 * Turns a collage layout into an interactive editing surface that handles touch, item selection,
 * swapping and text-watermark editing. A full-size overlay view feeds raw touches to a listener.
 * The listener records long-press state, asks handleTouchStart whether to claim the gesture, and
 * passes every event to a GestureDetector, which drives the photo scroller, tap refreshes and long
 * presses. Item clicks go through one shared listener that tracks the current item, binds the
 * frame selection controller and notifies toggle listeners. When a watermark gains focus, a
 * keyboard opens whose callbacks edit the focused text mark, and a keyboard-height listener shifts
 * views so the edited item stays above the keyboard.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.edit.mark.TextWatermark;
import us.renbenix.april.module.edit.view.widget.WaterMarkView;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.focus.IconFocusManager;
import us.renbenix.april.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.selection.FrameSelectionController;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.swap.SwapItem;
import us.renbenix.april.module.jigsaw.touch.TouchHandler;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;
import us.renbenix.april.module.layout.impl.LayoutPhotoScrollerLine;
import us.renbenix.april.module.view.keyboard.AlignView;
import us.renbenix.april.module.view.keyboard.BaseKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardDetector;
import us.renbenix.april.module.view.keyboard.KeyboardStateFactory;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.font.model.PGFontResItem;

/**
 * Acts as its own TouchTableProvider: getTouchTableView returns this instance.
 */
public class JigsawTouchTableView extends JigsawPhotoTableView implements TouchTableProvider {
    /**
     * Plain full-size View that addTouchOverlay inserts beneath the watermark view in child order;
     * setScrollAble attaches touchListener to it or detaches it.
     */
    protected View touchOverlay;

    /**
     * May be null, and each use is null-checked. It receives drag deltas from the gesture
     * detector, a selectAt probe on each touch-down, and reset on up, cancel or long press.
     */
    protected TouchHandler photoScroller;

    private ScrollerListener scrollerListener;

    /**
     * Copied to an array before each notification, so a listener may add or remove listeners
     * during onToggle without a ConcurrentModificationException.
     */
    private List<ToggleListener> toggleListeners = new ArrayList<>();

    /**
     * Recorded on ACTION_DOWN; within this class they are only logged.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;
    /**
     * Result of handleTouchStart for the current gesture. touchListener returns it, so it decides
     * whether the overlay keeps the gesture, and it gates the tap refresh and long-press handling.
     */
    private boolean touchHandled = false;

    private KeyboardManager keyboardManager;

    /**
     * Text mark being edited. It is set on watermark focus gain or switch and cleared on focus
     * loss, and every keyboard callback null-checks it before changing it.
     */
    private TextWatermark currentWaterMarkItem;

    /**
     * Target of textInputCallback. textClickListener sets it and loadJigsaw clears it, because the
     * old text views are gone after a reload.
     */
    private JigsawTextView currentTextView;

    /**
     * Recreated on every load by updateBackgroundColor and null until the first load, so
     * setScrollNode must not be called before a layout is loaded.
     */
    protected FrameSelectionController selectedViewManager;

    /**
     * Mode 1 lets a second click deselect an item and shows or hides toggle listeners; mode 2
     * reports a clicked photo's URI to itemFocusQuitListener. Any other value only binds the
     * selection.
     */
    private int clickModel = 1;

    /**
     * Read only when the selection controller is built, as its full-selection flag; setScrollNode
     * writes to the controller, not to this field.
     */
    private boolean scrollNode;

    private ItemFocusQuitListener itemFocusQuitListener;

    private SingleTapUpListener singleTapUpListener;

    /**
     * The selected item. The URI and bitmap accessors and the menu actions act only when it is a
     * JigsawImageItemView or a MenuController.
     */
    protected JigsawInteractiveView currentViewGroup;

    /**
     * getNewSwapTableView returns null in this class, so no handler exists unless an override
     * supplies one; swapListener is kept so a handler built later still receives the callback.
     */
    private SwapHandler swapTableView;
    private SwapHandler.SwapCallback swapListener;

    /**
     * Long-press state: ACTION_DOWN resets to idle with no pressed item, onLongPress records the
     * item under the finger, then MOVE goes to onItemLongPressMove and UP or CANCEL to
     * onZoomTouchEvent.
     */
    private JigsawInteractiveView pressedViewGroup;

    private static final int TOUCH_STATE_IDLE = 0;
    private static final int TOUCH_STATE_LONG_PRESS = 1;
    private int touchState = TOUCH_STATE_IDLE;

    /**
     * Built in init and fed every overlay event after the switch in touchListener, so state
     * changes for an event happen before any gesture callback for it.
     */
    private GestureDetector gestureDetector;

    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * isTouchItem receives touchHandled, meaning the tap's down event was claimed by the overlay.
     */
    public interface SingleTapUpListener {
        void onSingleTap(MotionEvent e, boolean isTouchItem);
    }

    /**
     * Each constructor runs init after the superclass constructor, so the gesture detector exists
     * before any touch arrives.
     */
    public JigsawTouchTableView(Context context) {
        super(context);
        init();
    }

    public JigsawTouchTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawTouchTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * An override must call super.init(); otherwise gestureDetector stays null and the first
     * overlay touch throws a NullPointerException.
     */
    protected void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (photoScroller != null && photoScroller.canDrag()) {
                    // GestureDetector reports previous minus current position, so the values are
                    // negated to follow the finger: moving right by 10px gives distanceX = -10,
                    // forwarded as +10.
                    photoScroller.onScroll(-distanceX, -distanceY);
                    if (scrollerListener != null) {
                        scrollerListener.onScroll(-distanceX, -distanceY);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only when the down was claimed. The search runs from the end of the list, so the
                // last matching item is refreshed, and only that one, because of the break.
                if (touchHandled) {
                    int x = Math.round(e.getRawX());
                    int y = Math.round(e.getRawY());
                    final int size = getJigsawViewGroupList().size();
                    for (int i = size - 1; i >= 0; i--) {
                        JigsawInteractiveView jigsawViewGroup = getJigsawViewGroupList().get(i);
                        Rect rect = new Rect();
                        // Raw screen coordinates are compared with the view's global visible rect.
                        jigsawViewGroup.getView().getGlobalVisibleRect(rect);
                        if (rect.contains(x, y)) {
                            jigsawViewGroup.refresh();
                            break;
                        }
                    }
                }
                // Called on every single tap, whether or not an item was refreshed.
                if (singleTapUpListener != null) {
                    singleTapUpListener.onSingleTap(e, touchHandled);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // The long press takes effect only when the overlay claimed the down. Entering the
                // long-press state sends the rest of this gesture's moves and its final event to
                // the pressed item.
                if (touchHandled) {
                    JigsawInteractiveView viewGroup = findViewGroupAt(e);
                    if (viewGroup != null) {
                        pressedViewGroup = viewGroup;
                        touchState = TOUCH_STATE_LONG_PRESS;
                        viewGroup.onItemLongPress(e);
                    }

                    if (photoScroller != null && touchHandled) {
                        // Resets the scroller so a drag that began before the long press does not
                        // continue.
                        photoScroller.reset();
                    }
                }
            }
        });
    }

    @Override
    public void loadJigsaw(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker, boolean hasNoBlock) {
        // The selected photo's URI is read before the superclass rebuilds the views, because the
        // current references point at views that are about to be discarded.
        Uri uri = getCurrentUri();
        currentViewGroup = null;
        currentTextView = null;
        super.loadJigsaw(jigsawData, jigsawItemViewMaker, hasNoBlock);
        // Must follow super.loadJigsaw, since it reads the new item lists and jigsawData.
        updateBackgroundColor();
        // Restores the selection if a photo with the same URI exists in the new layout; otherwise
        // nothing is selected.
        selectPhotoByUri(uri);
    }

    /**
     * Returns the first item in list order whose global visible rect contains the raw touch point,
     * or null when the point hits no item.
     */
    public JigsawInteractiveView findViewGroupAt(MotionEvent e) {
        int x = Math.round(e.getRawX());
        int y = Math.round(e.getRawY());

        java.util.List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
        for (JigsawInteractiveView viewGroup : viewGroupList) {
            if (containsPoint(x, y, viewGroup)) {
                return viewGroup;
            }
        }
        return null;
    }

    /**
     * Rect.contains excludes the right and bottom edges: a rect (0,0,100,100) contains (99,99) but
     * not (100,50).
     */
    public boolean containsPoint(int x, int y, JigsawInteractiveView viewGroup) {
        Rect rect = new Rect();
        viewGroup.getView().getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    public void setScrollNode(boolean isScroll) {
        selectedViewManager.setScrollNode(isScroll);
    }

    public void reselectCurrentPhoto() {
        selectPhotoByUri(getCurrentUri());
    }

    /**
     * A null URI does nothing. Every photo item is checked, so if two share the URI, the later one
     * ends up bound and current.
     */
    public void selectPhotoByUri(Uri uri) {
        if (uri != null) {
            List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
            for (JigsawInteractiveView viewGroup : viewGroupList) {
                if (viewGroup instanceof JigsawImageItemView) {
                    JigsawImageItemView jigsawImageItemView = (JigsawImageItemView) viewGroup;
                    // Assumes every JigsawImageItemView carries PhotoItemData; any other data type
                    // would throw ClassCastException here.
                    PhotoItemData photoItemData = (PhotoItemData) jigsawImageItemView.getJigsawItemData();
                    Uri imageUri = photoItemData.getUri();

                    if (uri.equals(imageUri)) {
                        getSelectedViewManager().bind(jigsawImageItemView, photoItemData);
                        currentViewGroup = jigsawImageItemView;
                    }
                }
            }
        }
    }

    public boolean isCurrentView(View child) {
        // Identity comparison, not equals.
        return currentViewGroup != null && currentViewGroup == child;
    }

    /**
     * Rebuilds all per-layout wiring after the views are recreated: a fresh selection controller,
     * item click listeners, keyboard access for metro items, watermark focus, the swap handler and
     * poster icon focus.
     */
    protected void updateBackgroundColor() {
        if (selectedViewManager != null) {
            // The old controller is removed from its parent first, so controllers do not pile up
            // across reloads.
            selectedViewManager.removeFromParent();
        }
        initSelectedViewManager();

        setItemClickAble(true);

        List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
        for (JigsawInteractiveView viewGroup : viewGroupList) {
            if (viewGroup.getJigsawItemData() instanceof MetroItemData) {
                // The item type is taken from its data: MetroItemData is assumed to always live in
                // a JigsawMetroView, and the cast would fail otherwise.
                JigsawMetroView metroView = (JigsawMetroView) viewGroup;
                // Passes the keyboard manager as it is now, so setKeyboardView must be called
                // before loading for metro views to get a non-null manager.
                metroView.setKeyboardManager(keyboardManager);
            }
        }
        getWaterMarkView().setOnFocusListener(waterMarkFocusListener);
        // Rebuilt on each load so the swap items of a previous layout are dropped.
        swapViewList = new ArrayList<>();
        for (JigsawInteractiveView jigsawInteractiveView : viewGroupList) {
            if (jigsawInteractiveView instanceof SwapItem) {
                SwapItem swapItem = (SwapItem) jigsawInteractiveView;
                swapViewList.add(swapItem);
            }
        }
        setSwapAble(true);

        List<JigsawItemView> viewList = getJigsawItemViewList();
        for (JigsawItemView jigsawItemView : viewList) {
            if (jigsawItemView instanceof JigsawPosterIconFrame) {
                JigsawPosterIconFrame jigsawPosterIconFrame = (JigsawPosterIconFrame) jigsawItemView;
                jigsawPosterIconFrame.setFocusChangeListener(posterFocusListener);
            }
        }
    }

    /**
     * Null until the first updateBackgroundColor runs; setSwapAble does nothing while it is null.
     */
    private List<SwapItem> swapViewList;

    /**
     * true builds a new handler on each call and gives it, with the stored callback, to every swap
     * item; if the factory returns null, the items keep whatever handler they had. false detaches
     * every item and drops the handler.
     */
    public void setSwapAble(boolean isSwap) {
        if (swapViewList != null) {
            if (isSwap) {
                swapTableView = getNewSwapTableView();
                if (swapTableView != null) {
                    for (SwapItem swapItem : swapViewList) {
                        swapItem.setSwapTableView(swapTableView);
                    }
                    if (swapListener != null) {
                        swapTableView.setCallback(swapListener);
                    }
                }
            } else {
                for (SwapItem swapItem : swapViewList) {
                    swapItem.setSwapTableView(null);
                    swapTableView = null;
                }
            }
        }
    }

    /**
     * Inverted mapping: allowing scrolling turns off touch interception in every metro view.
     */
    public void setMetroScrollAble(boolean isScroll) {
        List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
        for (JigsawInteractiveView viewGroup : viewGroupList) {
            if (viewGroup instanceof JigsawMetroView) {
                JigsawMetroView metroView = (JigsawMetroView) viewGroup;
                metroView.setInterceptTouch(!isScroll);
            }
        }
    }

    /**
     * Does nothing until addTouchOverlay has created the overlay.
     */
    public void setScrollAble(boolean isScroll) {
        if (touchOverlay != null) {
            if (isScroll) {
                touchOverlay.setOnTouchListener(touchListener);
            } else {
                touchOverlay.setOnTouchListener(null);
            }
        }
    }

    public static interface ScrollerListener {
        void onScroll(float scrollX, float scrollY);

        void onScrollEnd();
    }

    public static interface ToggleListener {
        void onToggle(boolean show);
    }

    public static interface ItemFocusQuitListener {
        void onItemFocusQuit(Uri uri);
    }

    /**
     * The argument is stored as a plain TouchHandler; call updateScrollerLine or addTouchOverlay
     * afterwards so the scroller collects the items.
     */
    public void setPhotoScroller(LayoutPhotoScrollerLine photoScroller) {
        this.photoScroller = photoScroller;
    }

    /**
     * Removes any previous overlay first, so repeated calls leave exactly one.
     */
    public void addTouchOverlay() {
        if (touchOverlay != null && indexOfChild(touchOverlay) != -1) {
            removeView(touchOverlay);
        }
        touchOverlay = new View(getContext());
        int index = indexOfChild(getWaterMarkView());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Inserting at the watermark view's index pushes the watermark view one slot up, so it is
        // drawn above the overlay and gets touches first. If the watermark view is not a child,
        // indexOfChild gives -1 and addView appends at the end.
        addView(touchOverlay, index, layoutParams);
        touchOverlay.setOnTouchListener(touchListener);
        updateScrollerLine();
    }

    protected void initSelectedViewManager() {
        selectedViewManager = new FrameSelectionController(this);
        selectedViewManager.setFullSelection(scrollNode);
        // The border width comes from the layout's rounded rate, so jigsawData must already be
        // loaded.
        selectedViewManager.setBorderWidth(calcRoundedRadius(jigsawData.getRoundedRate()));
    }

    public void updateScrollerLine() {
        if (photoScroller != null) {
            // The scroller collects items at a fixed line thickness read from a dimension
            // resource.
            photoScroller.collectItemsAt(getResources().getDimension(R.dimen.layout_scroller_line_size));
        }
    }


    /**
     * Delegates to setEditMode, so true re-sends the current item to the click handler and false
     * only unbinds the selection; both clear watermark marks and icon focus.
     */
    public void clearSelection(boolean notify) {
        setEditMode(notify);
    }

    /**
     * Only hides the selection frame: currentViewGroup is kept, so getCurrentUri and
     * getCurrentIndex still report the item.
     */
    public void clearSelection() {
        if (selectedViewManager != null) {
            selectedViewManager.unbind();
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture always starts idle with no pressed item, so a long press never
                    // carries over from the previous gesture.
                    touchState = TOUCH_STATE_IDLE;
                    pressedViewGroup = null;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    Logger.log("touch: x=%f, x=%f", touchDownX, touchDownY);
                    // Decides the fate of the whole gesture, since its value is returned for every
                    // later event.
                    touchHandled = handleTouchStart(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves matter only after a long press; ordinary drags reach the scroller
                    // through the gesture detector instead.
                    if (touchState == TOUCH_STATE_LONG_PRESS && pressedViewGroup != null) {
                        pressedViewGroup.onItemLongPressMove(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The scroll end is reported on every up or cancel, even if no drag happened.
                    if (photoScroller != null && touchHandled) {
                        photoScroller.reset();
                    }
                    if (scrollerListener != null) {
                        scrollerListener.onScrollEnd();
                    }
                    if (touchState == TOUCH_STATE_LONG_PRESS && pressedViewGroup != null) {
                        // The final up or cancel of a long press is handed to the pressed item so
                        // it can finish its zoom interaction.
                        pressedViewGroup.onZoomTouchEvent(event);
                    }
                    break;
                default:
                    break;
            }

            // The detector sees every event, including the long-press phase, so its tap and scroll
            // callbacks keep their own timing.
            gestureDetector.onTouchEvent(event);

            // Returning false on ACTION_DOWN lets the plain, non-clickable overlay decline the
            // gesture, so its later events go to views underneath, such as the items with click
            // listeners.
            return touchHandled;
        }
    };

    private void notifyToggleListeners(boolean show) {
        ToggleListener[] toggleListeners = new ToggleListener[this.toggleListeners.size()];
        this.toggleListeners.toArray(toggleListeners);
        for (ToggleListener listener : toggleListeners) {
            listener.onToggle(show);
        }
        // The watermark view ignores touches while the toggles are shown and takes them again when
        // they are hidden.
        getWaterMarkView().setTouchDisabled(show);
    }

    public FrameSelectionController getSelectedViewManager() {
        return selectedViewManager;
    }

    public void removeToggleListener(ToggleListener listener) {
        toggleListeners.remove(listener);
    }

    /**
     * Stored for later handlers and applied at once if one already exists.
     */
    public void setOnSwapListener(SwapHandler.SwapCallback listener) {
        this.swapListener = listener;
        if (swapTableView != null) {
            swapTableView.setCallback(listener);
        }
    }

    /**
     * Claims the touch when the scroller selects something, or when the point hits no item. Cases:
     * scroller hit gives true; no scroller hit but an item under the finger gives false, so the
     * item's click can fire; no scroller hit and no item gives true.
     */
    public boolean handleTouchStart(MotionEvent event) {
        boolean touchedView = false;
        if (photoScroller != null) {
            touchedView = photoScroller.selectAt(event, null);
        }
        if (!touchedView && findViewGroupAt(event) == null) {
            return true;
        }
        return touchedView;
    }

    public Point getPointByRatio(float unit) {
        // Here this always yields an origin Point (0,0) and unit is ignored; the result depends
        // only on createEmptyPoint.
        return createEmptyPoint(unit);
    }

    public Point createEmptyPoint(float unit) {
        return new Point();
    }

    protected SwapHandler getNewSwapTableView() {
        // Null here, which keeps swapping off unless a subclass returns a handler.
        return null;
    }

    @Override
    public JigsawTouchTableView getTouchTableView() {
        return this;
    }

    /**
     * Turned off while a watermark mark holds focus and on again when it loses focus.
     */
    public void setMetroClickAble(boolean isEnable) {
        List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
        for (JigsawInteractiveView viewGroup : viewGroupList) {
            if (viewGroup instanceof JigsawMetroView) {
                JigsawMetroView metroView = (JigsawMetroView) viewGroup;
                metroView.setClickable(isEnable);
            }
        }
    }

    /**
     * Installs or removes the one shared itemClickListener on every item's view.
     */
    public void setItemClickAble(boolean isEnable) {
        List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
        for (JigsawInteractiveView viewGroup : viewGroupList) {
            if (isEnable) {
                viewGroup.getView().setOnClickListener(itemClickListener);
            } else {
                viewGroup.getView().setOnClickListener(null);
            }
        }
    }

    public Uri getCurrentUri() {
        // Returns null when nothing is selected or the selected item is not a photo.
        if (currentViewGroup != null && currentViewGroup instanceof JigsawImageItemView) {
            PhotoItemData photoItemData = (PhotoItemData) currentViewGroup.getJigsawItemData();
            return photoItemData.getUri();
        }
        return null;
    }

    /**
     * Silently ignored unless the current item is a photo view.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        if (currentViewGroup != null && currentViewGroup instanceof JigsawImageItemView) {
            ((JigsawImageItemView) currentViewGroup).setBitmap(bitmap);
        }
    }

    public Bitmap getCurrentBitmap() {
        if (currentViewGroup != null && currentViewGroup instanceof JigsawImageItemView) {
            return ((JigsawImageItemView) currentViewGroup).getBitmap();
        }
        return null;
    }

    /**
     * Shared by every item view; it decides between deselecting on a repeat click and selecting a
     * new item.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //重复点击
            if (currentViewGroup == v) {
                // Only mode 1 deselects on a repeat click: it unbinds the frame, hides toggles for
                // photos, clears the splice highlight and drops the current item. In other modes a
                // repeat click does nothing.
                if (clickModel == 1) {
                    selectedViewManager.unbind();
                    if (currentViewGroup instanceof JigsawImageItemView) {
                        notifyToggleListeners(false);
                    }
                    if (currentViewGroup.getView() instanceof JigsawSpliceFrameImageView) {
                        JigsawSpliceFrameImageView jigsawSpliceFrameImageView = (JigsawSpliceFrameImageView) currentViewGroup.getView();
                        jigsawSpliceFrameImageView.setSelectedState(false);
                    }
                    currentViewGroup = null;
                    onItemRemoved();
                }
                return;
            }

            // The previous item is kept so its splice highlight can be cleared after the new one
            // is bound.
            JigsawInteractiveView lastCurrentViewGroup = currentViewGroup;
            currentViewGroup = (JigsawInteractiveView) v;
            if (v instanceof JigsawImageItemView) {
                // In mode 2 the URI is reported, but the photo is still selected below.
                if (clickModel == 1) {
                    notifyToggleListeners(true);
                } else if (clickModel == 2 && itemFocusQuitListener != null) {
                    JigsawImageItemView jigsawImageItemView = (JigsawImageItemView) v;
                    itemFocusQuitListener.onItemFocusQuit(jigsawImageItemView.getUri());
                }
            } else if (v instanceof JigsawMetroView && lastCurrentViewGroup != null) {
                if (clickModel == 1) {
                    notifyToggleListeners(false);
                }
            }
            if (currentViewGroup != null) {
                selectedViewManager.bind(currentViewGroup, currentViewGroup.getJigsawItemData());
                // The old highlight is cleared before the new one is set, so only one splice frame
                // shows as selected.
                if (lastCurrentViewGroup != null && lastCurrentViewGroup.getView() instanceof JigsawSpliceFrameImageView) {
                    JigsawSpliceFrameImageView jigsawSpliceFrameImageView = (JigsawSpliceFrameImageView) lastCurrentViewGroup.getView();
                    jigsawSpliceFrameImageView.setSelectedState(false);
                }
                if (currentViewGroup.getView() instanceof JigsawSpliceFrameImageView) {
                    JigsawSpliceFrameImageView jigsawSpliceFrameImageView = (JigsawSpliceFrameImageView) currentViewGroup.getView();
                    jigsawSpliceFrameImageView.setSelectedState(true);

                    // When hosted in a scrolling table, the parent scrolls to bring the newly
                    // selected item into view.
                    if (getParent() instanceof JigsawScrollTouchTableView) {
                        ((JigsawScrollTouchTableView)(getParent())).scrollToItem(currentViewGroup);
                    }
                }

                onLayoutChanged();
            }
        }
    };

    public List<SwapItem> getSwapViewList() {
        return swapViewList;
    }

    public JigsawInteractiveView getCurrentJigsawViewGroup() {
        return currentViewGroup;
    }

    /**
     * Returns -1 when nothing is selected or the item is no longer in the list.
     */
    public int getCurrentIndex() {
        if (currentViewGroup != null) {
            return getJigsawViewGroupList().indexOf(currentViewGroup);
        }
        return -1;
    }


    /**
     * The manager must be non-null. It gets the height listener here, and is used unchecked by
     * watermark focus and the text and metro handling.
     */
    public void setKeyboardView(KeyboardManager keyboardManager) {
        this.keyboardManager = keyboardManager;
        this.keyboardManager.setHeightListener(keyboardHeightListener);
    }

    private View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FontKeyboardView.FontKeyboardState fontState = KeyboardStateFactory.createFontState(currentTextView.getText().toString());
            currentTextView = (JigsawTextView) v;
            // The clicked view is recorded on the manager so the keyboard height listener can
            // highlight it and lift this table until it clears the keyboard.
            keyboardManager.setClickView(v);
            keyboardManager.showFontKeyboard(textInputCallback, fontState);
        }
    };

    /**
     * Applies each edit straight to the current text view; confirming needs no further work.
     */
    private KeyboardManager.TextListener textInputCallback = new KeyboardManager.TextListener() {
        @Override
        public void onTextChange(String text) {
            if (currentTextView != null) {
                currentTextView.setText(text);
            }
        }

        @Override
        public void onTextConfirm() {

        }
    };

    public void setOnSingleTapUpListener(SingleTapUpListener listener) {
        this.singleTapUpListener = listener;
    }


    public void addToggleListener(ToggleListener toggleListener) {
        toggleListeners.add(toggleListener);
    }

    public void setOnScrollerListener(ScrollerListener listener) {
        this.scrollerListener = listener;
    }

    /**
     * Each callback changes the focused text mark, calls refreshMatrix to recompute its transform,
     * and always invalidates the watermark view, even when no mark is focused.
     */
    private AlignView.AlignListener alignListener = new AlignView.AlignListener() {
        @Override
        public void onVerticalSelected() {
            if (currentWaterMarkItem != null) {
                // Layout 1 is set for the vertical choice and 0 for the horizontal one; both
                // re-center the mark.
                currentWaterMarkItem.setLayout(1);
                currentWaterMarkItem.setCentered(true);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onHorizontalSelected() {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setLayout(0);
                currentWaterMarkItem.setCentered(true);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onLeftSelected() {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setTextAlignment("LEFT");
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onRightSelected() {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setTextAlignment("RIGHT");
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onFillSelected() {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setTextAlignment("FILL");
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onCenterSelected() {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setTextAlignment("CENTER");
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onRowSpaceChanged(int progress) {
            if (currentWaterMarkItem != null) {
                // The slider progress is passed through as the line spacing without scaling.
                currentWaterMarkItem.setLineSpacing(progress);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onWordSpaceChanged(int progress) {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setCharSpacing(progress);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }
    };

    private FontColorKeyboardView.OnContentListener colorListener = new FontColorKeyboardView.OnContentListener() {
        @Override
        public void onFontSelected(PGFontResItem fontResId) {
            if (currentWaterMarkItem != null) {
                // The font is identified by the resource item's guid.
                currentWaterMarkItem.setFontName(fontResId.guid);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onColorChanged(int color) {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setColor(color);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onAlphaChanged(float alpha) {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setAlpha(alpha);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onAddClick() {
            // The new text item is tied to the current watermark's id.
            int waterId = getWaterMarkView().getWaterMark().getId();
            WatermarkTextItemData textItemData;
            // Only a JigsawSpliceTableView passes itself to the helper; every other table passes
            // null.
            if (JigsawTouchTableView.this instanceof JigsawSpliceTableView) {
                textItemData = JigsawDataHelper.createWatermarkText(getContext(), waterId, (JigsawSpliceTableView) JigsawTouchTableView.this);
            } else {
                textItemData = JigsawDataHelper.createWatermarkText(getContext(), waterId, null);
            }
            addTextItem(textItemData);
        }
    };

    public void addTextItem(WatermarkTextItemData textItemData) {
        createWaterMark(textItemData);
    }

    /**
     * While a mark has focus, touches are intercepted and metro clicks are off. Only text marks
     * also open the combined text, align and color keyboard, seeded with the mark's current state.
     */
    protected void onMarkSelected(BaseMark item) {
        setInterceptTouchEvent(true);
        setMetroClickAble(false);
        if (item instanceof TextWatermark) {
            currentWaterMarkItem = (TextWatermark) item;
            FontAlignColorKeyboardView.FontAlignColorState fontAlignColorState = KeyboardStateFactory.createFontAlignColorState(currentWaterMarkItem);
            keyboardManager.showFontAlignKeyboard(textInputListener, keyboardListener, colorListener, alignListener, fontAlignColorState);
        }
    }

    /**
     * When the keyboard shows, the toolbar and the free edit table slide up together by one
     * action-bar height; hiding reverses this with the same duration.
     */
    private BaseKeyboardView.KeyboardListener keyboardListener = new BaseKeyboardView.KeyboardListener() {
        @Override
        public void onKeyboardShown(View keyboardView) {
            int actionBarHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.actionBarSize);
            View edit_toolbar = getRootView().findViewById(R.id.edit_toolbar);
            View mainTableView = getRootView().findViewById(R.id.free_edit_table);

            ObjectAnimator translationYAnimator1, translationYAnimator2;
            translationYAnimator1 = ObjectAnimator.ofFloat(edit_toolbar, "translationY", 0, -actionBarHeight);
            translationYAnimator2 = ObjectAnimator.ofFloat(mainTableView, "translationY", 0, -actionBarHeight);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
            animatorSet.playTogether(translationYAnimator1, translationYAnimator2);
            animatorSet.start();
        }

        @Override
        public void onKeyboardHidden(View keyboardView) {
            // An unlocked mark is refreshed and touch interception released; a locked mark instead
            // causes all marks to be cleared.
            if (!getWaterMarkView().isCurrentLocked()) {
                getWaterMarkView().refreshCurrentMark(); //刷新画布
                setInterceptTouchEvent(false);
                onItemRemoved();
            } else {
                getWaterMarkView().clearMarks();
            }

            int actionBarHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.actionBarSize);
            View edit_toolbar = getRootView().findViewById(R.id.edit_toolbar);
            View mainTableView = getRootView().findViewById(R.id.free_edit_table);

            ObjectAnimator translationYAnimator1, translationYAnimator2;
            translationYAnimator1 = ObjectAnimator.ofFloat(edit_toolbar, "translationY", -actionBarHeight, 0);
            translationYAnimator2 = ObjectAnimator.ofFloat(mainTableView, "translationY", -actionBarHeight, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
            animatorSet.playTogether(translationYAnimator1, translationYAnimator2);
            animatorSet.start();

            // One-shot: the listener is cleared after firing, so it runs for a single dismissal
            // only.
            if (dismissListener != null) {
                dismissListener.onDismiss();
                dismissListener = null;
            }
        }
    };

    private KeyboardManager.TextListener textInputListener = new KeyboardManager.TextListener() {
        @Override
        public void onTextChange(String text) {
            if (currentWaterMarkItem != null) {
                currentWaterMarkItem.setText(text);
                currentWaterMarkItem.refreshMatrix();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onTextConfirm() {

        }
    };

    /**
     * h is the keyboard height reported by the detector; each branch moves content so the item
     * being edited sits above the keyboard's title bar.
     */
    private KeyboardDetector.Listener keyboardHeightListener = new KeyboardDetector.Listener() {
        // Maps the mark's bounds through its matrix, shifts them by this view's global origin,
        // then clamps them to this view's visible rect. Example: bounds (0,0,100,100) translated
        // by (20,50) give (20,50,120,150); with the origin at (0,200) that is (20,250,120,350),
        // and a visible bottom of 300 clips the bottom to 300.
        private RectF computeWatermarkRect(TextWatermark watermark) {
            Rect screenRect = ViewCompat2.getGlobalVisibleRect(JigsawTouchTableView.this);

            Rect src = watermark.getBounds();
            RectF dest = new RectF(src.left, src.top, src.right, src.bottom);
            watermark.getMatrix().mapRect(dest);
            dest.offset(screenRect.left, screenRect.top);

            dest.left = Math.max(dest.left, screenRect.left);
            dest.top = Math.max(dest.top, screenRect.top);
            dest.right = Math.min(dest.right, screenRect.right);
            dest.bottom = Math.min(dest.bottom, screenRect.bottom);

            return dest;
        }

        @Override
        public void onKeyboardShown(int h) {
            Logger.log("show keyboard");
            if (currentWaterMarkItem != null) {
                RectF rect = computeWatermarkRect(currentWaterMarkItem);
                int height = ScreenUtil.getInstance().getScreenHeight();
                // Overlap = title height + keyboard height − space below the item. Example: screen
                // 2000, rect bottom 1500 (500 below), keyboard 600, title 100 gives 100 + 600 −
                // 500 = 200.
                int offsetY = (int) (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_keyboard_title_height) + h - (height - rect.bottom));
                if (offsetY > 0) {
                    // The ancestor three levels up is translated by the overlap; fillAfter keeps
                    // it shifted after the animation ends. Zero or negative overlap means the item
                    // is already clear, so nothing moves.
                    View ancestor = ViewCompat2.getAncestor(JigsawTouchTableView.this, 3);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -offsetY);
                    animation.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
                    animation.setFillAfter(true);
                    ancestor.startAnimation(animation);
                }
            }

            // The same overlap rule applies to a selected metro view, using its global visible
            // rect.
            if (currentViewGroup != null && currentViewGroup instanceof JigsawMetroView) {
                Rect rect = ViewCompat2.getGlobalVisibleRect((View) currentViewGroup);
                int height = ScreenUtil.getInstance().getScreenHeight();
                int offsetY = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_keyboard_title_height) + h - (height - rect.bottom);
                if (offsetY > 0) {
                    View ancestor = ViewCompat2.getAncestor(JigsawTouchTableView.this, 3);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -offsetY);
                    animation.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
                    animation.setFillAfter(true);
                    ancestor.startAnimation(animation);
                }
            }

            // The click view is assumed to be a JigsawTextView. If its bottom falls below the
            // keyboard title's top, screen − h − title, the table is lifted by that gap plus the
            // keyboard_distance margin. Example: 2000 − 600 − 100 = 1300, so a bottom at 1400
            // gives −100 − margin.
            if (keyboardManager.getClickView() != null) {
                ((JigsawTextView) keyboardManager.getClickView()).showHighlight();
                Rect visibleRect = ScreenUtil.getVisibleRect(keyboardManager.getClickView());
                int titleHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_keyboard_title_height);
                if (visibleRect.bottom > ScreenUtil.getInstance().getScreenHeight() - h - titleHeight) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(JigsawTouchTableView.this, "translationY", 0, ScreenUtil.getInstance().getScreenHeight() - h - titleHeight - visibleRect.bottom - ScreenUtil.getInstance().getDimenPx(R.dimen.keyboard_distance));
                    animator.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
                    animator.start();
                }
            }
        }

        @Override
        public void onKeyboardHidden(int h) {
            Logger.log("hide keyboard");

            if (currentWaterMarkItem != null) {
                RectF rect = computeWatermarkRect(currentWaterMarkItem);
                int height = ScreenUtil.getInstance().getScreenHeight();
                int offsetY = (int) (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_keyboard_title_height) + h - (height - rect.bottom));
                if (offsetY > 0) {
                    View ancestor = ViewCompat2.getAncestor(JigsawTouchTableView.this, 3);
                    // Animates from the lifted position back to zero, using the overlap recomputed
                    // with the height passed on hide.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -offsetY, 0);
                    animation.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
                    animation.setFillAfter(true);
                    ancestor.startAnimation(animation);
                }
            }

            if (currentViewGroup != null && currentViewGroup instanceof JigsawMetroView) {
                Rect rect = ViewCompat2.getGlobalVisibleRect((View) currentViewGroup);
                int height = ScreenUtil.getInstance().getScreenHeight();
                int offsetY = h + ScreenUtil.getInstance().getDimenPx(R.dimen.edit_keyboard_title_height) - (height - rect.bottom);
                if (offsetY > 0) {
                    View ancestor = ViewCompat2.getAncestor(JigsawTouchTableView.this, 3);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -offsetY, 0);
                    animation.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
                    animation.setFillAfter(true);
                    ancestor.startAnimation(animation);
                }
            }

            if (keyboardManager.getClickView() != null) {
                ((JigsawTextView) keyboardManager.getClickView()).hideHighlight();
                keyboardManager.setClickView(null);
                ObjectAnimator animator = ObjectAnimator.ofFloat(JigsawTouchTableView.this, "translationY", 0);
                animator.setDuration(ScreenUtil.getInstance().getInteger(R.integer.normal_animator_time));
                animator.start();
            }

            JigsawInteractiveView jigsawViewGroup = getCurrentJigsawViewGroup();
            if (jigsawViewGroup != null) {
                if (jigsawViewGroup instanceof JigsawMetroView) {
                    // Hides the toggles when a metro view was being edited.
                    notifyToggleListeners(false);
                }
            }

            if (currentViewGroup != null && currentViewGroup instanceof JigsawMetroView) {
                if (currentViewGroup != null) {
                    // Re-sends the metro view to the click handler; when it matches
                    // currentViewGroup this counts as a repeat click, which deselects it in mode
                    // 1.
                    itemClickListener.onClick(currentViewGroup.getView());
                }
            }
        }
    };

    private WaterMarkView.FocusListener waterMarkFocusListener = new WaterMarkView.FocusListener() {
        @Override
        public void onFocusSwitch(BaseMark oldMark, BaseMark currentMark) {
            // Switching between text marks while editing only reloads the keyboard state, without
            // reopening the keyboard.
            if (currentMark instanceof TextWatermark) {
                currentWaterMarkItem = (TextWatermark) currentMark;
                FontAlignColorKeyboardView.FontAlignColorState fontAlignColorState = KeyboardStateFactory.createFontAlignColorState(currentWaterMarkItem);
                keyboardManager.restoreState(fontAlignColorState);
            }
        }

        @Override
        public void onGainFocus(BaseMark item) {
            Logger.log("KeyboardActivity :onGainFocus: ...............");
            onMarkSelected(item);
            onLayoutChanged();
        }

        @Override
        public void onLoseFocus(BaseMark item) {
            // Reverses onMarkSelected: touch interception is released and metro clicks re-enabled,
            // and for text marks the current mark is cleared and the keyboard hidden.
            setInterceptTouchEvent(false);
            setMetroClickAble(true);
            if (item instanceof TextWatermark) {
                currentWaterMarkItem = null;
                keyboardManager.hideFontAlignKeyboard();
            }
            onItemRemoved();
        }

        @Override
        public void onTransform(float provisionSx, float provisionSy, BaseMark item) {

        }

        @Override
        public void onRotate(float provisionDegrees, BaseMark item) {

        }

        @Override
        public void onDrag(BaseMark item) {

        }

        @Override
        public void onRelease(BaseMark item) {

        }

        @Override
        public void onSingleTap(BaseMark item) {
            // A tap on a mark hides the keyboard only while touch interception is on, which is the
            // case while a mark holds focus.
            if (interceptTouchEvent) {
                keyboardManager.hideKeyboard();
            }
        }
    };

    private JigsawPosterIconFrame.FocusListener posterFocusListener = new JigsawPosterIconFrame.FocusListener() {
        @Override
        public void onFocusGained(JigsawPosterIconFrame frame) {
            // The watermark view ignores touches while a poster icon is focused, and the icon
            // frame is brought to the top of its group.
            getWaterMarkView().setTouchDisabled(true);
            setIconToViewGroupTop(frame);
            onLayoutChanged();
        }

        @Override
        public void onFocusLost() {
            getWaterMarkView().setTouchDisabled(false);
            onItemRemoved();
        }
    };

    public void setOnItemDonotFocusQuitListener(ItemFocusQuitListener listener) {
        this.itemFocusQuitListener = listener;
    }

    /**
     * Only values 1 and 2 change how itemClickListener behaves.
     */
    public void setClickModel(int clickModel) {
        this.clickModel = clickModel;
    }

    /** 水平翻转当前照片 */
    public void stopSelecting() {
        // Delegates to invokeFirstAction, which shows the current item's menu when that item is a
        // MenuController.
        invokeFirstAction();
    }

    /** 垂直翻转当前照片 */
    public void resetTouchState() {
        // Delegates to invokeSecondAction, which hides the current item's menu when that item is a
        // MenuController.
        invokeSecondAction();
    }

    /** 旋转当前照片 */
    public void refreshTouchState() {
        // Delegates to invokeThirdAction.
        invokeThirdAction();
    }

    public void invokeFirstAction() {
        // Each of these three actions does nothing unless the current item implements
        // MenuController.
        if (currentViewGroup != null && currentViewGroup instanceof MenuController) {
            MenuController menuController = (MenuController) currentViewGroup;
            menuController.show();
        }
    }

    public void invokeSecondAction() {
        if (currentViewGroup != null && currentViewGroup instanceof MenuController) {
            MenuController menuController = (MenuController) currentViewGroup;
            menuController.hide();
        }
    }

    public void invokeThirdAction() {
        if (currentViewGroup != null && currentViewGroup instanceof MenuController) {
            MenuController menuController = (MenuController) currentViewGroup;
            // Queries the current item's isActive; the result is not returned to the caller.
            menuController.isActive();
        }
    }

    public void refreshWaterMarkItems() {
        // Only text marks are flashed against the watermark view; other mark types are skipped.
        for (BaseMark textWatermarkItem : getWaterMarkView().getWaterMark().getItems()) {
            if (textWatermarkItem instanceof TextWatermark) {
                TextWatermark tw = (TextWatermark) textWatermarkItem;
                tw.flash(getWaterMarkView());
            }
        }
    }

    public boolean isSelectionActive() {
        // Reports false until the first load has created the selection controller.
        if (selectedViewManager != null) {
            return selectedViewManager.isSelected();
        }
        return false;
    }

    public void setEditMode(boolean isEnable) {
        // true with a current item re-sends it to the click handler, which treats it as a repeat
        // click when it is the same object and so deselects it in mode 1. false only unbinds the
        // frame and keeps the current item.
        if (isEnable) {
            if (currentViewGroup != null) {
                itemClickListener.onClick(currentViewGroup.getView());
            }
        } else {
            clearSelection();
        }
        if (getWaterMarkView() != null) {
            // Both paths then clear the watermark marks, when a watermark view exists, and the
            // icon focus held by the IconFocusManager singleton.
            getWaterMarkView().clearMarks();
        }
        IconFocusManager.getInstance().clearFocus();
    }

}

/*
 * Shows one movable, scalable and rotatable icon by hosting a single JigsawPosterIconView child.
 * The icon's bounds, translation and scale are kept as fractions of this frame and turned into
 * pixels only by relayout, which runs once, on the first onSizeChanged; values set later are
 * stored but not laid out again here. The child reports taps, drags and delete through the
 * IconListener built in initialize. The frame turns these into focus changes, forwards drags to
 * itemDragListener, and informs IconFocusManager and the optional FocusListener. While focused,
 * the frame also runs its own touches through a GestureDetector, so a drag anywhere in it moves
 * the icon and a tap clears focus.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.focus.IconFocusManager;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;

public class JigsawPosterIconFrame extends FrameImageView implements JigsawItemView {

    private JigsawPosterIconView iconView;
    private JigsawData.JigsawItemData itemData;
    private IconListener iconListener;
    private GestureDetector gestureDetector;
    /**
     * Icon rectangle relative to the frame, converted to pixels against viewWidth and viewHeight
     * in updateIconBounds.
     */
    private RectF iconBounds;
    /**
     * Fractions of the frame size: a translationX of 0.1 on a 1000 px wide frame becomes 100 px in
     * applyTranslation.
     */
    private float translationX;
    private float translationY;
    private float iconScale;
    private int viewWidth;
    private int viewHeight;
    private boolean focused;
    /**
     * Set by markFocusPending and read in applyPendingFocus, so the icon can start focused once it
     * has been laid out.
     */
    private boolean focusPending;
    /**
     * True from the first scroll of a gesture until UP or CANCEL, so onAlign fires once per drag.
     */
    private boolean dragging;
    /**
     * Raw screen position of the previous event, so that onMove receives per-event deltas rather
     * than totals.
     */
    private float touchDownX;
    private float touchDownY;
    private Rect hitRect;
    /**
     * Guards relayout so that it runs only for the first size the frame receives.
     */
    private boolean sizeReady;
    private FocusListener focusListener;

    /**
     * setFocused calls this each time it runs, and a delete also calls onFocusLost.
     */
    public interface FocusListener {
        void onFocusGained(JigsawPosterIconFrame icon);
        void onFocusLost();
    }

    /**
     * Fired by the child view; the implementation in initialize maps each callback to focus or
     * drag handling in this frame.
     */
    public interface IconListener {
        void onTouchUp();
        void onFocusCleared();
        void onDeleteClicked();
        void onDragStart();
        void onDragMove(float deltaX, float deltaY);
        void onDragEnd();
    }

    public JigsawPosterIconFrame(Context context) {
        super(context);
        initialize();
    }

    public JigsawPosterIconFrame(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public JigsawPosterIconFrame(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // Lets the child and its handles draw outside the child's own bounds.
        setClipChildren(false);
        setBackgroundColor(Color.TRANSPARENT);
        iconListener = new IconListener() {
            @Override
            public void onTouchUp() {
                // updateFocusState acts only on a real change, so a callback for a state that is
                // already set notifies no one.
                updateFocusState(true);
            }

            @Override
            public void onFocusCleared() {
                updateFocusState(false);
            }

            @Override
            public void onDeleteClicked() {
                // The casts need the parent to be both a JigsawPhotoTableView and a
                // JigsawTouchTableView. The item is hidden, dropped from the parent's data and
                // view lists and from removeIconItem, and then the listener is told focus is gone.
                JigsawPosterIconFrame.this.setVisibility(View.GONE);
                ((JigsawPhotoTableView)getParent()).getJigsawData().getJigsawItemDataList().remove(itemData);
                ((JigsawPhotoTableView)getParent()).getJigsawItemViewList().remove(JigsawPosterIconFrame.this);
                ((JigsawTouchTableView)getParent()).removeIconItem(itemData, JigsawPosterIconFrame.this);
                focusListener.onFocusLost();
            }

            @Override
            public void onDragStart() {
                // Drags on the child reach itemDragListener only while this frame is focused;
                // onAlign opens the drag.
                if(itemDragListener != null && focused){
                    itemDragListener.onAlign(JigsawPosterIconFrame.this);
                }
            }

            @Override
            public void onDragMove(float deltaX, float deltaY) {
                if(itemDragListener != null && focused) {
                    itemDragListener.onMove(deltaX, deltaY);
                }
            }

            @Override
            public void onDragEnd() {
                // Reset runs whether or not the frame is focused, so a drag that has been opened
                // is always closed.
                if(itemDragListener != null) {
                    itemDragListener.onReset();
                }
            }
        };
        iconView = new JigsawPosterIconView(getContext());
        // Placeholder size and position; updateIconBounds replaces them with the real values on
        // the first size change.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 100;
        params.topMargin = 100;
        addView(iconView, params);
        iconView.setOnIconListener(iconListener);
        // Frame-level detector; onTouchEvent uses it only while focused.
        gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap on the frame outside the child drops focus.
                if (focused) {
                    setIconFocusState(false);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(!dragging){
                    if(itemDragListener != null){
                        itemDragListener.onAlign(JigsawPosterIconFrame.this);
                    }
                    dragging = true;
                }

                if(itemDragListener != null) {
                    // Example: down at raw (200,300) and scroll to (210,295) gives onMove(10,-5);
                    // the next delta is then measured from (210,295).
                    itemDragListener.onMove(e2.getRawX() - touchDownX, e2.getRawY() - touchDownY);
                }
                touchDownX = e2.getRawX();
                touchDownY = e2.getRawY();
                return true;
            }
        });
        iconBounds = new RectF();
        hitRect = new Rect();

        focused = false;
        focusPending = false;
        dragging = false;
        sizeReady = false;
    }

    public void markFocusPending() {
        focusPending = true;
    }

    private void relayout() {
        // setScale needs the base size from setBaseBounds, so the bounds step runs first. Focus is
        // applied last, after the size is set.
        updateIconBounds();
        applyScale();
        applyTranslation();
        applyPendingFocus();
    }

    private void updateIconBounds() {
        Rect bounds = JigsawDataTools.toPixelRect(viewWidth, viewHeight, iconBounds);
        iconView.setBaseBounds(bounds);
        // The child is measured and laid out at once, and the layout params are updated too, so
        // the next layout pass keeps the same placement.
        iconView.measure(MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY));
        iconView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        lps.leftMargin = bounds.left;
        lps.topMargin = bounds.top;
        lps.width = bounds.width();
        lps.height = bounds.height();
        iconView.setLayoutParams(lps);
    }

    private void applyTranslation() {
        iconView.setTranslationX(translationX * viewWidth);
        iconView.setTranslationY(translationY * viewHeight);
    }

    private void applyScale() {
        iconView.setScale(iconScale);
    }

    private void applyPendingFocus() {
        if (focusPending) {
            setFocused(true);
            // The child's focus change calls back onTouchUp, and updateFocusState then finds
            // focused already true, so IconFocusManager is told once, here.
            iconView.setFocusedBoxed(true);
            IconFocusManager.getInstance().onIconFocusChanged(this, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the parent table has a selection active, the frame ignores touches and lets them
        // pass on.
        if (((JigsawTouchTableView)getParent()).isSelectionActive()) {
            return false;
        }

        // UP or CANCEL ends any drag before the event reaches the detector, so the next scroll
        // starts a fresh onAlign.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if(itemDragListener != null){
                itemDragListener.onReset();
            }
            dragging = false;
        }
        if(focused) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later size changes still update these values, which the translation getters divide by,
        // but they do not trigger a relayout.
        viewWidth = w;
        viewHeight = h;
        // Lay out the icon once the frame knows its first size
        if (!sizeReady) {
            sizeReady = true;
            relayout();
        }
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public float getDragItem_Width() {
        return iconView.getIconWidth();
    }

    @Override
    public float getDragItem_Height() {
        return iconView.getIconHeight();
    }

    @Override
    public void updateDragRect(Rect rect) {
        // Fills rect with the axis-aligned box around the rotated icon, in frame coordinates.
        iconView.getRotatedBounds(rect);
    }

    @Override
    public float getDragItem_CurrentLeft() {
        return iconView.getLeft_Icon();
    }

    @Override
    public float getDragITem_CurrentTop() {
        return iconView.getTop_Icon();
    }

    @Override
    public float getDragItem_InitLeft() {
        return iconView.getLeftMargin();
    }

    @Override
    public float getDragItem_InitTop() {
        return iconView.getTopMargin();
    }

    @Override
    public void setDragItem_TransX(float transX) {
        // Takes pixels directly, unlike setIconTranslation, which stores fractions.
        iconView.setTranslationX(transX);
    }

    @Override
    public void setDragItem_TransY(float transY) {
        iconView.setTranslationY(transY);
    }

    @Override
    public float getDragItem_TransX() {
        return iconView.getTranslationX();
    }

    @Override
    public float getDragItem_TransY() {
        return iconView.getTranslationY();
    }

    @Override
    public void onAlignFinished() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return itemData;
    }

    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        this.itemData = itemData;
    }

    public void setIconImage(Bitmap sourceImage) {
        iconView.setSourceImage(sourceImage);
    }

    public void setIconBounds(RectF rect) {
        // The value is only copied here; it takes effect in the first relayout.
        iconBounds.set(rect);
    }

    public void setIconTranslation(float translationX, float translationY) {
        this.translationX = translationX;
        this.translationY = translationY;
    }

    public void setIconScale(float scale) {
        this.iconScale = scale;
    }

    public void setIconRotation(float rotation) {
        iconView.setRotation(rotation);
    }

    public float getIconTranslationX() {
        // This is the inverse of applyTranslation. Example: a pixel translation of 100 on a 1000
        // px wide frame returns 0.1, with the child removing its focus shift first.
        return iconView.getIconTranslationX() / viewWidth;
    }

    public float getIconTranslationY() {
        return iconView.getIconTranslationY() / viewHeight;
    }

    public float getIconRotation() {
        return iconView.getRotation();
    }

    public float getIconScale() {
        return iconView.getIconScale();
    }

    public void setIconFocusState(boolean focus) {
        // Acts only on a change. The child's resulting callback reaches updateFocusState, which
        // sees the same state and does nothing.
        if (focused != focus) {
            setFocused(focus);
            iconView.setFocusedBoxed(focused);
            IconFocusManager.getInstance().onIconFocusChanged(this, focus);
        }
    }

    public void clearIconFocus() {
        // Unlike setIconFocusState, IconFocusManager is not called here, and the child's
        // onFocusCleared callback finds focused already false.
        if (focused) {
            setFocused(false);
            iconView.setFocusedBoxed(false);
        }
    }

    public boolean containsPoint(float x, float y) {
        // A focused icon claims every point so it keeps receiving touches. Otherwise the point is
        // rounded to the nearest pixel, for example (10.6, 4.2) becomes (11, 4), and tested
        // against the rotated bounds.
        if(focused){
            return true;
        }
        iconView.getRotatedBounds(hitRect);
        return hitRect.contains((int)(x + 0.5f), (int)(y + 0.5f));
    }

    public void setFocusChangeListener(FocusListener listener) {
        this.focusListener = listener;
    }

    private void setFocused(boolean focus) {
        // Notifies on every call; the callers check for a change first.
        focused = focus;
        if (focusListener != null) {
            if (focused) {
                focusListener.onFocusGained(this);
            } else {
                focusListener.onFocusLost();
            }
        }
    }

    private void updateFocusState(boolean focus) {
        // Used for child callbacks, where the child's box already shows the new state, so only
        // this frame and IconFocusManager are updated.
        if (focused != focus) {
            setFocused(focus);
            IconFocusManager.getInstance().onIconFocusChanged(this, focus);
        }
    }
}

/*
 * Shows the chosen photos as a vertical stack of splice frames inside a scroll view. The user can
 * reorder frames by dragging, delete them with a collapse animation, switch between aspect-ratio
 * presets, and replace the photo in a selected frame through a gallery overlay. populateFrames
 * builds one frame view and one FrameHolder (a pixel rect in content coordinates) per JigsawData
 * item. frameHolders follows the item order and each frame's order index, and drag, swap and
 * delete update all three together; the container's child order catches up in relayoutFrames.
 * DragController and SwapAnimator drive reordering, ReplaceController drives the replace overlay,
 * and goToEdit writes the live view matrices back into the data, rescales it to pixel size and
 * pushes the edit page.
 */
package us.renbenix.april.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.glide.NoOpImageLoadCallback;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.AnimatorTools;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.BigBitmapLoopImpl;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.tableview.DisableScrollScrollView;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawSplicePrepareFrameImageView;
import us.renbenix.april.module.util.LayoutParamsFactory;

/**
 * A page hosted by the app's navigator. Its views are bound in onCreateView, and most of its state
 * changes happen in click, drag and animation-end callbacks.
 */
public class SplicePrepareFragment extends BasePage {

    /**
     * Duration in milliseconds for the collapse, scroll-shift, swap, drag-settle and replace
     * animations, and for the replace-layout fades.
     */
    final private long animDuration = 350L;

    // views
    private View rootView;
    private View nextButton;
    private Toolbar toolbar;
    private ViewGroup frameContainer;
    private DisableScrollScrollView scrollView;
    private FrameLayout visualFrame;
    private View menuFocused;
    private View menuUnfocused;
    /**
     * Shown during transitions and menu changes. Its touch listener consumes every touch, so
     * frames underneath cannot be tapped or dragged while it is visible.
     */
    private View maskView;
    /**
     * Floating bitmap copy of the frame being dragged. It is moved by translation while the real
     * frame stays in the list and is shifted only by swaps.
     */
    private View dragTempFrame;
    private ImageView dragTempImage;
    private ReplaceLayout replaceLayout;
    private SwapAnimator swapAnimator;
    private DragController dragController;
    private ReplaceController replaceController;

    // state
    private boolean replacing;
    /**
     * Frame whose edit menu is showing, or null when no frame is selected.
     */
    private JigsawSplicePrepareFrameImageView selectedFrame;
    private JigsawData jigsawData;
    private JigsawItemViewMaker itemViewMaker;
    private SpliceRatioType ratioType = SpliceRatioType.Orig;
    private View selectedRatioView = null;
    /**
     * Rectangle of the drag copy in the scroll view's visible coordinates. computeFrameLayout sets
     * it, and each move delta offsets it.
     */
    private RectF dragRect = new RectF();
    /**
     * One holder per item, in display order. Position i matches jigsawData item i and the frame's
     * order index.
     */
    private List<FrameHolder> frameHolders = new ArrayList<>();

    /**
     * Pairs a frame view with its slot in content pixels. frameRect is shifted in place by swaps
     * and deletes rather than recomputed from the data.
     */
    private class FrameHolder {
        public JigsawSplicePrepareFrameImageView frame;
        public Rect frameRect;

        public FrameHolder(JigsawSplicePrepareFrameImageView frameImageView, int width, int height, RectF rect) {
            this.frame = frameImageView;
            // Scales the item's relative rect (0..1 on each axis) by the jigsaw width and height.
            // For example, a rect from 0.25 to 0.5 vertically at height 2000 becomes 500..1000.
            frameRect = JigsawDataTools.toPixelRect(width, height, rect);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params) {
        // bindViews must run before loadJigsaw, because populateFrames fills frameContainer and
        // highlights ratio views that bindViews looks up.
        rootView = inflater.inflate(R.layout.splice_prepare_layout, container, false);

        bindViews();
        loadJigsaw();
        return rootView;
    }

    private void bindViews() {
        // Controllers are created here in order: DragController's constructor registers a listener
        // on scrollView and reads rootView resources, and ReplaceController's field initializers
        // look up views in rootView, so both need those fields assigned first.
        rootView.setBackgroundColor(Color.WHITE);
        nextButton = ScreenUtil.findView(rootView, R.id.splice_prepare_next);
        nextButton.setOnClickListener(nextOrBackClick);
        toolbar = ScreenUtil.findView(rootView, R.id.splice_prepare_toolbar);
        toolbar.setNavigationOnClickListener(nextOrBackClick);
        frameContainer = ScreenUtil.findView(rootView, R.id.splice_prepare_container);
        scrollView = ScreenUtil.findView(rootView, R.id.splice_prepare_scrollview);
        visualFrame = ScreenUtil.findView(rootView, R.id.visual_frame);

        menuFocused = ScreenUtil.findView(rootView, R.id.splice_prepare_menu_focused);
        // Every direct child of the focused menu gets menuClick, which dispatches on the child's
        // id.
        for (int i = 0; i < ((ViewGroup) menuFocused).getChildCount(); i++) {
            View subMenu = ((ViewGroup) menuFocused).getChildAt(i);
            subMenu.setOnClickListener(menuClick);
        }
        menuUnfocused = ScreenUtil.findView(rootView, R.id.splice_prepare_menu_unfocused);
        // Children of the unfocused menu are ratio buttons. ratioClick reads each one's tag as a
        // SpliceRatioType constant name.
        for (int i = 0; i < ((ViewGroup) menuUnfocused).getChildCount(); i++) {
            View subMenu = ((ViewGroup) menuUnfocused).getChildAt(i);
            subMenu.setOnClickListener(ratioClick);
        }
        maskView = ScreenUtil.findView(rootView, R.id.prepare_mask);
        maskView.setOnTouchListener(maskTouchListener);

        dragController = new DragController();
        swapAnimator = new SwapAnimator();
        dragTempFrame = ScreenUtil.findView(rootView, R.id.drag_temp_frame);
        // Kept hidden until a drag starts, so it does not cover the list.
        dragTempFrame.setVisibility(View.GONE);
        dragTempImage = ScreenUtil.findView(rootView, R.id.drag_temp_image);

        replaceLayout = ScreenUtil.findView(rootView, R.id.splice_prepare_replace_layout);
        replaceLayout.setOnReplaceListener(replaceListener);
        replaceController = new ReplaceController();
        replaceLayout.resetGallery();
        replaceLayout.setCurrentPage(0);
    }

    private void loadJigsaw() {
        // Starts from the Orig ratio. size[0] and size[1] are the jigsaw width and height in view
        // pixels, the same units the view maker and FrameHolder rects use.
        JigsawData jigsawData = JigsawDataTools.createSpliceJigsaw(SpliceRatioType.Orig).clone();
        int[] size = LayoutParamsFactory.getJigsawSize(jigsawData);

        JigsawItemViewMaker itemViewMaker = JigsawItemViewMaker.createBigMaker(rootView.getContext(), size[0], size[1]);
        JigsawDataTools.refreshPhotoMatrices(jigsawData, size[0], size[1], false);
        populateFrames(jigsawData, itemViewMaker, SpliceRatioType.Orig, size[0], size[1]);

    }

    @Override
    public boolean handleBack() {
        // While replacing, Back cancels the replacement and is consumed. replacing is cleared at
        // once instead of at the end of the undo animation, so a second Back during that animation
        // goes to the base page.
        if (replacing) {
            replacing = false;
            replaceController.cancelReplace();
            return true;
        }
        return super.handleBack();
    }

    @Override
    public void onShown() {
        super.onShown();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged(PageParams params) {

        // Pairs cache URIs with items by position. URIs past the item count are ignored, and items
        // whose URI is unchanged keep their current matrix.
        int[] size = LayoutParamsFactory.getJigsawSize(jigsawData);
        List<Uri> selectUris = ImageCacheManager.getInstance().getUris();
        for (int i = 0; i < selectUris.size(); i++) {
            if (i < jigsawData.getJigsawItemDataList().size()) {
                PhotoItemData itemData = (PhotoItemData) jigsawData.getJigsawItemDataList().get(i);
                if (!selectUris.get(i).equals(itemData.getUri())) {
                    itemData.setUri(selectUris.get(i));

                    Matrix matrix = new Matrix();
                    Rect frameRect = JigsawDataTools.toPixelRect(size[0], size[1], itemData.getRectF());
                    Bitmap fit = ImageCacheManager.getInstance().getLarge(itemData.getUri());
                    // Uses the small cached bitmap when no large one is cached, so the fit matrix
                    // is still computed for the new photo.
                    if (fit == null) {
                        fit = ImageCacheManager.getInstance().getSmall(itemData.getUri());
                    }
                    JigsawDataTools.fitBitmapToMatrix(frameRect.width(), frameRect.height(), fit, matrix);
                    itemData.setMatrix(matrix);
                }
            }
        }
        // Rebuilds every frame at the current ratio, so views pick up the new URIs and matrices.
        JigsawItemViewMaker itemViewMaker = JigsawItemViewMaker.createBigMaker(rootView.getContext(), size[0], size[1]);
        populateFrames(jigsawData, itemViewMaker, ratioType, size[0], size[1]);
    }

    private View.OnClickListener nextOrBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The next button and the toolbar navigation share this listener; any view other than
            // the next button exits the page.
            if (v.getId() == R.id.splice_prepare_next) {
                goToEdit();
            } else {
                exit();
            }
        }
    };

    private View.OnClickListener frameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mask goes up first. When menus switch it is hidden by the menu animation's end
            // listener; when selection moves between two frames the menus stay as they are, so it
            // is hidden directly.
            setMaskVisible(true);

            // Only inner image views created by createSpliceViewFallback or ReplaceController
            // carry this listener. They are mapped back to their prepare frame through
            // frameHolders.
            if (v instanceof JigsawSpliceFrameImageView) {
                JigsawSplicePrepareFrameImageView prepareFrameImageView = findPrepareFrame((JigsawSpliceFrameImageView) v);
                if (prepareFrameImageView == null) return;

                JigsawSplicePrepareFrameImageView toSelect;
                // Tapping the already selected frame deselects it, returns to the ratio menu and
                // unlocks scrolling. Tapping another frame selects it, locks scrolling and scrolls
                // it to the viewport centre.
                if (selectedFrame == prepareFrameImageView) {
                    toSelect = selectedFrame;
                    selectedFrame = null;
                    ((JigsawSpliceFrameImageView) toSelect.getJigsawImageView()).setSelectedState(false);
                    toggleMenus(false);
                    setScrollLocked(false);
                } else {
                    JigsawSplicePrepareFrameImageView formerSelected = selectedFrame;
                    setScrollLocked(true);
                    toSelect = prepareFrameImageView;
                    ((JigsawSpliceFrameImageView) toSelect.getJigsawImageView()).setSelectedState(true);
                    selectedFrame = toSelect;
                    scrollToFrame(toSelect);

                    // When a frame was already selected the focused menu is already showing, so
                    // only the old highlight is cleared.
                    if (formerSelected != null) {
                        ((JigsawSpliceFrameImageView) formerSelected.getJigsawImageView()).setSelectedState(false);
                        setMaskVisible(false);
                    } else {
                        toggleMenus(true);
                    }
                }
            }
        }
    };

    public void populateFrames(JigsawData jigsawData, JigsawItemViewMaker itemViewMaker, SpliceRatioType ratioType, int jWidth, int jHeight) {
        // Stores the data and maker as the page's current state, then discards all existing frame
        // views and holders before building new ones.
        this.jigsawData = jigsawData;
        this.itemViewMaker = itemViewMaker;

        frameHolders.clear();

        frameContainer.removeAllViews();
        List<JigsawData.JigsawItemData> itemDataList = jigsawData.getJigsawItemDataList();
        for (int i = 0; i < itemDataList.size(); i++) {
            JigsawData.JigsawItemData itemData = itemDataList.get(i);
            // The 1×1 params are passed into the view maker; the row height is read back from
            // frameParams afterwards, so each row's height comes from the maker's sizing.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(1, 1);
            // This local shadows the container field; this.frameContainer on the next line is the
            // list container.
            JigsawSplicePrepareFrameImageView frameContainer = createFrame(itemData, itemViewMaker, frameParams, i);
            frameContainer.setItemListener(frameDragListener);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, frameParams.height);
            this.frameContainer.addView(frameContainer, layoutParams);
            FrameHolder holder = new FrameHolder(frameContainer, jWidth, jHeight, itemDataList.get(i).getRectF());
            frameHolders.add(holder);
        }
        // ratioType is assigned before updateRatioSelection, so the button for this ratio gets the
        // highlight.
        this.ratioType = ratioType;
        updateRatioSelection();
    }

    private JigsawSplicePrepareFrameImageView createFrame(JigsawData.JigsawItemData itemData, JigsawItemViewMaker itemViewMaker, FrameLayout.LayoutParams frameParams, int index) {
        // Wraps the item's image view in a prepare frame that draws the order button. The 0-based
        // index becomes the frame's order index and must stay equal to its position in
        // frameHolders.
        View jigsawFrameImageView = itemViewMaker.createSpliceViewFallback((SplicePhotoItemData) itemData, frameParams);
        jigsawFrameImageView.setOnClickListener(frameClick);
        JigsawSplicePrepareFrameImageView frameContainer = new JigsawSplicePrepareFrameImageView(rootView.getContext());
        frameContainer.setContentImageFrame(jigsawFrameImageView, frameParams);
        frameContainer.setOrderIndex(index);
        frameContainer.refreshOrderButton();
        return frameContainer;
    }

    private void setScrollLocked(boolean lock) {
        scrollView.setIsLockScroll(lock);
    }

    private JigsawSplicePrepareFrameImageView findPrepareFrame(JigsawSpliceFrameImageView view) {
        // Matches by identity of the inner image view and returns null when no holder owns the
        // view.
        for (FrameHolder holder : frameHolders) {
            if (holder.frame.getJigsawImageView() == view) {
                return holder.frame;
            }
        }
        return null;
    }

    private void clearSelection() {
        // Does nothing when no frame is selected, so callers may use it unconditionally before
        // drags, deletes and navigation.
        if (selectedFrame != null) {
            ((JigsawSpliceFrameImageView) selectedFrame.getJigsawImageView()).setSelectedState(false);
            toggleMenus(false);
            selectedFrame = null;
            setScrollLocked(false);
        }
    }

    private void setMaskVisible(boolean visible) {
        if (visible) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnTouchListener maskTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch that reaches the mask.
            return true;
        }
    };

    private void animateCollapse(View frame) {
        // Clears any selection and blocks input until removeFrame or exit finishes the delete.
        clearSelection();
        setMaskVisible(true);

        final List<Animator> animatorList = new ArrayList<>();
        final List<View> framesToMoveUp = new ArrayList<>();
        final View frameToCollapse = frame;

        // pivot at the top unless it is the only frame
        if (frameContainer.getChildCount() > 1) {
            // With several frames the deleted frame shrinks toward its own top edge while later
            // frames slide up into the gap. A lone frame shrinks toward its centre.
            frameToCollapse.setPivotY(0);
        } else {
            frameToCollapse.setPivotY(frameToCollapse.getHeight() * 0.5f);
        }

        //collapse item
        ObjectAnimator animatorCollapse = ObjectAnimator.ofFloat(frameToCollapse, "ScaleY", 1, 0);

        // One set plays the collapse and all move-up animators together. Its end listener passes
        // the moved views and the index to scrollThenRemove.
        AnimatorSet collapseAnimatorSet = new AnimatorSet();

        animatorList.add(animatorCollapse);

        //other item moveup
        final int index = ((JigsawSplicePrepareFrameImageView) frame).getOrderIndex();
        // The index comes from the frame's order index. When the deleted frame is last, no frame
        // moves up.
        if (index != frameHolders.size() - 1) {
            for (int i = index + 1; i < frameHolders.size(); i++) {
                View view = frameHolders.get(i).frame;
                // Starts from the current translation, so an offset left by an earlier animation
                // is kept. Each later frame ends exactly one deleted-frame height higher.
                ObjectAnimator animatorMoveUp = ObjectAnimator.ofFloat(view, "TranslationY", view.getTranslationY(), view.getTranslationY() - frameToCollapse.getHeight());
                animatorList.add(animatorMoveUp);

                framesToMoveUp.add(view);
            }
        }

        collapseAnimatorSet.setDuration(animDuration);
        collapseAnimatorSet.setInterpolator(new DecelerateInterpolator());
        collapseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollThenRemove(frameToCollapse, framesToMoveUp, index);
            }
        });

        collapseAnimatorSet.playTogether(animatorList);
        collapseAnimatorSet.start();
    }

    private void scrollThenRemove(final View frameToCollapse, final List<View> framesToMoveUp, final int compressedFrameIndex) {
        // The first branch covers a lone frame: removeFrame ends the page, so no scroll adjustment
        // is needed.
        if (frameContainer.getChildCount() == 1) {
            removeFrame(null, null, 0);
        } else if (scrollView.getHeight() < visualFrame.getHeight()) {// content shorter than the visible area: shift it down by half the removed height
            // Animates the scroll view down by half the removed height and resets it to 0 when the
            // view is removed, matching the half-difference centering offset that
            // computeFrameLayout applies when the scroll view is shorter than the visual frame.
            float delta = frameToCollapse.getHeight() * 0.5f;
            ObjectAnimator animatorScroll = ObjectAnimator.ofFloat(scrollView, "TranslationY", 0, delta);
            animatorScroll.setDuration(animDuration);
            animatorScroll.setInterpolator(new DecelerateInterpolator());
            animatorScroll.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollView.setTranslationY(0);
                    removeFrame(framesToMoveUp, frameToCollapse, compressedFrameIndex);
                }
            });
            animatorScroll.start();
        } else {
            // bottomOverScroll is the content height after removal. deltaDisplayHeight is how much
            // content would remain below the viewport bottom once the frame is gone; a negative
            // value means the viewport would run past the new end.
            int bottomOverScroll = frameContainer.getHeight() - frameToCollapse.getHeight();
            int deltaDisplayHeight = frameContainer.getHeight() - scrollView.getHeight() - scrollView.getScrollY() - frameToCollapse.getHeight();
            List<Animator> animators = new ArrayList<>();
            if (bottomOverScroll < scrollView.getHeight()) {
                // The scroll view will shrink to the new content height, so it is moved down by
                // half the height it loses. Example: scroll view 1200, content 1500, removed 600
                // gives new content 900 and a shift of (1200 - 900) / 2 = 150.
                float delta = scrollView.getHeight() * 0.5f - bottomOverScroll * 0.5f;
                ObjectAnimator animatorScroll = ObjectAnimator.ofFloat(scrollView, "TranslationY", 0, delta);
                animators.add(animatorScroll);
            }
            if (deltaDisplayHeight < 0) {
                int scrollTo = 0;
                if (bottomOverScroll > scrollView.getHeight()) {
                    // While content still overflows, scroll back to the new maximum. Example:
                    // content 3000, view 1200, scrollY 1800, removed 600 gives delta -600, so
                    // scrollTo is 1200, which equals 2400 - 1200. Otherwise scroll to the top.
                    scrollTo = scrollView.getScrollY() + deltaDisplayHeight;
                }
                ObjectAnimator animator1 = ObjectAnimator.ofInt(scrollView, "ScrollY", scrollView.getScrollY(), scrollTo);
                animators.add(animator1);
            }

            if (animators.size() > 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(animDuration);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scrollView.setTranslationY(0);
                        removeFrame(framesToMoveUp, frameToCollapse, compressedFrameIndex);
                    }
                });
                animatorSet.playTogether(animators);
                animatorSet.start();
            } else {
                removeFrame(framesToMoveUp, frameToCollapse, compressedFrameIndex);
            }
        }
    }

    private void removeFrame(List<View> framesToMoveUp, View frameToCollapse, int compressedFrameIndex) {
        // Deleting the last remaining frame drops its URI from the cache, shows a notice and
        // leaves the page. framesToMoveUp is null in that case and is not read.
        if (frameContainer.getChildCount() == 1) {
            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.splice_prepare_delete_all), Toast.LENGTH_SHORT).show();

            Uri uri = ((PhotoItemData) jigsawData.getJigsawItemDataList().get(0)).getUri();
            ImageCacheManager.getInstance().removeUri(uri);

            exit();
        } else {
            for (View view : framesToMoveUp) {
                // Translations are reset in the same step as the view removal, so the reflowed
                // layout puts each later frame where the animation left it.
                view.setTranslationY(0);
            }
            frameContainer.removeView(frameToCollapse);
            removeFrameAt(compressedFrameIndex);
            refreshFrameOrders();
            setMaskVisible(false);
        }
    }

    private void refreshFrameOrders() {
        // Redraws order buttons from each frame's order index, which removeFrameAt has already
        // decremented.
        int size = frameContainer.getChildCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View child = frameContainer.getChildAt(i);
                if (child != null && child instanceof JigsawSplicePrepareFrameImageView) {
                    JigsawSplicePrepareFrameImageView spliceChild = (JigsawSplicePrepareFrameImageView) child;
                    spliceChild.refreshOrderButton();
                }
            }
        }
    }

    private void startDrag(View frame) {
        // Selection is cleared and scrolling locked, so finger motion moves the drag copy instead
        // of the list.
        clearSelection();
        setMaskVisible(true);
        setScrollLocked(true);

        // showDragTemp must run before any move event, because it initialises dragRect, which
        // onDragMove offsets and checkSwap reads.
        showDragTemp(frame);

        JigsawSplicePrepareFrameImageView prepareImageView = (JigsawSplicePrepareFrameImageView) frame;
        dragController.onDragStart(prepareImageView);
    }

    private void dragFrame(View frame, float delta) {
        JigsawSplicePrepareFrameImageView prepareImageView = (JigsawSplicePrepareFrameImageView) frame;
        // delta is the vertical finger movement since the previous event and is applied as is.
        dragController.onDragMove(prepareImageView, delta);
    }

    private void endDrag(final View frame) {
        setScrollLocked(false);
        final JigsawSplicePrepareFrameImageView prepareImageView = (JigsawSplicePrepareFrameImageView) frame;

        // Without a valid order index the copy is not animated back, but drag end still stops
        // auto-scroll.
        if (prepareImageView.getOrderIndex() >= 0 && prepareImageView.getOrderIndex() < frameHolders.size()) {
            Rect toRect = frameHolders.get(prepareImageView.getOrderIndex()).frameRect;
            // dragRect is in visible coordinates; converting it by the scroll offset lets it be
            // compared with the content-pixel slot rect.
            RectF tempDragRect = scrollView.offsetRectFToScroll(dragRect);
            // Example: slot centre 900 and drag-copy centre 860 in content coordinates give delta
            // 40, so the copy glides 40 px down onto its final slot.
            int delta = Math.round(toRect.centerY() - tempDragRect.centerY());
            ObjectAnimator animator = ObjectAnimator.ofFloat(dragTempFrame, "TranslationY", dragTempFrame.getTranslationY(), dragTempFrame.getTranslationY() + delta);
            animator.setDuration(animDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((FrameLayout) frame).setForeground(null);
                    dragTempFrame.setTranslationY(0);
                    dragTempFrame.setVisibility(View.GONE);

                    // After the copy lands, the views are re-added in holder order with
                    // translations cleared, the cache is rewritten in the new order, and the mask
                    // is released.
                    relayoutFrames();
                    saveItemsToCache();
                    setMaskVisible(false);
                }
            });
            animator.start();
        }
        // Runs immediately rather than after the settle animation, so any auto-scroll stops as
        // soon as the finger lifts.
        dragController.onDragEnd();
    }

    private void showDragTemp(View frame) {
        // The copy is a bitmap of the frame placed over the frame's on-screen position, so the
        // drag starts with no visible jump.
        Bitmap bitmap = LayoutParamsFactory.captureView(frame);
        dragTempImage.setImageBitmap(bitmap);
        dragTempFrame.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = computeFrameLayout((JigsawSplicePrepareFrameImageView) frame);
        dragTempFrame.setLayoutParams(params);
    }

    /**
     * Runs at most one swap animation at a time. A new swap ends the running one and pins both
     * views to their recorded targets, so rapid swaps build on final positions rather than on
     * mid-animation ones.
     */
    private class SwapAnimator {
        private AnimatorSet animatorSet;
        private View firstView;
        private View secondView;
        private Float firstTargetY;
        private Float secondTargetY;

        public SwapAnimator() {
            reset();
        }

        private void reset() {
            // A fresh set is created for each swap so animators added by earlier playTogether
            // calls are not played again.
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(animDuration);
            animatorSet.setInterpolator(new DecelerateInterpolator());
        }

        public void animateSwap(View first, float firstDeltaY, View second, float secondDeltaY) {
            if (animatorSet.isRunning()) {
                animatorSet.end();
                firstView.setTranslationY(firstTargetY);
                secondView.setTranslationY(secondTargetY);
            }

            this.firstView = first;
            this.secondView = second;
            // Targets are the current translation plus the delta, so each view accumulates offsets
            // until relayoutFrames resets translations to 0.
            this.firstTargetY = firstView.getTranslationY() + firstDeltaY;
            this.secondTargetY = secondView.getTranslationY() + secondDeltaY;
            reset();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(firstView, "TranslationY", firstView.getTranslationY(), firstTargetY);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondView, "TranslationY", secondView.getTranslationY(), secondTargetY);

            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
    }

    private void swapFrames(int frameIndex1, int frameIndex2, int draggingItem) {
        // Callers always pass adjacent indices with frameIndex1 as the upper slot. Any exception
        // is printed, and the remaining steps are skipped.
        try {
            final FrameHolder holder1 = frameHolders.get(frameIndex1);
            final FrameHolder holder2 = frameHolders.get(frameIndex2);
            // The upper holder moves down by the lower frame's height and the lower holder moves
            // up by the upper frame's height. Example: slots 400..800 and 800..1400 become
            // 1000..1400 and 400..1000.
            int offsetUp = holder2.frameRect.height();
            int offsetDown = -holder1.frameRect.height();

            holder1.frameRect.offset(0, offsetUp);
            holder1.frame.setOrderIndex(frameIndex2);
            holder2.frameRect.offset(0, offsetDown);
            holder2.frame.setOrderIndex(frameIndex1);

            // Removing frameIndex2 and inserting at frameIndex1 swaps two neighbours in the list,
            // so holder positions again match order indexes.
            frameHolders.remove(frameIndex2);
            frameHolders.add(frameIndex1, holder2);

            // The controller must follow the dragged frame to its new slot, whichever of the two
            // it was.
            if (frameIndex1 == draggingItem) {
                dragController.resetIndex(frameIndex2);
            } else if (frameIndex2 == draggingItem) {
                dragController.resetIndex(frameIndex1);
            }

            // Holders are updated before the views animate, and the data items are swapped last so
            // the items match the holder order.
            swapAnimator.animateSwap(holder1.frame, offsetUp, holder2.frame, offsetDown);
            swapItems(frameIndex1, frameIndex2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the dragged frame's slot and its neighbours' slots in content pixels. It auto-scrolls
     * when the drag copy nears the top or bottom of the viewport and swaps when the copy's centre
     * enters a neighbour's slot.
     */
    private class DragController {

        final private int firstCase = 1;
        final private int lastCase = 2;
        final private int middleCase = 3;
        final private int singleCase = 4;

        final private int scrollUpState = 11;
        final private int scrollDownState = 12;
        final private int idleState = 13;

        private int dragCase;
        private int state;

        private ObjectAnimator scrollAnimator;
        /**
         * Set after a swap and cleared once the drag centre lies inside the dragged frame's
         * current slot. This blocks repeated swaps while the centre sits between slots of unequal
         * heights.
         */
        private boolean swapPending;

        private Rect frameRect;
        private Rect prevRect;
        private Rect nextRect;

        private int index;
        /**
         * Distance in pixels from the viewport's top and bottom edges that triggers auto-scroll.
         * The constructor replaces it with a dimension resource.
         */
        private float threshold = 10f;


        public DragController() {

            // Auto-scroll moves content without finger movement, so swaps are also rechecked from
            // scroll callbacks.
            SplicePrepareFragment.this.scrollView.setScrollListener(new DisableScrollScrollView.ScrollListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    onScrolled(l, t, oldl, oldt);
                }
            });
            threshold = SplicePrepareFragment.this.rootView.getContext().getResources().getDimension(R.dimen.splice_prepare_order_threshold);
            setState(idleState);
        }

        public void onDragStart(final JigsawSplicePrepareFrameImageView prepareImageView) {
            index = prepareImageView.getOrderIndex();
            // Copies the holder rects, because swapFrames shifts holder rects in place; the copies
            // change only when resetIndex runs.
            frameRect = new Rect(frameHolders.get(index).frameRect);
            swapPending = false;
            updateNeighbors();
        }

        public void onDragMove(final JigsawSplicePrepareFrameImageView prepareImageView, final float delta) {
            dragTempFrame.setTranslationY(dragTempFrame.getTranslationY() + delta);
            dragRect.offset(0, delta);

            //resolve scroll logic
            if (scrollView.getHeight() == visualFrame.getHeight()) {
                if (dragRect.top < threshold) { //scroll up
                    int scrollDis = scrollView.getScrollableDistance_Up();
                    // A running auto-scroll in the same direction is not restarted. Duration is
                    // 1.5 ms per pixel left, so 800 px to scroll takes 1200 ms.
                    if (scrollDis > 0 && !(state == scrollUpState && scrollAnimator != null && scrollAnimator.isRunning())) {
                        long duration = (long) (scrollDis * 1.5f);
                        scrollAnimator = ObjectAnimator.ofInt(scrollView, "ScrollY", 0);
                        scrollAnimator.setDuration(duration);
                        scrollAnimator.setInterpolator(new DecelerateInterpolator());
                        scrollAnimator.start();
                        setState(scrollUpState);
                    }
                } else if (dragRect.bottom > visualFrame.getHeight() - threshold) {// scroll down
                    int scrollDis = scrollView.getScrollableDistance_Down();
                    if (scrollDis > 0 && !(state == scrollDownState && scrollAnimator != null && scrollAnimator.isRunning())) {
                        long duration = (long) (scrollDis * 1.5f);
                        scrollAnimator = ObjectAnimator.ofInt(scrollView, "ScrollY", scrollView.getMaxScroll());
                        scrollAnimator.setDuration(duration);
                        scrollAnimator.setInterpolator(new DecelerateInterpolator());
                        scrollAnimator.start();
                        setState(scrollDownState);
                    }
                } else { // cancel scroll
                    // Once the copy is back in the middle band, any auto-scroll stops.
                    if (scrollAnimator != null && scrollAnimator.isRunning()) {
                        scrollAnimator.cancel();
                    }
                    setState(idleState);
                }
            } else {
                setState(idleState);
            }
            checkSwap();
        }

        public void onDragEnd() {
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.cancel();
            }
            setState(idleState);
        }

        private void updateNeighbors() {
            // A single frame has no neighbours, so the single case leaves both neighbour rects
            // null.
            if (frameHolders.size() == 1) {
                dragCase = singleCase;
            } else if (index == 0) {
                dragCase = firstCase;
            } else if (index == frameHolders.size() - 1) {
                dragCase = lastCase;
            } else {
                dragCase = middleCase;
            }
            switch (dragCase) {
                case middleCase:
                    prevRect = new Rect(frameHolders.get(index - 1).frameRect);
                    nextRect = new Rect(frameHolders.get(index + 1).frameRect);
                    break;
                case lastCase:
                    prevRect = new Rect(frameHolders.get(index - 1).frameRect);
                    nextRect = null;
                    break;
                case firstCase:
                    prevRect = null;
                    nextRect = new Rect(frameHolders.get(index + 1).frameRect);
                    break;
                default:
                    prevRect = null;
                    nextRect = null;
                    break;
            }
        }

        private void checkSwap() {
            // Uses the drag copy's centre in content coordinates. The single case matches no
            // branch, so a lone frame never swaps.
            RectF tempRectF = scrollView.offsetRectFToScroll(dragRect);
            int dragX = Math.round(tempRectF.centerX());
            int dragY = Math.round(tempRectF.centerY());

            if (!frameRect.contains(dragX, dragY)) {
                if (!swapPending) {
                    switch (dragCase) {
                        case middleCase:
                            // In the middle case, the previous slot is tried first and the next
                            // slot only if that fails.
                            if (!trySwapPrev(dragX, dragY)) {
                                trySwapNext(dragX, dragY);
                            }
                            break;
                        case firstCase:
                            trySwapNext(dragX, dragY);
                            break;
                        case lastCase:
                            trySwapPrev(dragX, dragY);
                            break;
                    }
                }
            } else {
                swapPending = false;
            }
        }

        private boolean trySwapPrev(int dragX, int dragY) {
            if (prevRect.contains(dragX, dragY)) {
                // Moves the dragged frame up one slot. swapFrames calls resetIndex, which
                // refreshes index and the neighbour rects.
                swapFrames(index - 1, index, index);
                swapPending = true;
                return true;
            } else {
                return false;
            }
        }

        private void trySwapNext(int dragX, int dragY) {
            if (nextRect.contains(dragX, dragY)) {
                swapFrames(index, index + 1, index);
                swapPending = true;
            }
        }

        private void resetIndex(int index) {
            this.index = index;
            // Called after swapFrames has reordered frameHolders, so this reads the dragged
            // frame's new slot.
            frameRect = new Rect(frameHolders.get(this.index).frameRect);
            updateNeighbors();
        }

        private void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Only auto-scroll sets a non-idle state; user scrolling is locked during a drag.
            if (state != idleState) {//scroll animating. realtime check.
                checkSwap();
            }
        }

        private void setState(int state) {
            this.state = state;
        }
    }

    private void saveItemsToCache() {
        // Collects each URI with its large bitmap before the cache is reset, then re-adds them in
        // the current item order so the cache order follows the reordered frames.
        List<UriData> list = new ArrayList<>();
        for (JigsawData.JigsawItemData item : jigsawData.getJigsawItemDataList()) {
            Uri uri = ((PhotoItemData) item).getUri();
            list.add(new UriData(uri, ImageCacheManager.getInstance().getLarge(uri)));
        }
        ImageCacheManager.getInstance().reset();
        for (UriData uriData : list) {
            ImageCacheManager.getInstance().addData(uriData);
        }
    }

    private void relayoutFrames() {
        // Re-adding views in holder order turns the translation offsets built up by swaps into
        // real layout positions.
        frameContainer.removeAllViews();
        for (FrameHolder holder : frameHolders) {
            JigsawSplicePrepareFrameImageView frame = holder.frame;
            frame.setTranslationY(0);
            frameContainer.addView(frame);
        }
    }

    private void exit() {
        finish();
    }

    private JigsawSplicePrepareFrameImageView.ItemActionListener frameDragListener = new JigsawSplicePrepareFrameImageView.ItemActionListener() {
        // Maps the prepare frame's press, move, release and delete callbacks onto the drag and
        // delete flows.
        @Override
        public void onItemReleased(View item) {
            endDrag(item);
        }

        @Override
        public void onDeleteClick(View item) {
            animateCollapse(item);
        }

        @Override
        public void onItemPressed(View item) {
            startDrag(item);
        }

        @Override
        public void onItemMoved(View item, float delta) {
            dragFrame(item, delta);
        }
    };

    private ReplaceLayout.ReplaceListener replaceListener = new ReplaceLayout.ReplaceListener() {
        // Routes the replace layout's back, confirm and pick events to ReplaceController.
        @Override
        public void onNavigateBack() {
            replaceController.cancelReplace();
        }

        @Override
        public void onConfirm() {
            replaceController.confirmReplace();
        }

        @Override
        public void onReplaced(Uri originalUri, Uri newUri, Bitmap bitmap) {
            replaceController.onPhotoSelected(originalUri, newUri, bitmap);
        }
    };

    /**
     * layout params placing the drag copy over the given frame
     */
    private FrameLayout.LayoutParams computeFrameLayout(JigsawSplicePrepareFrameImageView frame) {
        // Starts from the frame's slot in content pixels. The offset and the negative inset
        // together widen it on the right by twice the icon width. Example: 0..1000 with a 60 px
        // icon becomes 0..1120.
        Rect src = new Rect(frameHolders.get(frame.getOrderIndex()).frameRect);
        int frameIconWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.splice_prepare_icon_width);
        src.offset(frameIconWidth, 0);
        src.inset(-frameIconWidth, 0);
        // dragRect takes the visible-coordinate rect before centering. The copy's margins also add
        // half the height gap when the scroll view is shorter than the visual frame.
        scrollView.offsetRectFromScroll(src);
        dragRect.set(src);
        if (scrollView.getHeight() < visualFrame.getHeight()) {
            src.offset(0, Math.round((visualFrame.getHeight() - scrollView.getHeight()) * 0.5f));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(src.width(), src.height());
        layoutParams.leftMargin = src.left;
        layoutParams.topMargin = src.top;
        return layoutParams;
    }

    private void scrollToFrame(final JigsawSplicePrepareFrameImageView frame) {
        // Computes the vertical distance between the viewport centre, in content coordinates, and
        // the frame's centre. The distance goes through getClampedScrollPoint before the scroll
        // animates.
        Rect smallItemRect = frameHolders.get(frame.getOrderIndex()).frameRect;
        int delta = scrollView.offsetRectToScroll(new Rect(0, 0, scrollView.getWidth(), scrollView.getHeight())).centerY() - smallItemRect.centerY();
        Point scrollTo = scrollView.getClampedScrollPoint(0, delta);
        AnimatorTools.animateScroll(scrollView, scrollTo.x, scrollTo.y, ScreenUtil.getInstance().getInteger(R.integer.switch_animator_time), null, null);
    }

    /**
     * These three actions do nothing without a selected frame and treat its inner image view as a
     * MenuController.
     */
    private void mirrorSelected() {
        if (selectedFrame != null) {
            ((MenuController) selectedFrame.getJigsawImageView()).show();
        }
    }

    private void turnSelected() {
        if (selectedFrame != null) {
            ((MenuController) selectedFrame.getJigsawImageView()).hide();
        }
    }

    private void rotateSelected() {
        if (selectedFrame != null) {
            ((MenuController) selectedFrame.getJigsawImageView()).isActive();
        }
    }

    /**
     * Runs the replace flow. startReplace shrinks a snapshot of the scroll view into the replace
     * layout's mask area, then gives the real scroll view the same transform. Picks preview in the
     * selected frame, confirm commits them to the data and cache, and cancel restores the
     * original; undoReplace animates back either way.
     */
    private class ReplaceController {
        private Rect frameRect;
        private Uri originalUri;
        private Uri newUri;
        private int frameIndex;
        private Bitmap originalBitmap;
        private Bitmap newBitmap;
        private Bitmap sourceBitmap;
        private PhotoItemData photoData;
        private Rect scrollRect = new Rect();
        private Rect targetRect = new Rect();
        /**
         * Bitmaps for picked photos are requested at thumbnail size on both axes.
         */
        private ImageSize imageSize = new ImageSize(BigBitmapLoopImpl.thumbSize, BigBitmapLoopImpl.thumbSize);
        /**
         * Looked up when the controller is constructed, so it must be created after rootView is
         * inflated, as bindViews does.
         */
        private View topBar = ScreenUtil.findView(rootView, R.id.top_bar);
        private View bottomBar = ScreenUtil.findView(rootView, R.id.bottom_bar);
        private ImageView fakeAnimImage = ScreenUtil.findView(rootView, R.id.fake_anim_image);

        public ReplaceController() {
        }

        public void startReplace() {
            // Input to the list is shielded and the replacing flag set before the gallery opens.
            setReplaceShield(true);
            if (selectedFrame != null) {
                Uri uri = ((PhotoItemData) selectedFrame.getJigsawItemData()).getUri();
                showGalleryFor(uri);
            }
            setFramesShielded(true);
            topBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            visualFrame.setVisibility(View.INVISIBLE);
            replaceLayout.setVisibility(View.VISIBLE);
            AnimationHelper.alphaAnimate(replaceLayout, 0, 1, animDuration, null);

            Bitmap bitmap = LayoutParamsFactory.captureView(SplicePrepareFragment.this.scrollView);
            fakeAnimImage.setImageBitmap(bitmap);
            fakeAnimImage.setVisibility(View.VISIBLE);

            // computeTargetRect also places fakeAnimImage exactly over the scroll view, so the
            // snapshot starts where the live content is.
            computeTargetRect();
            Rect pivotRect = new Rect(scrollRect);
            AnimatorTools.animatePositiveViewWithPivot(
                    fakeAnimImage,
                    scrollRect,
                    targetRect,
                    pivotRect,
                    animDuration,
                    null,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            // At the end the real scroll view takes the snapshot's final scale and
                            // translation, so live frames sit inside the replace layout.
                            fakeAnimImage.setVisibility(View.INVISIBLE);
                            visualFrame.setVisibility(View.VISIBLE);
                            visualFrame.setBackgroundColor(Color.TRANSPARENT);
                            syncScrollMatrix();
                        }
                    }
            );
            // originalUri is cleared so the first pick records the frame's photo before any
            // preview. frameIndex is the selected order index, or 0 when none is selected.
            originalUri = null;
            frameIndex = getSelectedIndex();
        }

        public void undoReplace() {
            // Plays the start animation in reverse from targetRect to scrollRect. Only at its end
            // are the scroll view's transforms, frame controls and the replacing flag restored.
            AnimationHelper.alphaAnimate(replaceLayout, 1, 0, animDuration, null);
            topBar.setVisibility(View.VISIBLE);
            AnimationHelper.alphaAnimate(topBar, 0, 1, animDuration, null);
            bottomBar.setVisibility(View.VISIBLE);
            AnimationHelper.alphaAnimate(bottomBar, 0, 1, animDuration, null);

            fakeAnimImage.setVisibility(View.VISIBLE);
            visualFrame.setVisibility(View.INVISIBLE);
            Rect pivotRect = new Rect(targetRect);
            AnimatorTools.animatePositiveViewWithPivot(
                    fakeAnimImage,
                    targetRect,
                    scrollRect,
                    pivotRect,
                    animDuration,
                    null,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            visualFrame.setVisibility(View.VISIBLE);
                            visualFrame.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.splice_prepare_hor_bg));
                            setFramesShielded(false);
                            replaceLayout.setVisibility(View.INVISIBLE);
                            fakeAnimImage.setVisibility(View.INVISIBLE);
                            scrollView.setScaleX(1);
                            scrollView.setScaleY(1);
                            scrollView.setTranslationX(0);
                            scrollView.setTranslationY(0);
                            setReplaceShield(false);
                        }
                    }
            );
            originalUri = null;
        }

        public void cancelReplace() {
            // Restores the original photo before animating out.
            revertBitmap();
            undoReplace();
        }

        public void confirmReplace() {
            // Writes the picked photo into the frame, data and cache before animating out.
            commitReplacement();
            undoReplace();
        }

        public void onPhotoSelected(Uri originalUri, Uri newUri, Bitmap originalBitmap) {
            if (selectedFrame != null) {
                // Only the first pick in a session records originalUri, so later picks are still
                // compared with the frame's original photo.
                if (this.originalUri == null) {
                    this.originalUri = originalUri;
                }
                this.newUri = newUri;
                // Must follow the originalUri assignment, because buildFrameView looks up the
                // original bitmap by that URI.
                buildFrameView(originalBitmap);
                // Remembers the bitmap the preview was built from; buildFrameViewFromNew maps the
                // crop from it.
                sourceBitmap = originalBitmap;
                // Picking nothing or the original photo reuses the cached original bitmap.
                // Otherwise a thumbnail-size copy loads asynchronously and is kept only if its URI
                // is still the latest pick, so a slow earlier load cannot overwrite a later one.
                if (!(this.newUri != null && !this.newUri.equals(this.originalUri))) {
                    newBitmap = this.originalBitmap;
                } else {
                    newBitmap = null;
                    final Uri requestedUri = newUri;
                    GlideLoader.getInstance().loadImage(newUri, imageSize, new NoOpImageLoadCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            if (requestedUri.equals(ReplaceController.this.newUri)) {
                                newBitmap = bitmap;
                            }
                        }
                    });
                }
            }
        }

        // perform replacement processing
        private void commitReplacement() {
            // No pick, or a pick of the original photo, just restores the frame. Otherwise the
            // bitmap falls back from the async result to a direct load and then to the preview
            // bitmap.
            if (originalUri == null || originalUri.equals(newUri)) {
                revertBitmap();
            } else {
                if (newBitmap == null) {
                    newBitmap = GlideLoader.getInstance().loadBitmap(newUri, imageSize);
                }
                if (newBitmap == null) {
                    newBitmap = sourceBitmap;
                }
                Bitmap bitmap = LayoutParamsFactory.captureView(scrollView);
                fakeAnimImage.setImageBitmap(bitmap);
                // The frame is rebuilt with the new bitmap before the URI is written into the
                // data, because applyNewUri stores clones of photoData as it is at that moment.
                buildFrameViewFromNew();
                applyNewUri();

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Keeps the new URI at the replaced position in the cache order. Entries after
                // frameIndex are taken out and re-added behind it. Example: [a, b, c, d] replacing
                // b with x removes b, c and d, then adds x, c and d.
                List<UriData> list = new ArrayList<>();
                for (int i = frameIndex + 1; i < ImageCacheManager.getInstance().getUris().size(); i++) {
                    Uri uri = ImageCacheManager.getInstance().getUris().get(i);
                    list.add(new UriData(uri, ImageCacheManager.getInstance().getLarge(uri)));
                }
                ImageCacheManager.getInstance().removeUri(originalUri);
                for (UriData data : list) {
                    ImageCacheManager.getInstance().removeUri(data.getUri());
                }
                ImageCacheManager.getInstance().addData(new UriData(newUri, Bitmap.createBitmap(newBitmap)));
                for (UriData data : list) {
                    ImageCacheManager.getInstance().addData(data);
                }
            }
        }

        private void revertBitmap() {
            // Restores only after a pick; before any pick the frame still shows its original
            // content.
            if (originalUri != null) {
                buildFrameView(originalBitmap);
            }
        }

        private void applyNewUri() {
            // The data list and the frame each get their own clone, so neither shares the working
            // photoData that later previews modify.
            if (newUri != null) {
                photoData.setUri(newUri);
                jigsawData.getJigsawItemDataList().set(frameIndex, photoData.clone());
                selectedFrame.setJigsawItemData(photoData.clone());
            }
        }

        private void showGalleryFor(Uri selectedUri) {
            GalleryItem galleryItem = GalleryItem.create(2, selectedUri);
            // Builds the shield list from the selected URI and every photo URI in the layout, and
            // hands it to the replace layout together with the current item.
            List<Uri> shieldUris = GalleryItem.buildShieldUris(selectedUri, JigsawDataHelper.getPhotoUris(jigsawData));
            replaceLayout.setShieldUris(shieldUris);
            replaceLayout.setCurrentItem(galleryItem);
        }

        // place the background image view on the correct location
        private void layoutFakeImage(Rect source) {
            // Places the snapshot view on the source rect with an RTL-aware start margin. Layout
            // params are reassigned only when something differs, which avoids needless layout
            // requests.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fakeAnimImage.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(source.width(), source.height());
                params.topMargin = source.top;
                RtlCompat.setStartMargin(params, source.left);
                fakeAnimImage.setLayoutParams(params);
            } else {
                int curLeft = RtlCompat.getStartMargin(params);
                int curTop = params.topMargin;
                int curWidth = params.width;
                int curHeight = params.height;
                if (curLeft != source.left || curTop != source.top || curWidth != source.width() || curHeight != source.height()) {
                    params.width = source.width();
                    params.height = source.height();
                    params.topMargin = source.top;
                    RtlCompat.setStartMargin(params, source.left);
                    fakeAnimImage.setLayoutParams(params);
                }
            }
        }

        private void syncScrollMatrix() {
            // Copies the snapshot's final transform onto the scroll view, so the live list
            // replaces the snapshot without a visible jump.
            float scaleX = fakeAnimImage.getScaleX();
            float scaleY = fakeAnimImage.getScaleY();
            float translationX = fakeAnimImage.getTranslationX();
            float translationY = fakeAnimImage.getTranslationY();
            scrollView.setScaleX(scaleX);
            scrollView.setScaleY(scaleY);
            scrollView.setTranslationX(translationX);
            scrollView.setTranslationY(translationY);
        }

        private void setReplaceShield(boolean shielded) {
            // The only place replacing is set, so the flag always follows the scroll view's shield
            // state.
            scrollView.setShieldState(shielded);
            replacing = shielded;
        }

        private void computeTargetRect() {
            Rect rect = replaceLayout.getMaskGlobalRect();
            // The mask area is inset by 30 dp on each side and 15 dp top and bottom.
            rect.inset(
                    ScreenUtil.dpToPx(rootView.getContext(), 30),
                    ScreenUtil.dpToPx(rootView.getContext(), 15)
            );
            scrollRect = ScreenUtil.getVisibleRect(scrollView);
            layoutFakeImage(scrollRect);
            targetRect.set(rect);
            // The target is shrunk to the scroll view's aspect ratio and centred. Example: a
            // 1080×1500 view (ratio 1.389) into a 900×900 area gives an inset of (900 - 900 /
            // 1.389) / 2 = 126, so the target is 648×900.
            float horizontalRatio = (float) scrollRect.height() / scrollRect.width();
            float verticalRatio = (float) rect.height() / rect.width();
            if (horizontalRatio > verticalRatio) {
                int offset = Math.round((rect.width() - rect.height() / horizontalRatio) * 0.5f);
                targetRect.inset(offset, 0);
            } else {
                int offset = Math.round((rect.height() - rect.width() * horizontalRatio) * 0.5f);
                targetRect.inset(0, offset);
            }
        }

        private void buildFrameView(Bitmap bitmap) {
            // Clones the item at frameIndex and sizes the frame from the current view maker. When
            // showing a bitmap other than the cached original, it adapts the matrix so the crop
            // carries over; if that fails, the item's matrix is kept.
            photoData = (PhotoItemData) jigsawData.getJigsawItemDataList().get(frameIndex).clone();
            frameRect = JigsawDataTools.toPixelRect(itemViewMaker.getWidth(), itemViewMaker.getHeight(), photoData.getRectF());
            originalBitmap = ImageCacheManager.getInstance().getLarge(originalUri);
            if (bitmap != originalBitmap) {
                try {
                    Matrix matrix = JigsawDataTools.fixMatrixForBitmap(originalBitmap, bitmap, photoData.getMatrix(), frameRect.width(), frameRect.height());
                    photoData.setMatrix(matrix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            View view = itemViewMaker.createSpliceViewWithBitmap(((SplicePhotoItemData) photoData).clone(), frameRect, bitmap);
            ((JigsawSpliceFrameImageView) view).setSelectedState(true);
            view.setOnClickListener(frameClick);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
            // The new view takes the selected state and frameClick, so the frame still behaves as
            // selected and tappable.
            selectedFrame.setContentImageFrame(view, params);
        }

        private void buildFrameViewFromNew() {
            try {
                // Maps the preview crop from sourceBitmap onto newBitmap at the same frame size.
                // On failure, photoData keeps its previous matrix.
                Matrix matrix = JigsawDataTools.transformMatrixForResize(
                        frameRect.width(),
                        frameRect.height(),
                        sourceBitmap,
                        photoData.getMatrix(),
                        frameRect.width(),
                        frameRect.height(),
                        newBitmap,
                        true
                );
                photoData.setMatrix(matrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
            View view = itemViewMaker.createSpliceViewWithBitmap(((SplicePhotoItemData) photoData).clone(), frameRect, newBitmap);
            ((JigsawSpliceFrameImageView) view).setSelectedState(true);
            view.setOnClickListener(frameClick);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
            selectedFrame.setContentImageFrame(view, params);
        }
    }

    private void goToEdit() {
        // Hides the page and clears selection, then copies live matrices into the data before
        // rescaling it from view size to pixel size.
        rootView.setVisibility(View.INVISIBLE);
        clearSelection();
        PageParams params = new PageParams();
        syncFrameMatrices();
        int[] from = LayoutParamsFactory.getJigsawSize(jigsawData);
        int[] to = LayoutParamsFactory.getJigsawPixelSize(jigsawData);
        JigsawData data = JigsawDataTools.rescaleJigsawData(
                jigsawData,
                from[0],
                from[1],
                to[0],
                to[1],
                ImageCacheManager.getInstance().getLargeMap(),
                ImageCacheManager.getInstance().getLargeMap()
        );
        // The rescaled data is passed to the edit page under this key.
        params.put("key_splice_prepare_to_edit", data);
        PosterReEditModuleView page = new PosterReEditModuleView();
        getNavigator().push(page, params);
    }

    private void syncFrameMatrices() {
        // Holder i and item i refer to the same frame. A failure on one item is printed, and the
        // loop continues with the next.
        for (int i = 0; i < frameHolders.size(); i++) {
            JigsawSplicePrepareFrameImageView imageView = frameHolders.get(i).frame;
            JigsawSpliceFrameImageView jigsawImageView = (JigsawSpliceFrameImageView) imageView.getJigsawImageView();
            Matrix currentMatrix = jigsawImageView.getCurrentMatrix();
            try {
                JigsawData.JigsawItemData data = jigsawData.getJigsawItemDataList().get(i);
                ((PhotoItemData) data).setMatrix(currentMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void removeFrameAt(int frameIndex) {

        // Slides every later holder up by the removed height and decrements its order index,
        // keeping holder positions, order indexes and slots consistent.
        if (frameIndex >= 0 && frameIndex < frameHolders.size() - 1) {
            FrameHolder holderToRemove = frameHolders.get(frameIndex);
            for (int i = frameIndex + 1; i < frameHolders.size(); i++) {
                final JigsawSplicePrepareFrameImageView imageView = frameHolders.get(i).frame;
                imageView.setOrderIndex(imageView.getOrderIndex() - 1);
                frameHolders.get(i).frameRect.offset(0, -holderToRemove.frameRect.height());
            }
        }
        frameHolders.remove(frameIndex);
        //first item want to delete
        if (frameIndex == 0) {
            // Deleting the first item gives the new first item a top border; deleting the last
            // gives the new last item a bottom border. Both are set before the removal, while the
            // old indexes still apply.
            jigsawData.getJigsawItemDataList().get(1).setTopBorder(true);
        } else if (frameIndex == jigsawData.getJigsawItemDataList().size() - 1) {
            jigsawData.getJigsawItemDataList().get(jigsawData.getJigsawItemDataList().size() - 2).setBottomBorder(true);
        }
        SplicePhotoItemData itemData = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(frameIndex);
        // The total height loses the removed item's height. The relative rects are then rebuilt
        // from cumulative item heights. Example: heights 300, 500 and 200, removing the middle
        // one, leave 0..0.6 and 0.6..1.0 of 500.
        float sumHeight = jigsawData.getHeight() - itemData.getItemHeight();
        jigsawData.setHeight(sumHeight);
        jigsawData.getJigsawItemDataList().remove(frameIndex);

        float sumTemp = 0;
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            SplicePhotoItemData data = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(i);
            float itemHeight = data.getItemHeight();
            RectF rectF = new RectF();
            rectF.set(0, (sumTemp) / sumHeight, 1, (sumTemp + itemHeight) / sumHeight);
            data.setRectF(rectF);
            sumTemp += itemHeight;
        }
        int[] size = LayoutParamsFactory.getJigsawSize(jigsawData);
        // The jigsaw size changed, so a new view maker is built for it.
        itemViewMaker = JigsawItemViewMaker.createBigMaker(rootView.getContext(), size[0], size[1]);

        //remove from cache
        Uri uri = itemData.getUri();
        // The deleted photo's URI is dropped from the cache, so the cache matches the remaining
        // items.
        ImageCacheManager.getInstance().removeUri(uri);
    }

    /**
     * Swaps adjacent items, with fromIndex the upper one. The upper rect moves down by the lower
     * item's height and the lower rect moves up by the upper's height, and border flags are
     * exchanged so the edge flags stay with the position rather than the photo.
     */
    private void swapItems(int fromIndex, int toIndex) {
        //data
        SplicePhotoItemData fromData = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(fromIndex);
        SplicePhotoItemData toData = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(toIndex);
        jigsawData.getJigsawItemDataList().remove(toIndex);
        jigsawData.getJigsawItemDataList().add(fromIndex, toData);
        //rect
        RectF fromRect = fromData.getRectF();
        fromRect.offset(0, toData.getRectF().height());
        fromData.setRectF(fromRect);
        RectF toRect = toData.getRectF();
        toRect.offset(0, -fromData.getRectF().height());
        toData.setRectF(toRect);

        boolean fromLeftBorder = fromData.isLeftBorder();
        boolean fromTopBorder = fromData.isTopBorder();
        boolean fromRightBorder = fromData.isRightBorder();
        boolean fromBottomBorder = fromData.isBottomBorder();

        fromData.setLeftBorder(toData.isLeftBorder());
        fromData.setTopBorder(toData.isTopBorder());
        fromData.setRightBorder(toData.isRightBorder());
        fromData.setBottomBorder(toData.isBottomBorder());

        toData.setLeftBorder(fromLeftBorder);
        toData.setTopBorder(fromTopBorder);
        toData.setRightBorder(fromRightBorder);
        toData.setBottomBorder(fromBottomBorder);
    }

    //ratio

    private void changeRatio(SpliceRatioType type, View selectedRatio) {
        // Picking the current ratio does nothing. Otherwise the data is re-laid for the ratio,
        // previous crops are cleared and refitted, and all frames are rebuilt.
        if (ratioType != type) {
            setMaskVisible(true);
            ratioType = type;
            jigsawData = JigsawDataTools.applySpliceRatio(jigsawData, ratioType);
            int[] jSize = LayoutParamsFactory.getJigsawSize(jigsawData);
            JigsawItemViewMaker itemViewMaker = JigsawItemViewMaker.createBigMaker(rootView.getContext(), jSize[0], jSize[1]);
            JigsawDataTools.clearPhotoMatrices(jigsawData);
            JigsawDataTools.refreshPhotoMatrices(jigsawData, jSize[0], jSize[1], false);
            populateFrames(jigsawData, itemViewMaker, ratioType, jSize[0], jSize[1]);
            updateRatioSelection();
            setMaskVisible(false);
        }
    }

    private void updateRatioSelection() {
        // Clears the old highlight before highlighting the button for the current ratioType.
        if (selectedRatioView != null) {
            selectedRatioView.setBackgroundResource(0);
        }
        View newSelected = findRatioView(ratioType);
        newSelected.setBackgroundResource(R.drawable.splice_prepare_tapped);
        selectedRatioView = newSelected;
    }

    private View findRatioView(SpliceRatioType type) {
        View view;
        // Any type without its own button falls back to the Orig button.
        switch (type) {
            case Orig:
                view = ScreenUtil.findView(rootView, R.id.ratio_orig);
                break;
            case Ratio_1_1:
                view = ScreenUtil.findView(rootView, R.id.ratio_1_1);
                break;
            case Ratio_4_3:
                view = ScreenUtil.findView(rootView, R.id.ratio_4_3);
                break;
            case Ratio_16_9:
                view = ScreenUtil.findView(rootView, R.id.ratio_16_9);
                break;
            default:
                view = ScreenUtil.findView(rootView, R.id.ratio_orig);
                break;
        }
        return view;
    }

    private void replaceSelected() {
        // Live matrices are copied into the data first, because ReplaceController clones the item
        // data when it builds the preview frame.
        syncFrameMatrices();
        replaceController.startReplace();
    }

    private void toggleMenus(boolean toFocused) {
        // Slides one menu in and the other out. Both share animationEndListener, which hides the
        // mask when each animation ends.
        if (toFocused) {
            AnimationHelper.showSlideBottomWithListener(rootView.getContext(), menuFocused, animationEndListener);
            AnimationHelper.hideSlideBottomWithListener(rootView.getContext(), menuUnfocused, animationEndListener);
        } else {
            AnimationHelper.showSlideBottomWithListener(rootView.getContext(), menuUnfocused, animationEndListener);
            AnimationHelper.hideSlideBottomWithListener(rootView.getContext(), menuFocused, animationEndListener);
        }
    }

    /**
     * Hides the mask when a menu slide ends; this ends the mask shown by frameClick.
     */
    Animation.AnimationListener animationEndListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            setMaskVisible(false);
        }
    };

    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMaskVisible(true);
            int id = v.getId();
            // Dispatches on the tapped menu item's id; ids not listed do nothing.
            if (id == R.id.replace) {
                replaceSelected();
            } else if (id == R.id.mirror) {
                mirrorSelected();
            } else if (id == R.id.turn) {
                turnSelected();
            } else if (id == R.id.rotation) {
                rotateSelected();
            }
            setMaskVisible(false);
        }
    };

    private View.OnClickListener ratioClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMaskVisible(true);
            // The tag must be the exact name of a SpliceRatioType constant; valueOf throws
            // IllegalArgumentException for any other string.
            String typeTag = (String) v.getTag();
            SpliceRatioType type = SpliceRatioType.valueOf(typeTag);
            changeRatio(type, v);
            setMaskVisible(false);

        }
    };

    private int getSelectedIndex() {
        // Returns 0 when no frame is selected.
        int index = 0;
        if (selectedFrame != null) {
            index = selectedFrame.getOrderIndex();
        }
        return index;
    }

    private void setFramesShielded(boolean shielded) {
        // Hides each frame's controls and the scroll bar while replacing, and restores them
        // afterwards.
        for (FrameHolder holder : frameHolders) {
            holder.frame.setControlsHidden(shielded);
        }
        scrollView.setVerticalScrollBarEnabled(!shielded);
    }
}

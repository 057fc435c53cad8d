/*
 * Animates the jigsaw table's child views from their current bounds to a new layout when a
 * template changes, when an item collapses, or when an item is added, and then reloads the table
 * from the new JigsawData. Each entry point first cancels any running set and any pending layout
 * listener. It then builds one ViewRectAnimator per child that has an entry in the given map and
 * plays them together in an AnimatorSet. Template changes start at once, while collapse and add
 * wait for the next global layout pass or a forced dispatch 100 ms later. While a set runs,
 * onLayout is suppressed so that only the animators place the children, and the end callback turns
 * layout back on and calls loadJigsaw.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import us.renbenix.april.appbase.util.LayoutConfig;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.border.ItemBorderAdjuster;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.view.JigsawFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;

public class JigsawAnimationPhotoTableView extends JigsawTouchTableView {
    /**
     * Most recently started AnimatorSet; initViewHelper cancels it before a new one is built, so a
     * new animation does not run alongside the previous one.
     */
    protected Animator currentAnimator;
    /**
     * True from the moment an animation is requested until its set ends or is cancelled; for
     * collapse and add it is already true while waiting for the layout pass.
     */
    protected boolean animating;

    /**
     * When false, onLayout skips the superclass layout so the bounds written frame by frame by
     * ViewRectAnimator are not overwritten.
     */
    private boolean layoutEnabled = true;

    /**
     * Pending listener of the latest collapse or add request, kept so initViewHelper can flag it
     * before it fires.
     */
    protected AnimationLayoutListener layoutListener;

    public JigsawAnimationPhotoTableView(Context context) {
        super(context);
    }

    public JigsawAnimationPhotoTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawAnimationPhotoTableView(Context context, AttributeSet attrs, int defThemeAttr) {
        super(context, attrs, defThemeAttr);
    }

    /**
     * Finds the map entry whose key equals this view's item id and, if there is one, adds an
     * animator moving the view to that entry's rect; views with no entry get no animator and keep
     * their bounds. The entry's rect is in fractions of the table, so it is scaled to pixels: with
     * left 0.5, width 0.25 and a table 800 wide, the target spans 400 to 600. The entry's item
     * data, not the view's, drives the target padding and image matrix.
     */
    private void addItemAnimator(Map<Integer, JigsawData.JigsawItemData> rectFDataMap, JigsawInteractiveView jigsawViewGroup, JigsawData jigsawData, List<Animator> animators) {
        for (Integer itemId : rectFDataMap.keySet()) {
            if (itemId == jigsawViewGroup.getJigsawItemData().getId()) {
                RectF rect = rectFDataMap.get(itemId).getRectF();
                RectF rectF = new RectF();
                rectF.left = rect.left * getTableViewWidth();
                rectF.top = rect.top * getTableViewHeight();
                rectF.right = rectF.left + rect.width() * getTableViewWidth();
                rectF.bottom = rectF.top + rect.height() * getTableViewHeight();
                animators.add(ViewRectAnimator.createAnimator(jigsawViewGroup, rectFDataMap.get(itemId),
                        rectF, jigsawData.getInSideRate(), jigsawData.getEdgeRate(), inSideSize, edgeSideSize));
                break;
            }
        }
    }

    /**
     * Public entry for a template switch; delegates to startTemplateAnimation.
     */
    public void animateTemplate(Map<Integer, JigsawData.JigsawItemData> rectFDataMap, JigsawItemViewMaker itemViewMaker, JigsawData jigsawData) {
        startTemplateAnimation(rectFDataMap, itemViewMaker, jigsawData);
    }

    private void startTemplateAnimation(final Map<Integer, JigsawData.JigsawItemData> rectFDataMap, final JigsawItemViewMaker itemViewMaker, final JigsawData jigsawData) {
        // Nothing is animated while the table holds no data; the check reads the field, while the
        // rest of the method uses the parameter of the same name.
        if (this.jigsawData == null) {
            return;
        }
        final List<Animator> animators = new ArrayList<>();
        // Cancels the previous set and flags any pending listener. Android delivers onAnimationEnd
        // after onAnimationCancel, so if the previous set is still running its end hook, including
        // loadJigsaw, runs here before the new animators capture their start bounds.
        initViewHelper();

        animating = true;
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            addItemAnimator(rectFDataMap, jigsawViewGroup, jigsawData, animators);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Duration and interpolator set on an AnimatorSet apply to each child, so every
        // ViewRectAnimator shares the same span and easing.
        animatorSet.setDuration(ScreenUtil.getInstance().getInteger(R.integer.three_hundred_animator_time));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
        // Start suppresses onLayout; the end path clears the flag, re-enables layout and reloads
        // the table with the new template, while the cancel path only re-enables layout and clears
        // the flag.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onTemplateAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                onTemplateAnimationEnd(jigsawData, itemViewMaker, animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onTemplateAnimationCancel(animation);
                animating = false;
            }
        });
        animatorSet.start();
        // Stored so the next call to initViewHelper can cancel it.
        currentAnimator = animatorSet;
    }

    /**
     * Layout is turned back on before loadJigsaw so the reloaded children are positioned by
     * onLayout; the chosen template is then recorded through LayoutConfig with its name and the
     * device language.
     */
    protected void onTemplateAnimationEnd(JigsawData jigsawData, JigsawItemViewMaker itemViewMaker, Animator animator) {
        enableLayout(animator);
        loadJigsaw(jigsawData, itemViewMaker);
        String templateType = "layout";
        LayoutConfig.setLayoutWithArgs("templateSelected", "templateType", templateType,
                "templateName", jigsawData.getName(), "language", Locale.getDefault().getLanguage());
    }

    /**
     * Overridable hooks; the base versions just switch layout back on or off and ignore the
     * animator.
     */
    protected void onTemplateAnimationCancel(Animator animator) {
        restoreLayout(animator);
    }

    protected void onTemplateAnimationStart(Animator animator) {
        disableLayout(animator);
    }

    /**
     * Public entry that collapses the item with itemId while the other items move to their rects
     * in the map.
     */
    public void animateItem(Map<Integer, JigsawData.JigsawItemData> rectFDataMap, int itemId, final JigsawItemViewMaker itemViewMaker, final JigsawData jigsawData) {
        startItemAnimation(rectFDataMap, itemId, itemViewMaker, jigsawData);
    }

    /**
     * The running set is cancelled, and a listener still waiting for layout is flagged so it will
     * not start its set. The listener is only flagged here; it unregisters itself the next time it
     * is called.
     */
    protected void initViewHelper() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (layoutListener != null) {
            layoutListener.cancel();
        }
    }

    /**
     * Unlike the template path, the animators are built now against the current bounds but are
     * played later from a global layout listener, on the next layout pass or the 100 ms forced
     * dispatch, whichever comes first.
     */
    public void startItemAnimation(final Map<Integer, JigsawData.JigsawItemData> itemData, final int itemId, final JigsawItemViewMaker itemViewMaker, final JigsawData jigsawData) {
        if (this.jigsawData == null) {
            return;
        }
        initViewHelper();
        animating = true;
        final List<Animator> animatorList = new ArrayList<>();
        // the item with itemId shrinks to its border or center, the others move to their new rects
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            if (itemId == jigsawViewGroup.getJigsawItemData().getId()) {
                final View textureView = jigsawViewGroup.getView();
                RectF rectF = new RectF();
                JigsawData.JigsawItemData jigsawItemData = jigsawViewGroup.getJigsawItemData();
                // The target is a zero-size rect. On each axis the item collapses toward the table
                // edge it touches, or toward its own center when it touches both edges of that
                // axis or neither. For a view spanning 100 to 301 that touches only the left
                // border, left and right both become 100; touching both, they become the integer
                // midpoint 200.
                if (jigsawItemData.isLeftBorder() || jigsawItemData.isTopBorder() || jigsawItemData.isRightBorder() || jigsawItemData.isBottomBorder()) {
                    if (jigsawItemData.isLeftBorder() || jigsawItemData.isRightBorder()) {
                        if (jigsawItemData.isLeftBorder() && jigsawItemData.isRightBorder()) {
                            rectF.left = (textureView.getLeft() + textureView.getRight()) / 2;
                            rectF.right = rectF.left;
                        } else {
                            if (jigsawItemData.isLeftBorder()) {
                                rectF.left = textureView.getLeft();
                                rectF.right = rectF.left;
                            } else if (jigsawItemData.isRightBorder()) {
                                rectF.right = textureView.getRight();
                                rectF.left = rectF.right;
                            }
                        }
                    } else {
                        rectF.left = (textureView.getLeft() + textureView.getRight()) / 2;
                        rectF.right = rectF.left;
                    }
                    if (jigsawItemData.isTopBorder() || jigsawItemData.isBottomBorder()) {
                        if (jigsawItemData.isTopBorder() && jigsawItemData.isBottomBorder()) {
                            rectF.top = (textureView.getTop() + textureView.getBottom()) / 2;
                            rectF.bottom = rectF.top;
                        } else {
                            if (jigsawItemData.isTopBorder()) {
                                rectF.top = textureView.getTop();
                                rectF.bottom = rectF.top;
                            } else if (jigsawItemData.isBottomBorder()) {
                                rectF.bottom = textureView.getBottom();
                                rectF.top = rectF.bottom;
                            }
                        }
                    } else {
                        rectF.top = (textureView.getTop() + textureView.getBottom()) / 2;
                        rectF.bottom = rectF.top;
                    }
                } else {
                    // An item on no border shrinks to its center point.
                    rectF.left = (textureView.getLeft() + textureView.getRight()) / 2;
                    rectF.top = (textureView.getTop() + textureView.getBottom()) / 2;
                    rectF.right = rectF.left;
                    rectF.bottom = rectF.top;
                }
                animatorList.add(ViewRectAnimator.createAnimator(jigsawViewGroup, jigsawItemData.clone(), rectF,
                        jigsawData.getInSideRate(), jigsawData.getEdgeRate(), inSideSize, edgeSideSize));
            } else {
                // Every other view moves to its entry in the map, if it has one.
                addItemAnimator(itemData, jigsawViewGroup, jigsawData, animatorList);
            }
        }

        // Inside this anonymous listener the names animators, itemData and itemViewMaker resolve
        // to the listener's own fields, which shadow the method's variables; they are filled in
        // right after construction.
        layoutListener = new AnimationLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A flagged listener skips starting its set but still unregisters itself below.
                if (!cancelled) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(ScreenUtil.getInstance().getInteger(R.integer.three_hundred_animator_time));
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.playTogether(animators);

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            onItemAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            // itemData here is the listener field holding the JigsawData, not the
                            // map parameter, so the end hook reloads the table from the new data.
                            onItemAnimationEnd(itemData, itemViewMaker, animation);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            onItemAnimationCancel(animation);
                            animating = false;
                        }
                    });
                    animatorSet.start();
                    currentAnimator = animatorSet;
                }
                // Removes the listener after its first call, so later layout passes, including the
                // delayed forced dispatch, do not start the set again.
                getViewTreeObserver().removeOnGlobalLayoutListener(listenerRef);
            }
        };
        layoutListener.animators = animatorList;
        layoutListener.itemData = jigsawData;
        layoutListener.itemViewMaker = itemViewMaker;
        // The listener holds a reference to itself so onGlobalLayout can remove it from the
        // observer.
        layoutListener.listenerRef = layoutListener;
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Forces a global layout dispatch after 100 ms so the set starts even if no layout pass
        // happens on its own; if the listener has already run and removed itself, this dispatch
        // does not start it again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewTreeObserver().dispatchOnGlobalLayout();
            }
        }, 100);
    }

    /**
     * End and cancel hooks for the collapse; the end path re-enables layout before loadJigsaw so
     * the reloaded children are positioned by onLayout.
     */
    protected void onItemAnimationEnd(JigsawData jigsawData, JigsawItemViewMaker itemViewMaker, Animator animator) {
        enableLayout(animator);
        loadJigsaw(jigsawData, itemViewMaker);
    }

    protected void onItemAnimationCancel(Animator animator) {
        restoreLayout(animator);
    }

    protected void onItemAnimationStart(Animator animator) {
        disableLayout(animator);
    }

    /**
     * Public entry for adding the item at position itemId in jigsawData's item list.
     */
    public void animateItemAdd(Map<Integer, JigsawData.JigsawItemData> rectFDataMap, int itemId, JigsawItemViewMaker itemViewMaker, JigsawData jigsawData) {
        startItemAddAnimation(rectFDataMap, itemId, itemViewMaker, jigsawData);
    }

    /**
     * Existing views move to their map entries while a new view for the added item fades in; the
     * set is deferred to a layout pass in the same way as startItemAnimation.
     */
    public void startItemAddAnimation(final Map<Integer, JigsawData.JigsawItemData> itemData, final int itemId, final JigsawItemViewMaker itemViewMaker, final JigsawData jigsawData) {
        if (this.jigsawData == null) {
            return;
        }
        initViewHelper();

        animating = true;

        final List<Animator> animatorList = new ArrayList<>();
        for (JigsawInteractiveView jigsawViewGroup : getJigsawViewGroupList()) {
            addItemAnimator(itemData, jigsawViewGroup, jigsawData, animatorList);
        }

        // itemId is used as a list index here, so it must be within the range of the item data
        // list or get throws.
        final JigsawData.JigsawItemData jigsawItemData = jigsawData.getJigsawItemDataList().get(itemId).clone();
        // The new view is created before the listener is registered; the listener only fades it
        // in.
        final JigsawItemView itemView = createItemView(jigsawData.getLayoutType(), jigsawItemData, itemViewMaker);
        // A metro view gets the corner radius and its inner and border padding from the table's
        // current rates in this.jigsawData, not from the incoming jigsawData.
        if (itemView instanceof JigsawMetroView) {
            JigsawMetroView jigsawMetroView = (JigsawMetroView) itemView;
            setMetroRounded(calcRoundedRadius(this.jigsawData.getRoundedRate()), jigsawMetroView);
            ItemBorderAdjuster.applyInnerPadding((JigsawInteractiveView) itemView, jigsawItemData, ItemBorderAdjuster.computeRoundedOffset(this.jigsawData.getInSideRate(), inSideSize), false);
            ItemBorderAdjuster.applyBorderPadding((JigsawInteractiveView) itemView, jigsawItemData, ItemBorderAdjuster.computeOffset(this.jigsawData.getEdgeRate(), edgeSideSize), false);
        }

        layoutListener = new AnimationLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!cancelled) {
                    // The fade targets the item view object through its alpha property and runs
                    // inside the same set, so it shares the set's duration and easing.
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f);
                    // If the fade is cancelled, the new view is removed from this group again.
                    alpha.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            removeView(itemView.getView());
                        }
                    });
                    // animators is the listener field holding the move animators; the fade is
                    // added to it only when the listener fires.
                    animators.add(alpha);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(ScreenUtil.getInstance().getInteger(R.integer.three_hundred_animator_time));
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.playTogether(animators);

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            onItemAddAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // As above, itemData is the listener's JigsawData field; in this path
                            // the end hook runs before animating is cleared.
                            onItemAddAnimationEnd(itemData, itemViewMaker, animation);
                            animating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            onItemAddAnimationCancel(animation);
                            animating = false;
                        }
                    });
                    animatorSet.start();
                    currentAnimator = animatorSet;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(listenerRef);
            }
        };
        layoutListener.animators = animatorList;
        layoutListener.itemData = jigsawData;
        layoutListener.itemView = itemView;
        layoutListener.itemViewMaker = itemViewMaker;
        layoutListener.listenerRef = layoutListener;
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewTreeObserver().dispatchOnGlobalLayout();
            }
        }, 100);
    }

    protected void onItemAddAnimationEnd(JigsawData jigsawData, JigsawItemViewMaker itemViewMaker, Animator animator) {
        enableLayout(animator);
        loadJigsaw(jigsawData, itemViewMaker);
    }

    protected void onItemAddAnimationCancel(Animator animator) {
        restoreLayout(animator);
    }

    protected void onItemAddAnimationStart(Animator animator) {
        disableLayout(animator);
    }

    /**
     * Layout toggles used by the start, end and cancel hooks; the animator argument is not used by
     * these base versions, and restoreLayout has the same effect as enableLayout.
     */
    protected void enableLayout(Animator animator) {
        layoutEnabled = true;
    }

    protected void disableLayout(Animator animator) {
        layoutEnabled = false;
    }

    protected void restoreLayout(Animator animator) {
        layoutEnabled = true;
    }

    /**
     * True while a requested animation has neither ended nor been cancelled, including the wait
     * for the layout pass.
     */
    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While layout is disabled the superclass never positions children, so the bounds each
        // ViewRectAnimator writes with layout() persist between frames.
        if (layoutEnabled) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Animates one item view from its current margins, size, padding and image matrix to a target
     * rect and to the padding and matrix derived from the given item data. It runs from 0 to 100,
     * and each update divides by 100 to get a fraction, then writes the interpolated bounds
     * straight into the view with measure and layout. The view is held weakly, and updates stop
     * once it has been collected.
     */
    public static class ViewRectAnimator extends ValueAnimator {
        private WeakReference<JigsawInteractiveView> targetRef;
        private RectF targetRect;
        private int startLeft;
        private int startTop;
        private int startRight;
        private int startBottom;
        private float deltaLeft;
        private float deltaTop;
        private float deltaRight;
        private float deltaBottom;
        private float startPaddingLeft;
        private float startPaddingTop;
        private float startPaddingRight;
        private float startPaddingBottom;
        private float paddingDeltaLeft;
        private float paddingDeltaRight;
        private float paddingDeltaTop;
        private float paddingDeltaBottom;
        /**
         * At start a metro view hides its content; the end and cancel callbacks are empty, so this
         * animator does not show it again.
         */
        private Animator.AnimatorListener startListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                JigsawInteractiveView view = targetRef.get();
                if (view instanceof JigsawMetroView) {
                    ((JigsawMetroView) view).hideContent();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
        private JigsawData.JigsawItemData itemData;
        /**
         * Last fraction applied; it starts at 0, so an update at fraction 0 is skipped, and a
         * repeated value does not redo the layout.
         */
        private float lastFraction;
        private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (targetRef == null || targetRef.get() == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue() / 100;
                if (lastFraction == value) {
                    return;
                }
                lastFraction = value;
                JigsawInteractiveView view = targetRef.get();
                ViewGroup.LayoutParams lp = view.getView().getLayoutParams();

                // Each edge moves linearly: with startLeft 100, deltaLeft 50 and value 0.5, the
                // left edge is Math.round(125.0) = 125.
                int left = Math.round(startLeft + deltaLeft * value);
                int top = Math.round(startTop + deltaTop * value);
                int right = Math.round(startRight + deltaRight * value);
                int bottom = Math.round(startBottom + deltaBottom * value);

                // Layout params track the size but not the margins; the position is applied by the
                // layout call at the end.
                lp.width = right - left;
                lp.height = bottom - top;
                // build image matrix
                if (view instanceof JigsawFrameImageView) {
                    // Image views get a matrix interpolated toward the target image matrix.
                    applyFrameMatrix(value, (JigsawFrameImageView) view);
                } else if (view instanceof JigsawMetroView) {
                }

                // calculate padding
                int paddingLeft = Math.round(startPaddingLeft + paddingDeltaLeft * value);
                // Padding is interpolated the same way as the edges.
                int paddingTop = Math.round(startPaddingTop + paddingDeltaTop * value);
                int paddingRight = Math.round(startPaddingRight + paddingDeltaRight * value);
                int paddingBottom = Math.round(startPaddingBottom + paddingDeltaBottom * value);

                // Padding is written into View's private fields by reflection rather than through
                // setPadding. If a field cannot be found or accessed, the error is printed and the
                // frame continues, with the fields not yet written left as they were.
                try {
                    // set padding fields directly
                    Field mPaddingLeftField = View.class.getDeclaredField("mPaddingLeft");
                    mPaddingLeftField.setAccessible(true);
                    mPaddingLeftField.setInt(view.getView(), paddingLeft);

                    Field mPaddingTopField = View.class.getDeclaredField("mPaddingTop");
                    mPaddingTopField.setAccessible(true);
                    mPaddingTopField.setInt(view.getView(), paddingTop);

                    Field mPaddingRightField = View.class.getDeclaredField("mPaddingRight");
                    mPaddingRightField.setAccessible(true);
                    mPaddingRightField.setInt(view.getView(), paddingRight);

                    Field mPaddingBottomField = View.class.getDeclaredField("mPaddingBottom");
                    mPaddingBottomField.setAccessible(true);
                    mPaddingBottomField.setInt(view.getView(), paddingBottom);

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Measures exactly at the interpolated size and then positions the view directly,
                // since the parent's onLayout is suppressed during the animation.
                view.getView().measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));

                view.getView().layout(left, top, right, bottom);
            }
        };
        // image animation
        private float scaleX;
        private float scaleY;
        private float translateX;
        private float translateY;
        private float pivotX;
        private float pivotY;
        private Matrix startMatrix;
        // for metro only
        private float startTranslateX;
        private float startTranslateY;
        private float desTranX;
        private float desTranY;

        /**
         * Start state comes from the view's MarginLayoutParams, so the params must be of that
         * type, and their width and height must be pixel sizes, because they are added to the
         * margins to form the start rect.
         */
        public ViewRectAnimator(JigsawInteractiveView itemView, JigsawData.JigsawItemData jigsawItemData, RectF itemRectF, float inSideRate, float edgeRate, float inSideSize, float edgeSideSize) {
            this.targetRef = new WeakReference<>(itemView);
            this.itemData = jigsawItemData;
            targetRect = itemRectF;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getView().getLayoutParams();

            startLeft = lp.leftMargin;
            startTop = lp.topMargin;
            startRight = lp.leftMargin + lp.width;
            startBottom = lp.topMargin + lp.height;
            deltaLeft = targetRect.left - startLeft;
            deltaTop = targetRect.top - startTop;
            deltaRight = targetRect.right - startRight;
            deltaBottom = targetRect.bottom - startBottom;

            // calculate padding
            startPaddingLeft = itemView.getView().getPaddingLeft();
            startPaddingTop = itemView.getView().getPaddingTop();
            startPaddingRight = itemView.getView().getPaddingRight();
            startPaddingBottom = itemView.getView().getPaddingBottom();
            // Target padding comes from ItemBorderAdjuster for the given item data; each delta is
            // target minus start.
            RectF paddingRect = ItemBorderAdjuster.createBorderRect(inSideRate, edgeRate, inSideSize, edgeSideSize, jigsawItemData);
            paddingDeltaLeft = paddingRect.left - startPaddingLeft;
            paddingDeltaRight = paddingRect.right - startPaddingRight;
            paddingDeltaTop = paddingRect.top - startPaddingTop;
            paddingDeltaBottom = paddingRect.bottom - startPaddingBottom;

            // The item data must then be a PhotoItemData. The image rect is mapped through the
            // current matrix and through the item data's matrix; scale is the ratio of their sizes
            // and translation the offset between their centers, applied about the start center. A
            // start rect 200 wide centered at 300 and a target 400 wide centered at 350 give
            // scaleX 2 and translateX 50.
            if (itemView instanceof JigsawFrameImageView) {
                JigsawFrameImageView jigsawImageView = (JigsawFrameImageView) itemView;
                RectF imageRect = jigsawImageView.getImageRectF();
                RectF startImageRect = new RectF();
                jigsawImageView.getCurrentMatrix().mapRect(startImageRect, imageRect);

                PhotoItemData jigsawPhotoItemData = (PhotoItemData) jigsawItemData;
                RectF desImageRect = new RectF();
                jigsawPhotoItemData.getMatrix().mapRect(desImageRect, imageRect);

                scaleX = desImageRect.width() / startImageRect.width();
                scaleY = desImageRect.height() / startImageRect.height();
                translateX = desImageRect.centerX() - startImageRect.centerX();
                translateY = desImageRect.centerY() - startImageRect.centerY();
                pivotX = startImageRect.centerX();
                pivotY = startImageRect.centerY();
                startMatrix = new Matrix();
                startMatrix.set(jigsawImageView.getCurrentMatrix());
            } else if (itemView instanceof JigsawMetroView) {
                JigsawMetroView jigsawImageView = (JigsawMetroView) itemView;
                MetroItemData jigsawPhotoItemData = (MetroItemData) jigsawItemData;
                startTranslateX = jigsawImageView.getRelativeLayout().getTranslationX() * targetRect.width();
                startTranslateY = jigsawImageView.getRelativeLayout().getTranslationY() * targetRect.height();
                desTranX = jigsawPhotoItemData.getTranslateX() * targetRect.width();
                desTranY = jigsawPhotoItemData.getTranslateY() * targetRect.height();
            }
            addUpdateListener(updateListener);
            addListener(startListener);
        }

        /**
         * Sets the 0 to 100 range that the update listener divides by 100; duration and
         * interpolator come from the AnimatorSet it is played in.
         */
        public static ValueAnimator createAnimator(JigsawInteractiveView itemView, JigsawData.JigsawItemData jigsawItemData, RectF itemRectF, float inSideRate, float edgeRate, float inSideSize, float edgeSideSize) {
            ViewRectAnimator jigsawViewAnimator = new ViewRectAnimator(itemView, jigsawItemData, itemRectF, inSideRate, edgeRate, inSideSize, edgeSideSize);
            jigsawViewAnimator.setFloatValues(0, 100);
            return jigsawViewAnimator;
        }

        /**
         * Rebuilds the matrix each frame from the start matrix, so frames do not accumulate. Both
         * scale branches reduce to 1 + (scale - 1) * value: scaleX 2 at value 0.5 gives 1.5, and
         * scaleX 0.5 gives 0.75. At value 1 the start image rect is scaled about its own center to
         * the target size and then moved onto the target center.
         */
        private void applyFrameMatrix(float value, JigsawFrameImageView jigsawFrameImageView) {
            Matrix matrix = new Matrix();
            matrix.set(startMatrix);
            if (value != 0) {
                float actualScaleX, actualScaleY;
                if (scaleX > 1) {
                    actualScaleX = 1f + (scaleX - 1f) * value;
                } else {
                    actualScaleX = 1f - (1f - scaleX) * value;
                }
                if (scaleY > 1) {
                    actualScaleY = 1f + (scaleY - 1f) * value;
                } else {
                    actualScaleY = 1f - (1f - scaleY) * value;
                }

                matrix.postScale(actualScaleX, actualScaleY, pivotX, pivotY);
            }

            matrix.postTranslate(translateX * value, translateY * value);
            jigsawFrameImageView.setCurrentMatrix(matrix);
        }

    }

    /**
     * Global layout listener that carries the data a pending animation needs into its anonymous
     * subclass; cancel only raises the flag that the subclass checks before starting its set.
     */
    public static abstract class AnimationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public boolean cancelled;
        public AnimationLayoutListener listenerRef;
        public List<Animator> animators;
        public JigsawData itemData;
        public JigsawItemViewMaker itemViewMaker;
        public JigsawItemView itemView;


        public void cancel() {
            cancelled = true;
        }
    }
}

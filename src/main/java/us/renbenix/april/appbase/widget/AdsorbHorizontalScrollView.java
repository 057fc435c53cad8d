/*
 * A horizontal scroll view that, when a direct child of its content view is tapped, scrolls so
 * that child's center lines up with the center of its own visible rect, then tells an optional
 * listener. Click listeners are put on the children when the view is attached and cleared when it
 * is detached. Both steps use one walk over the children, driven by a factory. Scrolling goes
 * through an AdsorbScrollHelper when its injection succeeds, and through the inherited
 * smoothScrollBy otherwise.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.common.log.Logger;

public class AdsorbHorizontalScrollView extends HorizontalScrollView {

    /**
     * Stays null unless injectScroller returned true; adsorbToView checks it to pick the scroll
     * path.
     */
    private AdsorbScrollHelper scrollerHook;
    
    private HorizontalAdsorbClickListener adsorbListener;
    
    public AdsorbHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AdsorbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        OverScroller overScroller = new OverScroller(context, interpolator);
        AdsorbScrollHelper helper = new AdsorbScrollHelper(this, overScroller);
        // The helper wraps an OverScroller with an accelerate-decelerate interpolator. It is kept
        // only when injection reports success.
        if (helper.injectScroller("mScroller", HorizontalScrollView.class)) {
            this.scrollerHook = helper;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only children present at attach time get listeners; children added later are not wired
        // until the next attach.
        registerClickListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterClickListeners();
    }

    /**
     * 使滑动条靠近视图
     *
     * @param view 视图
     */
    public void adsorbToView(View view) {
        int[] adsorbViewLocation = new int[2];
        view.getLocationInWindow(adsorbViewLocation);
        Rect scrollViewRect = ViewCompat2.getGlobalVisibleRect(this);
        // The offset is the child's center in window coordinates minus the rect's center. A child
        // at x=600 and 100 wide centers at 650; with a rect centered at 540, deltaX is 110 and the
        // content scrolls 110 right. A negative value scrolls left.
        int deltaX = adsorbViewLocation[0] + view.getWidth() / 2 - scrollViewRect.centerX();
        if (scrollerHook != null) {
            scrollerHook.smoothScrollBy(deltaX, 0);
        } else {
            AdsorbHorizontalScrollView.this.smoothScrollBy(deltaX, 0);
        }
    }

    public void setOnAdsorbClickListener(HorizontalAdsorbClickListener adsorbListener) {
        this.adsorbListener = adsorbListener;
    }

    private void handleChildClick(View view) {
        adsorbToView(view);
        // The listener is called as soon as the scroll has been started, without waiting for it to
        // finish.
        if (adsorbListener != null) {
            adsorbListener.onAdsorbClick(view);
        }
    }
    
    private View getFirstChildView() {
        return getChildAt(0);
    }

    private void registerClickListeners() {
        registerChildClickFactory(new HorizontalChildClickFactory() {
            @Override
            public OnClickListener createClickListener() {
                return new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleChildClick(view);
                    }
                };
            }
        });
    }

    private void unregisterClickListeners() {
        registerChildClickFactory(new HorizontalChildClickFactory() {
            @Override
            public OnClickListener createClickListener() {
                return null;
            }
        });
    }

    /**
     * Only the direct children of the first child are walked, and a first child that is not a
     * ViewGroup is skipped without a log. The factory is asked once per child, so each child gets
     * its own listener, or null when unregistering.
     */
    private void registerChildClickFactory(HorizontalChildClickFactory factory) {
        View firstView = getFirstChildView();
        if (firstView == null){
            Logger.debug("AdsorbHorizontalScrollView :registerAdsorbListener: firstView is null");
            return;
        }
        if (firstView instanceof ViewGroup){
            ViewGroup group = (ViewGroup) firstView;
            int firstChildCount = group.getChildCount();
            if (firstChildCount > 0){
                for (int i=0;i<firstChildCount;i++){
                    group.getChildAt(i).setOnClickListener(factory.createClickListener());
                }
            } else {
                Logger.debug("AdsorbHorizontalScrollView :registerAdsorbListener: firstChildCount == 0");
            }
        }
    }

    public interface HorizontalAdsorbClickListener {
        void onAdsorbClick(View view);
    }

    public interface HorizontalChildClickFactory {
        OnClickListener createClickListener();
    }
}

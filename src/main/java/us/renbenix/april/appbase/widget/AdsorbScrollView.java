/*
 * A vertical scroll view that, when a direct child of its content view is tapped, scrolls so that
 * child's vertical center meets the center of its own visible rect. It then notifies an optional
 * listener through an idle callback. Listeners are put on the children on attach and cleared on
 * detach, both through a single factory-driven walk. An injected AdsorbScrollHelper does the
 * scrolling when injection succeeds; otherwise the inherited smoothScrollBy does.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;
import android.widget.ScrollView;

import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.common.log.Logger;

public class AdsorbScrollView extends ScrollView {

    private AdsorbScrollHelper scrollerHook;

    private VerticalAdsorbClickListener adsorbListener;

    public AdsorbScrollView(Context context) {
        this(context, null);
    }

    public AdsorbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        OverScroller overScroller = new OverScroller(context, interpolator);
        AdsorbScrollHelper helper = new AdsorbScrollHelper(this, overScroller);
        // If injectScroller returns false, scrollerHook stays null and adsorbToView uses the
        // platform scroll instead.
        if (helper.injectScroller("mScroller", ScrollView.class)){
            this.scrollerHook = helper;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Wiring happens only here, so children added after attach get no listener until the view
        // is attached again.
        registerClickListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterClickListeners();
    }

    public void setOnAdsorbClickListener(VerticalAdsorbClickListener adsorbListener) {
        this.adsorbListener = adsorbListener;
    }

    private void handleChildClick(final View view) {
        adsorbToView(view);
        // The listener is not called inline but queued through MainQueue.addIdleCallback, so it
        // runs later than the scroll start; view is final so the callback can capture it.
        MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
            @Override
            protected boolean onIdle() {
                if (adsorbListener != null) {
                    adsorbListener.onAdsorbClick(view);
                }
                return false;
            }
        });

    }

    private void adsorbToView(View view) {
        int[] adsorbViewLocation = new int[2];
        view.getLocationInWindow(adsorbViewLocation);
        Rect scrollViewRect = ViewCompat2.getGlobalVisibleRect(this);
        // The offset is the child's center in window coordinates minus the rect's center. A child
        // at y=900 and 200 tall centers at 1000; with a rect centered at 800, deltaY is 200 and
        // the content scrolls 200 down. A negative value scrolls up.
        int deltaY = adsorbViewLocation[1] + view.getHeight() / 2 - scrollViewRect.centerY();
        if (scrollerHook != null) {
            scrollerHook.smoothScrollBy(0, deltaY);
        } else {
            AdsorbScrollView.this.smoothScrollBy(0, deltaY);
        }
    }

    private View getFirstChildView() {
        return getChildAt(0);
    }

    private void registerClickListeners() {
        registerChildClickFactory(new VerticalChildClickFactory() {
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
        registerChildClickFactory(new VerticalChildClickFactory() {
            @Override
            public OnClickListener createClickListener() {
                return null;
            }
        });
    }

    /**
     * Only direct children of the first child are visited, and a first child that is not a
     * ViewGroup is skipped silently. The factory is called once per child, so each gets a separate
     * listener instance, or null when unregistering.
     */
    private void registerChildClickFactory(VerticalChildClickFactory factory) {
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

    public interface VerticalAdsorbClickListener {
        void onAdsorbClick(View view);
    }
    
    public interface VerticalChildClickFactory {
        OnClickListener createClickListener();
    }
}

/*
 * Bottom menu view that can open a secondary panel inflated from getLayout(). show and showMenu
 * swap this view into a bottom container. attach inflates the panel once, adds it to a given
 * container and starts the helper's upward animation. hideAdjustLayout starts the downward
 * animation and detaches the panel when it ends. The attached flag is the only state behind
 * isMenuShown, isSubMenuShowing and isAdjustLayoutShowing. attach is ignored while the flag is
 * set, and hideAdjustLayout while it is clear. Any running slide or fade animator is canceled
 * before a new one starts.
 */
package us.renbenix.april.module.view.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.util.AnimationHelper;

/**
 * 编辑页底部菜单，带一个二级面板（调节条、颜色条等）：
 * 菜单本身 show 到底部容器里；二级面板 attach 到菜单栏所在的容器，
 * 出现时菜单栏上移、菜单本身淡出，收起时反过来。
 */
public abstract class AnimatorMenuLayout extends FrameLayout {

    /**
     * True from attach until hideAdjustLayout begins. It says nothing about whether this view
     * itself is in a parent.
     */
    protected boolean attached;
    protected ViewGroup container;
    protected View menuRoot;
    protected View contentView;
    protected View topPanel;
    protected View bottomPanel;
    protected View scrollerTop;
    protected View scrollerBottom;
    protected Animator slideAnimator;
    protected Animator fadeAnimator;

    private View maskView;
    private View.OnClickListener quitClickListener;

    /**
     * A tap on the panel's top scroller runs the quit listener when one is set. Otherwise it
     * collapses the panel.
     */
    protected View.OnClickListener scrollerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (quitClickListener != null) {
                quitClickListener.onClick(v);
            } else {
                hideAdjustLayout();
            }
        }
    };

    public AnimatorMenuLayout(Context context) {
        super(context);
    }

    public AnimatorMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return 二级面板的布局，0 表示没有
     */
    public abstract int getLayout();

    /**
     * @return 二级面板里从下方滑入的部分
     */
    public abstract View getBottomLayout();

    /**
     * 子类在自己的构造方法里填充菜单内容
     */
    protected void initView() {
    }

    /**
     * 二级面板填充后查找其中的控件
     */
    protected void initViews() {
    }

    /**
     * 填充二级面板（只填充一次）并放进 container
     */
    protected void initContent() {
        if (menuRoot == null) {
            // Inflated against container so the root gets that container's layout params, but not
            // attached to it yet. container must already be set, which attach does before calling
            // this.
            menuRoot = LayoutInflater.from(getContext()).inflate(getLayout(), container, false);
            contentView = menuRoot;
            scrollerTop = menuRoot.findViewById(R.id.menu_scroller_top);
            if (scrollerTop != null) {
                scrollerTop.setOnClickListener(scrollerClickListener);
            }
            initViews();
        }
        // These two fields are reassigned on every call, so a mask view set after the first attach
        // is still used by the next animation.
        bottomPanel = this;
        scrollerBottom = maskView;
        ViewParent parent = menuRoot.getParent();
        // The panel is moved rather than added twice. Android's addView throws if the child still
        // has another parent.
        if (parent != container) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(menuRoot);
            }
            container.addView(menuRoot);
        }
    }

    //--------------------------------
    // menu
    //--------------------------------

    /**
     * 显示菜单：替换底部容器里原来的菜单
     */
    public void show(ViewGroup parent) {
        showMenu(parent, true);
    }

    public void showMenu(ViewGroup parent, boolean showInParent) {
        // When the view is already in this parent, it is not re-added and does not slide in again.
        // Only the resets below run.
        if (getParent() != parent) {
            removeSelf();
            parent.removeAllViews();
            parent.addView(this);
            if (showInParent) {
                AnimationHelper.slideInBottom(getContext(), this);
            }
        }
        // Clears alpha, scale and offset that an earlier fade or slide may have left on the view.
        setAlpha(1f);
        setScaleY(1f);
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    /**
     * 关闭菜单和二级面板
     */
    public void hide() {
        close();
    }

    public void dismiss() {
        close();
    }

    public boolean isMenuShown() {
        return attached;
    }

    public boolean isSubMenuShowing() {
        return attached;
    }

    public void setMaskView(View maskView) {
        this.maskView = maskView;
    }

    public void setMenuTopLayout(View topLayout) {
        this.topPanel = topLayout;
    }

    public void setQuitClickListener(View.OnClickListener listener) {
        this.quitClickListener = listener;
    }

    //--------------------------------
    // sub panel
    //--------------------------------

    /**
     * 显示二级面板
     */
    public void attach(ViewGroup container) {
        if (getLayout() == 0) {
            // a menu without a sub panel (poster, recommend) is itself what attach shows
            show(container);
            return;
        }
        if (attached) {
            return;
        }
        // Stored before initContent, which reads it.
        this.container = container;
        initContent();
        attached = true;
        // Canceling a pending fade fires its end callback. attached is already true by then, so
        // that callback leaves the panel in place.
        cancelAnimators();
        // orDummy gives the helper a new detached View for any part that is null, so every
        // argument is non-null.
        slideAnimator = AnimationHelper.animatePanelsUp(getContext(), orDummy(getBottomLayout()), orDummy(topPanel),
                bottomPanel, orDummy(scrollerTop), orDummy(scrollerBottom), new AnimatorListenerAdapter() {
                });
    }

    public void showAdjustLayout(View parent) {
        attach((ViewGroup) parent);
    }

    /**
     * 收起二级面板，菜单本身恢复
     */
    public void hideAdjustLayout() {
        if (!attached) {
            return;
        }
        // Cleared before the animation starts. A second call returns early, and the end callback
        // can check whether attach has run since.
        attached = false;
        cancelAnimators();
        fadeAnimator = AnimationHelper.animatePanelsDown(getContext(), orDummy(getBottomLayout()), orDummy(topPanel),
                bottomPanel, orDummy(scrollerTop), orDummy(scrollerBottom), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the panel only if it is still meant to be closed. A new attach
                        // in the meantime sets attached again and keeps the panel.
                        if (!attached && menuRoot != null && menuRoot.getParent() instanceof ViewGroup) {
                            ((ViewGroup) menuRoot.getParent()).removeView(menuRoot);
                        }
                    }
                });
    }

    public boolean isAdjustLayoutShowing() {
        return attached;
    }

    //--------------------------------
    // private
    //--------------------------------

    private void close() {
        // The panel collapse starts first, then this menu view is removed from its parent.
        if (attached) {
            hideAdjustLayout();
        }
        clearAnimation();
        removeSelf();
    }

    private void removeSelf() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void cancelAnimators() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    private View orDummy(View view) {
        // Each call creates a new throwaway View.
        return view != null ? view : new View(getContext());
    }
}

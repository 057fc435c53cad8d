/*
 * Bottom menu view that replaces whatever a container holds when shown, and removes itself from
 * its parent when dismissed. Showing it again in its current container does nothing, so the
 * slide-in runs only on a real change. showMenu and dismissMenu forward to show and dismiss.
 * isShowing only checks whether the view has a parent.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import us.renbenix.april.module.util.AnimationHelper;

/**
 * 编辑页底部菜单（边框、布局）：显示时替换底部容器里的菜单，关闭时移出
 */
public abstract class BaseMenuLayout extends FrameLayout {

    public BaseMenuLayout(Context context) {
        super(context);
    }

    public BaseMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 子类在自己的构造方法里填充内容
     */
    protected void initView() {
    }

    public void show(ViewGroup container) {
        if (getParent() == container) {
            return;
        }
        // Detaches from any previous parent before addView, which throws if the view still has
        // one.
        removeFromParent();
        container.removeAllViews();
        container.addView(this);
        AnimationHelper.slideInBottom(getContext(), this);
    }

    public void showMenu(ViewGroup container) {
        show(container);
    }

    public void dismiss() {
        // Stops a running slide-in Animation before the view is removed.
        clearAnimation();
        removeFromParent();
    }

    public void dismissMenu() {
        dismiss();
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}

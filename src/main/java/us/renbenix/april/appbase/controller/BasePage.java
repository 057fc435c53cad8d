/*
 * Base for one screen on the page stack, holding what StackNavigator gives it through attach and
 * setView along with the flags it keeps on the page. The provided methods forward finish, goBack
 * and isTopPage to that navigator and do nothing before attach. A reference count lets running
 * animations hold a removed page: once the count returns to zero on a page marked removing,
 * decrementRef asks StackNavigator to release it.
 */
package us.renbenix.april.appbase.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;

/**
 * 页面栈中的一页（不是 Fragment）：由 Navigator 创建视图、叠放、移除。
 * <p>
 * 生命周期：onCreateView → onWillAdd → onShown（栈顶且宿主可见）→ onPause →
 * onStop（被新页面盖住）/ onWillShow（重新露出）→ onDestroyView（移出栈）→ release（动画引用归零后）。
 */
public abstract class BasePage {
    private Navigator navigator;
    private BaseActivity activity;
    private PageParams params;
    private PageParams data;
    private View view;
    /**
     * Number of running animations; canShare and the final release both wait for it to reach zero.
     */
    private int refCount;
    /**
     * shown pairs onShown with onPause; removing and released are set by StackNavigator to drive
     * and guard the release.
     */
    boolean shown;
    boolean removing;
    boolean released;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params);

    /**
     * 页面刚加入栈（视图已创建），可开始进入动画
     */
    public void onWillAdd() {
    }

    /**
     * 上层页面移除后，本页重新露出
     */
    public void onWillShow() {
    }

    /**
     * 页面成为栈顶并可交互
     */
    public void onShown() {
    }

    /**
     * 页面不再可交互（被盖住、被移除或宿主暂停）
     */
    public void onPause() {
    }

    /**
     * 页面被新页面盖住
     */
    public void onStop() {
    }

    /**
     * 页面移出栈，可开始退出动画
     */
    public void onDestroyView() {
    }

    /**
     * 退出动画结束后最终释放
     */
    public void release() {
    }

    /**
     * @return 切换动画时长（毫秒）：在此之后本页才 onShown，移出后在此之后才 release
     */
    public long getDelay() {
        return 0;
    }

    /**
     * @return true 表示本页自己处理了返回键
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * 上层页面移除时收到它 setData 的结果（可能为 null）
     */
    public void onDataChanged(PageParams params) {
    }

    //--------------------------------
    // provided
    //--------------------------------

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * Returns the same object as getNavigator; getContext likewise returns the activity.
     */
    public Navigator getHost() {
        return navigator;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public View getContentView() {
        return view;
    }

    public PageParams getParams() {
        return params;
    }

    /**
     * 设置返回给下层页面的结果
     */
    public void setData(PageParams data) {
        this.data = data;
    }

    /**
     * Read by StackNavigator when this page is popped from the top, then passed to the page
     * beneath.
     */
    PageParams getData() {
        return data;
    }

    /**
     * 把本页移出栈
     */
    public void finish() {
        if (navigator != null) {
            navigator.finishPage(this);
        }
    }

    public void goBack() {
        if (navigator != null) {
            navigator.goBack();
        }
    }

    public boolean isTopPage() {
        return navigator != null && navigator.isTopPage(this);
    }

    /**
     * @return 栈顶且没有进行中的动画
     */
    public boolean canShare() {
        return isTopPage() && refCount == 0;
    }

    /**
     * 动画开始：在 decrementRef 之前本页不会被释放
     */
    public void incrementRef() {
        refCount++;
    }

    public void decrementRef() {
        // The count never goes below zero, so an extra decrement leaves it at zero.
        if (refCount > 0) {
            refCount--;
        }
        // Release happens only when the count reaches zero on a page already removed, and only
        // under StackNavigator; releasePage itself ignores repeat calls.
        if (refCount == 0 && removing && navigator instanceof StackNavigator) {
            ((StackNavigator) navigator).releasePage(this);
        }
    }

    public void onTransitionStart() {
        incrementRef();
    }

    public void onTransitionEnd() {
        decrementRef();
    }

    int getRefCount() {
        return refCount;
    }

    /**
     * Called before onCreateView, so getActivity and getParams already work there.
     */
    void attach(Navigator navigator, BaseActivity activity, PageParams params) {
        this.navigator = navigator;
        this.activity = activity;
        this.params = params;
    }

    void setView(View view) {
        this.view = view;
    }
}

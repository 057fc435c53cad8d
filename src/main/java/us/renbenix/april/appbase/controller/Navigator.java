package us.renbenix.april.appbase.controller;

import android.view.MotionEvent;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;

/**
 * 页面栈：在一个宿主 View 中依次叠放 BasePage
 */
public interface Navigator {

    void attach(BaseActivity activity, ViewGroup root);

    void detach();

    void setTag(Object tag);

    Object getTag();

    /**
     * @return 宿主放入的编辑 SDK 实例（即 tag）
     */
    Object getEditCoreApi();

    /**
     * 压入新页面，params 可为 null
     */
    void push(BasePage page, PageParams params);

    void open(BasePage page, PageParams params);

    void startPage(BasePage page, PageParams params);

    void navigateTo(BasePage page, PageParams params);

    void showPage(BasePage page, PageParams params);

    /**
     * 用新页面替换栈顶页面
     */
    void replacePage(BasePage page, PageParams params);

    /**
     * 移除栈顶页面
     */
    void goBack();

    /**
     * 移除一个页面（页面自己 finish）
     */
    void finishPage(BasePage page);

    /**
     * 清空页面栈，宿主保留
     */
    void clearAll();

    /**
     * 清空页面栈并结束宿主 Activity
     */
    void finishAll();

    void resumeAll();

    void pauseAll();

    void destroyAll();

    boolean isTopPage(BasePage page);

    /**
     * @return true 表示返回键已处理；false 表示栈已到底，交给宿主
     */
    boolean onBackPressed();

    /**
     * @return true 表示吞掉该事件（页面切换中）
     */
    boolean dispatchTouchEvent(MotionEvent event);
}

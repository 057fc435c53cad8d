package us.renbenix.april.appbase;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

/**
 * 界面内容 Fragment 的基类：宿主 Activity 把返回键和触摸事件先交给它
 */
public abstract class BaseFragment extends Fragment {

    /**
     * @return true 表示已处理返回键
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * @return true 表示拦截该触摸事件
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }
}

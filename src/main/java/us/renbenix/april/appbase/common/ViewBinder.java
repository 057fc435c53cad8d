package us.renbenix.april.appbase.common;

import android.view.View;

public interface ViewBinder<ITEM> {
    /**
     * 绑定数据
     *
     * @param view 需要绑定的View
     * @param item 数据
     */
    void bindItem(View view, ITEM item);
}

/*
 * Typed network callback that holds the BaseBean subclass results are meant to be built as, then
 * receives the result or an error code and message.
 */
package us.renbenix.advsdk.network;

import us.renbenix.advsdk.bean.BaseBean;

public abstract class AbsVolleyCallback<T> {
    protected Class<? extends BaseBean> mClass;

    public AbsVolleyCallback(Class<? extends BaseBean> clazz) {
        mClass = clazz;
    }

    public Class<? extends BaseBean> getTClass() {
        return mClass;
    }

    public abstract void onSuccess(T resultObject);

    public abstract void onFailed(int errCode, String erroMessage);

}

/*
 * Empty Parcelable base that writes and reads nothing, so subclasses call super first and then
 * handle their own fields.
 */
package us.renbenix.advsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告数据 bean 的基类（可序列化到 Parcel）
 */
public class BaseBean implements Parcelable {

    public BaseBean() {
    }

    protected BaseBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

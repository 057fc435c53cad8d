/*
 * Parcelable model holding a button's text after the BaseBean fields; CREATOR rebuilds it through
 * the protected Parcel constructor, which reads the superclass fields first and then text, in the
 * same order writeToParcel wrote them.
 */
package us.renbenix.advsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按钮
 */
public class ButtonBean extends BaseBean {

    public String text;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last value written, because the Parcel constructor reads text right after
        // the superclass fields.
        dest.writeString(this.text);
    }

    public ButtonBean() {
    }

    protected ButtonBean(Parcel in) {
        super(in);
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ButtonBean> CREATOR = new Parcelable.Creator<ButtonBean>() {
        @Override
        public ButtonBean createFromParcel(Parcel source) {
            return new ButtonBean(source);
        }

        @Override
        public ButtonBean[] newArray(int size) {
            return new ButtonBean[size];
        }
    };
}

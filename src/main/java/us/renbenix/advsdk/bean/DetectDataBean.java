/*
 * Parcelable model carrying a usage string and a list of AdsItem entries. writeToParcel writes the
 * BaseBean fields, then usage, then the typed list, and the Parcel constructor reads them back in
 * that same order, so both sides must change together when a field is added.
 */
package us.renbenix.advsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetectDataBean extends BaseBean {

    public String usage;
    public List<AdsItem> ads;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.usage);
        dest.writeTypedList(this.ads);
    }

    public DetectDataBean() {
    }

    protected DetectDataBean(Parcel in) {
        super(in);
        this.usage = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so ads can
        // come back null rather than empty.
        this.ads = in.createTypedArrayList(AdsItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DetectDataBean> CREATOR = new Parcelable.Creator<DetectDataBean>() {
        @Override
        public DetectDataBean createFromParcel(Parcel source) {
            return new DetectDataBean(source);
        }

        @Override
        public DetectDataBean[] newArray(int size) {
            return new DetectDataBean[size];
        }
    };
}

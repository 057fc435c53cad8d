/*
 * Parcelable configuration for one ad slot: a list of AdsItem, a pull timeout and a request
 * string. writeToParcel writes the BaseBean fields, then ads, pullTimeout and request, and the
 * Parcel constructor reads them in exactly that order; reordering either side misaligns every
 * later field.
 */
package us.renbenix.advsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 单一广告策略配置
 */
public class SingleAdConfigData extends BaseBean {

    public List<AdsItem> ads;
    public long pullTimeout;
    public String request;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.ads);
        dest.writeLong(this.pullTimeout);
        dest.writeString(this.request);
    }

    public SingleAdConfigData() {
    }

    protected SingleAdConfigData(Parcel in) {
        super(in);
        this.ads = in.createTypedArrayList(AdsItem.CREATOR);
        // Read with readLong to match writeLong; a different width would shift the request string
        // read next.
        this.pullTimeout = in.readLong();
        this.request = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SingleAdConfigData> CREATOR = new Parcelable.Creator<SingleAdConfigData>() {
        @Override
        public SingleAdConfigData createFromParcel(Parcel source) {
            return new SingleAdConfigData(source);
        }

        @Override
        public SingleAdConfigData[] newArray(int size) {
            return new SingleAdConfigData[size];
        }
    };
}

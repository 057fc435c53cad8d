/*
 * Parcelable result model holding a single status string after the BaseBean fields; CREATOR
 * rebuilds it through the Parcel constructor, which reads the superclass fields first and status
 * last, matching writeToParcel.
 */
package us.renbenix.advsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpReportResultBean extends BaseBean {
    public String status;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.status);
    }

    public ExpReportResultBean() {
    }

    protected ExpReportResultBean(Parcel in) {
        super(in);
        // Read last because writeToParcel writes status after the superclass fields.
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExpReportResultBean> CREATOR = new Parcelable.Creator<ExpReportResultBean>() {
        @Override
        public ExpReportResultBean createFromParcel(Parcel source) {
            return new ExpReportResultBean(source);
        }

        @Override
        public ExpReportResultBean[] newArray(int size) {
            return new ExpReportResultBean[size];
        }
    };
}

/*
 * Holds one ad entry of the waterfall as plain public fields and moves it across Parcel
 * boundaries. writeToParcel and the protected Parcel constructor mirror each other field by field,
 * starting with BaseBean's part, so an item written by one is rebuilt by the other. The image and
 * button sub-beans are nested as their own Parcelables. isAlliance splits items by loadSDK, which
 * decides whether offerId or placementId identifies the ad. mask, rotating and impression are
 * carried as data only; nothing here acts on them.
 */
package us.renbenix.advsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 瀑布流中的一个广告项（服务端下发）
 */
public class AdsItem extends BaseBean {
    public String title;
    public String desc;
    public String iconUrl;
    public ImageBean image;
    public ButtonBean button;
    public String offerId;
    public String placementId;
    /**
     * 广告来源名（上报用）
     */
    public String source;
    /**
     * 加载方式：SDK 类型，0 为自有广告
     */
    public int loadSDK;
    /**
     * 1：只请求不展示
     */
    public int mask;
    /**
     * 1：参与轮播
     */
    public int rotating;
    /**
     * 曝光上报地址
     */
    public List<String> impression;
    public String clickUrl;
    public String landingUrl;

    /**
     * @return 自有（联盟）广告，由 offerId 标识；第三方 SDK 广告由 placementId 标识
     */
    public boolean isAlliance() {
        // Only loadSDK 0 counts; any nonzero value, including a negative one, is treated as a
        // third-party SDK ad.
        return loadSDK == 0;
    }

    /**
     * Wraps a single image URL; it parcels the base class state first, then url.
     */
    public static class ImageBean extends BaseBean {
        public String url;

        public ImageBean() {
        }

        protected ImageBean(Parcel in) {
            super(in);
            this.url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.url);
        }

        public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
            @Override
            public ImageBean createFromParcel(Parcel source) {
                return new ImageBean(source);
            }

            @Override
            public ImageBean[] newArray(int size) {
                return new ImageBean[size];
            }
        };
    }

    public AdsItem() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a new field has to go at
     * the same position in both, or every later field shifts.
     */
    protected AdsItem(Parcel in) {
        super(in);
        this.title = in.readString();
        this.desc = in.readString();
        this.iconUrl = in.readString();
        // Nested beans are read with their own class loader; a null written by writeParcelable
        // comes back as null.
        this.image = in.readParcelable(ImageBean.class.getClassLoader());
        this.button = in.readParcelable(ButtonBean.class.getClassLoader());
        this.offerId = in.readString();
        this.placementId = in.readString();
        this.source = in.readString();
        this.loadSDK = in.readInt();
        this.mask = in.readInt();
        this.rotating = in.readInt();
        // createStringArrayList restores the list written by writeStringList, and a null list
        // reads back as null.
        this.impression = in.createStringArrayList();
        this.clickUrl = in.readString();
        this.landingUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.iconUrl);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.button, flags);
        dest.writeString(this.offerId);
        dest.writeString(this.placementId);
        dest.writeString(this.source);
        dest.writeInt(this.loadSDK);
        dest.writeInt(this.mask);
        dest.writeInt(this.rotating);
        dest.writeStringList(this.impression);
        dest.writeString(this.clickUrl);
        dest.writeString(this.landingUrl);
    }

    /**
     * Lets Parcel readers rebuild AdsItem instances; newArray only allocates, leaving every slot
     * null.
     */
    public static final Parcelable.Creator<AdsItem> CREATOR = new Parcelable.Creator<AdsItem>() {
        @Override
        public AdsItem createFromParcel(Parcel source) {
            return new AdsItem(source);
        }

        @Override
        public AdsItem[] newArray(int size) {
            return new AdsItem[size];
        }
    };
}

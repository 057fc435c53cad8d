/*
 * Native ad backed by one server-delivered AdsItem; each getter reads that item and returns null,
 * 0 or a placeholder when it is absent. registerView hooks the view's clicks to this object,
 * counts one show and starts an impression report, but only once for each distinct live view.
 * onClick drops clicks within one second of the last accepted one, then starts a click report,
 * notifies the listener and opens the item's click URL. mViews and mLastClickTime carry this state
 * between calls.
 */
package us.renbenix.advsdk.pgnative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.StrategySettingData;
import us.renbenix.advsdk.iinterface.AbsPgNative;
import us.renbenix.advsdk.iinterface.IPgInnerListener;
import us.renbenix.advsdk.interaction.InteractionFactory;
import us.renbenix.advsdk.manager.PgAdvManager;
import us.renbenix.advsdk.network.AdvClickTask;
import us.renbenix.advsdk.network.AdvImpressionTask;
import us.renbenix.advsdk.utils.AdvLog;

public class PGNative extends AbsPgNative implements View.OnClickListener {
		/**
		 * Held weakly so the ad does not keep the view alive, while still letting a repeat
		 * registration of the same view be recognised.
		 */
		private WeakReference<View> mViews;

		private AdsItem mAdsItem;
		private IPgInnerListener mListener;
		private PgAdvConstants.CountMode mCountMode = PgAdvConstants.CountMode.NORMAL;
		/**
		 * Time of the last accepted click in milliseconds; with CLICK_INTERVAL (1000 ms) it
		 * throttles onClick.
		 */
		private long mLastClickTime = 0;
		private final int CLICK_INTERVAL = 1000;
		private StrategySettingData mIds;

		public void setCountMode(PgAdvConstants.CountMode mode) {
			mCountMode = mode;
		}

		public PGNative(AdsItem adsItem, IPgInnerListener listener, StrategySettingData ids) {
			mAdsItem = adsItem;
			mListener = listener;
			mIds = ids;
		}

		@Override
		public String getTitle() {
			if (mAdsItem == null) {
				return null;
			}
			return mAdsItem.title;
		}

		@Override
		public String getDesc() {
			if (mAdsItem == null) {
				return null;
			}
			return mAdsItem.desc;
		}

		/**
		 * 获取副标题，自有广告没有副标题，可通过 {@link #getDesc()} 来获取描述信息。
		 */
		@Override
		public String getSubtitle() {
			return null;
		}

		@Override
		public String getIconUrl() {
			if (mAdsItem == null || mAdsItem.iconUrl == null) {
				return null;
			}
			return mAdsItem.iconUrl;
		}

		@Override
		public String getImageUrl() {
			if (mAdsItem == null || mAdsItem.image == null) {
				return null;
			}
			return mAdsItem.image.url;
		}

		@Override
		public String getBtnText() {
			if (mAdsItem == null || mAdsItem.button == null) {
				return null;
			}
			return mAdsItem.button.text;
		}

		@Override
		public String getId() {
			if (mAdsItem == null) {
				// With no item, the current time is used, so repeated calls can give different
				// ids.
				return String.valueOf(System.currentTimeMillis());
			}

			if (!TextUtils.isEmpty(mAdsItem.offerId)) {
				return mAdsItem.offerId;
			} else {
				// Fallback id from concatenated fields, where a null field becomes the text
				// "null": type 2, title "A", no image or icon gives the hash of "2Anullnullnull".
				String identifier = String.valueOf(getType()) + getTitle() + getImageUrl()
						+ getIconUrl();
				int identifierCode = identifier.hashCode();
				return String.valueOf(identifierCode);
			}
		}

		/**
		 * 获取当前的广告id
		 */
		@Override
		public String getUnitId() {
			if (mIds == null) {
				return null;
			}
			return mIds.mUnitid;
		}

		@Override
		public String getPGID() {
			if (mAdsItem == null) {
				return null;
			}
			return mAdsItem.offerId;
		}

		@Override
		public int getType() {
			if (mAdsItem == null) {
				return 0;
			}
			return mAdsItem.loadSDK;
		}

		/**
		 * 获取子类型
		 */
		@Override
		public int getSubType() {
			return -1;
		}

		/**
		 * 获取广告格式
		 */
		@Override
		public String getDisplayFormat() {
			return "";
		}

		/**
		 * 获取第三方对象
		 */
		@Override
		public Object getNativeObject() {
			// 自有广告返回自身
			return this;
		}

		/**
		 * 注册view，设置点击跳转并上报曝光
		 */
		public void registerView(View view, List<View> clickViews, ViewGroup rootGroup) {
			super.registerView(view, clickViews, rootGroup);
			// With no item the view gets no click listener and no show is counted.
			if (mAdsItem == null) {
				return;
			}
			view.setOnClickListener(this);

			// 记录一次显示
			PgAdvManager.getInstance().getAppRunParams().addShowTimes();

			// The show is already counted here, even when there are no impression URLs to report.
			if (mAdsItem == null || mAdsItem.impression == null || mAdsItem.impression.size() == 0) {
				return;
			}
			// 同一个view只上报一次曝光
			if (mViews == null || mViews.get() == null || !view.equals(mViews.get())) {
				mViews = new WeakReference<View>(view);

				AdvImpressionTask task = new AdvImpressionTask(view.getContext(), mAdsItem, this);
				task.execute();
			}

		}

		@Override
		public boolean equals(AbsPgNative apn) {
			if (mAdsItem == null) {
				return false;
			}
			// Ads are equal when their ids match, so a fallback id ties together ads with the same
			// type, title, image and icon; apn must be non-null.
			if (getId().equals(apn.getId())) {
				return true;
			}
			return false;
		}

		@Override
		public void adClick(Context context) {
		}

		@Override
		public void onClick(View v) {
			// Example: accepted click at 5000 ms, next at 5600 ms gives 600 < 1000 and is ignored;
			// since ignored clicks do not update the time, a click at 6001 ms passes.
			if (System.currentTimeMillis() - mLastClickTime < CLICK_INTERVAL) {
				AdvLog.Log("click interval too short");
				return;
			}

			mLastClickTime = System.currentTimeMillis();
			Context context = v.getContext();

			AdvClickTask task = new AdvClickTask(v.getContext(), mAdsItem, this, mCountMode);
			task.execute();
			if (mListener != null) {
				mListener.onClick(this);
			}
			// The click task and listener have already run, so a click is reported even when there
			// is no URL to open.
			if (TextUtils.isEmpty(mAdsItem.clickUrl)) {
				return;
			}

			InteractionFactory interaction = new InteractionFactory();
			interaction.Interaction(context, mAdsItem.clickUrl, mAdsItem.landingUrl);
		}

		@Override
		public void setBtnView(View view) {
			// Button clicks go through the same onClick, sharing its throttle and reporting.
			if (view != null) {
				view.setOnClickListener(this);
			}
		}

		public void destory(Context context) {
		}

		@Override
		public AdsItem getAdvItem() {
			return mAdsItem;
		}

		@Override
		public String getThirdId() {
			return null;
		}
	}

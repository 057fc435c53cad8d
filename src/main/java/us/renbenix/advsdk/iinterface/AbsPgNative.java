/*
 * Common base for one loaded native ad from any network, exposing its text, image URLs,
 * identifiers and display format through abstract getters. Both registerView overloads,
 * showInterstial and showAdv each call recordAdShowTime. That method stamps the current time under
 * a per-unit preference key when the unit's strategy has a positive ad interval. Subclasses that
 * override these show methods need to call super to keep that timestamp.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.utils.AdvLog;
import us.renbenix.advsdk.utils.AdvPrefUtil;
import us.renbenix.advstrategy.PgAdvStrategyManager;
import us.renbenix.advstrategy.strategybean.StrategyItem;

public abstract class AbsPgNative{
	private int mType;
	private String mTitle;
	private String mDesc;
	private String mIconUrl;
	private String mImageUrl;
	private String mBtnText;
	abstract public Object getNativeObject();
	abstract public int getType();
	abstract public int getSubType();
	abstract public String getSubtitle();
	public View getAdView(){
		return null;
	}
	abstract public String getTitle();
	abstract public String getDesc();
	abstract public String getIconUrl();
	abstract public String getImageUrl();
	abstract public String getBtnText();
	abstract public String getThirdId();
	abstract public String getPGID();
	abstract public String getId();
	abstract public String getUnitId();
	abstract public String getDisplayFormat();

	public String getPackageName(){
		return "";
	}

	abstract public void adClick(Context context);
	abstract public boolean equals(AbsPgNative native1);
	public void registerView(View targetView,List<View> list,ViewGroup adOutContainer){
		recordAdShowTime(targetView.getContext());
	}
	public void registerView(View targetView,ViewGroup container, Object imageLoader){
		recordAdShowTime(targetView.getContext());
	};
	abstract public void setBtnView(View view);
	abstract public void destory(Context context);
	abstract public AdsItem getAdvItem();
	public boolean getIsBindDataBySelf(){
		return true;
	};
	public void showInterstial(Context context){
		recordAdShowTime(context);
	}
	
	public void showAdv(Context context, ViewGroup container){
		recordAdShowTime(context);
	}

	private void recordAdShowTime(Context context) {
		String unitId = getUnitId();
		StrategyItem strategyItem = PgAdvStrategyManager.getInstance().getStrategyKeeper(context).getStrategyItem(unitId);
		// Only a unit whose strategy item exists and has a positive interval is stamped; a missing
		// item or an interval of zero writes nothing. The key has no separator, so unit "abc" is
		// stored as "last_ad_show_timeabc".
		if (strategyItem != null && strategyItem.getadInterval > 0) {
			// 记录广告出现的时间
			AdvPrefUtil.getInstance().putLong("last_ad_show_time" + unitId, System.currentTimeMillis());
			AdvLog.Log("info", "set SP_KEY_LAST_AD_SHOW_TIME");
		}
	}

	/**
	 * The match ignores case, so "Interstitial" also counts, and a null display format gives
	 * false.
	 */
	public boolean isInterstialFormat(){
		return "interstitial".equalsIgnoreCase(getDisplayFormat());
	}
}

/*
 * Plain mutable holder for a strategy setting's string fields and a long pull timeout.
 */
package us.renbenix.advsdk.bean;

/**
 * description:设置中的策略配置
 */
public class StrategySettingData {

    public String mStrategyVer;
    public String mStrategyTag;
    public String mOrder;
    public String mUnitid;
    public long mPullTimeOut;

}

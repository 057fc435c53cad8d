package us.renbenix.advsdk.bean;

/**
 * 签名BEAN
 */
public class SignatureBean {

    public String mWholeUrl; //完整URL
    public String mOriginStr; //待签名原始串
    public String mSignature; //签名结果
    public String mSecret; //secret key
}

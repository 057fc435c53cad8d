/*
 * Network callback that receives either the raw response string or an error code and message.
 */
package us.renbenix.advsdk.network;

public abstract class AbsVolleyStringCallback {
    public abstract void onSuccess(String resultData);

    public abstract void onFailed(int errCode, String erroMessage);

}

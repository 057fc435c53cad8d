/*
 * Supplies the event key names for reporting request counts, successes, failures, error messages,
 * shows and time consumed.
 */
package us.renbenix.advsdk.iinterface;

public interface IGIOStatistic {
	String getRequestCountKey();
	String getRequestSuccessKey();
	String getRequestFailedKey();
	String getRequestFailedErrorMsgKey();
	String getRequestShowCountKey();
	String getRequestConsumeKey();
}

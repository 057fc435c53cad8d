/*
 * Key-value storage contract for long, int and string values; each getter takes a default to fall
 * back on.
 */
package us.renbenix.advsdk.iinterface;

public interface IDataSave {
	long getDataLong(String key, long defvalue);
	void putDataLong(String key, long value);
	int getDataInt(String key, int defvalue);
	void putDataInt(String key, int value);
	String getDataString(String key, String strdefault);
	void putDataString(String key, String str);
}

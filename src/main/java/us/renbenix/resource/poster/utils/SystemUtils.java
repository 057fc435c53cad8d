/*
 * Reads app, device and SIM values from Android services and builds a lower-case hex MD5 string.
 * Each getter returns a fallback instead of null or an exception: an empty string, or "0" for the
 * version code. The version getters share one package lookup. getMCC and getMNC split the same SIM
 * operator string (MCC followed by MNC).
 */
package us.renbenix.resource.poster.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App, device and operator values of the common request params, and the keyed md5 signature
 */
public class SystemUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The package can be found but still have no versionName, so both cases give an empty
        // string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int, so it is turned into text here; "0" means the package lookup
        // failed.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be missing, and the result is never null.
        return id == null ? "" : id;
    }

    public static String getMCC(Context context) {
        String operator = getSimOperator(context);
        // The first three characters are the country code, e.g. "46001" gives "460". A shorter or
        // empty operator gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMNC(Context context) {
        String operator = getSimOperator(context);
        // Everything after the first three characters, e.g. "46001" gives "01". An operator of
        // three characters or fewer gives "".
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /**
     * @return the lower-case hex md5 of text followed by key
     */
    public static String renbenixMd5(String text, String key) throws UnsupportedEncodingException {
        // A null key adds nothing, so only the text is hashed, and the same inputs always give the
        // same digest.
        byte[] bytes = (text + (key == null ? "" : key)).getBytes("UTF-8");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte unsigned so it prints as exactly two hex digits, e.g.
                // (byte) -1 gives "ff". The 16-byte digest becomes 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is unchecked and callers only handle
            // the encoding exception.
            throw new IllegalStateException(e);
        }
    }

    private static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service (null manager) or a null operator both become an empty
        // string.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for basic info only. A NameNotFoundException gives null, which both
            // version getters turn into fallbacks.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Records, per key, which of two alternating tables is active, stored as 0 or 1 in a private
 * preferences file. switch_Table writes the choice and is_Use_0_Table reads it back.
 */
package us.renbenix.resource.lib.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PGSDKSharedPreferences{
    public static final String SHARED_NAME = "pg_sdk";

    public static boolean is_Use_0_Table(Context context, String key) {
        // a missing key counts as table 0
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        int n = preferences.getInt(key, 0);
        // Any stored value other than 0 reads as table 1.
        return n == 0;
    }

    public static void switch_Table(Context context, String key, int n) {
        // Anything but 0 or 1 is rejected before storage is touched, so the stored value always
        // names one of the two tables.
        if (!(n == 0 || n == 1)) {
            throw new IllegalArgumentException("switch_Effect_Table number is wrong, just can be 0 or 1 number = " + n);
        }
        SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so a read right after this call sees the new table.
        pref.edit().putInt(key, n).commit();
    }
}

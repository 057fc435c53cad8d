/*
 * Returns the distribution channel that the Walle channel reader gets for the application context,
 * using "GooglePlay" both as the reader's default and when reading throws.
 */
package us.renbenix.april.appbase.util;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

import us.renbenix.common.log.Logger;

public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            return WalleChannelReader.getChannel(context.getApplicationContext(), "GooglePlay");
        } catch (Exception e) {
            Logger.log("ChannelUtil :: " + e.getMessage());
            return "GooglePlay";
        }
    }
}

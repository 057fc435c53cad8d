/*
 * Broadcast receiver whose onReceive returns early on a null intent and takes no further action
 * otherwise.
 */
package us.renbenix.adapril;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallBroadCastManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
    }
}

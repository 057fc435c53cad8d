/*
 * Receiver side of the broadcast manager, which identifies itself by the type it reports.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.content.Intent;

public interface IPgBroadcastTransfer {
	 int getType();
	 void notifyMsg(Context context,int type,Intent intent);
}

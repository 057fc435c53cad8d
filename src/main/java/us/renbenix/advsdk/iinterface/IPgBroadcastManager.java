/*
 * Registers transfer objects and delivers intents to all of them or only to those of one type.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.content.Intent;

public interface IPgBroadcastManager {
	  void notifyMsgToAllSdk(Context context,Intent intent);
	  void notifyMsgToSomSdk(Context context,int type,Intent intent);
	  void registerBroadcast(IPgBroadcastTransfer transfer);
	  void removeBroadcast(IPgBroadcastTransfer transfer);
}

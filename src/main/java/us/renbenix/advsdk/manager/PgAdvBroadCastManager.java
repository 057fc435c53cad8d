/*
 * Routes broadcast intents to handlers registered by integer type, keeping at most one handler per
 * type in a concurrent map. A later registration with the same type replaces the earlier one.
 * Removal goes by the handler's type, not its identity. An intent goes either to one type's
 * handler or to each registered handler with its key.
 */
package us.renbenix.advsdk.manager;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.advsdk.iinterface.IPgBroadcastManager;
import us.renbenix.advsdk.iinterface.IPgBroadcastTransfer;

/**
 * 广播消息分发转包
 */

class PgAdvBroadCastManager implements IPgBroadcastManager {

    private ConcurrentHashMap<Integer, IPgBroadcastTransfer> mMapList;

    public PgAdvBroadCastManager() {
        mMapList = new ConcurrentHashMap<>();
    }

    @Override
    public void registerBroadcast(IPgBroadcastTransfer broadcastTransfer) {
        if (broadcastTransfer == null) {
            return;
        }
        int type = broadcastTransfer.getType();
        // put would replace an existing entry anyway, so the last handler registered for a type
        // wins.
        if (mMapList.containsKey(type)) {
            mMapList.remove(type);
        }
        mMapList.put(type, broadcastTransfer);
    }

    @Override
    public void removeBroadcast(IPgBroadcastTransfer broadcastTransfer) {
        if (broadcastTransfer == null) {
            return;
        }
        // Any handler reporting this type is removed, even if it is a different instance from the
        // one registered.
        int type = broadcastTransfer.getType();
        if (!mMapList.containsKey(type)) {
            return;
        }
        mMapList.remove(type);
    }

    /**
     * Does nothing for a null intent or a type with no registered handler.
     */
    public void notifyMsgToSdk(Context context, int type, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!mMapList.containsKey(type)) {
            return;
        }
        IPgBroadcastTransfer iPgBroadcastTransfer = mMapList.get(type);
        if (iPgBroadcastTransfer == null) {
            return;
        }
        iPgBroadcastTransfer.notifyMsg(context, type, intent);
    }

    @Override
    public void notifyMsgToAllSdk(Context context, Intent intent) {
        if (mMapList != null && mMapList.size() > 0 && intent != null) {
            // ConcurrentHashMap iteration is weakly consistent, so handlers registered or removed
            // during this loop may or may not be notified.
            for (Map.Entry<Integer, IPgBroadcastTransfer> entry : mMapList.entrySet()) {
                entry.getValue().notifyMsg(context, entry.getKey(), intent);
            }
        }
    }

    @Override
    public void notifyMsgToSomSdk(Context context, int type, Intent intent) {
        // Dispatches like notifyMsgToSdk, but returns at once when no handler is registered.
        if (mMapList != null && mMapList.size() > 0) {
            if (intent == null) {
                return;
            }
            if (!mMapList.containsKey(type)) {
                return;
            }
            IPgBroadcastTransfer iPgBroadcastTransfer = mMapList.get(type);
            if (iPgBroadcastTransfer == null) {
                return;
            }
            iPgBroadcastTransfer.notifyMsg(context, type, intent);
        }
    }
}

/*
 * Builds the push client configuration once and caches it with the push library for the given
 * user. Later calls reuse the same ClientInfo and only replace its uid.
 */
package com.evtanix.sat.push;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.pushservice.ClientInfo;
import com.evtanix.android.pushservice.ClientInfoHelper;

public final class PushRegistrar {
    /**
     * Set to 1 by PushMessageReceiver.onServiceStarted.
     */
    public static int pushState = 0;
    private static ClientInfo pushConfig;

    public static void register(Context context, String uid) {
        // A null context leaves the configuration untouched.
        if (context != null) {
            if (pushConfig == null) {
                pushConfig = new ClientInfo();
                pushConfig.appId = "YOUR_PUSH_APP_ID";
                pushConfig.messageReceiverAction = "com.evtanix.android.push.action.receiver1";
                pushConfig.messageReceiverName = "com.evtanix.sat.push.PushMessageReceiver";
            }
            // An empty uid is replaced by one the helper derives from the context and the app id.
            if (TextUtils.isEmpty(uid)) {
                pushConfig.uid = ClientInfoHelper.prefixWithId(context, "YOUR_PUSH_APP_ID");
            } else {
                pushConfig.uid = uid;
            }
            ClientInfoHelper.cacheClientInfo(context, pushConfig);
        }
    }
}

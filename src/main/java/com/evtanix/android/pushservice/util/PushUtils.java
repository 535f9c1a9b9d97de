/*
 * Shared helpers that build the method intent carrying calls to the push service, produce a
 * lasting device id, and check strings and client info for emptiness.
 */
package com.evtanix.android.pushservice.util;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evtanix.android.pushservice.ClientInfo;
import com.evtanix.android.push.log.Logger;

import java.util.UUID;

public final class PushUtils {
    /**
     * Each method intent gets FLAG_INCLUDE_STOPPED_PACKAGES on API 12 and later, so receivers in
     * stopped apps still get it, plus a "method_version" of "v1".
     */
    public static Intent newMethodIntent() {
        Intent methodIntent = new Intent("com.evtanix.android.push.action.METHOD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            methodIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        methodIntent.putExtra("method_version", "v1");
        return methodIntent;
    }

    /**
     * The id comes from the stored uuid file when one is present. Otherwise it is built from
     * hardware values, or made random, and then saved, so later calls return the same value.
     */
    public static String getDeviceId(Context context) {
        String result;
        if (context == null) {
            Logger.debug("PushUtils", "PushUtils_getDevid:context = " + context);
            // Without a context nothing can be read or saved, so each such call yields a new
            // random id.
            result = UUID.randomUUID().toString();
        } else {
            result = PushFileManager.getUuid(context);
            if (isEmpty(result)) {
                String mac = null;
                String imei = null;
                String sim = null;
                // Any failure here, such as a missing service or permission, leaves the values
                // null and leads to a random id.
                try {
                    WifiManager wifi = (WifiManager) context.getSystemService("wifi");
                    mac = wifi.getConnectionInfo().getMacAddress();
                    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                    imei = tm.getDeviceId();
                    sim = tm.getSimSerialNumber();
                } catch (Exception e) {
                }

                UUID uuid;
                if (!isEmpty(mac) && !isEmpty(imei) && !isEmpty(sim)) {
                    // The mac hash fills the high 64 bits, the imei hash fills the upper half of
                    // the low 64 bits, and the sim hash fills the lower half. The cast before the
                    // shift matters, because an int shifted by 32 comes back unchanged. The mask
                    // stops a negative sim hash, say -1, from sign-extending to all ones and
                    // wiping out the imei bits.
                    uuid = new UUID(mac.hashCode(), (long) imei.hashCode() << 32 | (sim.hashCode() & 0xffffffffL));
                    result = uuid.toString();
                } else {
                    result = UUID.randomUUID().toString();
                }

                // Saved in the background, so a call made before the write finishes may build the
                // id again.
                PushFileManager.saveUuid(context, result);
            }
        }

        return result;
    }

    public static boolean isAppInfoEmpty(ClientInfo appInfo) {
        // True when the info is null or when any of its token, app id, receiver action or receiver
        // name is empty.
        if (appInfo == null || isEmpty(appInfo.accessToken) || isEmpty(appInfo.appId) || isEmpty(appInfo.messageReceiverAction) || isEmpty(appInfo.messageReceiverName) || isEmpty(appInfo.accessToken)) {
            return true;
        }

        return false;
    }

    public static boolean isEmpty(String value) {
        return value == null || "".equals(value);
    }
}

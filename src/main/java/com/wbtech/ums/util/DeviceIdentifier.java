/*
 * Picks one device identifier and pairs it with HashUtil.hash of it, trying IMSI, then Wi-Fi MAC,
 * then IMEI. A value counts only if it is neither null nor empty; if none is, a random number from
 * UUID is used. The pair is kept in static fields and returned on later calls for the life of the
 * process.
 */
package com.wbtech.ums.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 小工具类：获取设备的唯一标识<br>
 * <pre>使用如下代码获取设备的唯一标识
 * String[] ids=DeviceIdentifier.getDeviceIds(this);
 * </pre>
 */
public final class DeviceIdentifier {
	/**
	 * Element 0 is the chosen id and element 1 is its hash; it is reused once element 0 is
	 * non-null.
	 */
	private static String[] cachedIds = null;

	private static String imsi = null;

	private static String macAddress = null;

	private static String imei = null;

	private static String cachedKey = null;

	/**
	 * 获取设备唯一标识<br>
	 * 默认顺序为--->IMSI-->MAC-->IMEI--->GUID
	 * @param context 上下文
	 * @return [ID, key]
	 */
	public static String[] getDeviceIds(Context context) {
		// Every path below sets element 0, so after the first call the same array, and the same
		// random fallback id, is returned each time.
		if (cachedIds != null && cachedIds[0] != null) {
			return cachedIds;
		}
		cachedIds = new String[2];
		String id = null;
		//获取IMSI
		if (imsi == null || "".equals(imsi)) {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			imsi = id;
		} else {
			id = imsi;
		}
		if (id != null && !"".equals(id)) {
			cachedIds[0] = id;
			cachedIds[1] = HashUtil.hash(id);
			return cachedIds;
		}

		//获取MAC
		if (macAddress == null || "".equals(macAddress)) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				id = null;
			} else {
				WifiInfo info = wifi.getConnectionInfo();
				// macAddress is stored only when connection info exists; a null WifiManager or
				// WifiInfo falls through to IMEI.
				id = info == null ? null : (macAddress = info.getMacAddress());
			}
		} else {
			id = macAddress;
		}
		if (id != null && !"".equals(id)) {
			cachedIds[0] = id;
			cachedIds[1] = HashUtil.hash(id);
			return cachedIds;
		}

		//获取IMEI
		if (imei == null || "".equals(imei)) {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			imei = id;
		} else {
			id = imei;
		}
		if (id != null && !"".equals(id)) {
			cachedIds[0] = id;
			cachedIds[1] = HashUtil.hash(id);
			return cachedIds;
		}

		// 获取GUID
		id = String.valueOf(UUID.randomUUID().getLeastSignificantBits());

		cachedIds[0] = id;
		cachedIds[1] = HashUtil.hash(id);
		return cachedIds;
	}
}

package com.evtanix.android.connection;

import android.content.Intent;

/**
 * Intent参数提取类
 *
 */
public final class IntentExtractor {

	/**
	 * 从Intent获取应用ID
	 * 
	 * @param intent 意图
	 * @return 应用ID，intent为空时返回null
	 */
	public static String getAppId(Intent intent) {
		if (intent == null) {
			return null;
		}
		// Returns null when the extra is absent, as well as for a null intent.
		return intent.getStringExtra("app_id");
	}
	
	/**
	 * 从Intent获取用户ID
	 * 
	 * @param intent 意图
	 * @return 用户ID，intent为空时返回null
	 */
	public static String getUid(Intent intent) {
		if (intent == null) {
			return null;
		}
		return intent.getStringExtra("uid");
	}

	/**
	 * 从Intent获取Tags
	 * 
	 * @param intent 意图
	 * @return 返回一个Tag字符串，intent为空时返回null
	 */
	public static String getTags(Intent intent) {
		if (intent == null) {
			return null;
		}
		return intent.getStringExtra("tags");
	}
}

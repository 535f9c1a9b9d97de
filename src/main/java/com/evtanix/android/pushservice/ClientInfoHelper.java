/*
 * Persists a ClientInfo to the private "clientinfo_sp" preferences, reads it back, and sends
 * broadcasts that carry the data to the push receiver. cacheClientInfo is the main entry. It sends
 * a "method_start" broadcast, fills the access token from the manifest through PushCore.readToken,
 * and sends a "method_bind" broadcast via bindClient. It then writes each field under the same
 * keys that loadClientInfo reads. Both intents come from PushUtils.newMethodIntent, and their
 * "method" extras are values that MethodReceiver dispatches on.
 */
package com.evtanix.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtanix.android.push.log.Logger;
import com.evtanix.android.pushservice.util.PushUtils;

/**
 * 客户端信息存储类
 */
public final class ClientInfoHelper {
	
	/**
	 * 获取客户端信息
	 * @param context 上下文
	 * @return 客户端信息
	 */
	public static ClientInfo loadClientInfo(Context context) {
		// 缓存客户端信息
		ClientInfo clientInfo = new ClientInfo();
		// Missing keys read as empty strings, not null, so every field is non-null before the
		// emptiness check.
		SharedPreferences sp = context.getSharedPreferences("clientinfo_sp", Context.MODE_PRIVATE);
		clientInfo.accessToken = sp.getString("access_token", "");
		clientInfo.appId = sp.getString("app_id", "");
		clientInfo.uid = sp.getString("uid", "");
		clientInfo.tags = sp.getString("tags", "");
		clientInfo.extra = sp.getString("extra", "");
		clientInfo.packageName = sp.getString("packagename", "");
		clientInfo.messageReceiverAction = sp.getString("message_receiver_action", "");
		clientInfo.messageReceiverName = sp.getString("message_receiver_name", "");
		
		// Callers get null instead of an object when PushUtils.isAppInfoEmpty rejects the loaded
		// data, so they must check the result.
		if (PushUtils.isAppInfoEmpty(clientInfo)) {
			Logger.debug("PushManager", "\u83b7\u53d6\u5ba2\u6237\u7a7a\u7f13\u5b58\u7684\u5ba2\u6237\u7aef\u4fe1\u606f\u4e3a\u7a7a");
			clientInfo = null;
		} else {
			Logger.debug("PushManager", "\u83b7\u53d6\u5230\u5ba2\u6237\u7a7a\u7f13\u5b58\u7684\u5ba2\u6237\u7aef\u4fe1\u606f");
		}
		
		return clientInfo;
	}
	
	/**
	 * 用deviceId作为前缀生成字符串
	 * @param context 上下文
	 * @param str 初始字符串
	 * @return 生成字符串(deviceId+str)
	 */
	public static String prefixWithId(Context context,String str){
		String deviceId = PushUtils.getDeviceId(context);
		// String concatenation turns a null device id into the text "null" in front of str.
		return deviceId + str;
	}
	
	/**
	 * 缓存客户端信息
	 * @param context 上下文
	 * @param clientInfo 客户端信息
	 */
	public static void cacheClientInfo(Context context, ClientInfo clientInfo) {
		if (context == null) {
			return;
		}
		
		// The start broadcast goes out before the null check on clientInfo, so even a null
		// clientInfo still asks the receiver to start the service.
		Intent intent = PushUtils.newMethodIntent();
		intent.putExtra("method", "method_start");
		context.sendBroadcast(intent);
		
		if (clientInfo == null) {
			return;
		}
		
		// Any token the caller set is replaced by the manifest value, which is null when readToken
		// finds none.
		clientInfo.accessToken = PushCore.readToken(context);
		
		bindClient(context, clientInfo);
		
		// 缓存客户端信息
		Logger.debug("PushManager", "\u7f13\u5b58\u5ba2\u6237\u7aef\u4fe1\u606f");
		SharedPreferences.Editor editor = context.getSharedPreferences("clientinfo_sp", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", clientInfo.accessToken);
		editor.putString("app_id", clientInfo.appId);
		editor.putString("uid", clientInfo.uid);
		editor.putString("tags", clientInfo.tags);
		editor.putString("extra", clientInfo.extra);
		// The package name saved is this context's own, not clientInfo.packageName.
		editor.putString("packagename", context.getPackageName());
		editor.putString("message_receiver_action", clientInfo.messageReceiverAction);
		editor.putString("message_receiver_name", clientInfo.messageReceiverName);
		// commit writes synchronously, so the data is stored before the reload below.
		editor.commit();
		
		// 重新读取缓存(结果未使用)
		loadClientInfo(context);
	}
	
	/**
	 * 绑定客户端
	 * @param context 上下文
	 */
	public static void bindClient(Context context, ClientInfo clientInfo) {
		if (context == null) {
			return;
		}
		
		// No bind broadcast is sent when the client data is judged empty.
		if (PushUtils.isAppInfoEmpty(clientInfo)) {
			return;
		}
		
		Intent intent = PushUtils.newMethodIntent();
		// 绑定
		intent.putExtra("access_token", clientInfo.accessToken);
		intent.putExtra("app_id", clientInfo.appId);
		intent.putExtra("uid", clientInfo.uid);
		intent.putExtra("tags", clientInfo.tags);
		intent.putExtra("extra", clientInfo.extra);
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("message_receiver_action", clientInfo.messageReceiverAction);
		intent.putExtra("message_receiver_name", clientInfo.messageReceiverName);
		
		intent.putExtra("method", "method_bind");
		context.sendBroadcast(intent);
	}
}

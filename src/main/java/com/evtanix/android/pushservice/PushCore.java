/*
 * Holds the application context shared by the push components and reads values they need.
 * PushService sets the context in onCreate and clears it in onDestroy. Outside that span,
 * getDeviceId passes null to PushUtils. readToken and the version and auth-extra helpers are
 * static and need no instance.
 */
package com.evtanix.android.pushservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evtanix.android.pushservice.util.PushUtils;

/**
 * 推送核心
 */
public final class PushCore {

	/**
	 * 推送管理类实例
	 */
	private static PushCore instance = null;
	
	/**
	 * 上下文
	 */
	private Context context = null;
	
	/**
	 * 获得当前推送管理类的实例
	 * @return 实例
	 */
	public static synchronized PushCore getInstance() {
		// Created lazily under the class lock, so concurrent callers share one instance.
		if (instance == null) {
			instance = new PushCore();
		}
		
		return instance;
	}
	
	/**
	 * 私有构造方法
	 */
	private PushCore() {

	}
	
	/**
	 * 从元数据中读取token
	 * @param context 上下文
	 * @return 返回读取token
	 */
	public static String readToken(Context context) {
		// Returns null for a null context, when the app has no meta-data, when the "TOCKEN" key is
		// absent, or when the package lookup fails, which only prints the stack trace.
		String accessToken = null;
		
		if (context != null) {
			try {
				// 读取Token
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo.metaData != null) {
					accessToken = applicationInfo.metaData.getString("TOCKEN");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return accessToken;
	}
	
	/**
	 * 设置上下文
	 * @param context 上下文
	 */
	public final void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取上下文
	 * @return 上下文
	 */
	public final Context getContext() {
		return context;
	}
	
	/**
	 * 获取设备标识
	 * @return 设备标识
	 */
	public final String getDeviceId() {
		return PushUtils.getDeviceId(context);
	}
	
	/**
	 * 获取版本
	 * @return 版本
	 */
	public static String getVersion() {
		// A fixed string; nothing reads it from configuration.
		return "v1";
	}
	
	/**
	 * 返回null
	 * @return 返回null
	 */
	public static String getAuthExtra() {
		return null;
	}
}

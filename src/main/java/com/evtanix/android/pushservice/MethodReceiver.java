/*
 * Receives broadcasts that drive the push service: method requests, heartbeat ticks, package
 * removals and shutdown. A method request first starts PushService if no service with its class
 * name is running. It then routes start, bind, unbind, add-tag, delete-tag and feedback requests
 * to the CommunicationManager singleton. The routed calls need both PushService.instance and the
 * manager instance to exist. When they are missing, or when a start request finds a same-named
 * service from another package, the receiver kills its own process.
 */
package com.evtanix.android.pushservice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.evtanix.android.connection.CommunicationManager;
import com.evtanix.android.push.log.Logger;
import com.evtanix.android.pushservice.util.PushUtils;

import java.util.List;

/**
 * 方法广播接收器
 */
public class MethodReceiver extends BroadcastReceiver {

	/**
	 * 开启推送服务
	 * @param context 上下文
	 */
	private static void startPushService(Context context) {
		Logger.debug("MethodReceiver", "\u5f00\u542fPushService");
		Intent intent = new Intent(context, PushService.class);
		// startService only queues the start, so the service's onCreate has not run when this
		// returns.
		context.startService(intent);
	}
	
	/**
	 * 推送服务是否准备就绪
	 * @return 是否就绪
	 */
	private static boolean isPushReady() {
		// Both must be non-null for any routed method call; PushService sets instance as the last
		// step of its onCreate.
		return (PushService.instance != null && CommunicationManager.getInstance() != null);
	}
	
	/**
	 * 检查推送服务是否存在
	 * @param context 上下文
	 * @return 服务不存在时返回true,存在时返回false
	 */
	private static boolean isServiceMissing(Context context) {
		// A null context counts as missing; the match is on class name alone, so a PushService run
		// by any package counts as present.
		if (null == context || PushUtils.isEmpty("com.evtanix.android.pushservice.PushService")) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are examined, so a service beyond that count reads
        // as missing.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
        	if (TextUtils.equals(service.service.getClassName(), "com.evtanix.android.pushservice.PushService")) {
        		Logger.debug("PushUtils", "\u670d\u52a1\u5b58\u5728");
        		return false;
        	}
        }
        Logger.debug("PushUtils", "\u670d\u52a1\u4e0d\u5b58\u5728");
        return true;
	}
	
	/**
	 * 本应用自己的推送服务是否存在
	 * @param context 上下文
	 * @return 是否存在
	 */
	private static boolean isOwnServiceRunning(Context context) {
		// Unlike isServiceMissing, a null context gives false here, and a match needs both this
		// app's package and the PushService class name.
		if (null == context || PushUtils.isEmpty("com.evtanix.android.pushservice.PushService")) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
            if (TextUtils.equals(service.service.getPackageName(), context.getPackageName()) && TextUtils.equals(service.service.getClassName(), "com.evtanix.android.pushservice.PushService")) {
                Logger.debug("PushUtils", "\u6211\u7684\u670d\u52a1\u5b58\u5728 " + context.getPackageName());
                return true;
            }
        }
        return false;
	}
	
	/**
	 * 当推送服务不存在的时候，重新启动推送服务
	 * @param context 上下文
	 */
	private static void restartIfNotRunning(Context context) {
		// 推送服务不存在，开启推送服务
		if (isServiceMissing(context) == true) {
			startPushService(context);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 方法广播
		if ("com.evtanix.android.push.action.METHOD".equals(intent.getAction())) {
			String method = intent.getStringExtra("method");
			
			boolean isError = false;
			
			// 服务不存在时开启
			if (isServiceMissing(context) == true) {
				startPushService(context);
			}
			
			if ("method_start".equals(method) == true) {
				if (isServiceMissing(context) == true) {
					startPushService(context);
				} else {
					// A PushService is running, but not this app's, so the start request ends in
					// the error path.
					if (isOwnServiceRunning(context) == false) {
						isError = true;
					}
				}
			} else {
				// A method value that matches none of the branches does nothing beyond the start
				// check above.
				if ("method_bind".equals(method) == true) {
					// Each routed method follows the same pattern: forward the whole intent when
					// ready, otherwise mark an error.
					if (isPushReady() == true) {
						Logger.debug("MethodReceiver", "\u5e7f\u64ad\u63a5\u53d7\u7ed1\u5b9a\u64cd\u4f5c\u8bf7\u6c42");
						CommunicationManager.getInstance().bind(intent);
					} else {
						isError = true;
					}
				} else if ("method_unbind".equals(method) == true) {
					Logger.debug("MethodReceiver", "MethodReceiver_onReceive:info=method,UNBIND");
					if (isPushReady() == true) {
						CommunicationManager.getInstance().unbind(intent);
					} else {
						isError = true;
					}
				}else if("method_addtags".equals(method) == true){
					if (isPushReady() == true) {
						Logger.debug("MethodReceiver", "MethodReceiver_onReceive:info=method,ADDTAGS");
						CommunicationManager.getInstance().setTag(intent);
					} else {
						isError = true;
					}
				}else if("method_deltags".equals(method) == true){
					Logger.debug("MethodReceiver", "MethodReceiver_onReceive:info=method,DELTAGS");
					if (isPushReady() == true) {
						CommunicationManager.getInstance().deleteTag(intent);
					} else {
						isError = true;
					}
				}else if("method_feedback".equals(method) == true){
					Logger.debug("MethodReceiver", "MethodReceiver_onReceive:info=method,FEEDBACK");
					if (isPushReady() == true) {
						CommunicationManager.getInstance().sendCacheReply(intent);
					} else {
						isError = true;
					}
				} 
			}
			// 出现错误时结束当前进程
			if (isError == true) {
				// Ends this app's own process, taking any in-process PushService and
				// CommunicationManager state with it.
				Process.killProcess(Process.myPid());
			}
			
			// The return keeps a method broadcast away from the checks below, which test the other
			// actions with independent ifs.
			return;
		}
		
		// 心跳包
		if ("com.evtanix.android.push.action.HEARTBEAT".equals(intent.getAction())) {
			Logger.debug("MethodReceiver", "\u5fc3\u8df3\u89e6\u53d1");
			// The heartbeat goes to the manager only when this app's own service runs; otherwise
			// the service is started only if no PushService of any package is running.
			if (isOwnServiceRunning(context) == true) {
				CommunicationManager.getInstance().startHeartbeat();
			} else {
				Logger.debug("MethodReceiver", "\u5fc3\u8df3\u89e6\u53d1\u53d1\u73b0\u81ea\u5df1\u7684\u670d\u52a1\u4e0d\u5b58\u5728");
				restartIfNotRunning(context);
			}
		}
		
		// 客户端卸载
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			Logger.debug("MethodReceiver", "\u5ba2\u6237\u7aef\u5378\u8f7d\uff1a " + intent.getDataString());
			if (isPushReady() == true && CommunicationManager.getInstance().getConnectionManager() != null) {
				// The intent's data string is passed unchanged to remove the clients registered
				// for the removed package.
				CommunicationManager.getInstance().getBindHandler().removeClientsByPackage(intent.getDataString());
			}
			// Runs even when the manager was not ready, so a removal can also start the service.
			restartIfNotRunning(context);
		}
		
		// 系统关机
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			Logger.debug("MethodReceiver", "\u7cfb\u7edf\u5173\u673a");
			// Shutdown only drops the connection; it neither stops nor restarts the service.
			if (CommunicationManager.getInstance() != null && CommunicationManager.getInstance().getConnectionManager() != null) {
				CommunicationManager.getInstance().getConnectionManager().disconnect();
			}
		}
		

		
	}
}

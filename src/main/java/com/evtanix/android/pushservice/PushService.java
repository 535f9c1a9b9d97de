/*
 * Started-only service that owns the push connection for its process. onCreate gives the
 * application context to PushCore, asks CommunicationManager to reconnect, and only then sets the
 * static instance that MethodReceiver checks for readiness. onDestroy disconnects, clears both,
 * and kills the process.
 */
package com.evtanix.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.evtanix.android.connection.CommunicationManager;
import com.evtanix.android.push.log.Logger;

/**
 * 推送服务
 */
public class PushService extends Service {
	
	public static PushService instance = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("PushService", "PushService  onCreate()");
		PushCore.getInstance().setContext(getApplicationContext());
		CommunicationManager.getInstance().reconnect();
		
		instance = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps Service's default start result and does not read the intent.
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		// 关闭连接
		if (CommunicationManager.getInstance() != null) {
			if (CommunicationManager.getInstance().getConnectionManager() != null) {
				CommunicationManager.getInstance().getConnectionManager().disconnect();
			}
		}
		Logger.debug("PushService", "onDestroy");
		// Cleared together with PushCore's context, so readiness checks and getDeviceId see the
		// service as gone.
		instance = null;
		PushCore.getInstance().setContext(null);
		// 终止当前进程
		Process.killProcess(Process.myPid());
		Logger.debug("PushService", "killProcess");
		super.onDestroy();
	}
	@Override
	public void onLowMemory() {
		Logger.debug("PushService", "onLowMemory");
		super.onLowMemory();
	}
	

	
}

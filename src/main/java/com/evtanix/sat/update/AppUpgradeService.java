/*
 * Downloads an APK from the address in the start intent and installs it, showing progress in
 * notification 100. onStartCommand builds the UpdateInfo and the notification, then starts a
 * DownloadThread. That thread installs an already valid file or calls startDownload, whose
 * DownloadListener updates the notification and posts to handler. UpgradeHandler installs on
 * message 0 and clears the notification on -1. The package-level fields are state that those
 * helper classes read and write directly.
 */
package com.evtanix.sat.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.evtanix.sat.R;

import java.io.File;
import java.io.IOException;

/**
 * 应用升级下载服务
 */
public class AppUpgradeService extends Service {
	NotificationManager notificationManager = null;
	Notification notification = null;
	PendingIntent pendingIntent = null;
	File downloadDir = null;
	/**
	 * Set by DownloadThread from downloadDir and the file name; the listener and handler read it,
	 * so that thread must run first.
	 */
	File apkFile = null;
	/**
	 * The last percentage shown; starting at -1 means the first refresh comes at 4%.
	 */
	int lastProgress = -1;
	UpdateInfo downloadInfo;
	/**
	 * Created when the service is constructed, so the handler is bound to that thread's looper and
	 * handles there the messages sent from the download thread.
	 */
	Handler handler = new UpgradeHandler(this);
	
	private DownloadListener progressListener;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 开始下载
	 * @param info 下载信息
	 */
	protected final void startDownload(UpdateInfo info) throws IOException {
		if (progressListener == null) {
			progressListener = new DownloadListener(this);
		}
		ApkDownloader.getInstance().download(info, progressListener);
	}
	
	public final void installApk(File file) {
        // When external storage is not mounted, the APK lives under the app's files dir, so chmod
        // gives others read access to the directory and file before the installer is started.
        if (!Environment.getExternalStorageState().equals("mounted"))
            try {
                Runtime.getRuntime().exec("chmod 755 " + downloadDir);
                Runtime.getRuntime().exec("chmod 644 " + apkFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
	
	/**
	 * getPackageArchiveInfo returns null for a file it cannot parse as a package; that result or
	 * any exception counts as invalid.
	 */
	public final boolean isValidApk(String file) {
        boolean isvalid;
        try {
        	PackageInfo packageinfo = getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
        	if (packageinfo != null) {
        		isvalid = true;
        	} else {
        		isvalid = false;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	isvalid = false;
        }
        return isvalid;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing intent, missing extras or missing "download" address each stop the service,
		// and START_NOT_STICKY keeps it from being recreated.
		if (intent == null) {
			this.stopSelf();
			return START_NOT_STICKY;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			this.stopSelf();
			return START_NOT_STICKY;
		}
		String apkUrl = extras.getString("download");
		if (apkUrl == null) { // 若无下载地址，停止服务
			this.stopSelf();
			return START_NOT_STICKY;
		}

		// 取得文件保存路径
		String dirPath;
		// With external storage mounted, the file goes to hexin/kaihu/download under its root;
		// otherwise to download under the app files dir.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "hexin" + File.separator + "kaihu" + File.separator + "download";
		} else {
			dirPath = getFilesDir().getPath() + File.separator + "download";
		}
		File directory = new File(dirPath);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		String fileName = null;
		// The text after the last slash becomes the version field and later the file name:
		// "a/b/app.apk" gives "app.apk"; without a slash it stays null.
		int n = apkUrl.lastIndexOf("/");
		if (n != -1) {
			fileName = apkUrl.substring(n + 1);
		}
		UpdateInfo info = new UpdateInfo();
		info.setDirectory(dirPath);
		info.setUrl(apkUrl);
		info.setVersion(fileName);
		downloadInfo = info;
		
		// 初始化下载通知界面
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notification_item);
		
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
		pendingIntent = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.icon = R.drawable.icon;
		notification.tickerText = "开始下载";
		notification.contentIntent = pendingIntent;
		notification.contentView.setProgressBar(R.id.update, 100, 0, false);
		notification.contentView.setTextViewText(R.id.update_progress_tv, "0%");
		// Any earlier notification with the same id is removed before the new one at 0% is posted.
		notificationManager.cancel(100);
		notificationManager.notify(100, notification);
		
		new DownloadThread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
}

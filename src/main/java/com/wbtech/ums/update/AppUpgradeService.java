/*
 * Started service that downloads the update package named by the "download" extra, shows progress
 * in notification 100, and installs the package when it is complete. onStartCommand picks a save
 * folder, fills a DownloadInfo and builds the notification, then hands off to a DownloadThread.
 * That thread either installs an existing package or calls startDownload, whose progress listener
 * redraws the notification and, through the handler, triggers installApk. The notification fields,
 * downloadFile and lastProgress are shared state written here and by those helper classes.
 */
package com.wbtech.ums.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.wbtech.ums.test.R;
import com.wbtech.ums.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class AppUpgradeService extends Service {
	DownloadInfo downloadInfo;
	NotificationManager notificationManager = null;
	Notification notification = null;
	PendingIntent contentIntent = null;
	/**
	 * Set by DownloadThread from the save directory; installApk and the progress listener later
	 * read it together with downloadFile.
	 */
	File downloadDir = null;
	File downloadFile = null;
	private DownloadProgressListener downloadListener;
	/**
	 * Starting at -1 means the first notification redraw comes at 4 percent, since the listener
	 * needs progress of at least lastProgress + 5.
	 */
	int lastProgress = -1;
	/**
	 * Created with the service on the main thread, so messages sent to this handler are handled
	 * there.
	 */
	Handler handler = new DownloadHandler(this);

	protected final void startDownload(DownloadInfo downloadInfo) {
		if (downloadListener == null) {
			downloadListener = new DownloadProgressListener(this);
		}
		DownloadManager.getInstance().download(downloadInfo,
				downloadListener);
	}

	public final void installApk(File apkFile) {
		// When external storage is not mounted, the file sits in the app's private folder, so the
		// directory and file are made world-readable for the package installer.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Runtime.getRuntime().exec("chmod 755 " + downloadDir);
				Runtime.getRuntime().exec(
						"chmod 644 " + downloadFile.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri apkUri = Uri.fromFile(apkFile);
		// 安装应用程序
		Intent installIntent = new Intent("android.intent.action.VIEW");
		// Required when starting an activity from a service context, which has no task of its own.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(apkUri,
				"application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	// 判断文件是否为apk
	public final boolean isApkFile(String filePath) {
		boolean isApkFile = false;
		try {
			// A non-null archive info means the package manager could parse the file as an APK;
			// any exception counts as not an APK.
			if (this.getPackageManager().getPackageArchiveInfo(filePath,
					PackageManager.GET_ACTIVITIES) != null) {
				isApkFile = true;
			}
			return isApkFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the intent, its extras or the "download" url is missing, the service stops itself and
		// asks not to be restarted.
		if (intent == null) {
			LogUtil.log();
			stopSelf();
			return START_NOT_STICKY;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			LogUtil.log();
			stopSelf();
			return START_NOT_STICKY;
		}
		String downloadUrl = bundle.getString("download");
		if (downloadUrl == null) {
			LogUtil.log();
			stopSelf();
			return START_NOT_STICKY;
		}
		LogUtil.log();
		String sdcardStatus = Environment.getExternalStorageState();
		String saveDir = "";
		if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
			saveDir = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "example" + File.separator
					+ "bankfinancing" + File.separator + "download";
		} else {
			saveDir = this.getFilesDir().getPath() + File.separator + "download";
		}
		File file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		String fileName = null;
		// The file name is whatever follows the last slash, so ".../app-2.apk" gives "app-2.apk".
		// A query string stays in the name, and a url without a slash leaves the name null.
		int index = downloadUrl.lastIndexOf("/");
		if (index != -1) {
			fileName = downloadUrl.substring(index + 1);
		}
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setSaveDir(saveDir);
		downloadInfo.setUrl(downloadUrl);
		downloadInfo.setFileName(fileName);
		this.downloadInfo = downloadInfo;
		// 通知栏下载提示和进度条
		this.notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notification = new Notification();
		this.notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.upgrade_notification_view);
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.setClass(getApplication().getApplicationContext(),
				AppUpgradeService.class);
		this.contentIntent = PendingIntent.getActivity(this,
				R.string.app_upgrade, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		this.notification.icon = R.drawable.icon;
		this.notification.tickerText = "开始下载";
		this.notification.contentIntent = this.contentIntent;

		this.notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		this.notification.contentView.setTextViewText(R.id.progressText, "0%");

		// 清除旧的通知栏下载提示
		this.notificationManager.cancel(100);
		// 发送新的通知栏下载提示
		this.notificationManager.notify(100, this.notification);
		// Directory setup and the download run on this thread, off the main thread that calls
		// onStartCommand.
		new DownloadThread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

}

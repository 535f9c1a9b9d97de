/*
 * Keeps the report settings in static fields and sends page logs, events and the update check as
 * form-encoded POSTs on one single-thread executor, so requests go out one at a time in the order
 * they were queued. setServerUrl must come before any report, because each URL is built from it at
 * the time of the call. Every request carries the app key, device id, version name and local time
 * from commonParams. Page timing pairs a start stamp kept per activity class with the later end
 * call, and enableAutoReport ties the two to each activity's resume and pause.
 */
package com.wbtech.ums;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wbtech.ums.crash.CrashReport;
import com.wbtech.ums.crash.CrashUploader;
import com.wbtech.ums.model.VersionInfo;
import com.wbtech.ums.result.callback.Callback;
import com.wbtech.ums.update.AppUpgradeService;
import com.wbtech.ums.util.DeviceIdentifier;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计、异常捕获与升级的入口。
 * Every report is a form-encoded POST to the server URL plus a path, sent off the main thread:
 * events to "/ums/postEvent", pages to "/ums/postActivityLog", the update check to
 * "/ums/getApplicationUpdate".
 */
public final class UmsAgent {
	private static String serverUrl;
	/**
	 * Empty by default, which makes commonParams fall back to the manifest key.
	 */
	private static String appId = "";
	/**
	 * Null until setDeviceId is called; until then commonParams asks DeviceIdentifier on every
	 * report.
	 */
	private static String deviceId;
	private static int updateMode;
	private static boolean autoReport;
	/**
	 * Start stamps keyed by activity class name and guarded by the map's own monitor; two live
	 * instances of the same activity class share one slot.
	 */
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
	/**
	 * One worker thread, so requests never overlap and run in the order they were submitted.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, so the update callbacks posted through it run on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 统计地址 */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	/** 异常捕获的应用标识、应用名和发送地址 */
	public static void setExceptionConfig(String appKey, String appName, String crashUrl) {
		appId = appKey;
		CrashReport.appName = appName;
		CrashReport.postUrl = crashUrl;
	}

	/** 设置deviceid；它也是异常报告的用户名，并在此装上异常捕获 */
	public static void setDeviceId(Context context, String id) {
		deviceId = id;
		CrashUploader.init(context, id);
	}

	public static String getDeviceId(Context context) {
		// Takes the first of the identifiers that DeviceIdentifier returns.
		return DeviceIdentifier.getDeviceIds(context)[0];
	}

	/** 异常日志，发往异常捕获地址 */
	public static void logError(String message) {
		CrashUploader.postErrorMsg(message);
	}

	public static void setUpdateMode(Context context, int mode) {
		updateMode = mode;
	}

	/** 开启页面统计：每个页面显示时调用reportPageStart，离开时调用reportPageEnd(页面类名) */
	public static void enableAutoReport(Context context) {
		// Prevents registering the lifecycle callbacks twice, which would report every page twice.
		if (autoReport) {
			return;
		}
		autoReport = true;
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new PageReporter());
	}

	public static void reportPageStart(Context context) {
		synchronized (pageStarts) {
			pageStarts.put(context.getClass().getName(), System.currentTimeMillis());
		}
	}

	public static void reportPageEnd(Context context, String page) {
		long end = System.currentTimeMillis();
		Long start;
		synchronized (pageStarts) {
			// The stamp is removed rather than read, so a second end call with no new start finds
			// no stamp.
			start = pageStarts.remove(context.getClass().getName());
		}
		// With no start recorded, begin equals end and the page is reported with duration 0.
		long begin = start == null ? end : start;
		Map<String, String> params = commonParams(context);
		params.put("activity", context.getClass().getName());
		params.put("page", page);
		params.put("start_millis", String.valueOf(begin));
		params.put("end_millis", String.valueOf(end));
		// For example, a start of 1000 and an end of 4500 give a duration of 3500 ms.
		params.put("duration", String.valueOf(end - begin));
		send("/ums/postActivityLog", params);
	}

	public static void reportEvent(Context context, String eventId) {
		Map<String, String> params = commonParams(context);
		params.put("event_identifier", eventId);
		params.put("activity", context.getClass().getName());
		send("/ums/postEvent", params);
	}

	public static void onEvent(Context context, String eventId) {
		reportEvent(context, eventId);
	}

	/**
	 * Asks the server for the latest version. On the main thread the callback gets onResult with
	 * the new version when the server's is newer, onResult(null) when this one is the latest, and
	 * onComplete when no answer came.
	 */
	public static void checkUpdate(Context context, final Callback callback) {
		// The version name, params and URL are taken on the calling thread, so the worker itself
		// uses no Context.
		final String current = versionName(context);
		final Map<String, String> params = commonParams(context);
		final String url = serverUrl + "/ums/getApplicationUpdate";
		sender.execute(new Runnable() {
			@Override
			public void run() {
				VersionInfo info = null;
				try {
					// Any failure, whether in the network call or a missing version or url field,
					// lands in the catch below and ends with onComplete instead of onResult.
					JSONObject reply = new JSONObject(post(url, params));
					String version = reply.getString("version");
					// When the remote version is not newer, info stays null, and onResult(null)
					// then reports this version as the latest.
					if (isNewer(version, current)) {
						info = new VersionInfo();
						info.version = version;
						info.url = reply.getString("url");
						info.message = reply.optString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onComplete();
						}
					});
					return;
				}
				// Copied into a final local so that the posted Runnable can capture it.
				final VersionInfo result = info;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}

	/** 下载新版本安装包（通知栏显示进度，下载完成后安装） */
	public static void downloadUpdate(Context context, String url) {
		Intent intent = new Intent(context, AppUpgradeService.class);
		// The download address travels as the "download" extra of the intent.
		intent.putExtra("download", url);
		context.startService(intent);
	}

	private static Map<String, String> commonParams(Context context) {
		// LinkedHashMap keeps insertion order, so the form fields go out in the order they were
		// put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appkey", TextUtils.isEmpty(appId) ? manifestAppKey(context) : appId);
		params.put("deviceid", deviceId == null ? getDeviceId(context) : deviceId);
		params.put("version", versionName(context));
		// Local time to the second, in the device's default time zone.
		params.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return params;
	}

	/** The app key from the manifest's meta-data UMS_APPKEY, for apps that call no setExceptionConfig */
	private static String manifestAppKey(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A missing meta-data bundle or a missing key gives an empty key rather than null.
			return metaData == null ? "" : metaData.getString("UMS_APPKEY", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An empty version name makes isNewer treat any nonempty remote version as newer,
			// because the string comparison puts a nonempty part above an empty one.
			return "";
		}
	}

	private static void send(String path, final Map<String, String> params) {
		final String url = serverUrl + path;
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The reply body is ignored here; only failures are logged.
					post(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A stalled server holds the single sender thread until these limits run out, which
			// delays every later report.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 throws, so callers handle it the same way as a network
			// error.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Loops until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return reply.toString("UTF-8");
		} finally {
			// Runs even when the status check throws.
			connection.disconnect();
		}
	}

	/** Compares dotted version names part by part, numerically where both parts are numbers. */
	static boolean isNewer(String remote, String current) {
		String[] remoteParts = remote.split("\\.");
		String[] currentParts = current == null ? new String[0] : current.split("\\.");
		// Missing parts count as "0", so 1.2 and 1.2.0 compare equal and the result is false.
		for (int i = 0; i < Math.max(remoteParts.length, currentParts.length); i++) {
			String remotePart = i < remoteParts.length ? remoteParts[i] : "0";
			String currentPart = i < currentParts.length ? currentParts[i] : "0";
			int diff;
			try {
				// Numeric when both parts parse, so 1.10 is newer than 1.9 because 10 > 9.
				diff = Integer.compare(Integer.parseInt(remotePart), Integer.parseInt(currentPart));
			} catch (NumberFormatException e) {
				// Otherwise the parts compare as strings; for example, 2b against 2a counts as
				// newer.
				diff = remotePart.compareTo(currentPart);
			}
			if (diff != 0) {
				return diff > 0;
			}
		}
		// Equal versions are not newer.
		return false;
	}

	/** enableAutoReport的页面统计 */
	private static final class PageReporter implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			// Resume stamps the start and pause sends the log, so a page shown twice produces two
			// entries.
			reportPageStart(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// The page name is the activity's class name, the same value that goes in the activity
			// field.
			reportPageEnd(activity, activity.getClass().getName());
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}

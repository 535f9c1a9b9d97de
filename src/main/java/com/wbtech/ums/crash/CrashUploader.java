/*
 * Handles crash reports saved as .stacktrace files in the app's files directory. init records that
 * directory and the user name, reports whether saved files were found, and starts
 * HandlerInstallThread, which deletes them and installs CrashHandler. sendReport parses one saved
 * XML report back into CrashReport's static fields and posts them as a form to
 * CrashReport.postUrl. postErrorMsg sends an extra message without a file. The directory listing
 * is taken once and cached for the process.
 */
package com.wbtech.ums.crash;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public  final class CrashUploader {
	/**
	 * Set by the first listing and never reset, so later calls return the same array even after
	 * files are written or deleted.
	 */
	private static String[] cachedFileNames = null;
	public static String logTag="ExceptionsHandler";

	public static void deleteStackTraces() {
		try {
			String[] stackTraces = listStackTraceFiles();
			for (int i = 0; i < stackTraces.length; i++) {
				// Each name from the cached listing is joined to dirPath; one exception stops the
				// loop and is printed.
				new File(new StringBuilder(String.valueOf(CrashReport.dirPath)).append("/").append(stackTraces[i]).toString()).delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void postErrorMsg(String extendedInfo) {
		// Returns at once; the post runs on the new thread.
		Thread t = new Thread(new PostLogTask(extendedInfo), "postCBASErrorMsgThread");
		t.start();
	}

	public static boolean init(Context context, String userName) {
		// dirPath must be set before listStackTraceFiles runs, since the listing is built from it
		// and then cached.
		CrashReport.dirPath = context.getFilesDir().getAbsolutePath();
		if (userName != null) {
			CrashReport.userName = userName;
		}
		// Listed before the installer thread starts. The thread's deletions reuse this cached
		// array and cannot change the result, so true means reports were left from an earlier run.
		boolean reportSending = listStackTraceFiles().length > 0;
		Thread installer = new HandlerInstallThread("ExceptionHandler", context);
		installer.start();
		return reportSending;
	}

	/**
	 * Each field whose tag is missing from the file keeps its earlier CrashReport value. Any
	 * failure, including checked I/O and HTTP exceptions, is thrown on to the caller unchecked.
	 */
	public static  void sendReport(final Context context, String reportFileName) {
		try {
			FileInputStream trace = context.openFileInput(reportFileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(trace, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if ("USERNAME".equals(name)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() call below moves past the element.
						CrashReport.userName = parser.nextText();
					} else if ("APP_VERSION".equals(name)) {
						CrashReport.appVersion = parser.nextText();
					} else if ("SVN_VERSION".equals(name)) {
						CrashReport.svnVersion = parser.nextText();
					} else if ("PHONE".equals(name)) {
						CrashReport.phone = parser.nextText();
					} else if ("ANDROID_VERSION".equals(name)) {
						CrashReport.androidVersion = parser.nextText();
					} else if ("EXCEPTION_TYPE".equals(name)) {
						CrashReport.exceptionType = parser.nextText();
					} else if ("EXCEPTION_INFO".equals(name)) {
						CrashReport.exceptionInfo = parser.nextText();
					} else if ("TIME".equals(name)) {
						CrashReport.time = parser.nextText();
					} else if ("APP_PHASE".equals(name)) {
						CrashReport.appPhase = parser.nextText();
					} else if ("EXTENDED_INFO".equals(name)) {
						CrashReport.extendedInfo = parser.nextText();
					}
				}
				eventType = parser.next();
			}
			trace.close();
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CrashReport.postUrl);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("USERNAME", CrashReport.userName));
			nvps.add(new BasicNameValuePair("APP_VERSION", CrashReport.appVersion));
			nvps.add(new BasicNameValuePair("SVN_VERSION", CrashReport.svnVersion));
			nvps.add(new BasicNameValuePair("PHONE", CrashReport.phone));
			nvps.add(new BasicNameValuePair("ANDROID_VERSION", CrashReport.androidVersion));
			nvps.add(new BasicNameValuePair("EXCEPTION_TYPE", CrashReport.exceptionType));
			nvps.add(new BasicNameValuePair("EXCEPTION_INFO", CrashReport.exceptionInfo));
			nvps.add(new BasicNameValuePair("TIME", CrashReport.time));
			nvps.add(new BasicNameValuePair("APP_PHASE", CrashReport.appPhase));
			nvps.add(new BasicNameValuePair("EXTENDED_INFO", CrashReport.extendedInfo));
			// APPNAME is not stored in the file; it is taken from the current CrashReport value.
			nvps.add(new BasicNameValuePair("APPNAME", CrashReport.appName));
			Log.d(logTag,"nvps = "+nvps.toString());

			// Encoding the arguments appropriately
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			// The response is not read, so any HTTP status counts as done.
			httpClient.execute(httpPost);

		} catch (Throwable tr) {
			// Propagate checked exceptions without declaring them
			throw sneakyThrow(tr);
		}
	}

	private static String[] listStackTraceFiles() {
		if (cachedFileNames != null) {
			return cachedFileNames;
		}
		File dir = new File(new StringBuilder(String.valueOf(CrashReport.dirPath)).append("/").toString());
		// mkdir creates the directory if it is absent.
		dir.mkdir();
		cachedFileNames = dir.list(new StackTraceFilter());
		return cachedFileNames;
	}

	/**
	 * The cast to T is erased at run time, so the Throwable is thrown unchanged. The
	 * RuntimeException return type lets callers write "throw sneakyThrow(...)", though the method
	 * never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Posts a short message to CrashReport.postUrl, run by CrashUploader.postErrorMsg on its own
 * thread.
 */
package com.wbtech.ums.crash;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class PostLogTask implements Runnable {

	private final String extendedInfo;

	PostLogTask(String extendedInfo) {
		this.extendedInfo = extendedInfo;
	}

	/**
	 * The form sends only USERNAME, APP_VERSION, SVN_VERSION, EXTENDED_INFO and APPNAME. All but
	 * EXTENDED_INFO are read from CrashReport at run time, so they reflect whatever init or a
	 * parsed report last set.
	 */
	public final void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(CrashReport.postUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("USERNAME", CrashReport.userName));
		nvps.add(new BasicNameValuePair("APP_VERSION", CrashReport.appVersion));
		nvps.add(new BasicNameValuePair("SVN_VERSION", CrashReport.svnVersion));
		nvps.add(new BasicNameValuePair("EXTENDED_INFO", this.extendedInfo));
		nvps.add(new BasicNameValuePair("APPNAME", CrashReport.appName));
		Log.d(CrashUploader.logTag,"nvps = "+nvps.toString());

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			// The response is ignored. Encoding, protocol and I/O failures are printed and
			// swallowed, while unchecked exceptions still leave run.
			httpClient.execute(httpPost);
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package com.evtanix.android.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Iterator;
import java.util.Map;

/**
 *反馈工具类。
 */
public final class FeedBackUtils {

	/**
	 * 构建反馈页面的Url.
	 * @param params Url带的参数
	 * @return feedBackUrl
	 */
	protected static String buildFeedBackUrl(Map<String, String> params) {
		if (params == null) {
			throw new IllegalStateException("getFeedBackUrl:params 不能为空！");
		}
		StringBuilder urlSb = new StringBuilder();
		// Fixed base URL, followed by the device model and OS release as query parameters.
		urlSb.append("http://feedback.example/gphone/suggestion.php?platform=gPhone");
		StringBuilder typeSb = new StringBuilder();
		typeSb.append("&type=").append(Uri.encode(Build.MODEL));
		typeSb.append("&sdkn=").append(Uri.encode(Build.VERSION.RELEASE));
		urlSb.append(typeSb.toString());
		if (params != null && params.size() > 0) {
			String key = null;
			String value = null;
			StringBuilder paramsSb = new StringBuilder();
			for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext(); ) {
				key = iterator.next();
				value = params.get(key);
				if (value != null) {
					// The key order follows HashMap iteration, which is not fixed.
					paramsSb.append("&").append(key).append("=").append(Uri.encode(value));
				}
			}
			if(paramsSb.length() > 0) {
				urlSb.append(paramsSb);
			}
		}
		return urlSb.toString();
	}

	/** 打开反馈窗口.
	 * @param context Context
	 * @param feedBackUrl 需要加载的反馈页面 Url
	 * @return 是否成功
	 */
    public static boolean openFeedBackActivity(Context context, String feedBackUrl) {
        boolean success = false;
        if (feedBackUrl != null && !"".equals(feedBackUrl) && context != null) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            intent.putExtra("feedback_url_key", feedBackUrl);

            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // fails with an exception, so such a context adds the flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            success = true;
        }
        return success;
    }

	/**
	 * 在应用市场中打开指定包名的应用详情页.
	 * @param context Context
	 * @param packageName packageName
	 * @return 是否成功启动市场
	 */
	public static boolean openMarket(Context context, String packageName) {
		boolean success = false;
		if (packageName != null && !"".equals(packageName) && context != null) {
			try {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				success = true;
			} catch (Exception e) {
				success = false;
			}
		}
		return success;
	}
}

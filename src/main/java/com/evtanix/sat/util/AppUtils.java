/*
 * Static helpers that connect this app to an external trading client and to common device actions:
 * they read the app version, show logout and call prompts through ScrollDialog, launch the trading
 * client or its store page, dial a number, validate passwords and check which app is in front. The
 * dialog buttons hand off to LogoutListener and DialListener, and DialListener calls back into
 * dialPhone. getUserId depends on readPassportInfo, which reads a content URI whose authority is
 * the client package name plus .userinfo and joins the lines with CRLF so getUserId can split them
 * again as key=value pairs.
 */
package com.evtanix.sat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.sat.R;
import com.evtanix.sat.SatApplication;
import com.evtanix.sat.view.ScrollDialog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 应用工具：用于处理与交易客户端约定的接口
 */
public final class AppUtils {

	/**
	 * 获取APP版本号，用于网络接口请求
	 */
	public static String getAppVersion() {
		// Removes every lowercase v from the version name, so v2.3.1 becomes 2.3.1; when
		// getVersionName returns the empty string, so does this.
		return getVersionName(SatApplication.getInstance()).replace("v", "");
	}

	/**
	 * 显示注销对话框
	 */
	public static void showLogoutDialog(Activity activity) {
		if (activity == null) {
			return;
		}
		// The positive button is wired to LogoutListener, which dismisses this same dialog
		// instance before logging out, so the listener must be given this dialog.
		ScrollDialog dialog = new ScrollDialog(activity, false);
		dialog.setMessageResource(R.string.fusion_logout_warn);// 设置提示内容

		dialog.setPositiveButton(R.string.fusion_ok, new LogoutListener(
				dialog));
		dialog.show();
	}

	/**
	 * 已安装交易客户端时打开其交易界面，否则打开应用商店下载
	 */
	public static void openTradingClient(Context context) {
		if (context == null) {
			return;
		}
		// Whether the client is installed is found by scanning every installed package for a
		// case-insensitive name match.
		boolean isClientInstalled = false;
		String packageName = "com.evtanix.plat.android";
		if (!"".equals(packageName) && context != null) {
			List<PackageInfo> packageList = context.getPackageManager()
					.getInstalledPackages(0);

			for (PackageInfo temp : packageList) {
				if (temp.packageName.equalsIgnoreCase(packageName)) {
					isClientInstalled = true;
					break;
				}
			}
		}
		// When the client is installed, a custom-scheme URI opens its trading screen; otherwise
		// the store page is opened.
		if (isClientInstalled) {// 已安装交易客户端，打开交易界面
			Uri uri = Uri
					.parse("amihexin://command//=gotoWT//&action//=//&stockcode//=//&applicationScheme//=");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} else {
			// The market scheme is tried first; if starting it throws, for example because no app
			// handles that scheme, the web address of the same store page is opened instead.
			try {
				Uri uri = Uri
						.parse("market://details?id=com.evtanix.plat.android");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				Uri uri = Uri
						.parse("https://market.android.com/details?id=com.evtanix.plat.android");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 打开电话拨号界面
	 * 
	 * @param phone
	 *            手机号码
	 */
	public static void dialPhone(Context context, String phone) {
		// ACTION_DIAL only fills the dialer with the number and needs no call permission; NEW_TASK
		// lets callers pass a non-Activity context. A failure to start, such as no dialer app,
		// becomes a toast instead of an exception.
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, R.string.fusion_error_call_phone);
			}
		}
	}

	/**
	 * 从passport信息中获取登录用户的userid
	 */
	public static String getUserId(Context context) {
		// Returns the value from the last line of the form userid=value. A line like userid=
		// splits to one part and is skipped, as is userid=a=b with three parts; null is returned
		// when nothing matches, including when the passport text is empty. Example: name=x then
		// userid=123 gives 123.
		String userId = null;
		String passport = readPassportInfo(context);
		String[] lines = passport.split("\r\n");
		for (int k = 0; k < lines.length; k++) {
			String[] temp = lines[k].split("=");
			if (temp[0].equals("userid") && temp.length == 2) {
				userId = temp[1];
			}
		}
		return userId;
	}

	/**
	 * 验证密码是否有效<br/>
	 */
	public static boolean isValidPassword(Context context, String password) {
		// Checks run in this order and only the first failure is toasted: empty, under 6
		// characters, over 20, digits only, no digit, then any character outside ASCII letters and
		// digits. Example: abc12 fails on length, 123456 on digits only, abcdef on the digit
		// check, abc_123 on the character check, and abc123 passes.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(context, R.string.yds_invalid_empty_password);
		} else {

			int passwordLength = password.length();

			if (passwordLength < 6) {
				ToastUtil.showToast(context, R.string.yds_invalid_min_length);
			} else if (passwordLength > 20) {
				ToastUtil.showToast(context, R.string.yds_invalid_max_length);
			} else if (TextUtils.isDigitsOnly(password)) {
				ToastUtil.showToast(context, R.string.yds_invalid_only_numbers);
			} else if (!password.matches(".*[0-9]{1}.*")) {
				ToastUtil.showToast(context, R.string.yds_invalid_least_uint);
			} else if (!password.matches("^[A-Za-z0-9]+$")) {
				ToastUtil.showToast(context, R.string.yds_invalid_other_char);
			} else {
				return true;
			}
		}
		return false;
	}
	
	 /**
     * 方法描述：获取版本名称
     * @return String
     */
    public static String getVersionName(Context context) {
        // Gives the empty string for a null context or when the package lookup throws
        // NameNotFoundException; otherwise the versionName of this app's own package.
        String versionName = "";
        try {
            if (context == null) {
                return versionName;
            }
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

	/**
	 * 显示拨号对话框
	 */
	public static void showCallDialog(Context context) {
		// The positive button's DialListener dismisses this dialog and dials the number from the
		// fusion_phone string resource.
		ScrollDialog dialog = new ScrollDialog(context, false);
		dialog.setMessageResource(R.string.fusion_call_warn);// 设置提示内容

		dialog.setPositiveButton(R.string.fusion_call, new DialListener(dialog,
				context));// 拨号按钮点击处理
		dialog.show();
	}
	
	
	/**
     * 判断APP是否处于前台
     * <uses-permission android:name="android.permission.GET_TASKS" />
     */
    public static boolean isAppInForeground(Context context) {
        // Requests at most one running task, the most recent, and returns true only when its top
        // activity belongs to this app's package; an empty list gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return false;
        }
        String topPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
        return !TextUtils.isEmpty(topPackageName) && topPackageName.equals(context.getPackageName());
    }
    
	/**
	 * 读取存储在userinfo当中的passport信息
	 * 
	 * @param context
	 *            内容获取其上下文
	 * @return passport结果字符串
	 */
	private static String readPassportInfo(Context context) {
		// Each line is appended with CRLF, the separator getUserId splits on. Any exception,
		// including a missing provider or a null stream, is printed and the text collected so far
		// is returned, so failure gives an empty string rather than null.
		StringBuilder builder = new StringBuilder();
		try {
			InputStream in = context
					.getContentResolver()
					.openInputStream(
							Uri.parse("content://"
									+ "com.evtanix.plat.android.userinfo"
									+ "/passport"));
			BufferedReader bufferedReader;
			bufferedReader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line + "\r\n");
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder.toString();
	}
}

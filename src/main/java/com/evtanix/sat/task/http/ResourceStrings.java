/*
 * Loads display strings from the app's resources once, when the class is first used, into public
 * static fields. SatApplication.getInstance() must return the running application by then, or the
 * static block fails.
 */
package com.evtanix.sat.task.http;

import android.app.Application;

import com.evtanix.sat.R;
import com.evtanix.sat.SatApplication;

public final class ResourceStrings {
	
	public static String titleText;
	
	public static String hintText;
	
	public static String buttonText;
	
	public static String messageText;
	
	public static String cancelText;
	
	public static String okText;
	
	public static String versionText;
	
	static {
		Application app = SatApplication.getInstance();
		titleText = app.getString(R.string.titleText);
		hintText = app.getString(R.string.hintText);
		buttonText = app.getString(R.string.buttonText);
		messageText = app.getString(R.string.messageText);
		cancelText = app.getString(R.string.cancelText);
		okText = app.getString(R.string.okText);
		// The version label is the resource text followed by "109".
		versionText = app.getString(R.string.currentVersionText) + "109";
	}

}

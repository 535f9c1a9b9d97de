/*
 * Hides the soft keyboard shown for the activity's focused view.
 */
package com.evtanix.sat.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public final class KeyboardUtils {

	/**
	 * 收起当前获得焦点的输入框的软键盘。
	 */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}

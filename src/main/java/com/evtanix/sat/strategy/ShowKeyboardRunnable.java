/*
 * Shows the soft keyboard for the activity's amount field when run, and does nothing if either the
 * activity or the field is null.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
	final StrategyDetailsActivity activity;

	ShowKeyboardRunnable(StrategyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Context context = activity;
		final EditText et = activity.amountEdit;
		if (context != null && et != null) {
			// 弹出键盘
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Passes no flags, so neither an implicit nor a forced show is requested.
			imm.showSoftInput(et, 0);
		}		
	}
}

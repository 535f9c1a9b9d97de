/*
 * Click handler for the call dialog from AppUtils.showCallDialog: it closes the dialog it was
 * given and opens the dialer with the number in the fusion_phone string resource.
 */
package com.evtanix.sat.util;

import android.content.Context;
import android.view.View;

import com.evtanix.sat.R;
import com.evtanix.sat.view.ScrollDialog;

/**
 * 拨号对话框监听器
 */
final class DialListener implements View.OnClickListener {
	private final ScrollDialog dialog;
	private final Context context;

	DialListener(ScrollDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		AppUtils.dialPhone(context, context.getString(R.string.fusion_phone));
	}
}

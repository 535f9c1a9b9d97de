/*
 * A scroll dialog with its own layout and both buttons shown; one click handler covers the whole
 * button bar.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.view.View;

import com.evtanix.sat.R;

public final class ActionDialog extends ScrollDialog {

	public ActionDialog(Context cxt) {
		super(cxt, false, R.layout.action_dialog);
	}
	
	public final void setActionListener(View.OnClickListener listener) {
		findViewById(R.id.button_bar).setOnClickListener(listener);
	}
}

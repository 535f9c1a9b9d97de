/*
 * Handles the call button of a message dialog: closes the dialog, then dials the stored number.
 */
package com.evtanix.sat.history;

import android.view.View;

import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.view.ScrollDialog;

final class CallDialogClickListener
	implements android.view.View.OnClickListener
{

	CallDialogClickListener(HistoryFragment historyFragment, ScrollDialog scrollDialog, String url)
	{
		fragment = historyFragment;
		dialog = scrollDialog;
		phoneUrl = url;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
		AppUtils.dialPhone(fragment.getActivity(), phoneUrl.replace("tel://", ""));
	}

	private final ScrollDialog dialog;
	final HistoryFragment fragment;
	private final String phoneUrl;
}

/*
 * Button handler for FundTransferFragment's error dialog: it empties the ratio field so the user
 * can type a new value, then closes the dialog.
 */
package com.evtanix.sat.broker;

import android.view.View;

import com.evtanix.sat.view.ScrollDialog;

final class ClearInputListener implements View.OnClickListener {
	private final ScrollDialog dialog;
	final FundTransferFragment owner;

	ClearInputListener(FundTransferFragment fundTransferFragment,
			ScrollDialog scrollDialog) {
		owner = fundTransferFragment;
		dialog = scrollDialog;
	}

	@Override
	public final void onClick(View view) {
		owner.ratioEdit.getText().clear();
		dialog.dismiss();
	}
}

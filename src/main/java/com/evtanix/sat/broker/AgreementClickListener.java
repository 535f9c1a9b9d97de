/*
 * Handles the agree button of the protocol dialog opened by BindBrokerFragment.showProtocol. In
 * read mode it only ticks the agreement box; otherwise it carries on with binding.
 */
package com.evtanix.sat.broker;

import android.view.View;

import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.view.ScrollDialog;

final class AgreementClickListener implements View.OnClickListener {
	private final ScrollDialog dialog;
	private final boolean agreed;
	final BindBrokerFragment owner;

	AgreementClickListener(BindBrokerFragment bindBrokerFragment,
			ScrollDialog scrollDialog, boolean isToAgree) {
		owner = bindBrokerFragment;
		dialog = scrollDialog;
		agreed = isToAgree;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		if (!agreed) {
			AccountInfo user = TradeAccount.getInstance().currentUser;
			// Binds at once when the current user has a safe password or the broker needs none;
			// otherwise the activity shows its password fragment.
			if ((user != null && user.isSafePwdSet) || owner.passwordFree) {
				owner.sendBindRequest(owner.passwordFree);
			} else {
				((BindBrokerActivity) owner.getActivity()).showPasswordFragment();
			}

		} else {
			owner.agreeBox.setChecked(true);
		}
	}
}

/*
 * Treats the Enter key in the broker search box as a search: it hides the keyboard and consumes
 * the key, while other keys pass through.
 */
package com.evtanix.sat.broker;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.sat.util.KeyboardUtils;

final class BrokerSearchKeyListener implements View.OnKeyListener {

	final BrokerListFragment fragment;

	BrokerSearchKeyListener(BrokerListFragment f) {
		this.fragment = f;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Search
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			KeyboardUtils.hideKeyboard(fragment.getActivity());
			handled = true;
		}

		return handled;
	}
}

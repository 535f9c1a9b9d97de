package com.evtanix.sat.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the account popup when its dimmed area outside the rows is touched.
 */
final class PopupTouchListener implements View.OnTouchListener {

	final HomeFragment home;

	PopupTouchListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			home.dismissAccountPopup();
		}
		// Always consumes the touch, so nothing under the popup reacts; only ACTION_DOWN closes
		// it.
		return true;
	}

}

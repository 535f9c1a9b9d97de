package com.evtanix.sat.home;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The drop-down under the account bar listing the user's other broker accounts; HomeFragment
 * sets its content each time it opens.
 */
final class AccountPopupWindow extends PopupWindow {

	AccountPopupWindow(HomeFragment home, FragmentActivity activity) {
		super(activity);
		// Full width and height, so the dim layer covers the screen and outside touches land on
		// the content.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Touches outside the list fall on the content, whose PopupTouchListener closes it.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

}

/*
 * A button whose lock and unlock swap between two background drawables and turn clicks off or on
 * together.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evtanix.sat.R;

public class LockableButton extends Button {
	
	private void applyLockState(boolean unlockState) {
		int resId = 0;
		if (unlockState) {
			resId = R.drawable.lockable_button_unlocked;
		}else {
			resId = R.drawable.lockable_button_locked;
		}
		// Not clickable while locked, so taps produce no click callbacks until unlock is called.
		setClickable(unlockState);
		setBackgroundResource(resId);
	}

	public LockableButton(Context context,AttributeSet attr) {
		super(context,attr);
	}
	
	public final void lock() {
		applyLockState(false);
	}
	
	public final void unlock() {
		applyLockState(true);
	}

}

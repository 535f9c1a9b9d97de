package com.evtanix.sat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LockableButton extends Button {
	
	/**
	 * Locked means not clickable plus a different background; unlocked restores both.
	 */
	private void applyLockState(boolean unlockState) {
		int resId = 0;
		if (unlockState) {
			resId = 2130837517;
		}else {
			resId = 2130837518;
		}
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

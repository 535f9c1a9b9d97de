/*
 * Drives SmsBindFragment's resend timer through the fragment's countdown field and sendCodeButton,
 * handling one message per second.
 */
package com.evtanix.sat.broker;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	final SmsBindFragment owner;

	CountdownHandler(SmsBindFragment smsBindFragment) {
		this.owner = smsBindFragment;
	}

	@Override
	public final void handleMessage(Message message) {
		// Starting from 60, the label runs from 60s down to 1s, then the next message re-enables
		// the button and resets countdown to 60. The message's what value is not checked.
		if (owner.countdown > 0) {
			owner.sendCodeButton.setText((new StringBuilder(String
					.valueOf(owner.countdown))).append("s").toString());
			owner.countdown--;
			owner.timerHandler.sendEmptyMessageDelayed(1, 1000L);
		} else {
			owner.sendCodeButton.setClickable(true);
			owner.sendCodeButton.setText("重新获取");
			owner.countdown = 60;
		}
	}
}

/*
 * Runs a once-per-second countdown on the activity's send-code button, rescheduling itself while
 * countdown is above zero and then restoring the button.
 */
package com.evtanix.sat.my;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {

    final ModifySecurityPwdActivity activity;

    CountdownHandler(ModifySecurityPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Starting from 60, the button shows 60s down to 1s, one message per second. The next
        // message, at about 60 seconds, makes the button clickable again and resets countdown to
        // 60.
        if (activity.countdown > 0) {
            activity.sendCodeButton.setText(activity.countdown + "s");
            activity.countdown--;
            activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            activity.sendCodeButton.setClickable(true);
            activity.sendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
            activity.countdown = 60;
        }
    }

}

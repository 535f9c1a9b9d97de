/*
 * Click listener that sends the user from ErrorActivity back to the main screen through goToMain.
 */
package com.evtanix.sat;

import android.view.View;

final class ErrorRetryListener implements View.OnClickListener {
    final ErrorActivity activity;

    ErrorRetryListener(final ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.goToMain();
    }
}

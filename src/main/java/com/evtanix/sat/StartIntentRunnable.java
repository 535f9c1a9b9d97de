/*
 * Deferred navigation step posted by StartActivity. It opens the prepared intent with the
 * activity's transition, then finishes the splash so back does not return to it.
 */
package com.evtanix.sat;

import android.content.Intent;

final class StartIntentRunnable implements Runnable {
    final StartActivity activity;

    private final Intent intent;

    StartIntentRunnable(final StartActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        activity.startActivityWithAnim(intent);
        activity.finish();
    }
}

/*
 * Runnable that shows a new IntroPopupWindow anchored to the activity's ViewPager at the top-left
 * corner, at the point when it is run.
 */
package com.evtanix.sat;

import android.view.Gravity;

final class ShowPopupRunnable implements Runnable {
    final IntroductionActivity activity;

    ShowPopupRunnable(final IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new IntroPopupWindow(activity, activity).showAtLocation(activity.viewPager, Gravity.TOP
                | Gravity.LEFT, 0, 0);
    }
}

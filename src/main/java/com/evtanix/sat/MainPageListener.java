/*
 * Tab listener that passes the selected index to MainActivity's static onTabSelected for the
 * activity it was built with.
 */
package com.evtanix.sat;

import com.evtanix.sat.view.OnTabSelectListener;

final class MainPageListener implements OnTabSelectListener {
    final MainActivity activity;

    MainPageListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(final int index) {
        MainActivity.onTabSelected(activity, index);
    }
}

package com.evtanix.sat.my;

import com.wbtech.ums.a.f;
import com.wbtech.ums.result.callback.a;

/**
 * The upgrade check started by the user; it always ends the loading state and reports the result.
 */
final class UpgradeErrorListener implements a {

    final MyFragment fragment;

    UpgradeErrorListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        // This path only closes the loading dialog and shows no message.
        fragment.reloadActivity();
    }

    @Override
    public final void a(f info) {
        fragment.mainHandler.post(new ReportRunnable(this, info));
    }

}

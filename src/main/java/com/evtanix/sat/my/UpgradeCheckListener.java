package com.evtanix.sat.my;

import com.wbtech.ums.a.f;
import com.wbtech.ums.result.callback.a;

/**
 * The silent upgrade check; when an update is found it shows a hint in the version line.
 */
final class UpgradeCheckListener implements a {

    final MyFragment fragment;

    UpgradeCheckListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(f info) {
        // The reply may arrive off the main thread, so the view update is posted to the main
        // looper.
        fragment.mainHandler.post(new UpgradeHintRunnable(this, info));
    }

}

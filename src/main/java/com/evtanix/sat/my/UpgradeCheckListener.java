/*
 * Callback for the silent update check started when the page view is built. onComplete does
 * nothing, and onResult posts UpgradeHintRunnable to the fragment's main-thread handler.
 */
package com.evtanix.sat.my;

import com.wbtech.ums.model.VersionInfo;
import com.wbtech.ums.result.callback.Callback;

final class UpgradeCheckListener implements Callback {

    final MyFragment fragment;

    UpgradeCheckListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onResult(VersionInfo info) {
        fragment.mainHandler.post(new UpgradeHintRunnable(this, info));
    }

}

/*
 * Callback for an update check the user starts. onComplete hides the loading dialog, and onResult
 * posts the version info to the fragment's main-thread handler so UpgradeResultRunnable can show a
 * dialog or a toast.
 */
package com.evtanix.sat.my;

import com.wbtech.ums.model.VersionInfo;
import com.wbtech.ums.result.callback.Callback;

final class ManualUpgradeCheckListener implements Callback {

    final MyFragment fragment;

    ManualUpgradeCheckListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        fragment.hideLoading();
    }

    @Override
    public final void onResult(VersionInfo info) {
        fragment.mainHandler.post(new UpgradeResultRunnable(this, info));
    }

}

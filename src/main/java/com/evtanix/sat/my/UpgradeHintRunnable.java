/*
 * Runs on the main thread after the silent check. Only when version info came back does it replace
 * versionView's text with a label followed by info.version and make updateHint visible. Null info
 * leaves both unchanged.
 */
package com.evtanix.sat.my;

import android.view.View;

import com.wbtech.ums.model.VersionInfo;

final class UpgradeHintRunnable implements Runnable {

    private final VersionInfo info;
    final UpgradeCheckListener listener;

    UpgradeHintRunnable(UpgradeCheckListener listener, VersionInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        if (info != null) {
            listener.fragment.versionView.setText("\u53ef\u66f4\u65b0\u81f3 " + info.version);
            listener.fragment.updateHint.setVisibility(View.VISIBLE);
        }
    }

}

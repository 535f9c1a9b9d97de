/*
 * Shows the outcome of a manual update check on the main thread. When info is present it shows a
 * ScrollDialog with the version message and an update button; otherwise it shows a version_last
 * toast.
 */
package com.evtanix.sat.my;

import com.evtanix.sat.R;
import com.evtanix.sat.util.ToastUtil;
import com.evtanix.sat.view.ScrollDialog;
import com.wbtech.ums.model.VersionInfo;

final class UpgradeResultRunnable implements Runnable {

    private final VersionInfo info;
    final ManualUpgradeCheckListener callback;

    UpgradeResultRunnable(ManualUpgradeCheckListener callback, VersionInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public final void run() {
        // The loading dialog is hidden before the attachment check, so it is cleared even when
        // nothing else is shown.
        callback.fragment.hideLoading();
        if (info != null) {
            if (!callback.fragment.isAdded()) {
                return;
            }
            ScrollDialog dialog = new ScrollDialog(
                    callback.fragment.getActivity(), false);
            dialog.setMessage(info.message);
            dialog.setPositiveButton(R.string.btn_update,
                    new UpgradeDialogListener(callback.fragment, dialog, info));
            dialog.show();
        } else if (callback.fragment.isAdded()) {
            ToastUtil.showToast(callback.fragment.getActivity(), R.string.version_last);
        }
    }

}

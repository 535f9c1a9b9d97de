/*
 * Handles the update button of the upgrade dialog. If the fragment is still added, it dismisses
 * the dialog and starts AppUpgradeService with the version's url under the download extra.
 */
package com.evtanix.sat.my;

import android.content.Intent;
import android.view.View;

import com.evtanix.sat.update.AppUpgradeService;
import com.evtanix.sat.view.ScrollDialog;
import com.wbtech.ums.model.VersionInfo;

final class UpgradeDialogListener implements View.OnClickListener {

    private final ScrollDialog dialog;
    private final VersionInfo info;
    final MyFragment fragment;

    UpgradeDialogListener(MyFragment fragment, ScrollDialog dialog,
            VersionInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        // When the fragment is detached, the tap does nothing and the dialog stays open.
        if (!fragment.isAdded()) {
            return;
        }
        dialog.dismiss();
        Intent intent = new Intent(fragment.getActivity(), AppUpgradeService.class);
        String downloadUrl = info.url;
        intent.putExtra("download", downloadUrl);
        fragment.getActivity().startService(intent);
    }

}

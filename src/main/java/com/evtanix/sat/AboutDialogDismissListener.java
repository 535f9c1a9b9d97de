/*
 * Click listener that dismisses the ScrollDialog it was built with; it also holds the
 * AboutActivity that created it.
 */
package com.evtanix.sat;

import android.view.View;

import com.evtanix.sat.view.ScrollDialog;

final class AboutDialogDismissListener implements View.OnClickListener {
    final AboutActivity activity;
    private final ScrollDialog dialog;

    AboutDialogDismissListener(final AboutActivity activity, final ScrollDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}

/*
 * Click listener for a dialog in MainActivity. It closes the dialog, then dials the stored number.
 */
package com.evtanix.sat;

import android.view.View;

import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.view.ScrollDialog;

final class DialPhoneListener implements View.OnClickListener {
    final MainActivity activity;

    private final ScrollDialog dialog;

    private final String phoneNumber;

    DialPhoneListener(final MainActivity activity, final ScrollDialog dialog,
            final String number) {
        this.activity = activity;
        this.dialog = dialog;
        this.phoneNumber = number;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
        AppUtils.dialPhone(activity, phoneNumber.replace("tel://", ""));
    }
}

/*
 * Click handler that empties the ratio input of the owning strategy settings activity and then
 * closes the scroll dialog it was attached to.
 */
package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.view.ScrollDialog;

final class ClearInputListener
    implements android.view.View.OnClickListener
{
    final StrategySettingActivity activity;
    private final ScrollDialog dialog;

    ClearInputListener(StrategySettingActivity activity, ScrollDialog dialog)
    {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        activity.ratioEdit.getText().clear();
        dialog.dismiss();
    }
}

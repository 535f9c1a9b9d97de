/*
 * Handles taps on the FAQ list in TZGLActivity by reading the tapped entry's jump info: broker
 * opens the broker binding screen, and call dials the entry's number.
 */
package com.evtanix.sat.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.sat.broker.BindBrokerActivity;
import com.evtanix.sat.model.ContactItem;
import com.evtanix.sat.util.AppUtils;

final class FaqItemClickListener implements AdapterView.OnItemClickListener {

    final TZGLActivity activity;

    FaqItemClickListener(TZGLActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        ContactItem item = activity.adapter.getEntry(position);
        String type = item.getJumpInfo();

        if ("broker".equals(type)) {
            // intent to BindBrokerActivity
            Intent intent = BindBrokerActivity.createIntent(activity, false, true, "");
            activity.startActivityWithAnim(intent);
        } else if ("call".equals(type)) {
            // Hyphens are removed before dialing, so 010-1234-5678 is passed as 01012345678. Any
            // other jump type does nothing.
            String phone = item.getJumpContent().replace("-", "");
            AppUtils.dialPhone(activity, phone);
        }

    }

}

/*
 * Click handler for the report button that sends event "101" through the statistics agent, with
 * the activity as context.
 */
package com.wbtech.ums.test;

import android.view.View;

import com.wbtech.ums.UmsAgent;

final class ReportClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    ReportClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onClick(View v) {
        UmsAgent.reportEvent(activity, "101");
	}
}

/*
 * Returns the tapped row to the caller: the row position goes into the "index" extra with
 * RESULT_OK, and the chooser activity finishes.
 */
package com.evtanix.sat.strategy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class BrokerChooseItemClickListener implements AdapterView.OnItemClickListener {
	final BrokerChooseActivity activity;

	BrokerChooseItemClickListener(BrokerChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent i = new Intent();
		i.putExtra("index", position);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}

/*
 * Shows a list of brokers to pick from. onCreate sets the layout, makes the back button finish the
 * screen, fills the list through ImageItemAdapter and hands row taps to
 * BrokerChooseItemClickListener. Each finish call swaps in the fade transition.
 */
package com.evtanix.sat.strategy;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.strategy.adapter.ImageItemAdapter;

public class BrokerChooseActivity extends BaseActivity implements View.OnClickListener {

    private ListView brokerList;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this fade pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.disappear);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_choose_activity);

        findViewById(R.id.back_button).setOnClickListener(this);
        brokerList = (ListView) findViewById(R.id.broker_list);
        brokerList.setAdapter(new ImageItemAdapter(this));
        brokerList.setOnItemClickListener(new BrokerChooseItemClickListener(this));
    }
}

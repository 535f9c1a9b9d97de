/*
 * Shows a strategy's trade conditions. newIntent packs three strings as extras. onCreate formats
 * the profit limit and profit fall into trade_condition_format, the same format the strategy
 * detail screen uses, and the stop loss into stop_loss_format. The back button finishes with the
 * fade transition.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;

public class TradeCondition extends BaseActivity implements View.OnClickListener {

    private TextView profitLimitView;
    private TextView stopLossView;
    private String profitLimit;
    private String profitFall;
    private String stopLoss;

    public static Intent newIntent(Context context, String profitLimit, String profitFall, String stopLoss) {
        Intent i = new Intent(context, TradeCondition.class);
        i.putExtra("profit_limit", profitLimit);
        i.putExtra("profit_fall", profitFall);
        i.putExtra("stop_loss", stopLoss);
        return i;
    }

    @Override
    public void finish() {
        super.finish();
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
        setContentView(R.layout.trade_condition_activity);

        Intent i = getIntent();
        // Without an intent the three fields stay null and are passed to String.format as they
        // are.
        if (i != null) {
            profitLimit = i.getStringExtra("profit_limit");
            profitFall = i.getStringExtra("profit_fall");
            stopLoss = i.getStringExtra("stop_loss");
        }

        findViewById(R.id.back_button).setOnClickListener(this);
        profitLimitView = (TextView) findViewById(R.id.profit_percent_text);
        // The two arguments are placed in the order the format string expects: limit first, then
        // fall.
        profitLimitView.setText(String.format(getString(R.string.trade_condition_format), profitLimit, profitFall));
        stopLossView = (TextView) findViewById(R.id.stop_loss_text);
        stopLossView.setText(String.format(getString(R.string.stop_loss_format), stopLoss));
    }

}

/*
 * Edits the amount and ratio limits held in the TradeAccount singleton. onCreate shows the broker
 * details passed as extras and prefills both inputs from TradeAccount. Confirm checks that the
 * ratio is an integer from 1 to 5 and only then writes both values back. Every finish, including
 * back, reports RESULT_OK to the caller.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.util.ImageDisplayer;
import com.evtanix.sat.view.ScrollDialog;

public class StrategySettingActivity extends BaseActivity implements View.OnClickListener {

    private String brokerName;
    private String brokerImg;
    private String fundCode;
    private String enableCash;
    private EditText amountEdit;
    EditText ratioEdit;
    private ImageDisplayer imageLoader;

    /**
     * The extra keys must match those read in onCreate.
     */
    public static Intent newIntent(Context context, String brokerName, String brokerImg, String fundCode,
            String enableCash) {
        Intent i = new Intent(context, StrategySettingActivity.class);
        i.putExtra("broker_name", brokerName);
        i.putExtra("broker_img", brokerImg);
        i.putExtra("fund_code", fundCode);
        i.putExtra("enable_cash", enableCash);
        return i;
    }

    /**
     * Shows the message with a single confirm button and leaves the screen open; the stored limits
     * stay unchanged.
     */
    private void showErrorDialog(int message) {
        ScrollDialog dialog = new ScrollDialog(this, true);
        dialog.setMessageResource(message);
        dialog.setPositiveButton(R.string.trade_ok, new ClearInputListener(this, dialog));
        dialog.show();
    }

    @Override
    public void finish() {
        // Set on every exit, so the caller gets RESULT_OK whether or not anything was saved.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.disappear);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.setting_confirm_button) {
            // Ratio checks: "3" is saved; "0" or "-2" gives the negative message; "6" gives
            // too-large; "", "1.5" or "abc" throw NumberFormatException and give the
            // must-be-integer message. A blank amount becomes "100000", but is stored only if the
            // ratio passes; the amount itself is not checked.
            String ratioStr = ratioEdit.getText().toString().trim();
            String amountStr = amountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(amountStr)) {
                amountStr = "100000";
            }
            try {
                int ratio = Integer.parseInt(ratioStr);
                if (ratio <= 0) {
                    showErrorDialog(R.string.message_ratio_can_not_negative);
                } else if (ratio > 5) {
                    showErrorDialog(R.string.message_ratio_too_large);
                } else {
                    // Both values are stored as the trimmed strings, which the open-strategy
                    // request later sends.
                    TradeAccount.getInstance().cashLimit = amountStr;
                    TradeAccount.getInstance().stockNumLimit = ratioStr;
                    finish();
                }
            } catch (NumberFormatException e) {
                showErrorDialog(R.string.message_ratio_must_be_integer);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strategy_setting);
        Intent i = getIntent();
        brokerName = i.getStringExtra("broker_name");
        brokerImg = i.getStringExtra("broker_img");
        fundCode = i.getStringExtra("fund_code");
        enableCash = i.getStringExtra("enable_cash");
        imageLoader = ImageDisplayer.getInstance(this);
        findViewById(R.id.setting_confirm_button).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.account_amount_edit);
        amountEdit.setHint("100000");
        // cashLimit must be non-null here, or setSelection throws.
        amountEdit.setText(TradeAccount.getInstance().cashLimit);
        amountEdit.setSelection(TradeAccount.getInstance().cashLimit.length());
        ratioEdit = (EditText) findViewById(R.id.ratio_edit);
        // The ratio field is prefilled with stockNumLimit, which the strategy intro seeds from
        // "hold_number".
        ratioEdit.setText(TradeAccount.getInstance().stockNumLimit);
        ImageView brokerImage = (ImageView) findViewById(R.id.broker_image);
        TextView brokerNameText = (TextView) findViewById(R.id.broker_name);
        TextView fundCodeText = (TextView) findViewById(R.id.fund_code);
        TextView enableCashText = (TextView) findViewById(R.id.enable_cash);

        imageLoader.displayImage(brokerImg, brokerImage);
        brokerNameText.setText(brokerName);
        // The fund code label is added only when a code was passed; otherwise the layout text
        // stays.
        if (!TextUtils.isEmpty(fundCode)) {
            fundCodeText.setText("(帐号：" + fundCode + ")");
        }
        enableCashText.setText(enableCash);
    }
}

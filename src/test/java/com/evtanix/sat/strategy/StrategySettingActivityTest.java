/*
 * Checks that the strategy settings screen refuses a ratio of 0 or 6. Each refusal shows its own
 * warning in a dialog, the screen stays open, and the stock limit in TradeAccount is kept.
 * confirmWithRatio types a ratio, taps confirm, reads the dialog's message and closes the dialog,
 * so each call starts with no dialog open.
 */
package com.evtanix.sat.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StrategySettingActivityTest {

    @After
    public void tearDown() {
        // Clearing the singleton stops the limits set in one test from reaching the next.
        TradeAccount.clearInstance();
    }

    private static String confirmWithRatio(StrategySettingActivity activity, String ratio) {
        activity.ratioEdit.setText(ratio);
        activity.findViewById(R.id.setting_confirm_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        dialog.findViewById(R.id.positive_button).performClick();
        return message;
    }

    @Test
    public void ratioOfZeroAndOfSixAreRejected() {
        // The stock limit of 3 set here is checked at the end, to show that the refused ratios
        // left it unchanged.
        TradeAccount.getInstance().cashLimit = "50000";
        TradeAccount.getInstance().stockNumLimit = "3";
        StrategySettingActivity activity = Robolectric.buildActivity(StrategySettingActivity.class).setup().get();

        assertEquals(activity.getString(R.string.message_ratio_can_not_negative), confirmWithRatio(activity, "0"));
        // After the refusal of 0, the ratio field is expected to be emptied.
        assertEquals("", ((EditText) activity.findViewById(R.id.ratio_edit)).getText().toString());
        assertEquals(activity.getString(R.string.message_ratio_too_large), confirmWithRatio(activity, "6"));
        assertFalse(activity.isFinishing());
        assertEquals("3", TradeAccount.getInstance().stockNumLimit);
    }
}

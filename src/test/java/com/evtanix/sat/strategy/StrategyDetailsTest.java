/*
 * Runs the strategy details screen through Robolectric as user 10001, with servers from the
 * StandIns rule. It covers a running strategy's holdings, recent trades, the dialogs behind the
 * buy button and restarting a stopped strategy. open builds the screen from newIntent and waits
 * for its profit limit to load. The buy flow passes through BrokerChooseActivity and
 * StrategySettingActivity: each is built from the intent the details screen started, and its
 * result is fed back with receiveResult. After a confirmed submit, api queries the server
 * directly, so the test checks what was stored and not only what the screen shows.
 */
package com.evtanix.sat.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.sat.Await;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.model.StockHoldingItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StrategyDetailsTest {
    @Rule
    public final StandIns servers = new StandIns();

    @Before
    public void setUp() throws Exception {
        // user 10001 (zhangsan) is signed in
        StandIns.signIn("10001");
    }

    /**
     * The strategy id fills both string arguments of newIntent; profitLimit becoming non-null is
     * taken as the sign that the details have loaded.
     */
    private static StrategyDetailsActivity open(String strategyId) {
        Intent intent = StrategyDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), strategyId, strategyId);
        StrategyDetailsActivity activity = Robolectric.buildActivity(StrategyDetailsActivity.class, intent).setup().get();
        Await.until(() -> activity.profitLimit != null);
        return activity;
    }

    private static JSONObject api(String query) throws Exception {
        // Reads the whole reply as UTF-8 and returns its result object; try-with-resources closes
        // the stream even if parsing throws.
        try (InputStream in = new URL("http://sat.example:8080/sat/api.php?" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        }
    }

    @Test
    public void runningStrategyShowsItsHoldings() {
        StrategyDetailsActivity activity = open("s101"); // run by 10001 on the simulated account
        // Flag 1 marks a running strategy, the state in which holdings are shown.
        Await.until(() -> activity.flag == 1);

        ListView holdings = (ListView) activity.findViewById(R.id.holding_list);
        assertEquals(2, holdings.getAdapter().getCount());
        // Measuring and laying out makes the list create row views; before that getChildAt has no
        // rows to return.
        holdings.measure(0, 0);
        holdings.layout(0, 0, 480, 800);
        // The expected 3000 below follows from 200000 / 2 = 100000 per stock, and 100000 / 33.10 ≈
        // 3021 rounded down to whole lots of 100.
        assertEquals("招商银行", ((TextView) holdings.getChildAt(0).findViewById(R.id.stock_name)).getText().toString());
        // 200000 split over two stocks, bought at 33.10 in lots of 100
        assertEquals("3000", ((TextView) holdings.getChildAt(0).findViewById(R.id.market_value)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.mode)).getText().toString());
    }

    @Test
    public void userWithAnAccountSeesRecentTradesAndTheirFooterOpensTheTradeRecord() {
        // Loads user 10001's info first, so the screen has a user with an account, as this test's
        // case needs.
        StandIns.load(new UserInfoTask(1, "10001"));
        StrategyDetailsActivity activity = open("s102");

        ListView recent = (ListView) activity.findViewById(R.id.recent_list);
        assertEquals(2, recent.getAdapter().getCount()); // its one sold trade and the footer
        assertEquals("比亚迪", ((StockHoldingItem) recent.getAdapter().getItem(0)).getName());
        // The footer row's view is built straight from the adapter and clicked, which is expected
        // to start TradeRecord.
        recent.getAdapter().getView(1, null, recent).performClick();
        assertEquals(TradeRecord.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidUserGetsTheCallDialogInsteadOfTheAmountDialog() {
        // No paid period is set for this user, so the buy button is expected to bring up the call
        // warning.
        StrategyDetailsActivity activity = open("s102");
        activity.findViewById(R.id.buy_action_button).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.fusion_call_warn), message.getText().toString());
        // amountEdit staying null shows that the amount dialog was never built.
        assertNull(activity.amountEdit);
    }

    @Test
    public void amountDialogOperatesStrategyWithTheAmountAndRatio() throws Exception {
        // The paid period ends one day ahead: the current time in epoch seconds plus 86400.
        servers.app.setPaid("10001", System.currentTimeMillis() / 1000 + 86400);
        StrategyDetailsActivity activity = open("s102");
        activity.findViewById(R.id.buy_action_button).performClick();
        // amountEdit being set marks the point where the amount dialog's views can be used.
        Await.until(() -> activity.amountEdit != null);

        // choose the second account (中信 880012345)
        ShadowDialog.getLatestDialog().findViewById(R.id.broker_container).performClick();
        // The chooser is built from the exact intent the details screen started, and its result
        // code and intent go back through receiveResult, as on a real return.
        Intent choose = Shadows.shadowOf(activity).getNextStartedActivity();
        BrokerChooseActivity chooser = Robolectric.buildActivity(BrokerChooseActivity.class, choose).setup().get();
        // Position 1 is the second account in the chooser's list.
        Shadows.shadowOf((ListView) chooser.findViewById(R.id.broker_list)).performItemClick(1);
        Shadows.shadowOf(activity).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(),
                Shadows.shadowOf(chooser).getResultIntent());

        // amount and ratio on the settings screen
        ShadowDialog.getLatestDialog().findViewById(R.id.button_bar).performClick();
        // The settings screen follows the same pattern, but only its result code is passed back,
        // with no data intent.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        StrategySettingActivity setting = Robolectric.buildActivity(StrategySettingActivity.class, settings).setup().get();
        ((EditText) setting.findViewById(R.id.account_amount_edit)).setText("50000");
        // This ratio is later read back from the server as the strategy's mode, "2".
        setting.ratioEdit.setText("2");
        setting.findViewById(R.id.setting_confirm_button).performClick();
        Shadows.shadowOf(activity).receiveResult(settings, Shadows.shadowOf(setting).getResultCode(), null);

        // Back on the amount dialog, which is expected to show the chosen account's fund code and
        // to send the typed safe password with the submit.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("880012345", ((TextView) dialog.findViewById(R.id.fund_code)).getText().toString());
        ((EditText) dialog.findViewById(R.id.safe_pwd_edit)).setText("safe1234");
        dialog.findViewById(R.id.positive_button).performClick();
        // The screen finishing is the sign that the submit has come back.
        Await.until(activity::isFinishing);

        assertEquals(257, Shadows.shadowOf(activity).getResultCode());
        JSONObject running = api("op=getStrategyDetail&strategy_id=s102&sub_op=4&ths_userid=10001");
        // Fund 50002 is the second account picked in the chooser.
        assertEquals("50002", running.getString("fund_id"));
        assertEquals("2", running.getString("mode"));
        // 300000 on the account, 100000 already held by s201, 50000 now for s102
        assertEquals("150000.00", api("op=getUserInfo&userid=10001").getJSONArray("brokerlist")
                .getJSONObject(1).getString("enable_cash"));
    }

    @Test
    public void theDefaultAmountStillSendsTheTypedSafePassword() throws Exception {
        servers.app.setPaid("10001", System.currentTimeMillis() / 1000 + 86400);
        StrategyDetailsActivity activity = open("s102");
        activity.findViewById(R.id.buy_action_button).performClick();
        Await.until(() -> activity.amountEdit != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.broker_container).performClick(); // 中信 880012345
        Intent choose = Shadows.shadowOf(activity).getNextStartedActivity();
        BrokerChooseActivity chooser = Robolectric.buildActivity(BrokerChooseActivity.class, choose).setup().get();
        Shadows.shadowOf((ListView) chooser.findViewById(R.id.broker_list)).performItemClick(1);
        Shadows.shadowOf(activity).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(),
                Shadows.shadowOf(chooser).getResultIntent());

        Dialog dialog = ShadowDialog.getLatestDialog(); // the amount left at its hint, 100000
        ((EditText) dialog.findViewById(R.id.safe_pwd_edit)).setText("safe1234");
        dialog.findViewById(R.id.positive_button).performClick();
        Await.until(activity::isFinishing);
        // Only the stored fund id is checked, which shows that the submit went through with the
        // untouched default amount.
        assertEquals("50002", api("op=getStrategyDetail&strategy_id=s102&sub_op=4&ths_userid=10001").getString("fund_id"));
    }

    @Test
    public void restartGoesToTheAccountTheStrategyRunsOn() {
        servers.app.setPaid("10001", System.currentTimeMillis() / 1000 + 86400);
        // A current user whose only broker has fund 50001 makes that account the selected one.
        AccountInfo user = new AccountInfo();
        user.userId = "10001";
        user.brokers = new ArrayList<BrokerInfo>();
        BrokerInfo simulated = new BrokerInfo();
        simulated.setFundId("50001");
        user.brokers.add(simulated);
        TradeAccount.getInstance().currentUser = user; // the simulated account is selected

        StrategyDetailsActivity activity = open("s201"); // stopped (flag 2) on 50002
        Await.until(() -> activity.flag == 2);
        // The start/stop button asks for confirmation first, and its positive button sends the
        // restart.
        activity.findViewById(R.id.open_or_quit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Await.until(() -> activity.flag == 1);

        // The strategy restarts on 50002, the account it was stopped on, not on the selected
        // 50001.
        assertEquals(activity.getString(R.string.restart_strategy_success), ShadowToast.getTextOfLatestToast());
        assertEquals("50002", activity.fundId);
    }
}

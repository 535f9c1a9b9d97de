package com.evtanix.sat.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.sat.Await;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.login.account.IsBuyTask;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.task.http.ResourceStrings;
import com.evtanix.sat.view.ClearableEditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrokerBindFlowTest {

    @Rule
    public final StandIns servers = new StandIns();

    /** Signs the user in: stored userid, getUserInfo then isBuy, as the start screen does. */
    static void signIn(String userId) {
        // Order matters: the stored userid comes first, then the profile, then the buy info,
        // because loading the profile for a different user clears earlier buy fields.
        StandIns.signIn(userId);
        StandIns.load(new UserInfoTask(1, userId));
        StandIns.load(new IsBuyTask(2, userId));
    }

    static BindBrokerActivity openList(boolean justShowList) {
        BindBrokerActivity activity = Robolectric.buildActivity(BindBrokerActivity.class,
                BindBrokerActivity.createIntent(RuntimeEnvironment.getApplication(), false, justShowList, "")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listV_trade_list);
        // The count includes header views, so more than one means at least one broker row may have
        // arrived, not just a header.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return activity;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        // Starts after the header views, so entry i of the result sits at list position
        // headerCount + i.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            names.add(((BrokerInfo) adapter.getItem(i)).getName());
        }
        return names;
    }

    static int position(ListView list, String name) {
        // An unknown name gives indexOf -1, which points at the last header rather than failing.
        return list.getHeaderViewsCount() + names(list).indexOf(name);
    }

    static void tap(ListView list, int position) {
        // Passes the position as the row id as well; the clicked view is null.
        list.performItemClick(null, position, position);
        Await.until(() -> true);
    }

    static void type(BindBrokerActivity activity, int id, String text) {
        ((ClearableEditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void searchFindsABrokerByPinyinAndByItsName() {
        signIn("10003");
        BindBrokerActivity activity = openList(false);
        ListView list = (ListView) activity.findViewById(R.id.listV_trade_list);
        EditText search = (EditText) activity.findViewById(R.id.broker_list_search_input);

        // Pinyin search: "zh" matches 中信证券, as checked by contains.
        search.setText("zh");
        assertTrue(names(list).toString(), names(list).contains("中信证券"));
        search.setText("中信证券");
        // Searching the full name narrows the list to that one broker.
        assertEquals("[中信证券]", names(list).toString());
        View row = list.getAdapter().getView(position(list, "中信证券"), null, list); // the name, no 解绑
        assertEquals(View.GONE, row.findViewById(R.id.btn_cancel).getVisibility());
    }

    /** Taps through the list to 中信's first department and fills and confirms the bind form. */
    static BindBrokerActivity bindCiticFromTheList() {
        BindBrokerActivity activity = openList(false);
        ListView list = (ListView) activity.findViewById(R.id.listV_trade_list);
        tap(list, position(list, "中信证券"));                                // two areas: area list
        tap((ListView) activity.findViewById(R.id.broker_branch_list), 0);   // 北京: department list
        tap((ListView) activity.findViewById(0x7f0700f1), 0);               // 北京总部营业部
        type(activity, R.id.broker_input, "880054321");
        type(activity, R.id.broker_password, "trade456");
        type(activity, R.id.broker_confirm, "comm88");
        activity.findViewById(R.id.broker_agree_checkbox).performClick();
        activity.findViewById(R.id.confirm_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();   // the protocol
        Await.until(() -> true);
        return activity;
    }

    @Test
    public void fundModeBindingReachesTheServerAndTheUserListsTheBroker() {
        // Marks 10003 as paid until one day from now (now in seconds plus 86400), so binding is
        // not refused for lack of purchase.
        servers.app.setPaid("10003", System.currentTimeMillis() / 1000 + 86400);
        signIn("10003");   // has a safe password: no SMS step
        BindBrokerActivity activity = bindCiticFromTheList();
        // The activity finishing is the sign that the bind reply succeeded.
        Await.until(activity::isFinishing);

        assertTrue(TradeAccount.getInstance().isBound);
        // Reloads the profile from the server, so the broker is checked as the server now lists
        // it, not as the client cached it.
        StandIns.load(new UserInfoTask(1, "10003"));
        assertEquals("中信证券", TradeAccount.getInstance().currentUser.brokers.get(0).getName());
    }

    @Test
    public void smsStepRefusesAnEmptyCode() {
        servers.app.setPaid("10002", System.currentTimeMillis() / 1000 + 86400);
        signIn("10002");   // no safe password: the SMS step comes first
        BindBrokerActivity activity = bindCiticFromTheList();

        activity.findViewById(R.id.transfer_confirm_btn).performClick();
        // With the SMS field left empty, confirming only shows the input_sms_code toast and the
        // screen stays open.
        assertEquals(activity.getString(R.string.input_sms_code), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fundTransferOperatesTheStrategyAndMarksTheAccountBound() {
        signIn("10001");
        // This intent opens the fund-transfer form directly for strategy s102 on account 50001.
        BindBrokerActivity activity = Robolectric.buildActivity(BindBrokerActivity.class, BindBrokerActivity.createMoniIntent(
                RuntimeEnvironment.getApplication(), "s102", "50001", "1000000", "800000")).setup().get();
        ((EditText) activity.findViewById(R.id.fund_transfer_amount)).setText("50000");
        ((EditText) activity.findViewById(R.id.ratio_input)).setText("2");
        activity.findViewById(R.id.transfer_confirm_btn).performClick();
        Await.until(activity::isFinishing);

        assertTrue(TradeAccount.getInstance().isBound);
        // The ratio typed into ratio_input ends up as the account's stockNumLimit.
        assertEquals("2", TradeAccount.getInstance().stockNumLimit);
    }

    @Test
    public void anEmptyBrokerListOpensWithNoIndexLetters() throws Exception {
        // A throwaway directory on an ephemeral local port answers every path with code 0 and an
        // empty result list.
        HttpServer directory = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        directory.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"result\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        directory.start();
        String url = ResourceStrings.buttonText;
        ResourceStrings.buttonText = "http://127.0.0.1:" + directory.getAddress().getPort() + "/sat/brokers.php";
        try {
            BindBrokerActivity activity = Robolectric.buildActivity(BindBrokerActivity.class,
                    BindBrokerActivity.createIntent(RuntimeEnvironment.getApplication(), false, true, "")).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.listV_trade_list);
            Await.until(() -> list.getAdapter() != null);
            // With no brokers, the index letter bar gets no child views.
            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.letterBar)).getChildCount());
        } finally {
            ResourceStrings.buttonText = url;
            directory.stop(0);
        }
    }
}

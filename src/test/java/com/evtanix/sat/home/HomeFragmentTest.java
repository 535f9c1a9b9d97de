package com.evtanix.sat.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.broker.request.BindBrokerRequest;
import com.evtanix.sat.model.StrategyGroup;
import com.evtanix.sat.home.request.TradeRequest;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.stubs.StubServers;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * A bare host whose only content is a FrameLayout with the id fragment_container, so the
     * fragment can be shown without the rest of MainActivity.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragment_container);
            setContentView(container);
        }
    }

    private StubServers stubs;

    @Before
    public void setUp() throws Exception {
        stubs = StubServers.start();
    }

    @After
    public void tearDown() {
        stubs.stop();
        TradeAccount.clearInstance();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including views the callback posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strategyGroupsReplyReachesTheStrategyList() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.switchFragment(home, false);
        idle();

        // user 10001 runs s101 (均线突破, two stocks held) on the simulated account 50001
        TradeRequest request = new TradeRequest(4, "10001", "50001", "zhangsan", "2");
        request.setListener(home.getCallback());
        // run is called directly, so the request and its listener run on the test thread, and idle
        // then applies what they posted.
        request.run();
        idle();

        ExpandableListAdapter adapter = home.strategyList.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("均线突破", ((StrategyGroup) adapter.getGroup(0)).name);
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(View.VISIBLE, home.strategyLayout.getVisibility());
        assertEquals(View.VISIBLE, home.expandToggle.getVisibility());
    }

    @Test
    public void anAccountWithoutPositionsEndsItsLoadingRow() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.switchFragment(home, false);
        idle();
        // Binds a fresh account for 10003 on the server, then reloads the profile to learn the
        // fund id the server gave it.
        new BindBrokerRequest("10003", "002", "660011122", "zs1234a").run(); // a new account: nothing held
        StandIns.load(new UserInfoTask(1, "10003"));
        String fundId = TradeAccount.getInstance().currentUser.brokers.get(0).getFundId();
        TradeRequest request = new TradeRequest(3, "10003", fundId, "660011122", "1");
        request.setListener(home.getCallback());
        request.run();
        idle();
        // An empty position reply still hides the loading row.
        assertEquals(View.GONE, home.loadingLayout.getVisibility());
    }

    private static BrokerInfo account(String brokerCode, String fundId, String fundCode) {
        BrokerInfo broker = new BrokerInfo();
        broker.setCode(brokerCode);
        broker.setName(brokerCode);
        broker.setFundId(fundId);
        broker.setFundCode(fundCode);
        return broker;
    }

    @Test
    public void accountPopupListsEveryOtherAccountEvenAtTheSameBroker() {
        AccountInfo user = new AccountInfo();
        user.mobile = "13800138000";
        user.brokers = new ArrayList<BrokerInfo>();
        user.brokers.add(account("356", "50001", "zhangsan"));
        user.brokers.add(account("001", "50002", "880012345"));
        user.brokers.add(account("001", "50003", "880054321"));
        user.selectedIndex = 1;
        // Replaces the signed-in user directly, with no server round trip. selectedIndex 1 makes
        // 50002 the current account.
        TradeAccount.getInstance().currentUser = user;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showTradeTab();
        idle();

        activity.findViewById(R.id.account_switcher).performClick();
        idle();

        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LinearLayout rows = (LinearLayout) content.findViewById(R.id.layout_account_list);
        assertEquals(3, rows.getChildCount()); // two accounts and the "add" row
        assertEquals("zhangsan", ((TextView) rows.getChildAt(0).findViewById(R.id.account_number)).getText().toString());
        // 50003 shares broker code 001 with the current account, yet it is still listed; only the
        // selected account itself is left out.
        assertEquals("880054321", ((TextView) rows.getChildAt(1).findViewById(R.id.account_number)).getText().toString());
    }
}

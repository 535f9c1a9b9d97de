/*
 * Drives MainActivity's trade tab in Robolectric against the servers the StandIns rule provides,
 * signing in a given user id and checking what HomeFragment, its account popup and the bind
 * prompts show and which activities they start. Every test calls signIn first, which stores the
 * user, builds MainActivity and selects tab 1. Account data arrives asynchronously, so the helpers
 * poll with Await.until until the fragment container holds the expected fragment showing the
 * expected fund code. Started activities are read back from the activity's Robolectric shadow in
 * start order, so each nextForResult call consumes one entry.
 */
package com.evtanix.sat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.sat.Await;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.broker.BindBrokerActivity;
import com.evtanix.sat.broker.MoveBrokerActivity;
import com.evtanix.sat.login.BindMobileActivity;
import com.evtanix.sat.strategy.StrategyDetailsActivity;
import com.evtanix.sat.strategy.StrategyFragment;
import com.evtanix.sat.view.TagBar;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The trade tab (MainActivity tab 1, signed in) and the account binding tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabFlowTest {

    @Rule
    public final StandIns servers = new StandIns();
    /**
     * Assigned by signIn, which every test calls before using it.
     */
    private MainActivity activity;

    /** Signed in as LoginCallback stores it, then MainActivity and its tab 1. */
    private void signIn(String userId) {
        // Storing the user before the activity is built makes MainActivity start already signed
        // in, instead of reaching that state through the login form.
        StandIns.signIn(userId);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TagBar) activity.findViewById(R.id.tag_bar)).selectTab(1);
    }

    /**
     * Tabs replace each other in this container, so the result changes with every tab switch and
     * may be another fragment type or null.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The cast is unchecked, so callers test instanceof first; in awaitAccount the &&
     * short-circuits before home() runs.
     */
    private HomeFragment home() {
        return (HomeFragment) shown();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** zhangsan's accounts load; the one shown has the given fund code and its lists are filled. */
    private HomeFragment awaitAccount(String fundCode) {
        // The fund code tells which account is displayed. The adapter and the visible strategy
        // layout show that the lists for that account have loaded as well as its header.
        Await.until(() -> shown() instanceof HomeFragment && fundCode.equals(text(home().accountNumber))
                && home().positionList.getAdapter() != null && home().strategyLayout.getVisibility() == View.VISIBLE);
        return home();
    }

    /**
     * Pops the next activity started for result, so each call consumes it and a second call
     * returns the one after.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        return Shadows.shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * The click shows a PopupWindow; the application shadow records the latest one, so each call
     * returns the rows of the newest popup.
     */
    private LinearLayout openPopup() {
        activity.findViewById(R.id.account_switcher).performClick();
        return (LinearLayout) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_account_list);
    }

    @Test
    public void twoAccountUserSeesTheFirstAccountAndItsPositions() {
        signIn("10001");
        // Waiting on the first account's fund code shows that the first of the user's two accounts
        // is selected by default.
        HomeFragment home = awaitAccount("zhangsan");

        assertEquals("模拟炒股", text(home.accountName));
        assertEquals("191430.00", text(home.marketValue));
        assertEquals("800000.00", text(home.availableCash));
        assertEquals("1002010.00", text(home.assetValue));
        assertEquals("2010.00", text(home.profitText));
        assertEquals(2, home.positionList.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, so its texts can be
        // read without the list being laid out.
        View row = home.positionList.getAdapter().getView(0, null, home.positionList);
        assertEquals("招商银行", text((TextView) row.findViewById(R.id.stock_name)));
        assertEquals("均线突破", text((TextView) row.findViewById(R.id.strategy_name)));

        home.positionList.performItemClick(row, 0, 0); // a row opens its strategy's details
        ShadowActivity.IntentForResult details = nextForResult();
        assertEquals(StrategyDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        // Request code 0 separates the details result from the move (1), phone binding (2) and
        // broker binding (5) requests checked below.
        assertEquals(0, details.requestCode);
    }

    @Test
    public void selectingTheSecondAccountInThePopupShowsItsValuesGroupsAndStopNotice() {
        signIn("10001");
        awaitAccount("zhangsan");

        // Clicking tab_message on the popup's first row switches the display to the account with
        // fund code 880012345; the selectedIndex check below shows this is the user's second
        // account.
        openPopup().getChildAt(0).findViewById(R.id.tab_message).performClick();
        HomeFragment home = awaitAccount("880012345");

        assertEquals("中信证券", text(home.accountName));
        assertEquals("102512.00", text(home.marketValue));
        assertEquals("200000.00", text(home.availableCash));
        assertEquals("302752.00", text(home.assetValue));
        assertEquals("2752.00", text(home.profitText));
        assertEquals(1, home.positionList.getAdapter().getCount());
        // The index is zero-based, so 1 is the second account.
        assertEquals(1, TradeAccount.getInstance().currentUser.selectedIndex);
        // s201 is stopped on this account: the notice dialog names it
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).contains("价值低估"));

        // Group 0 is expanded only after the toggle is clicked, which shows the toggle expands the
        // groups.
        activity.findViewById(R.id.expand_toggle).performClick(); // expand all
        assertTrue(home.strategyList.isGroupExpanded(0));

        ((TagBar) activity.findViewById(R.id.tag_bar)).selectTab(0); // to the strategy tab and back
        // Waiting until StrategyFragment is shown lets the switch complete, so the return to tab 1
        // shows a newly shown HomeFragment.
        Await.until(() -> shown() instanceof StrategyFragment);
        ((TagBar) activity.findViewById(R.id.tag_bar)).selectTab(1);
        // The selected account is kept across the tab switch.
        awaitAccount("880012345"); // the chosen account stays
    }

    @Test
    public void popupRowsStartMovingAnAccountAndBindingANewOne() {
        signIn("10001");
        awaitAccount("zhangsan");

        // btn_cancel on a popup row starts MoveBrokerActivity for result with request code 1, not
        // a cancel action.
        openPopup().getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        ShadowActivity.IntentForResult move = nextForResult();
        assertEquals(MoveBrokerActivity.class.getName(), move.intent.getComponent().getClassName());
        assertEquals(1, move.requestCode);

        // Opening the popup again reads the rows of the newest popup window.
        LinearLayout rows = openPopup();
        rows.getChildAt(rows.getChildCount() - 1).performClick(); // the "add" row
        // The add row uses a plain start, not one for result, so it is read with
        // getNextStartedActivity.
        assertEquals(BindBrokerActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutPhoneIsOfferedPhoneBinding() {
        // User 10002 has no phone. The wait is for the prompt layout to become visible after the
        // user has loaded.
        signIn("10002");
        Await.until(() -> shown() instanceof HomeFragment && TradeAccount.getInstance().currentUser != null
                && activity.findViewById(R.id.layout_prompt).getVisibility() == View.VISIBLE);

        // While the prompt shows, the account content is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content).getVisibility());
        activity.findViewById(R.id.btn_bind).performClick();
        ShadowActivity.IntentForResult bind = nextForResult();
        assertEquals(BindMobileActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(2, bind.requestCode);
    }

    @Test
    public void userWithPhoneButNoAccountIsOfferedBrokerBinding() {
        // User 10003 has a phone but no broker account, so the same btn_bind prompt leads to
        // broker binding instead.
        signIn("10003");
        Await.until(() -> shown() instanceof HomeFragment && TradeAccount.getInstance().currentUser != null
                && activity.findViewById(R.id.layout_prompt).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_bind).performClick();
        assertEquals(BindBrokerActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountBindTabBindsThePhoneFirstThenASimulatedAccountForThePickedStrategy() throws Exception {
        signIn("10002");
        Await.until(() -> TradeAccount.getInstance().currentUser != null);
        // The field is set directly to reproduce a strategy picked before signing in.
        activity.selectedStrategyId = "s101"; // picked before signing in (MainActivity result code 0)
        activity.showTradeTab();
        // isAdded makes sure the fragment's views exist before account_bind is clicked.
        Await.until(() -> shown() instanceof AccountBindFragment && shown().isAdded());

        activity.findViewById(R.id.account_bind).performClick();
        ShadowActivity.IntentForResult phone = nextForResult();
        assertEquals(BindMobileActivity.class.getName(), phone.intent.getComponent().getClassName());

        // the user binds a phone in BindMobileActivity, which returns RESULT_OK (request 4)
        try (InputStream in = new URL("http://sat.example:8080/sat/api.php?op=bindMobile&ths_userid=10002&mobile=13700137000").openStream()) {
            // Reading the whole reply makes sure the server has recorded the mobile for user 10002
            // before the result is delivered and the app reloads the user.
            in.readAllBytes();
        }
        // receiveResult sends RESULT_OK for the phone request into the activity's
        // onActivityResult, which continues the flow.
        Shadows.shadowOf(activity).receiveResult(phone.intent, Activity.RESULT_OK, null);

        // peek rather than next, so polling does not consume the started intent that the following
        // line reads.
        Await.until(() -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult run = nextForResult();
        Intent intent = run.intent;
        assertEquals(BindBrokerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, run.requestCode);
        assertEquals("s101", intent.getStringExtra("strategy_id"));
        // The mobile now held in TradeAccount shows the user was reloaded after the phone result.
        assertEquals("13700137000", TradeAccount.getInstance().currentUser.mobile);
    }
}

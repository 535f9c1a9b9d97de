/*
 * Shows one strategy: an intro screen with a buy flow, or a running screen with stop and restart
 * actions. onCreate reads the id and name from the intent and calls loadDetail. The static helpers
 * take the activity and either render a JSON response or send a follow-up request, and every
 * request goes through the one StrategyDetailsCallback from createRequestCallback. The buy flow
 * fetches the user, opens the amount dialog, then sends the open request. That request reads
 * cashLimit and stockNumLimit from the TradeAccount singleton, which StrategySettingActivity also
 * writes, plus the selectedBroker and safePassword set by the dialog path.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.broker.BindBrokerActivity;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.login.account.IsBuyTask;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.model.StockHoldingItem;
import com.evtanix.sat.strategy.adapter.DetailAdapter;
import com.evtanix.sat.strategy.adapter.SimpleDetailAdapter;
import com.evtanix.sat.strategy.adapter.TradeDetailAdapter;
import com.evtanix.sat.strategy.api.DeleteStrategyRequest;
import com.evtanix.sat.strategy.api.OperateStrategyRequest;
import com.evtanix.sat.strategy.api.RestartStrategyRequest;
import com.evtanix.sat.strategy.api.StrategyDetailRequest;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.ImageDisplayer;
import com.evtanix.sat.util.TextColorUtil;
import com.evtanix.sat.view.ActionDialog;
import com.evtanix.sat.view.ChartView;
import com.evtanix.sat.view.ConfirmDialog;
import com.evtanix.sat.view.ScrollDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on first use and then reused, so every request here reports to the same handler
	 * instance.
	 */
	private TaskHandler requestCallback;

	String strategyId;
	String strategyName;
	private ImageDisplayer imageLoader;

	/**
	 * Copied from the running-state response. Values 1 and 2 choose which dialog the open/quit
	 * button shows; while it is still 0, clicks on that button do nothing.
	 */
	int flag;

	/**
	 * Set only in showAmountDialog; requestOpenStrategy and isSimBroker read it afterwards.
	 */
	BrokerInfo selectedBroker;

	/**
	 * Filled from the detail response, then passed to TradeCondition and formatted into the
	 * condition text.
	 */
	String profitLimit;
	String profitFall;
	String stopLoss;

	/**
	 * subId and fundId come from the running-state response and are needed by the close request;
	 * fundId is also sent as the broker id on restart.
	 */
	String subId;

	String fundId;

	/**
	 * The extra keys must match the ones onCreate reads back.
	 */
	public static Intent newIntent(Context context, String strategyId, String strategyName) {
		Intent i = new Intent(context, StrategyDetailsActivity.class);
		i.putExtra("strategy_id", strategyId);
		i.putExtra("strategy_name", strategyName);
		return i;
	}

	// Builds the chart data as "date;value1;value2" entries joined by '|', in reverse order of the array
	private static String buildChartData(JSONArray array) {
		// A missing array gives null, which is handed straight to ChartView.
		if (array != null) {
			StringBuilder builder = new StringBuilder();
			// Walks from the last element down, so entries A then B come out as
			// "B-date;B-v1;B-v2|A-date;A-v1;A-v2"; no separator is added after index 0.
			for (int index = array.length() - 1; index >= 0; index--) {
				JSONObject object = array.optJSONObject(index);
				if (object != null) {
					builder.append(object.optString("date"));
					builder.append(";");
					builder.append(object.optString("value1"));
					builder.append(";");
					builder.append(object.optString("value2"));
					if (index != 0) {
						builder.append("|");
					}
				}
			}
			return builder.toString();
		}
		return null;
	}

	/**
	 * Picks the layout from "is_add". When it is true, the running layout is shown and a second
	 * detail request (code 2, "4") goes out through the shared callback. Otherwise the intro
	 * layout is filled. The shared fields at the end are set in both cases.
	 */
	static void showStrategyDetail(StrategyDetailsActivity activity, JSONObject object) {
		if (object.optBoolean("is_add")) {
			activity.setContentView(R.layout.strategy_running);
			// setContentView replaced the whole view tree, so the listeners must be bound again on
			// the new views.
			activity.bindClickListeners();
			activity.showLoadingDialog();
			activity.executeTask(new StrategyDetailRequest(2, activity.strategyId, activity.getUserId(), "4"),
					activity.createRequestCallback());
			// The today section is changed only when the key is present. A null "today" object, or
			// a missing or empty "result" list, hides the list group and shows the empty text
			// instead.
			if (object.has("today")) {
				ViewGroup todayGroup = (ViewGroup) activity.findViewById(R.id.today_group);
				TextView todayEmptyView = (TextView) activity.findViewById(R.id.today_empty);
				ListView todayList = (ListView) activity.findViewById(R.id.today_list);
				JSONObject today = object.optJSONObject("today");
				if (today != null) {
					List list = parseStockList(today.optJSONArray("result"));
					if (list != null && list.size() != 0) {
						todayList.setAdapter(new SimpleDetailAdapter(activity, list));
					} else {
						todayGroup.setVisibility(View.GONE);
						todayEmptyView.setVisibility(View.VISIBLE);
					}
				} else {
					todayGroup.setVisibility(View.GONE);
					todayEmptyView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			activity.setContentView(R.layout.strategy_intro);
			activity.bindClickListeners();
			TextColorUtil.setTextWithDefaultColor((TextView) activity.findViewById(R.id.one_month_income), object.optString("oneMonthIncome"));
			TextColorUtil.setTextWithDefaultColor((TextView) activity.findViewById(R.id.above_dp), object.optString("above_dp"));
			// The hold number from the response seeds the shared stockNumLimit, and cashLimit is cleared so
			// the first buy check fills in the default amount.
			TradeAccount.getInstance().stockNumLimit = object.optString("hold_number");
			TradeAccount.getInstance().cashLimit = "";
			((TextView) activity.findViewById(R.id.period)).setText(object.optString("period") + "\u5929");
			((TextView) activity.findViewById(R.id.risk)).setText(object.optString("risk"));
			// Chart points come from "fund_line" in reverse array order; see buildChartData.
			String chartData = buildChartData(object.optJSONArray("fund_line"));
			((LinearLayout) activity.findViewById(R.id.chart_container)).addView(new ChartView(activity, chartData));
			ViewGroup recentGroup = (ViewGroup) activity.findViewById(R.id.recent_group);
			AccountInfo userInfo = TradeAccount.getInstance().currentUser;
			// The recent-trades list appears only when a current user exists and has recentVisible
			// set; otherwise the group is hidden.
			if (userInfo != null && userInfo.recentVisible) {
				recentGroup.setVisibility(View.VISIBLE);
				ListView recentList = (ListView) activity.findViewById(R.id.recent_list);
				List list = parseStockList(object.optJSONArray("recent"));
				View footer = LayoutInflater.from(activity).inflate(R.layout.recent_footer, null);
				footer.setOnClickListener(new TradeRecordClickListener(activity));
				// The footer is added before setAdapter, which ListView required on older platform
				// versions.
				recentList.addFooterView(footer);
				recentList.setAdapter(new TradeDetailAdapter(activity, list));
			} else {
				recentGroup.setVisibility(View.GONE);
			}
			// Only the intro layout wires the buy button; the running layout relies on
			// open_or_quit_button instead.
			activity.findViewById(R.id.buy_action_button).setOnClickListener(activity);
		}
		((TextView) activity.findViewById(R.id.detail_title)).setText(activity.strategyName);
		TextColorUtil.setTextWithDefaultColor((TextView) activity.findViewById(R.id.success_rate), object.optString("success_rate"));
		((TextView) activity.findViewById(R.id.description)).setText(object.optString("description"));
		// Kept on the activity so a later tap on trade_condition can pass all three values to
		// TradeCondition.
		activity.profitLimit = object.optString("profit_limit");
		activity.profitFall = object.optString("profit_fall");
		activity.stopLoss = object.optString("stop_loss");
		((TextView) activity.findViewById(R.id.condition_text))
				.setText(String.format(activity.getString(R.string.trade_condition_format), activity.profitLimit, activity.profitFall));
	}

	/**
	 * Returns false only when the typed safe password fails AppUtils.isValidPassword. An empty
	 * cashLimit (no amount typed) becomes the default "100000"; broker code "356" skips the check.
	 */
	static boolean checkSafePassword(StrategyDetailsActivity activity, View view) {
		EditText text = (EditText) view.findViewById(R.id.safe_pwd_edit);
		// The default is written before the password check, so it stays in cashLimit even when
		// this method returns false.
		if (TextUtils.isEmpty(TradeAccount.getInstance().cashLimit)) {
			TradeAccount.getInstance().cashLimit = "100000";
		}
		if (!activity.isSimBroker()) {
			// Stored on the activity because requestOpenStrategy sends it. For the "356" broker
			// the old value, "" at first, is kept.
			activity.safePassword = text.getText().toString();
			if (!AppUtils.isValidPassword(activity, activity.safePassword)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A null array gives null, not an empty list. Entries that are not objects are skipped.
	 * Missing string keys become "" and missing holding or valid amounts become 0, following the
	 * optString and optInt defaults.
	 */
	private static List parseStockList(JSONArray array) {
		List list;
		if (array == null) {
			list = null;
		} else {
			list = new ArrayList<>();
			int length = array.length();
			for (int index = 0; index < length; index++) {
				JSONObject object = array.optJSONObject(index);
				if (object != null) {
					StockHoldingItem item = new StockHoldingItem();
					item.setCode(object.optString("stock_code"));
					item.setName(object.optString("stock_name"));
					item.setAddTime(object.optString("add_time"));
					item.setBuyTime(object.optString("buy_time"));
					item.setSellTime(object.optString("sell_time"));
					item.setBuyPrice(object.optString("buy_price"));
					item.setSellPrice(object.optString("sell_price"));
					item.setSellAmount(object.optString("sell_amount"));
					item.setProfit(object.optString("profit"));
					item.setMarketValue(object.optString("market_value"));
					item.setProfitRate(object.optString("profit_rate"));
					item.setHoldingAmount(object.optInt("holding_amount"));
					item.setValidAmount(object.optInt("valid_amount"));
					item.setLatest(object.optString("last_price"));
					item.setChange(object.optString("rise"));
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Replaces the user held by the TradeAccount singleton, which handleAccountInfo and
	 * showAmountDialog later read.
	 */
	static void saveAccountInfo(AccountInfo info) {
		TradeAccount.getInstance().updateUser(info);
	}

	/**
	 * Stores the ids and flag needed by later close and restart requests. Each summary field is
	 * overwritten only when its key is present, so absent keys leave the layout's own text. The
	 * holding list follows the same empty rules as the today list, but uses DetailAdapter.
	 */
	static void showRunningState(StrategyDetailsActivity activity, JSONObject object) {
		activity.fundId = object.optString("fund_id");
		activity.subId = object.optString("subid");
		activity.flag = object.optInt("flag");
		if (object.has("total_profit")) {
			TextColorUtil.setTextWithDefaultColor((TextView) activity.findViewById(R.id.total_profit), object.optString("total_profit"));
		}
		if (object.has("profit_rate")) {
			TextColorUtil.setTextWithDefaultColor((TextView) activity.findViewById(R.id.profit_rate), object.optString("profit_rate"));
		}
		if (object.has("mode")) {
			((TextView) activity.findViewById(R.id.mode)).setText(object.optString("mode"));
		}
		if (object.has("in_cash")) {
			((TextView) activity.findViewById(R.id.in_cash)).setText(object.optString("in_cash"));
		}
		if (object.has("market_value")) {
			TextColorUtil.setTextWithDefaultColor((TextView) activity.findViewById(R.id.market_value), object.optString("market_value"));
		}
		if (object.has("holding")) {
			ViewGroup holdingGroup = (ViewGroup) activity.findViewById(R.id.holding_group);
			TextView holdingEmptyView = (TextView) activity.findViewById(R.id.holding_empty);
			ListView holdingList = (ListView) activity.findViewById(R.id.holding_list);
			JSONObject holding = object.optJSONObject("holding");
			if (holding != null) {
				List list = parseStockList(holding.optJSONArray("result"));
				if (list != null && list.size() != 0) {
					holdingList.setAdapter(new DetailAdapter(activity, list));
				} else {
					holdingGroup.setVisibility(View.GONE);
					holdingEmptyView.setVisibility(View.VISIBLE);
				}
			} else {
				holdingGroup.setVisibility(View.GONE);
				holdingEmptyView.setVisibility(View.VISIBLE);
			}
		}
		Button button = (Button) activity.findViewById(R.id.open_or_quit_button);
		button.setOnClickListener(activity);
		TextView stateView = (TextView) activity.findViewById(R.id.state_text);
		// Flag 1 shows the days run and one button label, flag 2 a fixed state text and another
		// label, and flag 3 hides the view with id R.id.action_layout; any other value leaves the texts
		// unchanged.
		switch (activity.flag) {
		case 1:
			if (object.has("days")) {
				// Without "days" the state text keeps whatever the layout had.
				stateView.setText("\u5df2\u8fd0\u884c" + object.optString("days") + "\u5929");
			}
			button.setText(R.string.stop_strategy);
			break;
		case 2:
			stateView.setText(R.string.strategy_state_stopped);
			button.setText(R.string.restart_strategy);
			break;
		case 3:
			stateView.setText(R.string.strategy_state_ended);
			activity.findViewById(R.id.action_layout).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the buy-status request with code 6 through the shared callback, behind a loading
	 * dialog.
	 */
	static void requestUserStatus(StrategyDetailsActivity activity) {
		activity.showLoadingDialog();
		String userId = activity.getUserId();
		activity.executeTask(new IsBuyTask(6, userId), activity.createRequestCallback());
	}

	/**
	 * Four outcomes. With no user or an empty userId, the screen returns RESULT_OK with no data
	 * and closes. An invalid user gets the call dialog and the screen stays. A user with at least
	 * one broker gets the amount dialog. Otherwise the bind-broker screen opens with this strategy
	 * id and this one closes.
	 */
	static void handleAccountInfo(StrategyDetailsActivity activity) {
		AccountInfo userInfo = TradeAccount.getInstance().currentUser;
		if (userInfo == null) {
			activity.setResult(RESULT_OK);
			activity.finish();
		} else if (!userInfo.isValid()) {
			AppUtils.showCallDialog(activity);
		} else if (TextUtils.isEmpty(userInfo.userId)) {
			activity.setResult(RESULT_OK);
			activity.finish();
		} else {
			List brokers = userInfo.brokers;
			if (brokers != null && brokers.size() != 0) {
				activity.showAmountDialog();
			} else {
				activity.startActivityWithAnim(BindBrokerActivity.createIntent(activity, true, false, activity.strategyId));
				activity.finish();
			}
		}
	}

	/**
	 * Sends code 4 with the current cashLimit and stockNumLimit from TradeAccount and the stored
	 * safePassword.
	 */
	static void requestOpenStrategy(StrategyDetailsActivity activity) {
		activity.showLoadingDialog();
		String userId = activity.getUserId();
		// selectedBroker is set by showAmountDialog, so this must run only after that dialog was
		// shown.
		String brokerId = activity.selectedBroker.getFundId();
		activity.executeTask(new OperateStrategyRequest(4, userId, brokerId, activity.strategyId,
				TradeAccount.getInstance().cashLimit, OperateStrategyRequest.OPTYPE_SAFE_PWD, activity.safePassword,
				TradeAccount.getInstance().stockNumLimit), activity.createRequestCallback());
	}

	/**
	 * Relies on fundId and subId, which are set only by showRunningState, so the running state
	 * must have loaded first.
	 */
	static void requestCloseStrategy(StrategyDetailsActivity activity) {
		activity.showLoadingDialog();
		activity.executeTask(new DeleteStrategyRequest(activity.getUserId(), activity.fundId, activity.strategyId,
				activity.subId), activity.createRequestCallback());
	}

	/**
	 * getCurrentBroker is only a null check here: the broker id sent is fundId from the running
	 * state. When it returns null, no request is sent.
	 */
	static void requestRestartStrategy(StrategyDetailsActivity activity) {
		activity.showLoadingDialog();
		BrokerInfo info = getCurrentBroker();
		if (info != null) {
			String brokerId = activity.fundId;
			activity.executeTask(new RestartStrategyRequest(activity.getUserId(), brokerId, activity.strategyId),
					activity.createRequestCallback());
		}
	}

	/**
	 * Both strategy_intro and strategy_running must contain these three views, or findViewById
	 * returns null and the call throws.
	 */
	final void bindClickListeners() {
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.trade_condition).setOnClickListener(this);
		findViewById(R.id.action_layout).setOnClickListener(this);
	}

	/**
	 * Request code 1 with "1" loads the first view of the strategy; the requests in this class
	 * carry codes 1, 2, 4, 5 and 6.
	 */
	final void loadDetail() {
		showLoadingDialog();
		StrategyDetailRequest r = new StrategyDetailRequest(1, strategyId,
				getUserId(), "1");
		executeTask(r, createRequestCallback());
	}

	/**
	 * Passes this activity twice to the callback's constructor; later calls return the cached
	 * instance.
	 */
	final TaskHandler createRequestCallback() {
		if (requestCallback == null) {
			requestCallback = new StrategyDetailsCallback(this, this);
		}
		return requestCallback;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.disappear);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 requires a non-null currentUser, because the chosen "index" (default 0) is
			// written into it.
			case 1:
				if (data == null) {
					return;
				}
				int index = data.getIntExtra("index", 0);
				TradeAccount.getInstance().currentUser.selectedIndex = index;
			// Case 1 has no break and runs on into case 2, so after a pick the amount dialog is
			// rebuilt with the new broker.
			case 2:
				showAmountDialog();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			finish();
			return;
		}
		if (id == R.id.trade_condition) {
			Intent i = TradeCondition.newIntent(this, profitLimit, profitFall, stopLoss);
			startActivityWithAnim(i);
			return;
		}
		if (id == R.id.open_or_quit_button) {
			// Flag 1 asks for confirmation to stop, offering plain stop or stop plus the trading
			// client. Flag 2 offers restart. Any other flag does nothing.
			if (flag == 1) {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.hideTitle();
				dialog.setMessageResource(R.string.confirm_stop_strategy);
				dialog.setNegativeButton(new StopStrategyClickListener(this));
				dialog.setPositiveButton(new StopAndOpenTradingClientClickListener(this, dialog));
				dialog.show();
			} else if (flag == 2) {
				ScrollDialog dialog = new ScrollDialog(this, false);
				dialog.setMessageResource(R.string.restart_strategy_message);
				dialog.resetNegativeButton();
				dialog.setPositiveButton(R.string.restart_strategy_button, new RestartStrategyClickListener(this, dialog));
				dialog.show();
			}
			return;
		}
		if (id == R.id.buy_action_button) {
			com.wbtech.ums.UmsAgent.onEvent(this, "mszq");
			// A user counts as logged in when getUserId is non-empty. Without one, the strategy id
			// is returned to the caller under "selected_strategy_id"; with one, the user info is
			// fetched with code 5.
			boolean isLogin = !TextUtils.isEmpty(getUserId());
			if (!isLogin) {
				Intent i = new Intent();
				i.putExtra("selected_strategy_id", strategyId);
				setResult(RESULT_OK, i);
				finish();
			} else {
				showLoadingDialog();
				UserInfoTask t = new UserInfoTask(5, getUserId());
				executeTask(t, createRequestCallback());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intro layout is set first so the listeners have views to bind before the detail
		// response switches layouts.
		setContentView(R.layout.strategy_intro);
		imageLoader = ImageDisplayer.getInstance(this);
		bindClickListeners();

		Intent i = getIntent();
		strategyId = i.getStringExtra("strategy_id");
		strategyName = i.getStringExtra("strategy_name");

		loadDetail();
	}

	/**
	 * Returns without showing anything when there is no current user or no broker list. With a
	 * single broker the chooser arrow is hidden; with more, tapping the broker row opens the
	 * chooser. A saved cashLimit is prefilled with the cursor placed at its end.
	 */
	final void showAmountDialog() {
		final ActionDialog dialog = new ActionDialog(this);
		View content = LayoutInflater.from(this).inflate(R.layout.amount_dialog_content, null);

		AccountInfo userInfo = TradeAccount.getInstance().currentUser;
		if (userInfo == null) {
			return;
		}
		List brokers = userInfo.brokers;
		if (brokers == null) {
			return;
		}

		if (brokers.size() == 1) {
			content.findViewById(R.id.action_arrow).setVisibility(View.GONE);
		} else {
			content.findViewById(R.id.broker_container).setOnClickListener(
					new BrokerChooseDialogClickListener(this, dialog));
		}
		amountEdit = (EditText) content
				.findViewById(R.id.account_amount_edit);
		amountEdit.setHint("100000");
		if (!TextUtils.isEmpty(TradeAccount.getInstance().cashLimit)) {
			amountEdit.setText(TradeAccount.getInstance().cashLimit);
			amountEdit.setSelection(TradeAccount.getInstance().cashLimit.length());
		}
		// The keyboard is asked for 500 ms later, after dialog.show at the end of this method has
		// run.
		new Handler().postDelayed(new ShowKeyboardRunnable(this), 500L);
		ImageView brokerImage = (ImageView) content
				.findViewById(R.id.broker_image);
		TextView brokerName = (TextView) content
				.findViewById(R.id.broker_name);
		TextView fundCode = (TextView) content
				.findViewById(R.id.fund_code);
		TextView enableCash = (TextView) content
				.findViewById(R.id.enable_cash);

		View bottomDivider = content.findViewById(R.id.dialog_bottom_divider);
		content.findViewById(R.id.change_pwd).setOnClickListener(
				new ModifyPwdClickListener(this, dialog));
		// getCurrentBroker() must not return null here, as its fields are read right away.
		selectedBroker = getCurrentBroker();
		imageLoader.displayImage(selectedBroker.getImage(), brokerImage);
		brokerName.setText(selectedBroker.getName());
		fundCode.setText(selectedBroker.getFundCode());
		enableCash.setText(selectedBroker.getEnableCash());
		// For broker code "356" the bottom divider is hidden, and checkSafePassword skips the
		// password check.
		if (isSimBroker()) {
			bottomDivider.setVisibility(View.GONE);
		}
		// The settings action receives the same broker the dialog shows, so the setting screen can
		// display its details.
		dialog.setActionListener(new StrategySettingClickListener(this, dialog, selectedBroker));
		dialog.setTitleResource(R.string.amount_dialog_title);
		dialog.setContentBody(content);
		dialog.setPositiveButton(R.string.trade_ok, new OpenStrategyClickListener(this, content, dialog));
		dialog.show();
	}

	/**
	 * False until showAmountDialog has set selectedBroker.
	 */
	final boolean isSimBroker() {
		// Null-safe on selectedBroker, but getCode() must not be null.
		return selectedBroker != null && selectedBroker.getCode().equals("356");
	}

	/**
	 * Empty until checkSafePassword stores the typed value; requestOpenStrategy sends it.
	 */
	String safePassword = "";
	boolean openTradingClientAfterStop = false;
	/**
	 * Assigned only in showAmountDialog, so it is null until that dialog has been built.
	 */
	EditText amountEdit;
}

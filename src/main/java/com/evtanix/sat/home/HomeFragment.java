/*
 * Shows the home screen for the user held in the TradeAccount singleton: an account card, notices,
 * a positions list and grouped strategies. onResume jumps to the security password tab when an
 * unpaid adviser-version user has several brokers. Otherwise it calls loadAccount and switches
 * between the content and a bind prompt. updateAccountView refreshes the card for a given account,
 * clears both lists and sends trade requests 3 and 4 to the shared HomeTaskCallback; showPositions
 * and showStrategyGroups fill the lists. bindState is set as a side effect of hasMobile and
 * hasBrokers, and until they run the bind button acts as the bind-mobile step.
 */
package com.evtanix.sat.home;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.RiskProtocolActivity;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.broker.BindBrokerActivity;
import com.evtanix.sat.broker.MoveBrokerActivity;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.model.StrategyGroup;
import com.evtanix.sat.home.adapter.PositionAdapter;
import com.evtanix.sat.home.request.TradeRequest;
import com.evtanix.sat.login.BindMobileActivity;
import com.evtanix.sat.login.SecurityPwdFragment;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.login.account.IsBuyTask;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.task.http.ResourceStrings;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.ImageDisplayer;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.TextColorUtil;
import com.evtanix.sat.view.ScrollDialog;
import com.wbtech.ums.UmsAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HomeFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Created lazily by getCallback and shared by every request this fragment sends.
	 */
	private TaskHandler callback;

	ScrollView contentScroll;
	private ViewGroup accountSwitcher;
	RelativeLayout switchLayout;

	private View arrowView;
	private View anchorView;

	private PopupWindow accountPopup;
	Button bindButton;
	private LinearLayout promptLayout;

	private Button cancelButton;

	private TextView linkText;
	
	TextView helpText;
	
	TextView accountName;
	TextView accountNumber;
	TextView availableCash;

	ImageView logoView;
	TextView assetValue;
	TextView marketValue;
	TextView profitText;
	TextView strategyCount;
	TextView positionCount;

	ListView positionList;
	ExpandableListView strategyList;
	LinearLayout loadingLayout;
	LinearLayout listLayout;
	ViewGroup noticeLayout;
	TextView noticeText;
	ViewGroup riskLayout;
	ViewGroup strategyLayout;
	ViewGroup expandToggle;
	ViewGroup indentLayout;

	private TextView expandText;
	private ImageView expandIcon;

	ImageDisplayer imageLoader;

	/**
	 * updateAccountView resets these to false before each pair of trade requests; they become true
	 * only through setPositionsLoaded and setStrategiesLoaded.
	 */
	boolean positionsLoaded = false;
	boolean strategiesLoaded = false;
	private boolean expanded = false;

	private static final int STEP_BIND_MOBILE = 1;
	private static final int STEP_BIND_BROKER = 2;
	/**
	 * Chooses what the bind button does. It starts at the mobile step and is written only when a
	 * hasMobile or hasBrokers check fails, never reset when a check passes.
	 */
	private int bindState = STEP_BIND_MOBILE;
	/**
	 * Starts at -1 and is overwritten by selectAccount with a position in the user's broker list.
	 */
	int selectedIndex = -1;

	static AccountInfo getCurrentUser() {
		return TradeAccount.getInstance().currentUser;
	}
	
	/**
	 * Returns null while the fragment is detached, so requests sent then are given a null handler.
	 */
	final TaskHandler getCallback() {
		if (!isAdded()) {
			return null;
		}

		if (callback == null) {
			callback = new HomeTaskCallback(this);
		}
		return callback;
	}
	
	final void loadAccount() {
		showLoadingDialog();
		final String userId = getUserId();
		sendRequest(new UserInfoTask(1, userId), getCallback());// 获取用户资料信息，或者券商信息
	}

	/**
	 * Besides answering, records STEP_BIND_MOBILE when the mobile is empty; accountInfo must not
	 * be null.
	 */
	private boolean hasMobile(AccountInfo accountInfo) {
		if (TextUtils.isEmpty(accountInfo.mobile)) {
			bindState = STEP_BIND_MOBILE;
			return false;
		}

		return true;
	}

	/**
	 * A null or empty broker list records STEP_BIND_BROKER and returns false.
	 */
	private boolean hasBrokers(AccountInfo accountInfo) {
		List<BrokerInfo> accountList = accountInfo.brokers;
		if (accountList == null || accountList.size() <= 0) {
			bindState = STEP_BIND_BROKER;
			return false;
		}

		return true;

	}

	/**
	 * Returns true for no user, a null or empty broker list, or exactly one broker whose code is
	 * "356". Any other single broker, or two or more brokers, gives false. Example: codes [356]
	 * give true, while [356, 100] give false.
	 */
	static boolean hasSingleBroker() {
		final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
		if (userInfo != null) {
			final List<BrokerInfo> brokers = userInfo.brokers;
			if (brokers != null) {
				int count = brokers.size();
				if (count > 1) {
					return false;
				} else if (count == 1) {
					final BrokerInfo broker = brokers.get(0);
					if (!"356".equals(broker.getCode())) {
						return false;
					}
				}
			}
			return true;
		}else{
			return true;
		}
	}

	/**
	 * The link text and content scroll show together, and the prompt layout shows only when they
	 * are hidden.
	 */
	private void setContentVisible(boolean visible) {
		if (visible) {
			linkText.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.GONE);
		} else {
			linkText.setVisibility(View.GONE);
			promptLayout.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until a list and adapter exist; otherwise every group of the current
	 * StrategyListAdapter is expanded or collapsed.
	 */
	private void setAllGroupsExpanded(boolean expand) {
		if (strategyList == null) {
			return;
		}

		final StrategyListAdapter adapter = (StrategyListAdapter) strategyList
				.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}

		final int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if (expand) {
				strategyList.expandGroup(i);
			} else {
				strategyList.collapseGroup(i);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		// Every view field used by the update methods below is looked up here, so those methods
		// rely on this having run first.
		View content = inflater.inflate(R.layout.home, container, false);
		content.findViewById(R.id.tab_strategy_bar).setOnClickListener(this);
		content.findViewById(R.id.view_strategy).setOnClickListener(this);
		content.findViewById(R.id.btn_bind).setOnClickListener(this);
		content.findViewById(R.id.btn_phone).setOnClickListener(this);

		riskLayout = (ViewGroup) content.findViewById(R.id.risk_layout);
		noticeLayout = (ViewGroup) content.findViewById(R.id.layout_notice);
		noticeText = (TextView) content.findViewById(R.id.headline_text);
		expandToggle = (ViewGroup) content.findViewById(R.id.expand_toggle);
		expandToggle.setOnClickListener(this);

		linkText = (TextView) content.findViewById(R.id.link_text);
		linkText.setOnClickListener(this);
		helpText = (TextView) content.findViewById(R.id.help_text);
		helpText.setOnClickListener(this);
		arrowView = content.findViewById(R.id.login_arrow);
        switchLayout = (RelativeLayout) content.findViewById(R.id.switch_accounts_layout);
		bindButton = (Button) content.findViewById(R.id.btn_bind_account);
		bindButton.setOnClickListener(this);
		cancelButton = (Button) content.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		accountSwitcher = (ViewGroup) content.findViewById(R.id.account_switcher);
		accountSwitcher.setOnClickListener(this);
		anchorView = content.findViewById(R.id.account);
		promptLayout = (LinearLayout)content.findViewById(R.id.layout_prompt);
		contentScroll = (ScrollView) content.findViewById(R.id.layout_content);
		accountName = (TextView) content.findViewById(R.id.account_name);
		accountNumber = (TextView) content.findViewById(R.id.account_number);

		marketValue = (TextView) content.findViewById(R.id.market_value);
		availableCash = (TextView) content.findViewById(R.id.available_cash);
		profitText = (TextView) content.findViewById(R.id.float_profit);
		assetValue = (TextView) content.findViewById(R.id.asset_value);
		logoView = (ImageView) content.findViewById(R.id.logo);

		positionCount = (TextView) content.findViewById(R.id.count_position);
		strategyCount = (TextView) content.findViewById(R.id.count_strategy);
		indentLayout = (ViewGroup) content.findViewById(R.id.view_indent);
		loadingLayout = (LinearLayout) content.findViewById(R.id.layout_loading);
		listLayout = (LinearLayout) content.findViewById(R.id.layout_list);
		strategyLayout = (ViewGroup) content.findViewById(R.id.card_list);
	
		positionList = (ListView) content.findViewById(R.id.list_position);

		positionList.setOnItemClickListener(new StrategyItemClickListener(this));
		
		strategyList = (ExpandableListView) content
				.findViewById(R.id.expand_list_strategy);
		strategyList.setOnGroupClickListener(new GroupClickConsumer(this));

		expandText = (TextView) content.findViewById(R.id.expand_text);
		expandIcon = (ImageView) content.findViewById(R.id.expand_icon);

		imageLoader = ImageDisplayer.getInstance(getActivity());

		return content;
	}

	@Override
	public void onResume() {
		super.onResume();

		final AccountInfo accountInfo = TradeAccount.getInstance().currentUser;
		//当前是否是投顾版
		final boolean adviserVersion = accountInfo != null ? accountInfo.adviserVersion : false;
		
		// Example: an adviser-version user who is not paid and has two brokers gives true, and the
		// account is not loaded here. A null current user is never multi-account, because
		// adviserVersion falls back to false.
		boolean isMultiAccount = adviserVersion 
				&& !TradeAccount.getInstance().isPaid && !hasSingleBroker();

		// Switch to account tab if there are multiple accounts.
		if (isMultiAccount) {
			((MainActivity) getActivity()).showSecurityPwdTab();
		} else {
			// Load the account information.
			loadAccount();

			// The view is chosen from the cached user at once, before the loadAccount reply
			// arrives. hasBrokers runs only when hasMobile passes, and together they leave
			// bindState ready for the bind button.
			final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
			if (userInfo != null) {
				if (hasMobile(userInfo) && hasBrokers(userInfo)) {
						setContentVisible(true);
				} else {
						setContentVisible(false);
				}
			}
		}

	}

	@Override
	public void onClick(View view) {

		if (!isAdded()) {
			return;
		}
		
		MainActivity activity = (MainActivity)getActivity();

		int viewId = view.getId();

		if (R.id.btn_bind == viewId) {
			// bindState holds the step from the last failed hasMobile or hasBrokers check.
			switch (bindState) {
			case STEP_BIND_MOBILE:
				if (isAdded()) {
					// isTrading is set before BindMobileActivity opens with request code 2.
					TradeAccount.getInstance().isTrading = true;

					Intent intent = new Intent(getActivity(),
							BindMobileActivity.class);
					startActivityForResultFromFragment(intent, 2);
				}
				break;

			case STEP_BIND_BROKER:
					bindBroker();
				break;

			default:
				break;
			}
			
		} else if (R.id.account_switcher == viewId) {
			UmsAgent.onEvent(getActivity(),"qhqtqs");
			final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
			if (userInfo != null) {
				final List<BrokerInfo> brokers = userInfo.brokers;
				// The popup opens only when there is more than one broker to switch between.
				if (brokers != null && brokers.size() > 1) {
					arrowView.setBackgroundResource(R.drawable.arrow_up_string);
					cancelButton.setVisibility(View.VISIBLE);
					showAccountPopup();
				}

			}
		} else if (R.id.tab_strategy_bar == viewId) {
			UmsAgent.onEvent(getActivity(),"tjgdcl");
			activity.showHomeTab();
		} else if (R.id.view_strategy == viewId) {
			UmsAgent.onEvent(getActivity(),"tjcl");
			activity.showHomeTab();
		} else if (R.id.btn_bind_account == viewId) {
			UmsAgent.onEvent(getActivity(),"bdqtqs");
			bindBroker();
		} else if (R.id.btn_cancel == viewId) {
			// Cancelling reselects the broker at the user's stored selectedIndex, which sends
			// trade request 5 for it again.
			dismissAccountPopup();
			final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
			selectAccount(userInfo.selectedIndex);
		} else if (R.id.btn_phone == viewId) {
			AppUtils.dialPhone(this.getActivity(),this.getActivity().getString(R.string.phone_no));
		} else if (R.id.link_text == viewId) {
			dismissAccountPopup();
			final String brokerId = getCurrentAccountItem().getCode();
			// For broker code "356" the stored userid preference is blanked and the login tab
			// shown; any other broker clears isPaid and opens the security password tab.
			if (brokerId.equals("356")) {
				// Reset drawer to login state.
				PrefsUtil.putPrefString(this.getActivity(), "sp_sat", "userid", "");
				activity.showLoginTab(1);
			} else {
				TradeAccount.getInstance().isPaid = false;
				activity.showSecurityPwdTab();
			}
		} else if (R.id.help_text == viewId) {
			BrokerInfo info = getCurrentAccountItem();
			boolean isSim = true;
			if (info != null) {
				// With no current broker isSim stays true, so the security password is sent only
				// for a known broker whose code is not "356".
				isSim = "356".equals(info.getCode());
			}
			String securityPwd = isSim ? "" : SecurityPwdFragment.securityPwd;
			// hintText is filled with the user id, "1" or "0" for isSim, and the password chosen
			// above.
			String viewUrl = String.format(ResourceStrings.hintText, getUserId(), isSim ? "1" : "0", securityPwd);
			final Intent intent = BrowserActivity.createIntent(this.getActivity(), getString(R.string.hint_pay_tip_title), viewUrl);
			
			this.startActivityFromFragment(intent);
		}else if(view.getId()== R.id.expand_toggle){
			// One flag drives all groups at once, together with the toggle's label and icon.
			expanded = !expanded;
			setAllGroupsExpanded(expanded);
			if(expanded){
				expandText.setText(R.string.contract_strategy);
				expandIcon.setBackgroundResource(R.drawable.contract);
			}else{
				expandText.setText(R.string.expand_strategy);
				expandIcon.setBackgroundResource(R.drawable.expand);
			}
		}
	}

	
	/**
	 * The index is stored before any check, even if no request follows. It must be a valid
	 * position in the user's broker list, and it is sent as TradeRequest code 5 with flag "1".
	 */
	void selectAccount(int index){
		selectedIndex = index;
		final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
		if (userInfo == null){
			return;
		}
		final List<BrokerInfo> brokers = userInfo.brokers;
		if (brokers == null){
			return;
		}
		final BrokerInfo info = brokers.get(selectedIndex);
		if (info == null){
			return;
		}
		showLoadingDialog();
		final String userId = getUserId();
		sendRequest(new TradeRequest(5, userId,
				info.getFundId(), info.getFundCode(), "1"), getCallback());
	}

	/**
	 * Sends a TradeRequest with the current broker's fund id and code. When there is no current
	 * broker, nothing is sent and no loading dialog is shown.
	 */
	private void sendTradeRequest(int code, String flag) {
		final BrokerInfo info = getCurrentAccountItem();
		if (info == null) {
			return;
		}

		showLoadingDialog();
		final String userId = getUserId();
		sendRequest(new TradeRequest(code, userId,
				info.getFundId(), info.getFundCode(), flag), getCallback());
	}

    // 弹出账户
	private void showAccountPopup() {
		if (!isAdded()) {
			return;
		}

		final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
		if (userInfo == null) {
			return;
		}

		final List<BrokerInfo> brokers = userInfo.brokers;
		// The window is built once and reused, but its content is inflated again on every call.
		if (accountPopup == null) {
			accountPopup = new AccountPopupWindow(this, getActivity());
		}
		
		final View content = LayoutInflater.from(getActivity()).inflate(
				R.layout.account_list_popup, null);
		content.setOnTouchListener(new PopupTouchListener(this));
		
		
		final LinearLayout accountListLayout = (LinearLayout) content.findViewById(R.id.layout_account_list);
		final int count = brokers.size();
		// The current broker is left out by fund id, so the list shows only the other accounts
		// followed by the add entry.
		final String currentAccountId = getCurrentAccountItem().getFundId();
		
		for (int index = 0; index < count; index++) {
			BrokerInfo item = brokers.get(index);
			if (!item.getFundId().equals(currentAccountId)) {
				final View child = getAccountListItemView(index, item);
				accountListLayout.addView(child);
			}
		}
		
		// Add the "add account" entry.
		final View addItem = LayoutInflater.from(getActivity()).inflate(
				R.layout.account_list_add_item, null);
		addItem.setOnClickListener(new AddAccountClickListener(this));
		accountListLayout.addView(addItem);

		accountPopup.setContentView(content);

		// A call while the popup is showing dismisses it instead, so the switcher acts as a
		// toggle.
		if (!accountPopup.isShowing()) {
			accountPopup.showAsDropDown(anchorView);
		} else {
			dismissAccountPopup();
		}
	}

	/**
	 * The arrow and cancel button are restored only when the popup was actually showing.
	 */
	final void dismissAccountPopup() {
		if (accountPopup != null && accountPopup.isShowing()) {
			arrowView.setBackgroundResource(R.drawable.arrow);
			accountPopup.dismiss();
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens BindBrokerActivity with createIntent(false, false, "") and without a request code.
	 */
	final void bindBroker() {
		if (!isAdded()) {
			return;
		}
		Intent intent = BindBrokerActivity.createIntent(this.getActivity(),false,false,"");
		startActivityFromFragment(intent);
	}
	
	//取出一队券商和对应的户口信息
	private View getAccountListItemView(int index, BrokerInfo item) {
		if (!isAdded()) {
			return null;
		}

		View result = LayoutInflater.from(getActivity()).inflate(
				R.layout.account_list_item, null);
		ImageView logoView = (ImageView) result.findViewById(R.id.logo);
		imageLoader.displayImage(item.getImage(), logoView);
		TextView accountName = (TextView) result
				.findViewById(R.id.account_name);
		accountName.setText(item.getName());
		TextView accountNumber = (TextView) result
				.findViewById(R.id.account_number);
		String accountNumberText = item.getFundCode();
		accountNumber.setText(accountNumberText);
		

		// index is the position in the full broker list, not the row, because the current broker
		// is skipped; one listener serves both the row and its cancel button.
		AccountItemClickListener listener = new AccountItemClickListener(this, index);
		result.findViewById(R.id.tab_message).setOnClickListener(listener);
		result.findViewById(R.id.btn_cancel).setOnClickListener(listener);

		return result;
	}

	/**
	 * Handler() binds to the calling thread's looper, so the ScrollRunnable runs after the current
	 * message finishes.
	 */
	final void scheduleScroll() {
		new Handler().post(new ScrollRunnable(this));
	}

	static void updateUserInfo(AccountInfo userInfo) {
		TradeAccount.getInstance().updateUser(userInfo);
	}

	void startStrategyDetails(Intent intent) {
		startActivityForResultFromFragment(intent, 0);
	}

	// Refreshes the notice, risk, account and list sections for the given account.
	void updateAccountView(AccountInfo accountInfo) {
		if (!isAdded() || accountInfo == null) {
			return;
		}

		// Help text is hidden whenever hasSingleBroker holds, which includes having no user or no
		// brokers.
		if (hasSingleBroker()) {
			helpText.setVisibility(View.GONE);
		} else {
			helpText.setVisibility(View.VISIBLE);
		}

		final int state = accountInfo.status;
		// Status 3 shows an expiry notice and status 2 the stop notice; any other status hides the
		// notice. endTime is in seconds and is multiplied by 1000 for Date, so 1000 becomes
		// 1000000 ms.
		if (state == 3) {
			SimpleDateFormat format = new SimpleDateFormat("MM\u6708dd\u65e5", Locale.CHINA);
			String notice = String.format(getString(R.string.expire_date_notice),
					format.format(new Date(accountInfo.endTime * 1000L)));
			noticeText.setText(notice);
			noticeLayout.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			String notice = getString(R.string.stop_notice);
			noticeText.setText(notice);
			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}

		if (accountInfo.isValid()) {
			riskLayout.setVisibility(View.VISIBLE);
		} else {
			riskLayout.setVisibility(View.GONE);
		}

		// hasMobile runs first, so a user missing both a mobile and brokers gets STEP_BIND_MOBILE;
		// hasBrokers is checked only once a mobile exists.
		if (!hasMobile(accountInfo)) {
			setContentVisible(false);
		} else if (!hasBrokers(accountInfo)) {
			setContentVisible(false);
		} else {
			setContentVisible(true);
			if (isAdded()) {
				final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
				if (userInfo != null) {
					final List<BrokerInfo> brokers = userInfo.brokers;
					if (brokers != null) {
						// A single broker shows the bind button in place of the account switcher.
						if (brokers.size() == 1) {
							switchLayout.setVisibility(View.GONE);
							bindButton.setVisibility(View.VISIBLE);
						} else {
							switchLayout.setVisibility(View.VISIBLE);
							bindButton.setVisibility(View.GONE);
						}
						final BrokerInfo broker = getCurrentAccountItem();
						accountName.setText(broker.getName());
						accountNumber.setText(broker.getFundCode());
						imageLoader.displayImage(broker.getImage(), logoView);
						marketValue.setText(broker.getMarketValue());
						availableCash.setText(broker.getEnableCash());
						assetValue.setText(broker.getTotalAsset());
						TextColorUtil.setTextWithDefaultColor(profitText, broker.getTotalProfit());
					}
				}
			}

			// Both lists are emptied and their counts set to zero before requests 3 (flag "1") and
			// 4 (flag "2") go out, so old rows are not shown while loading.
			positionsLoaded = false;
			if (isAdded()) {
				String format = getActivity().getString(R.string.position_count_format);
				positionCount.setText(String.format(format, Integer.valueOf(0)));
				positionList.setAdapter(null);
				listLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}
			sendTradeRequest(3, "1");

			strategiesLoaded = false;
			if (isAdded()) {
				strategyLayout.setVisibility(View.GONE);
				String format = getActivity().getString(R.string.strategy_count_format);
				strategyCount.setText(String.format(format, Integer.valueOf(0)));
				strategyList.setAdapter(new StrategyListAdapter(this, getActivity(), null, false));
			}
			sendTradeRequest(4, "2");
		}

		// showGuide is cleared before the risk protocol screen starts, so it opens once until that
		// flag is set again.
		if (!accountInfo.isFinishQuestion && TradeAccount.getInstance().showGuide
				&& accountInfo.isValid()) {
			TradeAccount.getInstance().showGuide = false;
			startActivityFromFragment(new Intent(getActivity(), RiskProtocolActivity.class));
		}
	}

	void showNoticeDialog(String name, String value, int count) {
		if (!isAdded()) {
			return;
		}

		ScrollDialog dialog = new ScrollDialog(getActivity(), false);
		dialog.setMessage(String.format(getString(R.string.notice_dialog_format), name, value, Integer.valueOf(count)));
		dialog.setPositiveButton(R.string.confirm, new NoticeDialogListener(this, dialog));
		dialog.show();
	}

	void showPositions(List list) {
		if (!isAdded()) {
			return;
		}

		FragmentActivity activity = getActivity();
		String format = activity.getString(R.string.position_count_format);
		// A null or empty list leaves the list layout as it is and keeps the count unchanged, but
		// the loading layout is still hidden.
		if (list != null && list.size() != 0) {
			positionCount.setText(String.format(format, Integer.valueOf(list.size())));
			positionList.setAdapter(new PositionAdapter(activity, list));
			scheduleScroll();
			listLayout.setVisibility(View.VISIBLE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	void showStrategyGroups(List list, String count) {
		if (!isAdded()) {
			return;
		}

		boolean expandable = false;
		// The list counts as expandable if any group is; that decides the toggle's visibility and
		// the indent margin.
		if (list != null && list.size() != 0) {
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				if (((StrategyGroup) list.get(i)).expandable) {
					expandable = true;
					break;
				}
			}
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indentLayout.getLayoutParams();
		if (expandable) {
			expandToggle.setVisibility(View.VISIBLE);
			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.indent_margin);
		} else {
			expandToggle.setVisibility(View.GONE);
			layoutParams.leftMargin = 0;
		}

		String format = getActivity().getString(R.string.strategy_count_format);
		// count is a numeric string and must parse as an int; zero hides the strategy section even
		// when list is non-empty.
		if (list != null && Integer.parseInt(count) != 0) {
			strategyLayout.setVisibility(View.VISIBLE);
			strategyCount.setText(String.format(format, count));
			strategyList.setAdapter(new StrategyListAdapter(this, getActivity(), list, expandable));
			scheduleScroll();
		} else {
			strategyLayout.setVisibility(View.GONE);
		}
	}

	void moveBroker(int index) {
		// Index -1 is ignored; any other index must be valid in the user's broker list.
		if (!isAdded() || index == -1) {
			return;
		}

		final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
		if (userInfo == null) {
			return;
		}

		final BrokerInfo broker = userInfo.brokers.get(index);
		// isSim is true when the broker code is "356". It is passed along with the broker's fund
		// and display fields, and request code 1 is used.
		final boolean isSim = broker.getCode().equals("356");
		startActivityForResultFromFragment(MoveBrokerActivity.createIntent(getActivity(),
				broker.getFundId(), broker.getFundCode(), broker.getName(),
				broker.getImage(), isSim), 1);
	}

	void requestUserState() {
		showLoadingDialog();
		final String userId = getUserId();
		// IsBuyTask uses code 2 and reports to the same shared callback.
		sendRequest(new IsBuyTask(2, userId), getCallback());
	}

	void setPositionsLoaded() {
		positionsLoaded = true;
	}

	void setStrategiesLoaded() {
		strategiesLoaded = true;
	}
}

/*
 * Hosts the main screen. A bottom TagBar passes selections to onTabSelected, which swaps a lazily
 * created fragment into the container. Tabs 1 and 3 require a stored user id; without one the
 * login fragment is shown, and currentTab remembers which tab refreshCurrentTab should reopen.
 * Push intents, at creation or through onNewIntent, select the message tab and then act on
 * msg_action by opening a browser page or a dialog with a dial button. Results from child
 * activities set flags on the TradeAccount singleton and usually return the tab bar to index 1.
 */
package com.evtanix.sat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.home.AccountBindFragment;
import com.evtanix.sat.home.HomeFragment;
import com.evtanix.sat.login.LoginFragment;
import com.evtanix.sat.login.SecurityPwdFragment;
import com.evtanix.sat.history.HistoryFragment;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.my.MyFragment;
import com.evtanix.sat.push.PushRegistrar;
import com.evtanix.sat.strategy.StrategyFragment;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.view.ScrollDialog;
import com.evtanix.sat.view.TagBar;
import com.wbtech.ums.UmsAgent;

/**
 * 功能描述：MainActivity <br/>
 */
public class MainActivity extends BaseActivity {

    private StrategyFragment strategyFragment;
    private HomeFragment tradeFragment;
    private MyFragment myFragment;

    private SecurityPwdFragment securityPwdFragment; // 登录对应的Fragment

    private AccountBindFragment accountBindFragment; // 账户绑定Fragment
    HistoryFragment messageFragment;  // 消息中心Fragment

    private LoginFragment loginFragment; // 登录Fragment

    TagBar tagBar;

    /**
     * Uses its own numbering, read by refreshCurrentTab: 1 means the trade tab and 2 means the my
     * tab. The my tab is TagBar index 3, which stores 2 here.
     */
    private int currentTab = 1;

    /**
     * msgId is the id of the last push message handled. selectedStrategyId is filled from the
     * result of request 0 and decides in showTradeTab whether the account-binding fragment is
     * shown.
     */
    public String msgId = "";
    public String selectedStrategyId = "";

    /**
     * 底部标签切换
     */
    static void onTabSelected(MainActivity activity, int index) {
        // Cases follow TagBar positions 0 to 3; any other index is ignored.
        switch (index) {
            case 0:
                activity.showStrategyTab();
                break;
            case 1:
                if (activity.isLoggedIn()) {
                    activity.showTradeTab();
                    break;
                }
                activity.showLoginTab(1);
                break;
            case 2:
                // Opening the message tab hides the new-message dropdown and clears has_new_msg,
                // so onCreate does not show the dropdown again.
                if (activity.tagBar.isDropdownShown()) {
                    activity.tagBar.hideDropdown();
                    PrefsUtil.putPrefBoolean(activity, "sp_sat", "has_new_msg", false);
                }
                UmsAgent.onEvent(activity, "g_xiaoxi");
                // The first visit creates the fragment. Later visits refresh it only when
                // messagesStale is set, and the flag is reset so each stale mark causes one
                // refresh.
                if (activity.messageFragment == null) {
                    activity.messageFragment = new HistoryFragment();
                } else if (TradeAccount.getInstance().messagesStale) {
                    activity.messageFragment.refresh();
                    TradeAccount.getInstance().messagesStale = false;
                }
                activity.switchFragment(activity.messageFragment, false);
                break;
            case 3:
                if (activity.isLoggedIn()) {
                    activity.showMyTab();
                    break;
                }
                activity.showLoginTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for a null intent or when the msg_from_push extra is absent.
     */
    private static boolean hasPushMessage(Intent intent) {
        boolean hasMessage = false;
        if (intent != null) {
            hasMessage = intent.getBooleanExtra("msg_from_push", false);
        }
        return hasMessage;
    }

    private void handlePushMessage(Intent intent) {
        // Only actions 20 and 40 are handled. 20 opens BrowserActivity on msg_url under the
        // str_pay title; 40 shows msg_content with a button labelled msg_pos_str that is wired to
        // DialPhoneListener with the msg_opt number. Any other value does nothing.
        int action = intent.getIntExtra("msg_action", 0);
        switch (action) {
            case 20:
                if (intent != null) {
                    msgId = intent.getStringExtra("msg_id");
                    String msgUrl = intent.getStringExtra("msg_url");
                    startActivityWithAnim(BrowserActivity.createIntent(this,
                            getString(R.string.str_pay), msgUrl));
                }
                break;

            case 40:
                msgId = intent.getStringExtra("msg_id");
                String phoneNumber = intent.getStringExtra("msg_opt");
                String message = intent.getStringExtra("msg_content");
                String btnText = intent.getStringExtra("msg_pos_str");
                ScrollDialog dialog = new ScrollDialog(this, false);
                dialog.setMessage(message);
                DialPhoneListener listener = new DialPhoneListener(this, dialog, phoneNumber);
                dialog.setPositiveButton(btnText, listener);
                dialog.show();
                break;
        }
    }

    /**
     * Being logged in is judged only by a non-empty decrypted user id from BaseActivity.getUserId.
     */
    final boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    final void showStrategyTab() {
        UmsAgent.onEvent(this, "celue");
        if (strategyFragment == null) {
            strategyFragment = new StrategyFragment();
        }
        switchFragment(strategyFragment, false);
    }

    final void showMyTab() {
        UmsAgent.onEvent(this, "wo");
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        switchFragment(myFragment, false);
    }

    private void syncTagBar() {
        // Reselects index 1 only when the tab bar is on another tab.
        if (tagBar.getSelectedIndex() != 1) {
            tagBar.selectTab(1);
        }
    }

    /**
     * position is the currentTab code, not the TagBar index: tab 1 passes 1 and tab 3 passes 2.
     */
    public final void showLoginTab(int position) {
        currentTab = position;
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        switchFragment(loginFragment, false);
    }

    public final void showTradeTab() {
        UmsAgent.onEvent(this, "jiaoyi");
        final AccountInfo user = TradeAccount.getInstance().currentUser;
        // 选了策略、未绑定手机：账户绑定Fragment（先绑手机，再绑模拟账户运行该策略）
        if (user != null && TextUtils.isEmpty(user.mobile) && !TextUtils.isEmpty(selectedStrategyId)) {
            if (accountBindFragment == null) {
                accountBindFragment = new AccountBindFragment();
            }
            switchFragment(accountBindFragment, false);
            return;
        }
        // In every other case, including when there is no user object, the trade tab shows
        // HomeFragment.
        if (tradeFragment == null) {
            tradeFragment = new HomeFragment();
        }

        switchFragment(tradeFragment, false);
    }

    public final void showSecurityPwdTab() {
        if (securityPwdFragment == null) {
            securityPwdFragment = new SecurityPwdFragment();
        }
        switchFragment(securityPwdFragment, false);
    }

    public final void showHomeTab() {
        // Index 0 is the position onTabSelected maps to the strategy tab.
        tagBar.selectTab(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for push with the current user id, which is empty before login.
        PushRegistrar.register(this, getUserId());
        Intent intent = getIntent();
        if (hasPushMessage(intent)) {
            handlePushMessage(intent);
        }

        setContentView(R.layout.activity_main);

        tagBar = (TagBar) findViewById(R.id.tag_bar);
        tagBar.setOnTabSelectListener(new MainPageListener(this));

        boolean hasNewMessage = PrefsUtil.getPrefBoolean(this,
                "sp_sat",
                "has_new_msg",
                false);
        // has_new_msg is cleared when the message tab is selected, so the dropdown appears only
        // until the user opens that tab.
        if (hasNewMessage) {
            tagBar.showDropdown();
        }

        // With a push intent, the tab bar selects the message tab. Otherwise the strategy fragment
        // is shown directly without changing the tab bar's selection.
        if (hasPushMessage(getIntent())) {
            tagBar.selectTab(2);
        } else {
            showStrategyTab();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (hasPushMessage(intent)) {
            // If the message tab is already selected, its fragment is refreshed in place;
            // otherwise selecting tab 2 shows it.
            if (tagBar.getSelectedIndex() == 2) {
                messageFragment.refresh();
            } else {
                tagBar.selectTab(2);
            }

            handlePushMessage(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isBound works as a one-shot flag: it is consumed here and the tab bar is moved back to
        // index 1.
        if (TradeAccount.getInstance().isBound) {
            TradeAccount.getInstance().isBound = false;
            syncTagBar();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // isPaid is reset only when AppUtils reports the app is no longer in the foreground.
        if (!AppUtils.isAppInForeground(this)) {
            // 应用切换到后台时重置状态
            TradeAccount.getInstance().isPaid = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; it shows the logout dialog from AppUtils.
        AppUtils.showLogoutDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 257 for request 0 is checked before the RESULT_OK branch; it marks the
        // account paid as well as setting showTips.
        if (resultCode == 257 && requestCode == 0) {
            TradeAccount.getInstance().isPaid = true;
            syncTagBar();
            TradeAccount.getInstance().showTips = true;
        } else if (resultCode == Activity.RESULT_OK) {
            // Requests 0 and 2 fall through to the syncTagBar call after the switch, and request 1
            // calls it itself. Requests 3, 4, 5 and unknown codes return without touching the tab
            // bar.
            switch (requestCode) {
                case 0:
                    if (intent != null) {
                        selectedStrategyId = intent.getStringExtra("selected_strategy_id");
                    }
                    TradeAccount.getInstance().showTips = true;
                    break;

                case 1:
                    TradeAccount.getInstance().isPaid = true;
                    syncTagBar();
                    return;

                case 2:
                    break;

                case 3:
                    TradeAccount.getInstance().isTrading = true;
                    return;

                case 4:
                    if (accountBindFragment != null) {
                        // The binding fragment reloads its account only if it has already been
                        // created.
                        accountBindFragment.loadAccount();
                    }
                    return;

                case 5:
                    showTradeTab();
                    return;

                default:
                    return;
            }
            syncTagBar();
        }
    }

    public final void refreshCurrentTab() {
        // After login, reopens the tab recorded by showLoginTab; for example, logging in from the
        // my tab (currentTab 2) shows MyFragment. Other values do nothing.
        switch (currentTab) {
            case 1:
                showTradeTab();
                break;

            case 2:
                showMyTab();
                break;
        }
    }
}

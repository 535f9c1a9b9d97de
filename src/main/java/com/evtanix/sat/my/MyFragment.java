/*
 * Shows the account page: avatar, name, level, bound phone and a security dot, plus entries that
 * open other screens, start an update check or switch account. onResume either shows the cached
 * TradeAccount user or requests fresh info through UserInfoTask with a shared UserInfoCallback,
 * which calls back into showUserInfo and getUserCallback. Update checks go through UmsAgent. The
 * silent check started in onCreateView marks a newer version in versionView and updateHint, and
 * the manual check from the update entry shows a dialog or a toast. mainHandler lets those
 * callbacks post their view work onto the main looper.
 */
package com.evtanix.sat.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.sat.AboutActivity;
import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.login.BindMobileActivity;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.ImageDisplayer;
import com.wbtech.ums.UmsAgent;

public final class MyFragment extends BaseFragment implements
        View.OnClickListener {

    TextView updateHint;
    TextView versionView;
    /**
     * Bound to the main looper, so update-check results posted by the listener classes touch views
     * on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView phoneView;
    private View securityDot;
    private ImageDisplayer imageLoader;
    private TaskHandler userCallback;

    /**
     * Returns null while the fragment is not added. Otherwise it returns the one UserInfoCallback
     * created on first use, so chained requests all report to the same callback.
     */
    final TaskHandler getUserCallback() {
        boolean attached = isAdded();
        TaskHandler handler = null;
        if (attached) {
            if (userCallback == null) {
                userCallback = new UserInfoCallback(this, getActivity());
            }
            handler = userCallback;
        }
        return handler;
    }

    void showUserInfo(AccountInfo user) {
        // A detached fragment or a null user leaves the views unchanged.
        if (!isAdded() || user == null) {
            return;
        }

        // 头像
        imageLoader.displayImage(user.imgUrl, avatarView);

        // 用户名
        nameView.setText(user.account);

        // 等级
        levelView.setText(user.level);

        // 手机号
        String mobile = user.mobile;
        // An empty or null mobile shows the not-bound string instead.
        if (!TextUtils.isEmpty(mobile)) {
            phoneView.setText(mobile);
        } else {
            FragmentActivity activity = getActivity();
            phoneView.setText(activity.getResources().getString(
                    R.string.account_not_binded));
        }

        // The dot is only ever made visible here, never hidden. It needs both a safe password set
        // and a non-empty mobile.
        if (user.isSafePwdSet && !TextUtils.isEmpty(user.mobile)) {
            securityDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        imageLoader = ImageDisplayer.getInstance(getActivity());
        View view = inflater.inflate(R.layout.page_mine, container, false);
        view.findViewById(R.id.my_settings).setOnClickListener(this);
        view.findViewById(R.id.my_security).setOnClickListener(this);
        view.findViewById(R.id.my_phone).setOnClickListener(this);
        view.findViewById(R.id.my_logout).setOnClickListener(this);
        view.findViewById(R.id.my_protocol).setOnClickListener(this);
        view.findViewById(R.id.my_update).setOnClickListener(this);
        view.findViewById(R.id.my_with_drawal).setOnClickListener(this);
        securityDot = view.findViewById(R.id.my_security_dot);
        avatarView = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.user_name);
        levelView = (TextView) view.findViewById(R.id.user_level);
        phoneView = (TextView) view.findViewById(R.id.phone_num);
        updateHint = (TextView) view.findViewById(R.id.update_hint);
        versionView = (TextView) view.findViewById(R.id.versionOLD);

        versionView.setText("\u5f53\u524d\u7248\u672c " + AppUtils.getVersionName(getActivity()));

        // The silent check runs once each time the view is created, and only while the fragment is
        // attached. Its listener posts only a version hint.
        if (isAdded()) {
            UmsAgent.checkUpdate(getActivity(), new UpgradeCheckListener(this));
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AccountInfo user = TradeAccount.getInstance().currentUser;
        // A fresh request is made when there is no cached user, when the cached user has no id, or
        // when isTrading is set. UserInfoCallback clears isTrading whenever any result arrives.
        if (user == null || TextUtils.isEmpty(user.userId) || TradeAccount.getInstance().isTrading) {
            showLoadingDialog();
            String userId = getUserId();
            sendRequest(new UserInfoTask(1, userId), getUserCallback());
        } else {
            showUserInfo(user);
        }
    }

    @Override
    public final void onClick(View v) {
        if (!isAdded()) {
            return;
        }

        int id = v.getId();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Entries that open a plain activity set intent and share the single start call below.
        // Phone binding and logout are handled after it, because they need a request code or the
        // main activity.
        Intent intent = null;
        if (id == R.id.my_settings) {
            UmsAgent.onEvent(activity, "wo_gywm");
            intent = new Intent(activity, AboutActivity.class);
        } else if (id == R.id.my_security) {
            UmsAgent.onEvent(activity, "wo_tzgl");
            intent = new Intent(activity, TZGLActivity.class);
        } else if (id == R.id.my_with_drawal) {
            intent = new Intent(activity, ModifySecurityPwdActivity.class);
        } else if (id == R.id.my_protocol) {
            UmsAgent.onEvent(activity, "wo_yjfg");
            String title = getString(R.string.account_result);
            String userId = "";
            AccountInfo user = TradeAccount.getInstance().currentUser;
            if (user != null) {
                userId = user.userId;
            }

            String url;
            if (!isAdded()) {
                url = null;
            } else {
                String version = AppUtils.getVersionName(getActivity());
                // The url is the account_guide string with the user id appended as deviceid, left
                // empty when there is no current user, and the version name appended as appver.
                url = getString(R.string.account_guide)
                        + "&deviceid=" + userId + "&appver=" + version;
            }

            intent = BrowserActivity.createIntent(activity, title, url);
        } else if (id == R.id.my_update) {
            if (!isAdded()) {
                return;
            }
            showLoadingDialog();
            // The loading dialog is later hidden by ManualUpgradeCheckListener's onComplete or by
            // UpgradeResultRunnable.
            UmsAgent.checkUpdate(getActivity(), new ManualUpgradeCheckListener(this));
        }

        if (intent != null) {
            startActivityFromFragment(intent);
        }

        if (id == R.id.my_phone) {
            UmsAgent.onEvent(activity, "wo_bdsjh");
            intent = new Intent(activity, BindMobileActivity.class);
            // Started with request code 3 so that its result can be told apart from other activity
            // results.
            startActivityForResultFromFragment(intent, 3);
        } else if (id == R.id.my_logout) {//切换账号
            UmsAgent.onEvent(activity, "wo_qhzh");
            ((MainActivity) activity).showLoginTab(2);
        }
    }

}

package com.evtanix.sat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.task.Task;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;

import java.util.List;

/**
 * Fragment base that forwards loading, navigation and requests to its host BaseActivity.
 */
public class BaseFragment extends Fragment {
    /**
     * Returns the broker at currentIndex of the current user, or null when there is no user or
     * account list; currentIndex must lie within the list.
     */
    public static BrokerInfo getCurrentAccountItem() {
        AccountInfo user = TradeAccount.getInstance().currentUser;
        if (user != null) {
            List<BrokerInfo> accountList = user.accounts;
            if (accountList != null) {
                return accountList.get(user.currentIndex);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null instead of throwing when the host is absent or not a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        BaseActivity baseActivity = null;
        try {
            baseActivity = (BaseActivity) c();
        } catch (Exception e) {
        }
        return baseActivity;
    }

    /**
     * Reads the user id stored encrypted under "sp_sat"/"userid" and decrypts it.
     */
    public final String getUserId() {
        Context context = c();
        String userId = PrefsUtil
                .getPrefString(context, "sp_sat", "userid");
        return StringCipher.decryptString(userId);
    }

    public final void showLoadingDialog() {
        setLoadingVisible(true);
    }

    /**
     * Only hides the host's loading indicator.
     */
    public final void reloadActivity() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.hideLoading();
        }
    }

    /**
     * Finishes the host only while e() returns true.
     */
    protected final void finishIfAdded() {
        if (e()) {
            c().finish();
        }
    }

    @Override
    public final void a(final Activity activity) {
        super.a(activity);
        // The class name is computed but not used; the call only forwards to super.
        this.getClass().getName();
    }

    public final void startActivityFromFragment(final Intent intent) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.startActivityWithAnim(intent);
        }
    }

    public final void startActivityForResultFromFragment(final Intent intent,
            final int requestCode) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.startActivityForResultWithAnim(intent, requestCode);
        }
    }

    @Override
    public final void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.getClass().getName();
    }

    @Override
    public final void a(final View view, final Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        this.getClass().getName();
    }

    /**
     * The task is dropped without notice when there is no BaseActivity host.
     */
    public final void sendRequest(final Task task, final TaskHandler dataCallback) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.executeTask(task, dataCallback);
        }
    }

    protected final void setLoadingVisible(final boolean visible) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showLoading(visible);
        }
    }

    @Override
    public void m() {
        super.m();
        this.getClass().getName();
    }

    @Override
    public void n() {
        super.n();
        this.getClass().getName();
    }

    @Override
    public void o() {
        super.o();
        this.getClass().getName();
    }

    @Override
    public final void p() {
        super.p();
        this.getClass().getName();
    }

    @Override
    public final void q() {
        super.q();
        this.getClass().getName();
    }

    @Override
    public final void r() {
        super.r();
        this.getClass().getName();
    }

    @Override
    public final void t() {
        super.t();
        this.getClass().getName();
    }
}

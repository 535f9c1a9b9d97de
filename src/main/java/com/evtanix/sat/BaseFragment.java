/*
 * Base fragment that hands loading indicators, activity starts and network tasks to its host
 * BaseActivity. Each helper looks the host up through getBaseActivity and does nothing when there
 * is no BaseActivity host. Subclasses supply their view through the two-argument onCreateView and
 * react to being shown again through onShow. Most lifecycle callbacks are final, so only onStart,
 * onResume and onPause remain open to subclasses.
 */
package com.evtanix.sat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.task.Task;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;

import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Returns the broker at selectedIndex of the current user, or null when there is no user or
     * account list; selectedIndex must lie within the list.
     */
    public static BrokerInfo getCurrentAccountItem() {
        // Reads the process-wide TradeAccount singleton, so the result does not depend on any
        // fragment instance.
        AccountInfo user = TradeAccount.getInstance().currentUser;
        if (user != null) {
            List<BrokerInfo> accountList = user.brokers;
            if (accountList != null) {
                return accountList.get(user.selectedIndex);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private BaseActivity getBaseActivity() {
        BaseActivity baseActivity = null;
        try {
            // getActivity() is null while the fragment is detached. A host that is not a
            // BaseActivity throws ClassCastException, which is caught, so callers see null in both
            // cases.
            baseActivity = (BaseActivity) getActivity();
        } catch (Exception e) {
        }
        return baseActivity;
    }

    public final String getUserId() {
        Context context = getActivity();
        // StartActivity stores the id encrypted under key userid in the sp_sat preferences, so it
        // is decrypted on read.
        String userId = PrefsUtil
                .getPrefString(context, "sp_sat", "userid");
        return StringCipher.decryptString(userId);
    }

    public final void showLoadingDialog() {
        // Passes true, so the indicator shown through the host can be cancelled.
        showLoading(true);
    }

    public final void hideLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.hideLoading();
        }
    }

    /**
     * Finishes the host only while isAdded() returns true.
     */
    protected final void finishIfAdded() {
        if (isAdded()) {
            // isAdded() being true means getActivity() is non-null, so finish() is not called on
            // null.
            getActivity().finish();
        }
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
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
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getClass().getName();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getClass().getName();
    }

    /**
     * Hands view creation on to the two-argument hook that subclasses override.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    /**
     * The fragment's content view; null (no view) unless a subclass overrides it.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        return null;
    }

    /**
     * Called each time the fragment is shown again (from onResume).
     */
    public void onShow() {
    }

    public final void sendRequest(final Task task, final TaskHandler dataCallback) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            // Without a BaseActivity host the task is dropped and dataCallback is never called.
            baseActivity.executeTask(task, dataCallback);
        }
    }

    protected final void showLoading(final boolean cancelable) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showLoading(cancelable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getClass().getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getClass().getName();
        // onShow runs after super.onResume(). A subclass that overrides onResume without calling
        // super also skips onShow.
        onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getClass().getName();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.getClass().getName();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.getClass().getName();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.getClass().getName();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.getClass().getName();
    }
}

package com.evtanix.sat.strategy;

import android.app.Activity;
import android.content.Context;

import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.ToastUtil;
import com.wbtech.ums.UmsAgent;

import org.json.JSONObject;

final class StrategyDetailsCallback extends ToastTaskHandler {
    final StrategyDetailsActivity activity;

    StrategyDetailsCallback(StrategyDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * The loading indicator is hidden first, whatever the request code, so that no branch leaves
     * it showing.
     */
    @Override
    public final void onResult(int requestCode, Object data) {
        activity.hideLoading();
        switch (requestCode) {
            case 1:
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    StrategyDetailsActivity.showStrategyDetail(activity, json);
                    return;
                }
                return;

            case 2:
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    StrategyDetailsActivity.showRunningState(activity, json);
                    return;
                }
                return;

            // Stopping sets RESULT_OK and closes the screen; if openTradingClientAfterStop
            // is set, the trading client is opened after that.
            case 3:
                UmsAgent.onEvent(activity, "tingzhi");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                if (activity.openTradingClientAfterStop) {
                    AppUtils.openTradingClient(activity);
                    return;
                }
                break;

            case 4:
                // Result 257 is a custom code that the caller has to recognise.
                activity.setResult(257);
                activity.finish();
                return;

            case 5:
                if (data instanceof AccountInfo) {
                    AccountInfo info = (AccountInfo) data;
                    StrategyDetailsActivity.saveAccountInfo(info);
                    // endTime is in seconds, so it is multiplied by 1000 to compare with the
                    // millisecond clock; an invalid or expired account has its buy state fetched
                    // again (request 6) before auto trade is started.
                    if (info.isValid() && System.currentTimeMillis() <= info.endTime * 1000L) {
                        StrategyDetailsActivity.handleAccountInfo(activity);
                        return;
                    }
                    activity.showLoading(false);
                    StrategyDetailsActivity.requestUserStatus(activity);
                }
                break;

            case 6:
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    TradeAccount.getInstance().loadBuyInfo(json);
                    StrategyDetailsActivity.handleAccountInfo(activity);
                    return;
                }
                return;

            case 7:
                // After the restart toast, the details are fetched again so the screen shows the
                // current server state.
                ToastUtil.showToast(activity, R.string.restart_strategy_success);
                activity.loadDetail();
                break;
        }
    }
}

/*
 * Handles both steps of loading the account page data: msgWhat 1 brings an AccountInfo, and
 * msgWhat 2 brings the purchase JSON from IsBuyTask. Step 1 stores and shows the user. When the
 * user is not valid or its end time has passed, step 1 chains IsBuyTask back to this same
 * callback. Otherwise, as after step 2, it may open RiskProtocolActivity once, using
 * TradeAccount.showGuide as a one-shot flag.
 */
package com.evtanix.sat.my;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evtanix.sat.RiskProtocolActivity;
import com.evtanix.sat.login.account.IsBuyTask;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.task.ToastTaskHandler;

import org.json.JSONObject;

final class UserInfoCallback extends ToastTaskHandler {

    final MyFragment fragment;

    UserInfoCallback(MyFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int msgWhat, Object msgObj) {
        // isTrading is cleared for every result, whatever msgWhat is, so onResume stops forcing a
        // reload.
        TradeAccount.getInstance().isTrading = false;
        switch (msgWhat) {
            case 1:
                if (!(msgObj instanceof AccountInfo)) {
                    break;
                }
                AccountInfo userInfo = (AccountInfo) msgObj;
                TradeAccount.getInstance().currentUser = userInfo;
                fragment.showUserInfo(userInfo);
                // endTime is taken as seconds: an endTime of 5 becomes 5000 ms, so any later
                // current time starts the purchase query. In that case the loading dialog stays up
                // until step 2 hides it.
                if (!userInfo.isValid()
                        || (System.currentTimeMillis() > (userInfo.endTime * 1000L))) {
                    fragment.sendRequest(
                            new IsBuyTask(2,
                                    fragment.getUserId()), fragment.getUserCallback());
                    break;
                }
                fragment.hideLoading();

                if (!fragment.isAdded() || userInfo == null) {
                    break;
                }

                if (!userInfo.isFinishQuestion && TradeAccount
                        .getInstance().showGuide && userInfo.isValid()) {
                    // Clearing showGuide before starting the activity keeps the protocol screen
                    // from opening again for later results.
                    TradeAccount.getInstance().showGuide = false;
                    FragmentActivity activity = fragment.getActivity();
                    Intent intent = new Intent(activity,
                            RiskProtocolActivity.class);
                    fragment.startActivityFromFragment(intent);
                }
                break;
            case 2:
                fragment.hideLoading();
                if (!(msgObj instanceof JSONObject)) {
                    break;
                }
                JSONObject json = (JSONObject) msgObj;
                // loadBuyInfo runs before the attachment check, so the purchase data is stored
                // even after the fragment has left.
                TradeAccount.getInstance().loadBuyInfo(json);

                if (!fragment.isAdded()
                        || TradeAccount
                        .getInstance().currentUser == null) {
                    break;
                }

                if (!TradeAccount
                        .getInstance().currentUser.isFinishQuestion
                        && TradeAccount
                        .getInstance().showGuide
                        && TradeAccount
                        .getInstance().currentUser.isValid()) {
                    TradeAccount.getInstance().showGuide = false;
                    FragmentActivity activity = fragment.getActivity();
                    Intent intent = new Intent(activity, RiskProtocolActivity.class);
                    fragment.startActivityFromFragment(intent);
                }
                break;
        }
    }

}

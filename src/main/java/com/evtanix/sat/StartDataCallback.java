/*
 * Receives the results of StartActivity's user-info and purchase-info requests and picks the
 * screen to open. Errors go to the introduction or the main screen after the rest of the splash
 * time, and unexpected result types open the main screen at once. A valid, unexpired account is
 * routed by its state directly. Any other account first triggers the purchase-info request, whose
 * result is loaded into TradeAccount before routing by the session account.
 */
package com.evtanix.sat;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.ErrorTaskHandler;

import org.json.JSONObject;

final class StartDataCallback extends ErrorTaskHandler {
    final StartActivity activity;

    StartDataCallback(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(final int taskId, final int requestCode, final String message) {
        // On error, first launch gets the introduction and later launches get the main screen,
        // each after the rest of the three-second splash.
        long stayDelay = System.currentTimeMillis() - activity.startTime;
        if (activity.isFirstLaunch()) {
            StartActivity.navigate(activity, 2, 3000 - stayDelay);
        } else {
            StartActivity.navigate(activity, 1, 3000 - stayDelay);
        }
    }

    @Override
    public final void onResult(final int what, final Object object) {
        switch (what) {
            // Cases 1 and 2 match the first arguments that StartActivity passes to UserInfoTask
            // and IsBuyTask.
            case 1:
                if (object instanceof AccountInfo) {
                    AccountInfo user = (AccountInfo) object;
                    // The account is saved as the session before branching, so case 2 can read it
                    // back through getSession.
                    StartActivity.setSession(user);
                    // The expiry time is given in seconds.
                    if (user.isValid()
                            && System.currentTimeMillis() <= user.endTime * 1000L) {
                        StartActivity.navigateByAccount(activity, user);
                    } else {
                        StartActivity.requestBuyInfo(activity);
                    }
                } else {
                    // A result that is not an AccountInfo opens the main screen at once, with no
                    // splash delay.
                    StartActivity.navigate(activity, 1, 0);
                }
                break;
            case 2:
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    TradeAccount.getInstance().loadBuyInfo(json);

                    // Routes by the account saved in case 1; the JSON only updates TradeAccount.
                    StartActivity.navigateByAccount(activity, StartActivity.getSession());
                } else {
                    StartActivity.navigate(activity, 1, 0);
                }
                break;
            default:
                break;
        }
    }
}

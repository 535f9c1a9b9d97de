/*
 * Handles the results of the requests started in ModifySecurityPwdActivity, hiding the loading
 * dialog for every result.
 */
package com.evtanix.sat.my;

import android.content.Context;

import com.evtanix.sat.R;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.ToastUtil;

final class ModifyPwdCallback extends ToastTaskHandler {

    final ModifySecurityPwdActivity activity;

    ModifyPwdCallback(ModifySecurityPwdActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResult(int msgWhat, Object msgObj) {
        activity.hideLoading();

        // msgWhat 1 only shows a toast, 2 shows a toast and then finishes the activity, and any
        // other value does nothing more.
        switch (msgWhat) {
            case 1:
                ToastUtil.showToast(activity, R.string.toast_success_send_phone_code);
                break;
            case 2:
                ToastUtil.showToast(activity, R.string.toast_success_reset_pwd);
                activity.finish();
                break;
        }
    }

}

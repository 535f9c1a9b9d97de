/*
 * Shows a task's text messages as toasts and first hides the loading indicator when the context is
 * a BaseActivity. Errors stay ignored and results are left to subclasses.
 */
package com.evtanix.sat.task;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.util.ToastUtil;

public abstract class ToastTaskHandler extends ErrorTaskHandler {

    private Context context;

    public ToastTaskHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onMessage(int taskId, int requestCode, String message) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).hideLoading();
        // A null or empty message only hides the indicator.
        if (!TextUtils.isEmpty(message))
            ToastUtil.showToast(context, message);
    }
}

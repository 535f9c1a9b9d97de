/*
 * Receives the FAQ load result for TZGLActivity and always hides the loading dialog. Only when the
 * result is a List does it store that list in the static cache and show it.
 */
package com.evtanix.sat.my;

import android.content.Context;

import com.evtanix.sat.task.ToastTaskHandler;

import java.util.List;

final class FaqLoadCallback extends ToastTaskHandler {

    final TZGLActivity activity;

    FaqLoadCallback(TZGLActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResult(int msgWhat, Object msgObj) {
        activity.hideLoading();
        if (msgObj instanceof List) {
            TZGLActivity.cachedFaqs = (List) msgObj;
            activity.showFaqs(TZGLActivity.cachedFaqs);
        }
    }

}

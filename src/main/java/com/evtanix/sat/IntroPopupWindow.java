/*
 * Full-screen popup shown over the introduction. Its content is inflated from
 * activity_guide_popup, and tapping it closes the popup.
 */
package com.evtanix.sat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class IntroPopupWindow extends PopupWindow {
    final IntroductionActivity activity;

    public IntroPopupWindow(final IntroductionActivity activity, final Context context) {
        super(context, null, 0);
        this.activity = activity;
        setAnimationStyle(R.style.Popup_Animation);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_popup, null);
        // A tap anywhere on the inflated root dismisses the popup through PopupDismissListener.
        view.setOnClickListener(new PopupDismissListener(this));
        setContentView(view);
    }
}

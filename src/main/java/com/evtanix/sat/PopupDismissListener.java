/*
 * Click listener that closes the IntroPopupWindow it was built for.
 */
package com.evtanix.sat;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
    final IntroPopupWindow popup;

    PopupDismissListener(final IntroPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(final View view) {
        popup.dismiss();
    }
}

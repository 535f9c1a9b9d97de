/*
 * OK-button handler for the JavaScript alert dialog built by BrowserChromeClient. It confirms the
 * JsResult so the page's script can continue, then closes the dialog.
 */
package com.evtanix.sat;

import android.view.View;
import android.webkit.JsResult;

import com.evtanix.sat.view.ScrollDialog;

final class JsConfirmListener implements View.OnClickListener {
    final BrowserChromeClient chromeClient;

    private final ScrollDialog dialog;

    private final JsResult result;

    JsConfirmListener(final BrowserChromeClient chromeClient, final JsResult result,
            final ScrollDialog dialog) {
        this.chromeClient = chromeClient;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // Confirming releases the page's waiting alert() call.
        result.confirm();
        dialog.dismiss();
    }
}

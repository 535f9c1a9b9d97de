/*
 * Opens the browser screen on the tapped marquee link, the same way BannerClickListener does for
 * images, and drops the tap once the fragment has detached.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;

import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.view.OnTextClickListener;

final class BannerLinkListener implements OnTextClickListener {
	final StrategyFragment fragment;

    BannerLinkListener(StrategyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextClick(String link) {
        if (fragment.isAdded()) {
            Intent intent = BrowserActivity.createIntent(fragment.getActivity(), "", link);
            fragment.startActivityFromFragment(intent);
        }
    }
}

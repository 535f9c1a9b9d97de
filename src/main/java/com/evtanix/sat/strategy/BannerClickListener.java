/*
 * Opens the browser screen on the fixed banner URL when a banner image is tapped.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;
import android.view.View;

import com.evtanix.sat.BrowserActivity;

final class BannerClickListener implements View.OnClickListener {
	final StrategyFragment fragment;
    private String url;

    public BannerClickListener(StrategyFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // A detached fragment has no activity to build the intent from, so the tap is dropped.
        if (this.fragment.isAdded()) {
            Intent intent = BrowserActivity.createIntent(this.fragment.getActivity(), "", this.url);
            this.fragment.startActivityFromFragment(intent);
        }
    }
}

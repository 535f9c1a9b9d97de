/*
 * Keeps the banner dots in step with the ViewPager. On each page selection, the dot at the
 * selected index gets the focus drawable and every other dot gets the normal one. The dot count is
 * fixed from the banner list at construction, and scroll callbacks are ignored.
 */
package com.evtanix.sat.strategy;

import android.support.v4.view.ViewPager;

import com.evtanix.sat.R;

import java.util.List;

final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final StrategyFragment fragment;
    private int count;

    public BannerPageChangeListener(StrategyFragment fragment, List list) {
        this.fragment = fragment;
        // A null list gives a count of zero, so page selections then change no dots.
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
    }

    @Override
    public final void onPageSelected(int index) {
        for (int i = 0; i < count; ++i) {
            if (i == index) {
                this.fragment.dots[i].setBackgroundResource(R.drawable.craftsman_banner_dot_focus);
            } else {
                this.fragment.dots[i].setBackgroundResource(R.drawable.craftsman_banner_dot_normal);
            }
        }
    }

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Next button of the introduction pager. It moves one page forward, or on the last page leaves the
 * introduction for the main screen.
 */
package com.evtanix.sat;

import android.support.v4.view.ViewPager;
import android.view.View;

final class IntroNextListener implements View.OnClickListener {
    final IntroductionActivity activity;

    IntroNextListener(final IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        ViewPager pager = activity.viewPager;
        // Nothing happens until the activity has set up its ViewPager.
        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            // With three images, pages 0 and 1 advance. Page 2 equals length - 1, so it starts the
            // main page instead.
            if (currentItem < activity.imageResIds.length - 1) {
                ++currentItem;
                activity.viewPager.setCurrentItem(currentItem);
            } else {
                IntroductionActivity.startMainPage(activity);
            }
        }
    }
}

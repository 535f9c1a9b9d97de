/*
 * Keeps the introduction pager's state in fields of IntroductionActivity. onPageSelected
 * highlights the dot of the selected page and records whether it is the last page. onPageScrolled
 * records whether the scroll offset stopped changing. onPageScrollStateChanged reads both flags
 * and opens the main screen when the pager goes idle on the last page with no pixel movement.
 */
package com.evtanix.sat;

import android.support.v4.view.ViewPager;

final class IntroPageChangeListener implements ViewPager.OnPageChangeListener {
    final IntroductionActivity activity;

    IntroPageChangeListener(final IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(final int index) {
        if (index == activity.imageResIds.length - 1) {
            activity.isLastPage = true;
        } else {
            activity.isLastPage = false;
        }
        // dots must hold at least imageResIds.length views. Exactly one of them gets the pressed
        // drawable.
        for (int i = 0, size = activity.imageResIds.length; i < size; i++) {
            if (i == index) {
                activity.dots[i].setBackgroundResource(R.drawable.guide_pageind_press);
            } else {
                activity.dots[i].setBackgroundResource(R.drawable.guide_pageind_normal);
            }
        }
    }

    @Override
    public final void onPageScrolled(final int index, final float percent, int pixels) {
        // Two calls in a row with the same pixel offset, such as 0 and then 0, mark the scroll as
        // stopped.
        if (pixels - activity.lastScrollPixels == 0) {
            activity.scrollStopped = true;
        } else {
            activity.scrollStopped = false;
        }
        activity.lastScrollPixels = pixels;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        // A swipe that settles on the last page without any offset change therefore leaves the
        // introduction.
        if (state == ViewPager.SCROLL_STATE_IDLE && activity.isLastPage && activity.scrollStopped) {
            IntroductionActivity.startMainPage(activity);
        }
    }
}

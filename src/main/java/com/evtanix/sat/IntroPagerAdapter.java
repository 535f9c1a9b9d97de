/*
 * Pager adapter for the introduction that reuses the ImageViews in activity.pageViews, one per
 * entry of imageResIds. Each page's bitmap is loaded only when the pager instantiates the page and
 * is detached again in destroyItem, so only the pages the pager keeps alive hold an image.
 */
package com.evtanix.sat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

final class IntroPagerAdapter extends PagerAdapter {
    final IntroductionActivity activity;

    IntroPagerAdapter(final IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.imageResIds.length;
    }

    @Override
    public final Object instantiateItem(final View viewGroup, final int index) {
        ImageView image = (ImageView) activity.pageViews.get(index);
        // A new bitmap is requested from getPageBitmap every time the page is instantiated.
        image.setImageBitmap(IntroductionActivity.getPageBitmap(activity, index));
        ((ViewPager) viewGroup).addView(image);
        return image;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches key to view.
        return view == object;
    }

    @Override
    public final void destroyItem(final View viewGroup, final int index, final Object object) {
        ImageView image = (ImageView) activity.pageViews.get(index);
        // Drops the view's reference to the bitmap while the ImageView stays in pageViews for
        // reuse.
        image.setImageBitmap(null);
        ((ViewPager) viewGroup).removeView(image);
    }
}

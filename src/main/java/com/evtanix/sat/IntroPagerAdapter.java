package com.evtanix.sat;

import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.View;
import android.widget.ImageView;

/**
 * Pager adapter with one reused ImageView per intro image.
 */
final class IntroPagerAdapter extends aa {
    final IntroductionActivity activity;

    IntroPagerAdapter(final IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int a() {
        return activity.imageResIds.length;
    }

    @Override
    public final Object a(final View viewGroup, final int index) {
        ImageView image = (ImageView) activity.pageViews.get(index);
        // The bitmap is loaded when the page is added and released when it is removed.
        image.setImageBitmap(IntroductionActivity.loadBitmap(activity, index));
        ((ViewPager) viewGroup).addView(image);
        return image;
    }

    @Override
    public final boolean a(final View view, final Object object) {
        // Pages are the ImageViews themselves, so identity is enough.
        return view == object;
    }

    @Override
    public final void b(final View viewGroup, final int index) {
        ImageView image = (ImageView) activity.pageViews.get(index);
        // Clears the bitmap before removing the view so the image is not kept off screen.
        image.setImageBitmap(null);
        ((ViewPager) viewGroup).removeView(image);
    }
}

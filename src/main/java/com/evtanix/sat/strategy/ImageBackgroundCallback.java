/*
 * Receives the drawable that ImageLoader produced for one banner image and sets it as that
 * ImageView's background, so each view needs its own callback.
 */
package com.evtanix.sat.strategy;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evtanix.sat.util.DrawableCallback;

final class ImageBackgroundCallback implements DrawableCallback {
	final StrategyFragment fragment;
	ImageView imageView;

	public ImageBackgroundCallback(StrategyFragment fragment, ImageView iv) {
		this.fragment = fragment;
		imageView = iv;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable) {		
		imageView.setBackgroundDrawable(drawable);
	}
}

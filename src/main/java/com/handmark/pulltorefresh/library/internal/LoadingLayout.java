package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.Mode;
import com.handmark.pulltorefresh.library.Orientation;

/**
 * Loading indicator shown at one end of a pull-to-refresh list: an image that the subclass moves
 * through the hooks below. Hidden while the list is at rest.
 */
public abstract class LoadingLayout extends FrameLayout {

	/** interpolator of the subclass's animation */
	protected final Interpolator animationInterpolator = new LinearInterpolator();
	/** the indicator image */
	protected final ImageView indicatorImage;

	private boolean released;

	public LoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
		super(context);
		indicatorImage = new ImageView(context);
		addView(indicatorImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		// getDefaultDrawableResId() and onLoadingDrawableSet() run from this constructor, before
		// subclass field initialisers, so overrides may rely only on what that allows.
		Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
		indicatorImage.setImageDrawable(drawable);
		onLoadingDrawableSet(drawable);
		setVisibility(View.GONE);
	}

	/** The list has been pulled by scale times the refresh distance. */
	public final void onPull(float scale) {
		// pullToRefreshImpl runs once per pull, on the first onPull after reset() has hidden the
		// view.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			pullToRefreshImpl();
		}
		onPullImpl(scale);
		// releaseToRefreshImpl fires when scale first reaches 1; dropping back below does not
		// rearm it, only reset() does.
		if (scale >= 1f && !released) {
			released = true;
			releaseToRefreshImpl();
		}
	}

	/** The list is refreshing. */
	public final void refreshing() {
		setVisibility(View.VISIBLE);
		refreshingImpl();
	}

	/** Back to rest. */
	public final void reset() {
		released = false;
		resetImpl();
		// Hidden after resetImpl, so the next onPull counts as the start of a new pull.
		setVisibility(View.GONE);
	}

	/** pull started */
	protected abstract void pullToRefreshImpl();

	/** pull progress, 1 at the refresh distance */
	protected abstract void onPullImpl(float scaleOfLayout);

	/** the image drawable was set */
	public abstract void onLoadingDrawableSet(Drawable imageDrawable);

	/** refreshing */
	protected abstract void refreshingImpl();

	/** pulled far enough: releasing now refreshes */
	protected abstract void releaseToRefreshImpl();

	/** reset to rest */
	protected abstract void resetImpl();

	/** default image drawable resource */
	protected abstract int getDefaultDrawableResId();
}

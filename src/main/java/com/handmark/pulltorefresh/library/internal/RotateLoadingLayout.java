/*
 * Turns the indicator image through its image matrix while the list is pulled, and spins it with
 * an endless rotate animation while refreshing. Reset stops the spin and returns the matrix to
 * identity. The rotate flag is read from attribute index 15 of the array the parent layout passes
 * in, and it defaults to true.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evtanix.sat.R;
import com.handmark.pulltorefresh.library.Mode;
import com.handmark.pulltorefresh.library.Orientation;

/**
 *  刷新指示旋转控件 
 */
public final class RotateLoadingLayout extends LoadingLayout {

	private final Animation rotateAnimation;
	private final Matrix imageMatrix;

	private float rotationPivotX;
	private float rotationPivotY;
	private final boolean rotateWhilePulling;

	public RotateLoadingLayout(Context context, Mode mode,
			Orientation orientation, TypedArray attrs) {
		super(context, mode, orientation, attrs);
		// Read after super() returns, but the base constructor has already called
		// onLoadingDrawableSet; that hook only sets the pivot, so it does not need this flag.
		this.rotateWhilePulling = attrs.getBoolean(15, true);

		// The image matrix only takes effect with the MATRIX scale type.
		indicatorImage.setScaleType(ImageView.ScaleType.MATRIX);
		imageMatrix = new Matrix();
		indicatorImage.setImageMatrix(imageMatrix);

		// Two full turns around the view's center every 1200 ms, restarting forever, which is 600
		// degrees per second.
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(animationInterpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	protected final void pullToRefreshImpl() {
		// No need for start transition...
	}

	@Override
	protected final void onPullImpl(float scaleOfLayout) {
		final float angle;
		if (rotateWhilePulling) {
			// With the flag on, the angle has no cap: 90 degrees at the refresh distance and 135
			// at one and a half times that distance.
			angle = scaleOfLayout * 90f;
		} else {
			// With the flag off, the image holds still for the first half of the pull and then
			// turns from 0 to 180 degrees; for example, scale 0.75 gives 0.75 × 360 − 180 = 90,
			// and any scale of 1 or more stays at 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		imageMatrix.setRotate(angle, rotationPivotX, rotationPivotY);
		indicatorImage.setImageMatrix(imageMatrix);
	}

	@Override
	public final void onLoadingDrawableSet(Drawable imageDrawable) {
		// Save the drawable's center as the rotation pivot
		if (null != imageDrawable) {
			// The pivot is the drawable's center in its own pixels, because the image matrix maps
			// drawable coordinates; for example, a 48×48 drawable turns around (24, 24).
			rotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			rotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected final void refreshingImpl() {
		indicatorImage.startAnimation(rotateAnimation);
	}

	@Override
	protected final void releaseToRefreshImpl() {
		// No release animation...
	}

	@Override
	protected final void resetImpl() {
		// The refresh spin is stopped before the matrix is cleared, so the image comes back
		// upright.
		indicatorImage.clearAnimation();
		if(imageMatrix != null) {
			imageMatrix.reset();
			indicatorImage.setImageMatrix(imageMatrix);
		}
	}

	@Override
	protected final int getDefaultDrawableResId() {
		// Default rotate drawable resource
		return R.drawable.ptr_indicator_sdk;
	}

}

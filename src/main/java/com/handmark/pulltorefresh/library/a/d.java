package com.handmark.pulltorefresh.library.a;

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
public abstract class d extends FrameLayout {

	/** interpolator of the subclass's animation */
	protected final Interpolator a = new LinearInterpolator();
	/** the indicator image */
	protected final ImageView b;

	private boolean released;

	public d(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
		super(context);
		b = new ImageView(context);
		addView(b, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		Drawable drawable = context.getResources().getDrawable(e());
		b.setImageDrawable(drawable);
		a(drawable);
		setVisibility(View.GONE);
	}

	/** The list has been pulled by scale times the refresh distance. */
	public final void onPull(float scale) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			a();
		}
		a(scale);
		if (scale >= 1f && !released) {
			released = true;
			c();
		}
	}

	/** The list is refreshing. */
	public final void refreshing() {
		setVisibility(View.VISIBLE);
		b();
	}

	/** Back to rest. */
	public final void reset() {
		released = false;
		d();
		setVisibility(View.GONE);
	}

	/** pull started */
	protected abstract void a();

	/** pull progress, 1 at the refresh distance */
	protected abstract void a(float scaleOfLayout);

	/** the image drawable was set */
	public abstract void a(Drawable imageDrawable);

	/** refreshing */
	protected abstract void b();

	/** pulled far enough: releasing now refreshes */
	protected abstract void c();

	/** reset to rest */
	protected abstract void d();

	/** default image drawable resource */
	protected abstract int e();
}

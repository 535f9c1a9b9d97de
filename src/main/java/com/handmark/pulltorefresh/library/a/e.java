package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.Mode;
import com.handmark.pulltorefresh.library.Orientation;

/**
 *  刷新指示旋转控件 
 */
public final class e extends d {

	private final Animation f;
	private final Matrix g;

	private float h;
	private float i;
	private final boolean j;

	public e(Context context, Mode mode,
			Orientation orientation, TypedArray attrs) {
		super(context, mode, orientation, attrs);
		this.j = attrs.getBoolean(15, true);

		b.setScaleType(ImageView.ScaleType.MATRIX);
		g = new Matrix();
		b.setImageMatrix(g);

		f = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		f.setInterpolator(a);
		f.setDuration(1200);
		f.setRepeatCount(Animation.INFINITE);
		f.setRepeatMode(Animation.RESTART);
	}

	@Override
	protected final void a() {
		// No need for start transition...
	}

	@Override
	protected final void a(float scaleOfLayout) {
		final float angle;
		if (j) {
			angle = scaleOfLayout * 90f;
		} else {
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		g.setRotate(angle, h, i);
		b.setImageMatrix(g);
	}

	@Override
	public final void a(Drawable imageDrawable) {
		// Save the drawable's center as the rotation pivot
		if (null != imageDrawable) {
			h = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			i = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected final void b() {
		b.startAnimation(f);
	}

	@Override
	protected final void c() {
		// No release animation...
	}

	@Override
	protected final void d() {
		b.clearAnimation();
		if(g != null) {
			g.reset();
			b.setImageMatrix(g);
		}
	}

	@Override
	protected final int e() {
		// Default rotate drawable resource
		return 2130837505;
	}

}

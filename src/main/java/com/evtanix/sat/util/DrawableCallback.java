/*
 * Receives the Drawable that ImageLoader posts through DrawableHandler; it may be null.
 */
package com.evtanix.sat.util;

import android.graphics.drawable.Drawable;

/**
 * 图像加载回调接口
 */
public interface DrawableCallback {

	void onDrawableLoaded(Drawable drawable);
}

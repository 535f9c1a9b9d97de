/*
 * Passes each message's obj, cast to Drawable, to the callback on the thread whose Looper the
 * handler was created on, so loader threads can post results back to the caller.
 */
package com.evtanix.sat.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * 图像处理器: 完成异步获取图像后的显示处理
 */
final class DrawableHandler extends Handler {

    private final DrawableCallback callback;

    DrawableHandler(DrawableCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message message) {
        callback.onDrawableLoaded((Drawable) message.obj);
    }
}

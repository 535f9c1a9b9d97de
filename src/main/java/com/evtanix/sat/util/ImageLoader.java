/*
 * Loads images asynchronously with two cache levels: an in-memory map from a hash of the URL to
 * soft references of Drawables, and files in the private files directory through FileCache.
 * loadImage answers from memory while the reference is still live; otherwise it starts an
 * ImageLoadThread, which reads the file cache or the network and fills imageCache. Results reach
 * the DrawableCallback as messages through a DrawableHandler. Resource drawables share imageCache,
 * keyed by their numeric id as a string.
 */
package com.evtanix.sat.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图像加载器: 异步加载图像,并提供缓存功能
 */
public final class ImageLoader {

    /**
     * 图像缓存
     */
    static Map imageCache = new HashMap();
    /**
     * 异步调用缓存
     */
    private static Map pendingCache = new HashMap();

    /**
     * Any failure, such as a malformed URL or a connection error, is printed and gives null, which
     * ImageLoadThread treats as nothing to load.
     */
    protected static InputStream openUrlStream(String urlStr) {

        InputStream inputStream = null;

        try {
            URL url = new URL(urlStr);
            inputStream = url.openStream();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return inputStream;
    }

    /**
     * 加载图像
     * 
     * @param url
     *            图象地址
     * @param drawableCallback
     *            回调处理器
     * @param resources
     *            图像加载资源
     */
    public static void loadImage(String url, DrawableCallback drawableCallback, Resources resources) {
        // The handler binds to the calling thread's Looper, so call this from a thread that has
        // one, and callbacks arrive there.
        DrawableHandler handler = new DrawableHandler(drawableCallback);
        if (url != null && !"".equals(url)) {
            // The URL's hash serves as both the memory key and the file name in the private files
            // directory.
            String cacheKey = com.wbtech.ums.util.HashUtil.hash(url);
            if (imageCache.containsKey(cacheKey)) {
                SoftReference softReference = (SoftReference) imageCache.get(cacheKey);
                // A cleared soft reference counts as a miss; the stale entry is replaced when the
                // thread puts the newly loaded drawable.
                if (softReference.get() != null) {
                    Message msg = handler.obtainMessage(0, softReference.get());
                    handler.sendMessage(msg);
                    return;
                }
            }
            new ImageLoadThread("AsyncImageLoader", cacheKey, url, handler, resources).start();
        } else {
            // A null or empty URL goes to loadResourceDrawable with id 0, so no resource drawable
            // is loaded.
            loadResourceDrawable(resources, 0, handler);
        }
    }

    /**
     * Any exception is rethrown unchecked; a missing file comes back from FileCache as null rather
     * than as an exception.
     */
    protected static InputStream openCachedFile(String cacheKey) {
        try {
            return FileCache.openInternalFile(cacheKey);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * 加载资源图像
     * 
     * @param resources
     *            Resources对象
     * @param resourceId
     *            资源ID
     * @param handler
     *            DrawableHandler对象
     */
    static void loadResourceDrawable(Resources resources, int resourceId, Handler handler) {

        // Resource drawables are cached under their id as a string. A message is posted even when
        // the drawable stays null, as for id 0 or null resources.
        Drawable drawable = null;
        if (imageCache.containsKey("" + resourceId)) {
            SoftReference softReference = (SoftReference) imageCache.get("" + resourceId);
            if (softReference.get() != null) {
                drawable = (Drawable) softReference.get();
            }
        }
        if (drawable == null && resources != null && resourceId != 0) {
            drawable = resources.getDrawable(resourceId);
            imageCache.put("" + resourceId, new SoftReference(drawable));
        }
        Message msg = handler.obtainMessage(0, drawable);
        handler.sendMessage(msg);
    }
}

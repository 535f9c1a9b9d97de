/*
 * Background worker started by ImageLoader.loadImage for one URL. It reads the image from the
 * private file cache under cacheKey, or from the network when no cached file exists, decodes it,
 * stores a soft reference in ImageLoader.imageCache and posts the Drawable to the handler. Network
 * results are also re-encoded as PNG and written to the file cache so the next load skips the
 * network. If no stream can be opened it falls back to loadResourceDrawable with resourceId 0,
 * which loads no resource drawable.
 */
package com.evtanix.sat.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 图像加载线程
 */
final class ImageLoadThread extends Thread {

    /**
     * 缓存文件名
     */
    private final String cacheKey;
    /**
     * 加载url地址
     */
    private final String url;
    private final Handler handler;
    private final Resources resources;
    private final int resourceId;
    private final boolean saveToCache;

    /**
     * This constructor fixes saveToCache to true and resourceId to 0.
     */
    ImageLoadThread(String threadName, String cacheKey, String url, Handler handler, Resources resources) {
        super(threadName);
        this.cacheKey = cacheKey;
        this.url = url;
        this.handler = handler;
        this.saveToCache = true;
        this.resources = resources;
        resourceId = 0;
    }

    @Override
    public final void run() {
        InputStream urlStream;
        boolean needSave = false;
       
        // The cached file is tried first; needSave is set only on the network path, so images
        // already on disk are not rewritten.
        urlStream = ImageLoader.openCachedFile(cacheKey);
        if (urlStream == null) {
            urlStream = ImageLoader.openUrlStream(url);
            needSave = true;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            Drawable drawable;
            if (urlStream == null) {
                ImageLoader.loadResourceDrawable(resources, resourceId, handler);
                return;
            }
			drawable = Drawable.createFromStream(urlStream, cacheKey);// 从流创建图像
			ImageLoader.imageCache.put(cacheKey, new SoftReference(drawable));// 加入软引用缓存
			// The drawable is posted before the disk write, so display does not wait for
			// compression and file I/O.
			Message msg = handler.obtainMessage(0, drawable);
			handler.sendMessage(msg);
            if (needSave && saveToCache) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 85 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
                byte[] dataBytes = outputStream.toByteArray();
                FileCache.writeFile(cacheKey, dataBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever streams were opened, on every path including the early return.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (urlStream != null) {
                    urlStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}

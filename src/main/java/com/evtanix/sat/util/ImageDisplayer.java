/*
 * Lazily creates one shared wrapper around the Universal Image Loader singleton. The library is
 * initialised with a default configuration built from the first context passed in, and images are
 * shown with options that cache in memory and on disk. Later getInstance calls ignore their
 * context and return the same object.
 */
package com.evtanix.sat.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片显示工具
 */
public final class ImageDisplayer {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private static ImageDisplayer instance;

    private ImageDisplayer(Context context) {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(context).build());
        displayOptions = (new DisplayImageOptions.Builder()).cacheInMemory()
                .cacheOnDisc().build();
    }

    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer(context);
        }
        return instance;
    }

    /**
     * 展示图片
     * 
     * @param imageUri
     *            完整的Uri地址
     */
    public final void displayImage(String imageUri, ImageView imageView) {
        imageLoader.displayImage(imageUri, imageView, displayOptions);
    }

}

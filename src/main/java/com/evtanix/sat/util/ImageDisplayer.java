package com.evtanix.sat.util;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.b.b_2;
import com.a.a.b.c_2;

/**
 * 图片显示工具
 */
public final class ImageDisplayer {

    private com.a.a.b.f imageLoader;
    private b_2 displayOptions;

    private static ImageDisplayer instance;

    private ImageDisplayer(Context context) {
        imageLoader = com.a.a.b.f.a();
        imageLoader.a(new com.a.a.b.i(context).a());
        displayOptions = (new c_2()).a()
                .b().c();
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
        imageLoader.a(imageUri, imageView, displayOptions);
    }

}

package com.talvavia.ad.utils;

import android.widget.ImageView;

import com.talvavia.ad.utils.imageloader.IImageLoader;

/**
 * Loads ad images through the loader the app registered at init; does nothing without one.
 */
public class NetImageUtil {
    private static IImageLoader sImageLoader;

    public static void init(IImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static void preLoad(String... urls) {
        if (sImageLoader != null && urls != null) {
            sImageLoader.preLoad(urls);
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        if (sImageLoader == null || imageView == null || url == null || url.isEmpty()) {
            return;
        }
        sImageLoader.load(imageView, url);
    }
}

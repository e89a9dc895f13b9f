package com.talvavia.ad.utils.imageloader;

import android.widget.ImageView;

/**
 * Image loading supplied by the app for ad views.
 */
public interface IImageLoader {
    void preLoad(String... urls);

    void load(ImageView imageView, String url);
}

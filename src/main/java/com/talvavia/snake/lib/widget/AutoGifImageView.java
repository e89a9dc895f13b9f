/*
 * Wraps an ImageView so callers can load an image by URL or resource id through the shared
 * ImageLoaderUtil and then start or stop playback. The playback methods only act when the drawable
 * the loader left on the view is a Glide GifDrawable. Any other drawable, or none, makes them do
 * nothing, so they are safe to call before a load finishes.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class AutoGifImageView extends ImageView {

    /**
     * Value that retryCount is restored to at the start of every showData call.
     */
    static final int RetryTotal = 3;

    public int retryCount = RetryTotal;

    public AutoGifImageView(Context context) {
        this(context, null);
    }

    public AutoGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showData(String url) {
        // -1 is passed through as both the placeholder and the error resource when the caller has
        // none.
        showData(url, -1);
    }

    /**
     * 设置并显示gif
     *
     * @param url          imageview显示的图像地址
     * @param defaultResId imageview默认显示的图片
     */
    public void showData(String url, int defaultResId) {
        // The counter is reset before each new load, so a fresh call never inherits the count left
        // by an earlier URL.
        retryCount = RetryTotal;
        loadData(url, defaultResId);
    }

    private void loadData(String url, int defaultResId) {
        // The same resource id serves as both the placeholder shown while loading and the image
        // shown if the load fails.
        ImageLoaderUtil.loadNormalImage(url, this, defaultResId, defaultResId);
    }

    /**
     * 设置并显示gif
     *
     * @param resGifId 要显示的gif的资源id
     */
    public void showGif(@RawRes @DrawableRes int resGifId) {
        ImageLoaderUtil.loadImage(resGifId, this);
    }


    /**
     * 开始播放gif的动画
     */
    public void startAnim() {
        // The instanceof test already rejects null; the cast is reached only for Glide GIF
        // drawables, so static images are ignored.
        if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) getDrawable();
            gifDrawable.start();
        }
    }

    /**
     * 停止播放gif的动画
     */
    public void stopAnim() {
        if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) getDrawable();
            gifDrawable.stop();
        }
    }


}

package com.talvavia.snake.module.customerservice;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Loader passed to the SDK in Unicorn.config. Only loadImage does any loading.
 */
public class QYImageLoader implements UnicornImageLoader {

    private Context context;

    /**
     * Keeps the application context, not the one passed in.
     */
    public QYImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener loaderListener) {

        // Both sides use the larger side, so 200x100 asks for 200x200. A zero or negative size passes
        // Integer.MIN_VALUE for both.
        int max = width > 0 && height > 0 ? Math.max(width, height) : Integer.MIN_VALUE;
        ImageLoaderUtil.loadBitmap(uri, max, max)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>() {
                    // Called on the main thread, and a null listener is ignored. Failures report a
                    // fixed "fail" exception, not the cause.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loaderListener != null) {
                            loaderListener.onLoadFailed(new Exception("fail"));
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        if (loaderListener != null) {
                            loaderListener.onLoadComplete(bitmap);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

}

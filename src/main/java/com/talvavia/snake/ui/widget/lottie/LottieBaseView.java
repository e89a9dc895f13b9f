/*
 * Extends the Lottie animation view to load from downloaded files first and to keep load and draw
 * errors from crashing. Animation JSON and image assets are looked up through AnimResLoader and
 * fall back to the bundled assets. Image failures produce a 1x1 placeholder. Drawing swallows
 * errors, and when centerCrop or fitXY is set it rescales the view after each draw to fit the
 * composition's aspect ratio. A static block registers a cache clear with SkGCSystem. Detaching
 * from a window drops listeners, cancels the animation and calls the parent's loader-cancel method
 * through reflection.
 */
package com.talvavia.snake.ui.widget.lottie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.talvavia.snake.crash.CrashHandler;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.resource.loader.AnimResLoader;
import com.talvavia.snake.system.gc.SkGCSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * lottie控件
 */
public class LottieBaseView extends LottieAnimationView {

    /**
     * When set, fitCanvas scales both axes by the larger ratio, so the content fills the view and
     * its edges are cut off.
     */
    private boolean centerCrop = false;//是否铺满屏幕，但不拉伸，抹去边框显示部分
    /**
     * When set without centerCrop, fitCanvas scales only one axis, which stretches the content.
     */
    private boolean fitXY = false;  //是否会拉伸填充边框

    public LottieBaseView(Context context) {
        super(context);
        init();
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isFitXY() {
        return fitXY;
    }

    /**
     * 设置centerCrop
     */
    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
    }

    /**
     * 判断内存是否有缓存
     */
    public static boolean hasCacheComposition(String url) {
        // True only if the composition cache holds an entry under this url key.
        return getCacheData(url)!=null;
    }

    static {
        //释放内存
        SkGCSystem.register(()->{
            // Registered once, when the class is loaded, and runs whenever SkGCSystem fires its
            // callbacks.
            clearCache();
        });
    }

    @SuppressLint("RestrictedApi")
    private static void clearCache() {
        // Clears both caches, so hasCacheComposition returns false for every url until something
        // is loaded again.
        LottieCompositionCache.getInstance().clear();
        LottieCompositionFactory.clearCache(UtilConfig.getApplication());
    }

    /**
     * 获取内存中缓存的composition
     */
    @Nullable
    @SuppressLint("RestrictedApi")
    public static LottieComposition getCacheData(String url) {
        // Returns null when nothing is cached under the url.
        return LottieCompositionCache.getInstance().get(url);
    }

    public static LottieResult<LottieComposition> loadUrlSync(String url) {
        // Downloads and parses on the calling thread, so the call blocks until the result is
        // ready.
        return LottieCompositionFactory.fromUrlSync(UtilConfig.getApplication(), url);
    }

    public LottieBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Load failures go to CrashLog instead of the parent's default failure handling.
        this.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                CrashLog.logException(throwable);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // init runs only in the constructors, so a view that is attached again no longer sends
        // failures to CrashLog.
        setFailureListener(null);
        removeAllUpdateListeners();
        removeAllAnimatorListeners();
        cancelAnimation();

        try {
            // The private method is looked up by name. If it is not found, m is null and the call
            // is skipped. Any reflection error is printed and ignored.
            Method m = ReflectUtils.getMethod(LottieAnimationView.class, "cancelLoaderTask", null);
            if (m != null) {
                ReflectUtils.invoke(this, m);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // fitCanvas runs after the parent draws, so the scale it sets takes effect from the
            // next frame.
            super.onDraw(canvas);
            if (centerCrop || fitXY) {
                fitCanvas(canvas);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError asks CrashHandler to run its gc and drops the frame. Any other
            // throwable is swallowed as well.
            CrashHandler.getInstance().gc();
        } catch (Throwable e) {

        }
    }

    @Override
    public void setAnimation(String assetName) {
        try {
            // A file from AnimResLoader takes priority over the bundled asset of the same name,
            // and assetName serves as the cache key.
            File file = AnimResLoader.getJsonFile(assetName);
            if (file != null) {
                FileInputStream ism = new FileInputStream(file);
                setAnimation(ism, assetName);
            } else {
                super.setAnimation(assetName);
            }
        } catch (Exception e) {
            // Any error, such as a failure to open the file, falls back to the bundled asset.
            super.setAnimation(assetName);
        }
    }

    @Override
    public void setImageAssetsFolder(final String imageAssetsFolder) {
        super.setImageAssetsFolder(imageAssetsFolder);
        // The delegate replaces Lottie's own image lookup and resolves each image under the same
        // folder name.
        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                try {
                    // Example: folder "images" and file "img_0.png" give "images/img_0.png".
                    String assetPath = imageAssetsFolder + File.separator + asset.getFileName();
                    File refreshFile = AnimResLoader.getAnimAssetFile(assetPath);
                    Bitmap bitmap = null;
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inScaled = true;
                        opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        if (refreshFile != null) {
                            bitmap = BitmapFactory.decodeFile(refreshFile.getPath(), opts);
                        } else {
                            // Falls back to the app assets at the same relative path.
                            // Try-with-resources closes the stream.
                            try (InputStream istr = AssetIO.getAssets().open(assetPath)) {
                                bitmap = BitmapFactory.decodeStream(istr, null, opts);
                            }
                        }
                    } catch (IOException e1) {
                        // An IOException leaves bitmap null, which leads to the placeholder below.
                        e1.printStackTrace();
                    } catch (Throwable e2) {
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                        // Other throwables propagate. The outer catch turns an Exception into a
                        // placeholder, while an Error leaves fetchBitmap.
                        throw e2;
                    }
                    if (bitmap == null) {
                        // A 1x1 ALPHA_8 bitmap stands in for an image that could not be decoded.
                        return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                    }
                    // Brings the bitmap to the width and height the composition declares for this
                    // image.
                    return resizeBitmapIfNeeded(bitmap, asset.getWidth(), asset.getHeight());
                } catch (Exception e) {
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                }
            }
        });
    }

    private void fitCanvas(Canvas canvas) {
        // Nothing is scaled until a composition is loaded.
        if (getDrawable() instanceof LottieDrawable) {
            LottieDrawable lottieDrawable = (LottieDrawable) getDrawable();
            if (lottieDrawable.getComposition() != null) {
                float scaleX=(float) canvas.getWidth()/(float)lottieDrawable.getComposition().getBounds().width();
                float scaleY=(float) canvas.getHeight() /(float)lottieDrawable.getComposition().getBounds().height();
                // Example: a 1080x1920 canvas with a 1080x1080 composition gives scaleX 1 and
                // scaleY about 1.78. The else branch then sets scaleY to 1.78, and with centerCrop
                // it sets scaleX too. The scale is the larger ratio over the smaller, so it is
                // never below 1.
                if (scaleX > scaleY) {
                    float scale = scaleX/scaleY;
                    setScaleX(scale);
                    if (centerCrop) {
                        setScaleY(scale);
                    }
                } else {
                    float scale = scaleY/scaleX;
                    setScaleY(scale);
                    if (centerCrop) {
                        setScaleX(scale);
                    }
                }
            }
        }
    }

    private Bitmap resizeBitmapIfNeeded(Bitmap bitmap, int width, int height) {
        // A bitmap that already has the right size is returned as is, without a copy.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        } else {
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap may return the source itself, so the source is recycled only when
            // a new bitmap was made.
            if (bitmap != resizedBitmap) {
                try {
                    bitmap.recycle();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return resizedBitmap;
        }
    }
}

/*
 * Wraps Glide and BitmapFactory behind static helpers that load images from URLs, drawable
 * resources or files into ImageViews, view backgrounds, blocking calls that return a Bitmap or a
 * path, or RxJava Singles. Most view loaders catch every Throwable and return silently. Many hold
 * the target view only through a WeakReference inside Glide listeners, so a pending request does
 * not keep the view reachable. Network nine-patch backgrounds take their own path:
 * downloadImageFile fetches the file, loadFromLocalFile decodes it with density scaling, and the
 * result goes into a URL-keyed SoftReference cache that clearCache empties together with Glide's
 * memory cache. The synchronous helpers block the caller on submit().get().
 */
package com.talvavia.snake.system.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvavia.bizcomm.R;
import com.talvavia.snake.crash.CrashHandler;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.gc.SkGCSystem;
import com.talvavia.snake.system.image.model.NinePatchData;
import com.talvavia.snake.system.image.transform.BpTransformUtil;
import com.talvavia.snake.system.image.transform.RGB565Transform;
import com.talvavia.snake.utils.BitmapExt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Glide 图片加载流程
 */
public class ImageLoaderUtil {
    
    /**
     * Glide target for loads whose result is handed straight to an Rx emitter; with no view to
     * reset, onLoadCleared has nothing to release and stays empty.
     */
    private static abstract class SimpleTarget<T> extends CustomTarget<T> {

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
    
    /**
     * Decoded nine-patch data keyed by image URL. Values sit behind SoftReferences so the GC may
     * drop bitmaps under memory pressure; a cleared reference stays in the map until the next miss
     * for that URL overwrites it. Every access locks on the map itself, because lookups also run
     * on a background scheduler.
     */
    private static final HashMap<String, SoftReference<NinePatchData>> CACHE = new HashMap<>();
    
    static {
        // Registers the cache reset with SkGCSystem when the class is first loaded, so whatever
        // that system triggers also drops Glide's memory cache and this map.
        SkGCSystem.register(ImageLoaderUtil::clearCache);
    }

    
    public static void clearCache() {
        try {
            // Glide's clearMemory has to run on the main thread; any throw is swallowed so the
            // nine-patch map below is still cleared.
            GlideApp.get(UtilConfig.getApplication()).clearMemory();
        } catch (Throwable ignored) {}
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
    
    /**
     * Returns a NinePatchDrawable only for data whose chunk passed the nine-patch check, using the
     * padding rect captured at decode time; null input, plain images and construction errors all
     * give null.
     */
    private static Drawable createNinePatchDrawable(NinePatchData ninePatchData) {
        try {
            if (ninePatchData != null && ninePatchData.isValidNinePatch) {
                //noinspection ConstantConditions
                return new NinePatchDrawable(ResHelper.getResources(),
                        ninePatchData.bitmap, ninePatchData.bitmap.getNinePatchChunk(), ninePatchData.rect, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static String downloadImageFile(String imageUrl) {
        // Passes original=false, so the download keeps Glide's default sizing.
        return downloadImageFile(imageUrl, false);
    }
    
    /**
     * 加载 Ninepatch Drawable
     */
    public static Drawable fetchNinePatchDrawable(String imageUrl) {
        // The cache is checked first; a SoftReference cleared by the GC counts as a miss, just
        // like an absent key.
        SoftReference<NinePatchData> cached;
        synchronized (CACHE) {
            cached = CACHE.get(imageUrl);
        }
        NinePatchData ninePatchData = cached != null ? cached.get() : null;
        if (ninePatchData == null) {
            // On a miss the call blocks: downloadImageFile waits on Glide and loadFromLocalFile
            // decodes from disk. A null path from a failed download makes loadFromLocalFile return
            // null, so nothing is cached and the next call retries.
            try {
                String localFilePath = downloadImageFile(imageUrl, true);
                ninePatchData = loadFromLocalFile(localFilePath);
                // Data is cached even when the bitmap is not a valid nine-patch, so later calls
                // for that URL return null straight from the cache without downloading again. Two
                // threads that miss at once each download and decode, and the later put replaces
                // the earlier entry.
                if (ninePatchData != null) {
                    synchronized (CACHE) {
                        CACHE.put(imageUrl, new SoftReference<>(ninePatchData));
                    }
                }
            } catch (Exception e) {
                CrashLog.logException(e);
            }
        }
        // Validity is checked here at creation time, so cached non-nine-patch data still yields
        // null.
        return createNinePatchDrawable(ninePatchData);
    }
    
    /**
     * 加载圆形图片
     */
    public static Bitmap getCircleBitmap(String imageUrl) {
        try {
            // Blocks the caller until Glide delivers a circle-cropped bitmap; any failure,
            // including interruption of the wait, gives null.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            return GlideApp
                    .with(UtilConfig.getApplication())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(options)
                    .submit()
                    .get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    public static Single<Bitmap> loadBitmap(String imageUrl){
        // Glide starts only when the Single is subscribed. Success emits the bitmap; failure emits
        // a bare Throwable with no message or cause, so callers cannot tell why the load failed.
        return Single.create((emitter -> GlideApp.with(UtilConfig.getApplication())
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        emitter.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        emitter.onError(new Throwable());
                    }
                }))
        );
    }
    
    /**
     * 加载资源图片
     */
    public static void loadByGlide(@DrawableRes final int resId, ImageView imageView) {
        try {
            GlideApp.with(UtilConfig.getApplication())
                    .load(resId)
                    .into(imageView);
        } catch (Throwable ignored) {
        }
    }
    
    /**
     * 返回渐变加载成功/失败
     */
    public static Single<Boolean> loadByGlideFade(String url, ImageView imageView) {
        // Visibility is captured and forced to VISIBLE when this method is called, not at
        // subscription, so the view shows even if nobody subscribes.
        final int lastVisibility = imageView.getVisibility();
        imageView.setVisibility(View.VISIBLE);
        
        final WeakReference<ImageView> reference = new WeakReference<>(imageView);
        
        // The request, including into(ImageView), runs at subscription, and Glide requires
        // into(ImageView) on the main thread, so the Single must be subscribed there.
        return Single.create(emitter ->
                GlideApp
                        .with(UtilConfig.getApplication())
                        .load(url)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Only the failure path restores the earlier visibility; after a
                                // success the view stays VISIBLE.
                                if (reference.get() != null) {
                                    reference.get().setVisibility(lastVisibility);
                                }
                                
                                // The Single never emits false; a failure surfaces as an error
                                // carrying a bare Throwable.
                                emitter.onError(new Throwable());
                                // Returning false leaves the failure unconsumed, so Glide still
                                // runs its own error handling on the target.
                                return false;
                            }
                            
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide still set the drawable on the
                                // ImageView; the listener only reports the outcome.
                                emitter.onSuccess(true);
                                return false;
                            }
                        })
                        .into(imageView)
        );
    }
    
    public static void loadBackground(@DrawableRes final int resId, View imageView) {
        try {
            // Only OutOfMemoryError is caught and recorded under the oom_image tag; other
            // exceptions, such as a missing resource, reach the caller.
            imageView.setBackgroundResource(resId);
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "setBackgroundResource");
        }
    }

    public static void loadBackground(final Drawable drawable, View imageView) {
        try {
            imageView.setBackground(drawable);
        } catch (OutOfMemoryError e) {
            // The record reuses the setBackgroundResource label, although this overload sets a
            // Drawable.
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "setBackgroundResource");
        }
    }
    
    public static void loadBackgroundSample(@DrawableRes final int resId, View imageView, int reqWidth, int reqHeight) {
        try {
            // A zero or negative size on either axis skips sampling and sets the resource
            // unchanged.
            if (reqWidth <= 0 || reqHeight <= 0) {
                // 默认直接加载
                loadBackground(resId, imageView);
                return;
            }
            // decode bitmap
            Resources resources = UtilConfig.getApplication().getResources();
            // The BitmapDrawable is built without Resources, so its density is not taken from the
            // display. Any non-OOM failure in decoding or setting falls back to the full resource,
            // and that fallback has no try of its own.
            Bitmap sampleBitmap = BitmapExt.decodeSampleBitmapFromResource(resources, resId, reqWidth, reqHeight);
            Drawable drawable = new BitmapDrawable(sampleBitmap);
            
            imageView.setBackground(drawable);
        } catch (OutOfMemoryError e) {
            // Recorded only; no fallback follows an out-of-memory error, so the background is left
            // as it was.
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "setBackgroundResource");
        } catch (Throwable e) {
            // 加载失败，直接加载
            imageView.setBackgroundResource(resId);
        }
    }
    
    /**
     * 加载图片的的变形效果
     */
    public static void loadByTransform(@DrawableRes final int resId, Transformation transformation, ImageView imageView) {
        try {
            // Applies the caller's transformation instead of any RGB565 conversion; failures are
            // swallowed.
            GlideApp.with(UtilConfig.getApplication())
                    .load(resId)
                    .transform(transformation)
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载圆形图片，不做 RGB565 转换
     */
    public static void loadCircleImage(final String url, final ImageView imageView) {
        try {
            // Unlike loadNormalImage, no RGB565 transform is added, so the bitmap keeps whatever
            // format Glide decodes.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载Drawable作为View的背景
     */
    public static void loadDrawable2Background(final String url, final View reference) {
        // The view is held weakly because the Single may complete after the view is gone. Unlike
        // loadNinePatch2Bg, no lifecycle binding is passed to the observer, and a failed load
        // leaves the background unchanged.
        final WeakReference<View> refView = new WeakReference<>(reference);
        loadDrawable(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        super.onSuccess(drawable);
                        View view = refView.get();
                        if (view != null) {
                            // The loaded drawable passes through BpTransformUtil.getRGB565Drawable
                            // with the view's resources before it becomes the background.
                            view.setBackground(BpTransformUtil.getRGB565Drawable(drawable, view.getResources()));
                        }
                    }
                });
    }
    
    /**
     * 加载bitmap
     */
    @Nullable
    public static Bitmap loadDrawableBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inScaled=false decodes at the file's pixel size instead of scaling to the screen
            // density. setDensity(0) marks the bitmap as having no density, so it is not rescaled
            // when drawn. For example, a 100x100 image in an xhdpi folder stays 100x100 on a
            // 480-dpi device instead of becoming 150x150.
            opt.inScaled = false;
            Resources resources = UtilConfig.getApplication().getResources();
            bitmap = BitmapFactory.decodeResource(resources, resId, opt);
            // If decoding returns null, this line throws, the exception is caught below, and the
            // method returns null.
            bitmap.setDensity(0);
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "loadDrawableBitmap");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    @Nullable
    public static Bitmap loadDrawableBitmap(String assetsName) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            // decodeFile reads the argument as a filesystem path, with the same unscaled decoding
            // and density reset as the resource overload.
            bitmap = BitmapFactory.decodeFile(assetsName,opt);
            bitmap.setDensity(0);
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "loadDrawableBitmap");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 加载图片，加载失败时显示默认的图片
     */
    public static void loadFrameImageWithDefault(String url, final int resDefault, ImageView imageView) {
        try {
            // The default shows at once, so the view is not blank while the request runs.
            imageView.setImageResource(resDefault);
            final WeakReference<ImageView> refImageView = new WeakReference<>(imageView);
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ImageView imageView = refImageView.get();
                            if (imageView != null) {
                                imageView.setImageResource(resDefault);
                            }
                            // Returning true tells Glide the failure is handled, so Glide applies
                            // no error drawable of its own and the default set here stays.
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable on the view as
                            // usual.
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载 Bitmap
     */
    private static NinePatchData loadFromLocalFile(String filePath) {
        Bitmap bitmap;
        FileInputStream fis = null;
        try {
            // An empty path, or a path whose file does not exist, returns null without logging.
            if (TextUtils.isEmpty(filePath) || !OkioUtils.exists(filePath)) {
                return null;
            }
            final Rect rect = new Rect();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Declaring the source as xhdpi (320 dpi) and targeting the device density makes the
            // decoder scale by densityDpi / 320. On a 480-dpi device a 100x40 file decodes to
            // 150x60; on a 320-dpi device it stays 100x40.
            options.inTargetDensity = ResHelper.getResources().getDisplayMetrics().densityDpi;
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
    
            fis = new FileInputStream(filePath);
            // The Rect receives the padding stored in the nine-patch chunk, and
            // createNinePatchDrawable later uses it as the drawable's padding.
            bitmap = BitmapFactory.decodeStream(fis, rect, options);
            // A plain PNG has no chunk, so the check fails and the data is marked invalid. A null
            // bitmap from an undecodable file throws here and ends in the catch below.
            boolean isValidNinePatch = NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk());
            
            return new NinePatchData(bitmap, isValidNinePatch, rect);
        } catch (Throwable e) {
            CrashLog.logException(e);
        } finally {
            // The stream is closed on every path; on the early return above it is still null, so
            // nothing is closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * 加载网络图片的位图对象，注意避免 OOM
     */
    public static Bitmap loadHeadImageSync(String imageUrl, int reqWidth, int reqHeight) {
        try {
            // Blocks until Glide returns a bitmap sized by override; keeping reqWidth and
            // reqHeight small limits memory. Any error gives null.
            return GlideApp
                    .with(UtilConfig.getApplication())
                    .asBitmap()
                    .load(imageUrl)
                    .override(reqWidth, reqHeight)
                    .submit()
                    .get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载圆形头像，不做 RGB565 转换
     */
    public static void loadHeadImageWithDefault(final Object model, final ImageView reference) {
        try {
            // model may be anything Glide accepts, such as a URL string or a resource id. The
            // default head icon is set up front and set again on failure, because the listener
            // consumes the error.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            reference.setImageResource(R.drawable.default_head_icon);
            final WeakReference<ImageView> refView = new WeakReference<>(reference);
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(model)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ImageView imageView = refView.get();
                            if (imageView != null) {
                                imageView.setImageResource(R.drawable.default_head_icon);
                            }
                            return true;
                        }
                        
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(reference);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载资源图片
     */
    public static void loadImage(@DrawableRes final int resId, final ImageView imageView) {
        try {
            // Same request as the resource overload of loadByGlide.
            GlideApp.with(UtilConfig.getApplication())
                    .load(resId)
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载资源图片，进行缩略
     */
    public static void loadImageSample(@DrawableRes final int resId, final ImageView imageView, int reqWidth, int reqHeight) {
        try {
            // A non-positive size on either axis sets the resource unsampled.
            if (reqWidth <= 0 || reqHeight <= 0) {
                imageView.setImageResource(resId);
                return;
            }
            // decode bitmap from resource
            
            Resources res = UtilConfig.getApplication().getResources();
            // Any failure, including OutOfMemoryError since it is a Throwable, falls back to
            // setting the full resource; that fallback is outside any try.
            Bitmap sampleBitmap = BitmapExt.decodeSampleBitmapFromResource(res, resId, reqWidth, reqHeight);
            imageView.setImageBitmap(sampleBitmap);
        } catch (Throwable e) {
            // 加载失败，直接加载
            imageView.setImageResource(resId);
        }
    }

    @Nullable
    public static Bitmap loadImageSync(String imageUrl) {
        try {
            // submit() with no size blocks until Glide returns the bitmap at its original size;
            // any failure gives null.
            return GlideApp
                    .with(UtilConfig.getApplication())
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static void loadNinePatch2Bg(String imageUrl, View imageView, int defaultRes) {
        // A null view returns before any work is scheduled.
        if (imageView == null) {
            return;
        }

        final WeakReference<View> reference = new WeakReference<>(imageView);

        // The blocking download and decode in fetchNinePatchDrawable run on MiddleIOScheduler, and
        // the result arrives on the main thread. When fetchNinePatchDrawable returns null,
        // RxJava's map rejects the null value and the Single fails, so a missing or non-nine-patch
        // image arrives in onError rather than onSuccess.
        Single.just(imageUrl)
                .map(ImageLoaderUtil::fetchNinePatchDrawable)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>(RxLifeDisposeExt.bind(imageView)) {
                    @Override
                    public void onSuccess(@NonNull Drawable drawable) {
                        super.onSuccess(drawable);
                        
                        if (reference.get() == null) {
                            return;
                        }

                        if (drawable != null) {
                            reference.get().setBackground(drawable);
                        } else if (defaultRes > 0) {
                            reference.get().setBackgroundResource(defaultRes);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // A defaultRes of zero or less leaves the background as it was; otherwise
                        // the default is applied if the view still exists.
                        if (defaultRes > 0 && reference.get() != null) {
                            reference.get().setBackgroundResource(defaultRes);
                        }
                    }
                });
    }

    /**
     * 加载普通图片，使用 RGB565 转换
     */
    public static void loadNormalImage(String imageUrl, ImageView imageView) {
        try {
            // RGB565Transform.getTransform is given the target view, and the transformation it
            // returns is applied before display.
            GlideApp.with(UtilConfig.getApplication())
                    .load(imageUrl)
                    .transform(RGB565Transform.getTransform(imageView))
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载皮肤图片，加载失败时显示错误图标
     */
    public static void loadNormalSkinImage(String imageUrl, ImageView imageView) {
        // The view is held weakly, so the failure callback sets the error icon only if the view
        // still exists.
        try {
            final WeakReference<ImageView> refView = new WeakReference<>(imageView);
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ImageView imageView = refView.get();
                            if (imageView != null) {
                                imageView.setImageResource(R.drawable.loding_error_icon);
                            }
                            // Returning true suppresses Glide's own error handling and leaves the
                            // icon set above in place.
                            return true;
                        }
                        
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    public static void loadOriginImage(final String url, final ImageView imageView) {
        try {
            // SIZE_ORIGINAL on both axes stops Glide from downsampling to the view's size, so
            // large images keep their full pixel count in memory.
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载圆角图片
     */
    public static void loadRoundCornerImage(final ImageView target, int radius, String url) {
        try {
            // RoundedCorners takes its radius in pixels, so callers convert dp before passing it.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .apply(options)
                    .into(target);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 预加载
     */
    public static void preload(String url) {
        // Uses the application context, so the preload is not tied to any Activity lifecycle.
        preload(UtilConfig.getApplication(), url);
    }
    
    /**
     * 下载Bitmap到本地并返回文件路径
     * @param original 是否是原图
     */
    public static String downloadImageFile(String imageUrl, boolean original) {
        try {
            // downloadOnly fetches the source into Glide's disk cache and yields that cached File.
            // The blocking get() returns its path, or null on any failure or a missing file. A
            // later clearDiskCache may delete the file behind a returned path.
            GlideRequest<File> downloader = GlideApp
                    .with(UtilConfig.getApplication())
                    .downloadOnly();
            if (original) {
                // original=true requests Target.SIZE_ORIGINAL, which is the setting
                // fetchNinePatchDrawable uses.
                downloader = downloader.override(Target.SIZE_ORIGINAL);
            }
            File file = downloader.load(imageUrl)
                    .submit()
                    .get();

            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Single<Bitmap> loadBitmap(String imageUrl, int width, int height){
        // Works like the one-argument loadBitmap, with override(width, height) so Glide decodes to
        // the requested size.
        return Single.create((emitter -> GlideApp.with(UtilConfig.getApplication())
                .asBitmap()
                .load(imageUrl)
                .override(width, height)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        emitter.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        emitter.onError(new Throwable());
                    }
                }))
        );
    }
    
    public static void loadNormalImage(String imageUrl, ImageView imageView, RequestListener<Drawable> listener) {
        try {
            // addListener adds the caller's listener next to any listener the request already has;
            // that listener's return values decide whether Glide still sets the result or error on
            // the view.
            GlideApp.with(UtilConfig.getApplication())
                    .load(imageUrl)
                    .transform(RGB565Transform.getTransform(imageView))
                    .addListener(listener)
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    public static void preload(Context context, String url) {
        try {
            // The given context scopes the request; preload() with no size loads at the original
            // size into Glide's caches without showing the image anywhere.
            GlideApp.with(context)
                    .load(url)
                    .preload();
        } catch (Throwable ignored) {}
    }
    
    public static void loadNormalImage(String url, ImageView imageView, Drawable placeholder, Drawable errorDrawable) {
        try {
            // The placeholder is shown before the request. On failure the errorDrawable replaces
            // it, or the placeholder is set again when errorDrawable is null.
            imageView.setImageDrawable(placeholder);
            
            final WeakReference<ImageView> refImageView = new WeakReference<>(imageView);
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ImageView imageView = refImageView.get();
                            if (imageView != null) {
                                if (errorDrawable != null) {
                                    imageView.setImageDrawable(errorDrawable);
                                } else {
                                    imageView.setImageDrawable(placeholder);
                                }
                            }
                            // Returning true keeps Glide from overwriting what the listener just
                            // set.
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .transform(RGB565Transform.getTransform(imageView))
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    public static void loadByGlide(String url, final ImageView imageView) {
        try {
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .transform(RGB565Transform.getTransform(imageView))
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载图片的的变形效果
     */
    public static void loadByTransform(String url, Transformation transformation, ImageView imageView) {
        try {
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .transform(transformation)
                    .into(imageView);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载图片，加载失败时显示默认的图片
     */
    public static void loadNormalImage(final ImageView iv, String url, final int resDefault) {
        try {
            // fallback covers a null url and error covers a failed load; both use resDefault, and
            // no placeholder is shown while loading.
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .transform(RGB565Transform.getTransform(iv))
                    .fallback(resDefault)
                    .error(resDefault)
                    .into(iv);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 加载图片，加载失败时显示默认的图片;占位图
     */
    public static void loadNormalImage(final String url, final ImageView reference, final int placeholderRes, final int errorRes) {
        try {
            // A value of zero or less sets no placeholder, so the view keeps its current image
            // while loading.
            if (placeholderRes > 0) {
                reference.setImageResource(placeholderRes);
            }
            
            final WeakReference<ImageView> refImageView = new WeakReference<>(reference);
            
            GlideApp.with(UtilConfig.getApplication())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ImageView imageView = refImageView.get();
                            if (imageView != null && imageView.getContext() != null) {
                                // errorRes is tried first, then placeholderRes; with both at zero
                                // or less the drawable stays null and the image is cleared. For
                                // example, errorRes 0 with a positive placeholderRes shows the
                                // placeholder.
                                Drawable drawable = null;
                                if (errorRes > 0) {
                                    drawable = DrawableDecoderCompat.getDrawable(
                                            imageView.getContext(),
                                            errorRes,
                                            imageView.getContext().getTheme());
                                }

                                if (drawable == null && placeholderRes > 0) {
                                    drawable = DrawableDecoderCompat.getDrawable(
                                            imageView.getContext(),
                                            placeholderRes,
                                            imageView.getContext().getTheme());
                                }
                                
                                imageView.setImageDrawable(drawable);
                            }
                            return true;
                        }
                        
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .transform(RGB565Transform.getTransform(reference))
                    .into(reference);
        } catch (Throwable ignored) {}
    }
    
    /**
     * 直接设置资源图片
     */
    public static void loadNormalImage(@DrawableRes final int resImg, ImageView reference) {
        try {
            // Sets the resource directly without Glide, so no RGB565 transform or caching applies.
            reference.setImageResource(resImg);
        } catch (Throwable ignored) {}
    }
    
    public static void clearDiskCache() {
        try {
            // Glide's clearDiskCache must be called on a background thread; any error, including
            // one from calling on the wrong thread, is swallowed.
            GlideApp.get(UtilConfig.getApplication()).clearDiskCache();
        } catch (Throwable ignored) {
        }
    }
    
    public static Single<Drawable> loadDrawable(String imageUrl){
        return Single.create(new SingleOnSubscribe<Drawable>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<Drawable> emitter) {
                // The Glide request is issued at subscription on the subscribing thread; success
                // emits the drawable and failure emits a bare Throwable.
                GlideApp.with(UtilConfig.getApplication())
                        .asDrawable()
                        .load(imageUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                emitter.onError(new Throwable());
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                emitter.onSuccess(resource);
                            }
                        });
            }
        });
    }

    public static void onLowMemory() {
        // Forwards the system callback to Glide; unlike clearCache, it leaves the nine-patch map
        // alone and is not wrapped in a try.
        GlideApp.get(UtilConfig.getApplication()).onLowMemory();
    }

    public static void onTrimMemory(int level) {
        // Passes the trim level to Glide, which trims its caches according to that level; the
        // nine-patch map is left as it is.
        GlideApp.get(UtilConfig.getApplication()).onTrimMemory(level);
    }
}

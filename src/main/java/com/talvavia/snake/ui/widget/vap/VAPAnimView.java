/*
 * Adds cached-file playback on top of the VAP AnimView player. Static helpers map an animation
 * type and URL to a cache path. load yields a local file, downloading it first when needed, and
 * startPlay(String) plays the file load produces. The asset startPlay prefers an existing copy
 * under ASSETS_LOCAL_FOLDER. The nested classes are empty or default resource and listener
 * implementations.
 */
package com.talvavia.snake.ui.widget.vap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.widget.anim.AnimType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VAPAnimView extends AnimView {

    public VAPAnimView(@NonNull Context context) {
        super(context);
    }

    public VAPAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VAPAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns "" when the URL is empty, when parseAnimType gives null, or when the type is not one
     * of the listed cases. VAP and video types share the VAP folder.
     */
    public static String getLocalFilePath(int animType, String url) {
        if (TextUtils.isEmpty(url)) return "";
        String fileKey = CacheNameUtil.getUrlCacheFile(url);
        AnimType type = AnimType.parseAnimType(animType);
        if (type != null) {
            switch (type) {
                case ANIM_TYPE_VAP: case ANIM_TYPE_VIDEO:
                    return FileContracts.VAP_BASE_FOLDER + fileKey;
                case ANIM_TYPE_LOTTIE:
                    return FileContracts.LOTTIE_BASE_FOLDER + fileKey;
                case ANIM_TYPE_SVGA:
                    return FileContracts.SVGA_BASE_FOLDER + fileKey;
                case ANIM_TYPE_STATIC_IMG:
                    return FileContracts.IMG_BASE_FOLDER + fileKey;
            }
        }
        return "";
    }

    /**
     * Reports whether the file at the path from getLocalFilePath exists, so the result depends on
     * the same type mapping.
     */
    public static boolean isInLocal(int animType, String url) {
        return OkioUtils.exists(getLocalFilePath(animType, url));
    }

    /**
     * Supplies no image or text for mixed-in resources: both fetch callbacks get null. On release
     * it recycles any bitmaps that are present.
     */
    public static class FetchResourceImpl implements IFetchResource {

        @Override
        public void releaseResource(@NonNull List<Resource> resources) {
            for (Resource resource : resources) {
                if(resource.getBitmap() != null){
                    // A failure while recycling is printed and the loop moves on, so the remaining
                    // bitmaps are still recycled.
                    try {
                        resource.getBitmap().recycle();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> result) {
            result.invoke(null);
        }

        @Override
        public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> result) {
            result.invoke(null);
        }
    }

    /**
     * A listener that does nothing. Returning true from onVideoConfigReady accepts the config as
     * it is.
     */
    public static class AnimListenerImpl implements IAnimListener{

        @Override
        public boolean onVideoConfigReady(@NonNull AnimConfig animConfig) {
            return true;
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoRender(int i, @Nullable AnimConfig animConfig) {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoDestroy() {

        }

        @Override
        public void onFailed(int i, @Nullable String s) {

        }
    }

    /**
     * Reports a loaded file, or a failure with no further detail.
     */
    public interface OnAnimLoadCallback {

        void onSuccess(File file);

        void onFailed();

    }

    @Override
    public void startPlay(@NonNull AssetManager am, @NonNull String assetsPath) {
        String localPath = FileContracts.ASSETS_LOCAL_FOLDER + assetsPath;
        File file = new File(localPath);
        // The local copy is used only if it is an existing, readable regular file with more than
        // zero bytes; in every other case the asset is played.
        if(!file.exists() || !file.canRead() || !file.isFile() || file.length() <= 0){
            super.startPlay(am, assetsPath);
        } else {
            startPlay(file);
        }
    }

    /**
     * The observer is created with RxLifeDisposeExt.bind(this). On success the file plays on this
     * view; nothing beyond SimpleSingleObserver's behavior handles failures here.
     */
    public void startPlay(@NonNull final String url) {
        VAPAnimView.load(url)
                .subscribe(new SimpleSingleObserver<File>(RxLifeDisposeExt.bind(this)){
                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        VAPAnimView.this.startPlay(file);
                    }
                });
    }

    /**
     * Always caches under VAP_BASE_FOLDER, whatever the animation type. An empty URL or an empty
     * cache key fails right away with an error.
     */
    public static Single<File> load(@NonNull final String url) {
        return Single.create(emitter -> {
            if (TextUtils.isEmpty(url)) {
                emitter.onError(new Exception("empty url"));
                return;
            }
            String fileKey = CacheNameUtil.getUrlCacheFile(url);
            if (TextUtils.isEmpty(fileKey)) {
                emitter.onError(new Exception("empty file"));
                return;
            }
            String localPath = FileContracts.VAP_BASE_FOLDER + fileKey;
            File file = new File(localPath);
            // On a cache hit the file is emitted at once, on the subscribing thread, and nothing
            // is downloaded.
            if (file.exists() && file.canRead() && file.isFile() && file.length() > 0) {
                emitter.onSuccess(file);
                return;
            }
            // The filter drops unusable downloads, so the observer may get onComplete with no
            // item. That is why onComplete checks the file itself instead of relying on onNext.
            RxDownloader.downloadAsync(url, localPath)
                    .filter(downloaded -> downloaded.exists() && downloaded.canRead() && downloaded.isFile() && downloaded.length() > 0)
                    .subscribeOn(RxSchedulers.DownloadScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Hands the download's Disposable to the emitter, so disposing the
                            // Single also disposes the download.
                            emitter.setDisposable(d);
                        }

                        @Override
                        public void onComplete() {
                            // Checks the target path, not the emitted value, so success depends on
                            // the download having written to localPath.
                            if (file.exists() && file.canRead() && file.isFile() && file.length() > 0) {
                                emitter.onSuccess(file);
                            } else {
                                LogUtils.e("VAPAnimView", "startPlay onFailed url: " + url);
                                emitter.onError(new Exception("invalid file"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("VAPAnimView", "startPlay onFailed url: " + url);
                            emitter.onError(e);
                        }
                    });
        });
    }

}

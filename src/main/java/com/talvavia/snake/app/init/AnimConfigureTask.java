/*
 * Registers loaders for seven numeric animation ids with AnimModuleConfigure, then installs a
 * RetryStrategy factory. Each id is paired with an AnimType, an optional view constructor and up
 * to two loader callbacks. Each loader subscribes to a Single from a source that depends on the
 * type. It forwards the result to the wrapper's iLoadResult as onSuccess or onFail. The loaders
 * differ only in their source and in the threads they use for loading and delivery.
 */
package com.talvavia.snake.app.init;

import android.graphics.drawable.Drawable;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.anim.AnimLoadResultWrapper;
import com.talvavia.snake.ui.widget.anim.AnimModuleConfigure;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.IAnimInterceptor;
import com.talvavia.snake.ui.widget.anim.RetryStrategy;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;
import com.talvavia.snake.ui.widget.wap.WapResourceLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.io.File;

public class AnimConfigureTask extends TaskNode {

    @Override
    public void exec() {
        // Static images get no view constructor; only the last slot is filled, with a loader that
        // resolves a Drawable.
        AnimModuleConfigure.register(
                1,
                AnimType.ANIM_TYPE_STATIC_IMG,
                null,
                null,
                this::loadStaticImage
        );

        // Ids 2 and 3 register identically: Lottie with a LottieBaseView constructor and no
        // loaders.
        AnimModuleConfigure.register(
                2,
                AnimType.ANIM_TYPE_LOTTIE,
                LottieBaseView::new,
                null,
                null
        );

        AnimModuleConfigure.register(
                3,
                AnimType.ANIM_TYPE_LOTTIE,
                LottieBaseView::new,
                null,
                null
        );

        // SVGA is the only type that fills both loader slots: the fourth resolves the url as an
        // asset (net false), and the fifth fetches it over the network (net true).
        AnimModuleConfigure.register(
                4,
                AnimType.ANIM_TYPE_SVGA,
                null,
                (url, wrapper) -> loadSVGA(false, url, wrapper),
                (url, wrapper) -> loadSVGA(true, url, wrapper)
        );

        // Video here and VAP under id 6 share the same loader, so both resolve to a File.
        AnimModuleConfigure.register(
                5,
                AnimType.ANIM_TYPE_VIDEO,
                null,
                null,
                this::loadVapFromUrl
        );

        AnimModuleConfigure.register(
                6,
                AnimType.ANIM_TYPE_VAP,
                null,
                null,
                this::loadVapFromUrl
        );


        AnimModuleConfigure.register(
                7,
                AnimType.ANIM_TYPE_WAP,
                null,
                null,
                this::loadWapFromUrl
        );

        // Passed as a constructor reference, so each call of the factory builds a new
        // RetryStrategy instead of sharing one.
        AnimModuleConfigure.setRetryStrategy(RetryStrategy::new);

    }

    /**
     * Chooses the asset or network source from net, loads on MiddleIOScheduler and delivers on the
     * main thread, so listeners can touch views.
     */
    private void loadSVGA(boolean net, String url, AnimLoadResultWrapper<SVGAVideoEntity> wrapper) {
        Single<SVGAVideoEntity> single;
        if (net) {
            single = SVGAUtil.loadFromNet(url);
        } else {
            single = SVGAUtil.loadFromAsset(url);
        }
        single.subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<SVGAVideoEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Either the wrapper or its listener may be null; in that case the result
                        // is dropped after the base observer has handled it.
                        if (wrapper != null && wrapper.iLoadResult != null) {
                            wrapper.iLoadResult.onFail();
                        }
                    }

                    @Override
                    public void onSuccess(SVGAVideoEntity svgaVideoEntity) {
                        super.onSuccess(svgaVideoEntity);
                        if (wrapper != null && wrapper.iLoadResult != null) {
                            wrapper.iLoadResult.onSuccess(svgaVideoEntity);
                        }
                    }

                });
    }

    /**
     * Only delivery is moved to the main thread; with no subscribeOn, the load runs wherever the
     * Single from ImageLoaderUtil does its work.
     */
    private void loadStaticImage(String url, AnimLoadResultWrapper<Drawable> wrapper) {
        ImageLoaderUtil
                .loadDrawable(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (wrapper != null && wrapper.iLoadResult != null) {
                            wrapper.iLoadResult.onFail();
                        }
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (wrapper != null && wrapper.iLoadResult != null) {
                            wrapper.iLoadResult.onSuccess(drawable);
                        }

                    }
                });
    }

    /**
     * No schedulers are applied here, so both callbacks run on whichever thread VAPAnimView.load
     * emits on.
     */
    private void loadVapFromUrl(String url, AnimLoadResultWrapper<File> wrapper) {
        VAPAnimView.load(url).subscribe(new SimpleSingleObserver<File>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (wrapper != null && wrapper.iLoadResult != null) {
                    wrapper.iLoadResult.onFail();
                }
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                if (wrapper != null && wrapper.iLoadResult != null) {
                    wrapper.iLoadResult.onSuccess(file);
                }
            }
        });
    }

    /**
     * Follows the VAP loader's pattern with WapResourceLoader as the source, and passes the String
     * content on unchanged.
     */
    private void loadWapFromUrl(String url, AnimLoadResultWrapper<String> wrapper) {
        WapResourceLoader.loadUrl(url).subscribe(new SimpleSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (wrapper != null && wrapper.iLoadResult != null) {
                    wrapper.iLoadResult.onFail();
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (wrapper != null && wrapper.iLoadResult != null) {
                    wrapper.iLoadResult.onSuccess(content);
                }
            }
        });
    }
}

/*
 * Plays SVGA animations loaded from an asset name or a URL, with load cancelling, release on
 * detach and optional reload on reattach. Each load disposes the previous container, records a
 * memory baseline in SVGAMemMonitor, decodes on an IO scheduler and delivers on the main thread.
 * Without a completion callback it sets the drawable and starts playback; with one it only hands
 * the entity over. Callbacks are wrapped by the monitor so the first frame triggers its report,
 * and rebind stores the last source in view tags for onAttachedToWindow.
 */
package com.talvavia.snake.ui.widget.svga;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.bizcomm.R;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

/**
 * svga 播放视图
 */
public class SVGABaseView extends SVGAImageView {
    // 是否在从画布移除的时候释放资源
    private boolean mReleaseOnDetached = true;
    // 是否在回到画布中的时候自动加载资源
    private boolean mRebind = false;
    /**
     * Container handed to the current load's observer; each load disposes the old one and makes a
     * new one, and release() and detach dispose it too.
     */
    private CompositeDisposable disposable;
    private SVGAMemMonitor memMonitor;

    /**
     * Creates the monitor on first use and keeps the same instance afterwards, including after its
     * reset().
     */
    private SVGAMemMonitor getMemMonitor(){
        if (memMonitor == null) {
            memMonitor = new SVGAMemMonitor(this);
        }
        return memMonitor;
    }

    @Override
    public void setCallback(SVGACallback callback) {
        // Every callback passes through the monitor, which returns it unchanged when reporting is
        // off and otherwise wraps it to report memory at frame 1.
        super.setCallback(getMemMonitor().wrapCallback(callback));
    }

    /**
     * No-op SVGACallback so callers can override only the events they need.
     */
    public static class Callback implements SVGACallback {

        @Override
        public void onFinished() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }
    }

    public SVGABaseView(@Nullable Context context) {
        super(context);
    }

    public SVGABaseView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadFromAsset(String assetsName) {
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = new CompositeDisposable();

        // The success handler reads the view through this reference and skips display when it has
        // been cleared.
        WeakReference refSVGAView = new WeakReference(this);

        // The asset name is remembered only with rebind on, so setRebind must be called before
        // loading. The URL tag is left as it is, but onAttachedToWindow checks the asset tag
        // first.
        if (mRebind) {
            setTag(R.id.asset, assetsName);
        }

        getMemMonitor().recordStart(assetsName);
        // Decoding runs on the IO scheduler and results come back on the main thread, where the
        // drawable and animation may be touched; onTerminateDetach drops the chain's references
        // once it ends or is disposed.
        SVGAUtil.loadFromAsset(assetsName)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<SVGAVideoEntity>(disposable) {
                    @Override
                    public void onSuccess(SVGAVideoEntity videoItem) {
                        super.onSuccess(videoItem);
                        SVGABaseView svgaView = (SVGABaseView) refSVGAView.get();
                        if(svgaView != null){
                            svgaView.setImageDrawable(new SVGADrawable(videoItem));
                            svgaView.startAnimation();
                        }
                    }
                });
    }

    /**
     * Hands the decoded entity to the callback without displaying or playing it, and stores no
     * rebind tag, so a reattach does not reload this source; a failed load calls onFailed.
     */
    public void loadFromAsset(String assetsName, SVGAUtil.OnCompleteCallback callback) {
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        getMemMonitor().recordStart(assetsName);

        disposable = new CompositeDisposable();
        SVGAUtil.loadFromAsset(assetsName)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<SVGAVideoEntity>(disposable) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(callback != null){
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(SVGAVideoEntity videoItem) {
                        super.onSuccess(videoItem);
                        if(callback != null){
                            callback.onEntityPrepared(videoItem);
                        }
                    }
                });
    }

    public void loadFromUrl(String url){
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = new CompositeDisposable();

        // The asset tag is cleared because onAttachedToWindow tries it before the URL and would
        // otherwise reload the older asset.
        if (mRebind) {
            setTag(R.id.asset, null);
            setTag(R.id.url, url);
        }

        getMemMonitor().recordStart(url);
        WeakReference refSVGAView = new WeakReference(this);
        SVGAUtil.loadFromNet(url)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<SVGAVideoEntity>(disposable) {
                    @Override
                    public void onSuccess(SVGAVideoEntity videoItem) {
                        super.onSuccess(videoItem);
                        SVGABaseView svgaView = (SVGABaseView) refSVGAView.get();
                        if(svgaView != null){
                            svgaView.setImageDrawable(new SVGADrawable(videoItem));
                            svgaView.startAnimation();
                        }
                    }
                });
    }


    /**
     * A failed network load reaches the callback through onFailed.
     */
    public void loadFromUrl(String url, SVGAUtil.OnCompleteCallback callback){
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        getMemMonitor().recordStart(url);

        disposable = new CompositeDisposable();
        SVGAUtil.loadFromNet(url)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<SVGAVideoEntity>(disposable) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(callback != null){
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(SVGAVideoEntity videoItem) {
                        super.onSuccess(videoItem);
                        if(callback != null){
                            callback.onEntityPrepared(videoItem);
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 回到画布的时候, 支持自动加载资源
        if (mRebind && mReleaseOnDetached && getDrawable() == null) {
            String assetsName = (String) getTag(R.id.asset);
            if (!TextUtils.isEmpty(assetsName)) {
                loadFromAsset(assetsName);
                return;
            }
            String url = (String) getTag(R.id.url);
            if (!TextUtils.isEmpty(url)) {
                loadFromUrl(url);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases only SVGA content and cancels a pending load. The monitor is reset on every
        // detach, which drops any pending baseline and its target view.
        if (getDrawable() instanceof SVGADrawable && mReleaseOnDetached) {
            release();
        } else if (mReleaseOnDetached && disposable != null) {
            disposable.dispose();
        }
        getMemMonitor().reset();
    }

    @Override
    protected void parserSource(@NonNull String source) {
        // 按前缀区分网络地址与 asset 资源
        if (TextUtils.isEmpty(source)) {
            return;
        }

        // Null or empty sources were already ignored; the prefix test is case-sensitive, so an
        // upper-case scheme goes to the asset path.
        if (source.startsWith("http://") || source.startsWith("https://")) {
            loadFromUrl(source);
        } else {
            loadFromAsset(source);
        }
    }

    /**
     * Cancels any pending load, then stops playback and clears the content through SVGAImageView;
     * a later load still works because each load creates a new container.
     */
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
        stopAnimation(true);
        clear();
    }

    /**
     * With false, detaching keeps both the shown animation and any pending load, and a reattach
     * never reloads.
     */
    public void setReleaseOnDetached(boolean releaseOnDetached) {
        mReleaseOnDetached = releaseOnDetached;
    }

    public void setRebind(boolean needRebind) {
        mRebind = needRebind;
    }

    @Override
    public void setImageDrawable(@androidx.annotation.Nullable Drawable drawable) {
        // 重复设置相同内容的 SVGADrawable 时直接忽略
        if (drawable != null && getDrawable() != null) {
            if (drawable instanceof SVGADrawable && getDrawable() instanceof SVGADrawable) {
                final SVGADrawable curDrawable = (SVGADrawable) drawable;

                final boolean videoEquals = curDrawable.getVideoItem() == ((SVGADrawable) getDrawable()).getVideoItem();
                final boolean dynamicEquals = curDrawable.getDynamicItem() == ((SVGADrawable) getDrawable()).getDynamicItem();
                if (videoEquals && dynamicEquals) {
                    return;
                }
            }
        }

        // Installing a callback when none exists makes setCallback wrap null with the monitor, so
        // when reporting is on the memory report still runs for views without a caller callback.
        if (getCallback() == null) {
            setCallback(null);
        }
        // 当 setImageDrawable 的时候, 针对原来的动画资源, 立即释放
        if (drawable != null) {
            // The current animation is cleared only when a replacement is given; setting null
            // skips this step.
            clear();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
    }
}

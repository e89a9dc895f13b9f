/*
 * Drives a VAP AnimView through the shared animation-module contract. getAnimView creates or
 * reuses the view. The load methods turn an asset path, or a File handed back by an interceptor,
 * into an IFileContainer kept in animFileContainer. startAnimation plays that container with a
 * listener that relays player events to the play callback. Each method does nothing while the view
 * is null, so getAnimView must run first. Dynamic resources given at load time are handed to the
 * player by tag, and release stops playback and closes the container.
 */
package com.talvavia.snake.ui.widget.anim.vap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.file.AssetsFileContainer;
import com.tencent.qgame.animplayer.file.FileContainer;
import com.tencent.qgame.animplayer.file.IFileContainer;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.talvavia.snake.ui.widget.anim.AbsAnimModule;
import com.talvavia.snake.ui.widget.anim.AnimDynamicRes;
import com.talvavia.snake.ui.widget.anim.AnimLoadResultWrapper;
import com.talvavia.snake.ui.widget.anim.IAnimInterceptor;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 *  vap 动画控件管理实现
 */
public class VapAnimModule extends AbsAnimModule<File> {
    /**
     * Protected so VideoAnimModule can reach it; stays null until getAnimView runs and is set back
     * to null by release(true).
     */
    protected AnimView vapAnimView;
    /**
     * Container from the last successful load; startAnimation plays nothing while it is null, and
     * each new load or release closes it before dropping it.
     */
    private IFileContainer animFileContainer;

    public VapAnimModule(AbsAnimModule.IAnimDataProvider iAnimDataProvider) {
        super(iAnimDataProvider);
    }

    @Override
    public View getAnimView(Context context) {
        // Later calls return the same instance, so loads and playback keep targeting one view.
        if(vapAnimView != null){
            return vapAnimView;
        }
        // The creator field is read once into a local so the null check and the call use the same
        // value.
        IAnimInterceptor.IAnimCreator mAnimCreator = this.mAnimCreator;
        if(mAnimCreator != null){
            View view = mAnimCreator.createAnimView(context);
            // A creator view that is not an AnimView is ignored and a plain AnimView is built
            // instead.
            if(view instanceof  AnimView){
                vapAnimView = (AnimView)view;
            }
        }
        if(vapAnimView == null){
            vapAnimView = new AnimView(context);
        }
        return vapAnimView;
    }

    @Override
    public void initDefault(Bundle bundleParams) {
        super.initDefault(bundleParams);
    }

    @Override
    public void loadFromAssets(String assetsFilePath, IAnimLoadCallback iAnimLoadCallback, List<AnimDynamicRes> animDynamicResList) {
        // Without a view the load is skipped silently and neither load callback fires.
        if(vapAnimView != null){
            if(mLoadResInterceptor != null){
                // The wrapper is given the view only when mWrapperCallback is set, otherwise null.
                AnimLoadResultWrapper<File> loadResult = new AnimLoadResultWrapper<>(mWrapperCallback ? vapAnimView : null);
                loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<File>() {
                    @Override
                    public void onSuccess(File data) {
                        // The earlier container is closed before it is replaced, so it is not left
                        // open once the field points elsewhere.
                        closeFileContainer();
                        animFileContainer = new FileContainer(data);
                        // The resource fetcher is installed before onLoadSuccess, so a caller that
                        // starts playback from the callback already has it in place.
                        setDynamicResource(animDynamicResList);
                        if(iAnimLoadCallback != null){
                            iAnimLoadCallback.onLoadSuccess();
                        }
                    }
                    @Override
                    public void onFail() {
                        if(iAnimLoadCallback != null){
                            iAnimLoadCallback.onLoadFail();
                        }
                    }
                };
                mLoadResInterceptor.interceptLoadRes(assetsFilePath, loadResult);
            }else{
                // The old container is closed before the attempt, so after a failed load the field
                // stays null and the earlier animation cannot be replayed by mistake.
                closeFileContainer();
                try{
                    // If building the container throws, for example for a missing asset path, the
                    // caller gets onLoadFail and the dynamic resources are not installed.
                    animFileContainer = new AssetsFileContainer(vapAnimView.getContext().getAssets(), assetsFilePath);
                }catch (Exception e){
                    if(iAnimLoadCallback != null){
                        iAnimLoadCallback.onLoadFail();
                    }
                    return;
                }
                setDynamicResource(animDynamicResList);
                if(iAnimLoadCallback != null){
                    iAnimLoadCallback.onLoadSuccess();
                }
            }
        }
    }

    @Override
    public void loadFromUrl(String animUrl, IAnimLoadCallback iAnimLoadCallback, List<AnimDynamicRes> animDynamicResList) {
        if(vapAnimView != null){
            // URLs load only through the interceptor; without one the load fails at once.
            if(mLoadUrlInterceptor != null){
                AnimLoadResultWrapper<File> loadResult = new AnimLoadResultWrapper<>(mWrapperCallback ? vapAnimView : null);
                loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<File>() {
                    @Override
                    public void onSuccess(File data) {
                        // A result for a URL that is no longer the provider's source is dropped
                        // with no callback. For example, after loading A and then B, A's file
                        // arriving late is ignored and B's container is kept.
                        if(!animUrl.equals(mDataProvider.getSource())){
                            return;
                        }
                        closeFileContainer();
                        animFileContainer = new FileContainer(data);
                        setDynamicResource(animDynamicResList);
                        if(iAnimLoadCallback != null){
                            iAnimLoadCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        if(iAnimLoadCallback != null){
                            iAnimLoadCallback.onLoadFail();
                        }
                    }
                };
                mLoadUrlInterceptor.interceptLoadUrl(animUrl, loadResult);
            }else{
                if(iAnimLoadCallback != null){
                    iAnimLoadCallback.onLoadFail();
                }
            }
        }
    }

    @Override
    public void setLoopCount(int loopCount) {
        if(vapAnimView != null){
            // -1 means endless and becomes Integer.MAX_VALUE; any other count is passed on
            // unchanged.
            vapAnimView.setLoop(loopCount == -1 ? Integer.MAX_VALUE : loopCount);
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        // -1 leaves the current scale type as it is.
        if(scaleType == -1){
            return;
        }

        // Only FIT_CENTER and CENTER_CROP have their own cases; every other converted value,
        // FIT_XY included, falls to FIT_XY.
        ImageView.ScaleType imgScaleType = convertScaleType(scaleType);
        if(vapAnimView != null){
            switch (imgScaleType){
                case FIT_CENTER:
                    vapAnimView.setScaleType(ScaleType.FIT_CENTER);
                    break;
                case CENTER_CROP:
                    vapAnimView.setScaleType(ScaleType.CENTER_CROP);
                    break;
                case FIT_XY:
                default:
                    vapAnimView.setScaleType(ScaleType.FIT_XY);
                    break;

            }
        }
    }

    @Override
    public void startAnimation(IAnimPlayCallback iAnimPlayCallback) {
        if(vapAnimView != null){
            // The listener is replaced on every call, even when there is no container; in that
            // case nothing plays and no callback fires.
            vapAnimView.setAnimListener(createVapAnimListener(iAnimPlayCallback));
            if(animFileContainer != null) {
                vapAnimView.startPlay(animFileContainer);
            }
        }
    }

    @Override
    public void stopAnimation() {
        if(vapAnimView != null){
            vapAnimView.stopPlay();
        }
    }

    @Override
    public void pauseAnimation() {
        //vap不支持暂停播放
    }

    @Override
    public void resumeAnimation() {
        //vap不支持暂停播放
    }

    @Override
    public void release(boolean isReleaseAnimView) {
        if(vapAnimView != null){
            // The listener is cleared before stopPlay so events raised while stopping are not sent
            // to the old callback.
            vapAnimView.setAnimListener(null);
            vapAnimView.stopPlay();
        }
        // Same closing steps as closeFileContainer: close errors are swallowed and the field is
        // cleared either way.
        if(animFileContainer != null){
            try{
                animFileContainer.close();
            }catch (Throwable ignored){
            }
            animFileContainer = null;
        }
        // With false the view is kept, so getAnimView returns it again and later loads can reuse
        // it.
        if(isReleaseAnimView){
            vapAnimView = null;
        }
    }

    /**
     * Closes the container of an earlier load before a new one replaces it.
     */
    private void closeFileContainer(){
        // Errors from close are swallowed, and the field is nulled either way, so a new container
        // always takes its place.
        if(animFileContainer != null){
            try{
                animFileContainer.close();
            }catch (Throwable ignored){
            }
            animFileContainer = null;
        }
    }

    /**
     * vap 动画的动态资源设置
     * @param animDynamicResList 动态资源集合
     */
    private void setDynamicResource(List<AnimDynamicRes> animDynamicResList){
        if(vapAnimView == null){
            return;
        }
        // With no entries no fetcher is set, so any fetcher installed by an earlier load stays on
        // the view.
        if(animDynamicResList == null || animDynamicResList.size() == 0){
            return;
        }
        vapAnimView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> function1) {
                //资源替换
                String tag = resource.getTag();
                // An empty tag still gets an answer, a null bitmap, so the player is never left
                // waiting.
                if(TextUtils.isEmpty(tag)){
                    function1.invoke(null);
                    return;
                }
                // Linear search in list order; the first entry whose tag matches and whose bitmap
                // is non-null wins.
                for (AnimDynamicRes animDynamicRes : animDynamicResList) {
                    if(tag.equals(animDynamicRes.tag)){
                        // Entries with a matching tag but no bitmap are skipped and the search
                        // goes on; with no usable match the callback gets null.
                        if(animDynamicRes.bitmap != null){
                            //设置bitmap资源
                            function1.invoke(animDynamicRes.bitmap);
                            return;
                        }
                    }
                }
                function1.invoke(null);
            }

            @Override
            public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> function1) {
                //资源替换
                String tag = resource.getTag();
                // Unlike fetchImage, an empty tag or an unmatched tag means function1 is never
                // called. The first matching entry's text is passed on even when it is null.
                if(TextUtils.isEmpty(tag)){
                    return;
                }
                for (AnimDynamicRes animDynamicRes : animDynamicResList) {
                    if(tag.equals(animDynamicRes.tag)){
                        function1.invoke(animDynamicRes.text);
                        break;
                    }
                }
            }

            @Override
            public void releaseResource(@NonNull List<Resource> list) {
                //释放资源
                for (Resource resource : list) {
                    Bitmap map = resource.getBitmap();
                    // Bitmaps supplied in the dynamic list belong to the caller and are not
                    // recycled; any other bitmap in the released list is recycled, and failures
                    // are only printed.
                    if(map != null && !isDynamicBitmap(animDynamicResList, map)){
                        try{
                            map.recycle();
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares by identity (==), not equals, so only the very bitmap objects from the list count.
     */
    private static boolean isDynamicBitmap(List<AnimDynamicRes> resList, Bitmap bitmap){
        for (AnimDynamicRes res : resList) {
            if(res.bitmap == bitmap){
                return true;
            }
        }
        return false;
    }

    /**
     * 创建 vap 动画回调
     * @param iAnimPlayCallback 动画播放回调
     * @return  IAnimListener
     */
    private IAnimListener createVapAnimListener(IAnimPlayCallback iAnimPlayCallback){
        IAnimListener animListener = new IAnimListener() {

            /**
             * 视频播放失败
             * @param errorType 错误类型
             * @param errorMsg 错误原因
             */
            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                // The playing flag changes at once on the calling thread, while the callback is
                // posted to run on the view's UI thread.
                mIsPlaying.set(false);
                if(iAnimPlayCallback != null) {
                    // Read into a local because release(true) can null the field; with no view the
                    // callback is dropped.
                    FrameLayout animView = vapAnimView;
                    if(animView != null){
                        animView.post(() -> iAnimPlayCallback.onFailed(errorType, errorMsg));
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                mIsPlaying.set(false);
                if(iAnimPlayCallback != null) {
                    FrameLayout animView = vapAnimView;
                    if (animView != null) {
                        animView.post(iAnimPlayCallback::onFinished);
                    }
                }
            }

            @Override
            public boolean onVideoConfigReady(@NonNull @NotNull AnimConfig animConfig) {
                if(iAnimPlayCallback != null) {
                    FrameLayout animView = vapAnimView;
                    if (animView != null) {
                        animView.post(() -> iAnimPlayCallback.onVapConfigReady(animConfig));
                    }
                }
                // Returns true whatever the callback does, and the config is posted rather than
                // handled inline.
                return true;
            }

            /**
             * 帧渲染
             */
            @Override
            public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {
                if(iAnimPlayCallback != null) {
                    // Called directly rather than posted, once per rendered frame, on whatever
                    // thread the player reports from.
                    iAnimPlayCallback.onVapVideoRender(frameIndex, config);
                }
            }

            /**
             * 播放开始
             */
            @Override
            public void onVideoStart() {
                mIsPlaying.set(true);
                if(iAnimPlayCallback != null) {
                    FrameLayout animView = vapAnimView;
                    if (animView != null) {
                        animView.post(iAnimPlayCallback::onStart);
                    }
                }
            }

            @Override
            public void onVideoDestroy() {
                // Destroy only clears the playing flag; the play callback is not told.
                mIsPlaying.set(false);
            }
        };
        return animListener;
    }

}

/*
 * Plays animations through a WapAnimView that holds WapPlayer objects. A load sends the path or
 * URL through the URL interceptor, builds a WapPlayer from the returned string with the current
 * loop and scale settings, and queues it on the view. startAnimation takes the next player from
 * the view and ties its state events to the play callback. Loop and scale must be set before the
 * load, since they are copied into the player only then. Asset paths take the same route as URLs,
 * so without an interceptor both fail.
 */
package com.talvavia.snake.ui.widget.anim.wap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talvavia.snake.ui.widget.anim.AbsAnimModule;
import com.talvavia.snake.ui.widget.anim.AnimDynamicRes;
import com.talvavia.snake.ui.widget.anim.AnimLoadResultWrapper;
import com.talvavia.snake.ui.widget.anim.IAnimInterceptor;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;
import com.talvavia.snake.ui.widget.anim.wap.internal.IVideoStateListener;
import com.talvavia.snake.ui.widget.anim.wap.lib.WapAnimView;
import com.talvavia.snake.ui.widget.anim.wap.lib.WapPlayer;

import java.util.List;

/**
 *  wap 动画模块
 */
public class WapAnimModule extends AbsAnimModule<String>{

    /**
     * wap动画播放完成后，是否保持最后一帧
     */
    public final static String KEY_WAP_KEEP_LAST_FRAME = "KEY_WAP_KEEP_LAST_FRAME";

    private WapAnimView wapAnimView;
    /**
     * Copied into each new player at load time; true only after setLoopCount(-1).
     */
    private boolean isLoop = false;
    /**
     * Set from the bundle in initDefault; when true a finished player stays on the view instead of
     * being removed.
     */
    private boolean keepLastFrame;
    /**
     * Holds a WapAnimView constant, not the caller's raw value; center-inside until setScaleType
     * is called.
     */
    private int scaleType = WapAnimView.ScaleTypeCenterInside;

    public WapAnimModule(AbsAnimModule.IAnimDataProvider iAnimDataProvider) {
        super(iAnimDataProvider);
    }

    @Override
    public View getAnimView(Context context) {
        if(wapAnimView != null){
            return wapAnimView;
        }
        IAnimInterceptor.IAnimCreator mAnimCreator = this.mAnimCreator;
        if(mAnimCreator != null){
            View view = mAnimCreator.createAnimView(context);
            if(view instanceof  WapAnimView){
                wapAnimView = (WapAnimView)view;
            }
        }
        if(wapAnimView == null){
            wapAnimView = new WapAnimView(context);
        }
        return wapAnimView;
    }

    @Override
    public void initDefault(Bundle bundleParams) {
        super.initDefault(bundleParams);
        // The key is read only when the view already exists; if initDefault runs before
        // getAnimView, or the key is absent, keepLastFrame keeps its previous value.
        if(bundleParams != null && wapAnimView != null){
            //参数设置后执行具体设置
            if(bundleParams.containsKey(KEY_WAP_KEEP_LAST_FRAME)){
                keepLastFrame = bundleParams.getBoolean(KEY_WAP_KEEP_LAST_FRAME);
            }
        }
    }

    @Override
    public void loadFromAssets(String assetsFilePath, IAnimLoadCallback iAnimLoadCallback, List<AnimDynamicRes> animDynamicResList) {
        //资源统一作为路径进行获取
        loadFromUrl(assetsFilePath, iAnimLoadCallback, animDynamicResList);
    }

    @Override
    public void loadFromUrl(String animUrl, IAnimLoadCallback iAnimLoadCallback, List<AnimDynamicRes> animDynamicResList) {
        if(wapAnimView != null){
            if(mLoadUrlInterceptor != null){
                AnimLoadResultWrapper<String> loadResult = new AnimLoadResultWrapper<>(mWrapperCallback ? wapAnimView : null);
                loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Each successful load builds and queues a new player, so several loads
                        // without a start leave several players on the view.
                        WapPlayer wapPlayer = new WapPlayer(wapAnimView.getContext(), data);
                        wapPlayer.setLoop(isLoop);
                        wapPlayer.setScaleType(scaleType);
                        wapAnimView.addPlayer(wapPlayer);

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

    /**
     * 仅区分是否无限循环（loopCount == -1）
     * @param loopCount 循环播放次数
     */
    @Override
    public void setLoopCount(int loopCount) {
        // Any value other than -1, for example 3, gives false, the same as 1.
        isLoop = loopCount == -1;
    }

    @Override
    public void setScaleType(int scaleType) {
        //转换为 WapPlayer 使用的缩放类型
        int wapScaleType;
        // Example: 6 gives center-crop; an unlisted value such as 0 or -1 gives center-inside.
        switch (scaleType){
            case 3:
                wapScaleType = WapAnimView.ScaleTypeFitCenter;
                break;
            case 5:
                wapScaleType = WapAnimView.ScaleTypeCenter;
                break;
            case 6:
                wapScaleType = WapAnimView.ScaleTypeCenterCrop;
                break;
            case 8:
                wapScaleType = WapAnimView.ScaleTypeCenterX;
                break;
            case 9:
                wapScaleType = WapAnimView.ScaleTypeCenterY;
                break;
            default:
                wapScaleType = WapAnimView.ScaleTypeCenterInside;
                break;
        }
        // Only stored; players already queued keep the scale they were built with.
        this.scaleType = wapScaleType;
    }

    @Override
    public void startAnimation(IAnimPlayCallback iAnimPlayCallback) {
        if(wapAnimView != null){
            // If no player is returned, nothing starts and no callback fires.
            WapPlayer wapPlayer = wapAnimView.pollPlayer();
            if(wapPlayer != null){
                wapPlayer.setOnVideoStateListener(new IVideoStateListener() {
                    @Override
                    public void onFrameEnd(WapPlayer videoPlayer) {
                        // With keepLastFrame on, the finished player stays on the view until
                        // stopAnimation or release removes all players.
                        if(!keepLastFrame){
                            wapAnimView.removePlayer(videoPlayer);
                        }
                        if(iAnimPlayCallback != null){
                            iAnimPlayCallback.onFinished();
                        }
                    }

                    @Override
                    public void onPrepared(WapPlayer videoPlayer) {
                        // The player is started only once it reports prepared, and onStart
                        // follows.
                        videoPlayer.start();
                        if(iAnimPlayCallback != null){
                            iAnimPlayCallback.onStart();
                        }
                    }

                    @Override
                    public void onError(WapPlayer videoPlayer, String error) {
                        if(iAnimPlayCallback != null){
                            // Errors always reach the callback with type -1 and the player's
                            // message.
                            iAnimPlayCallback.onFailed(-1, error);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void stopAnimation() {
        if(wapAnimView != null){
            wapAnimView.removeAllPlayer();
        }
    }

    @Override
    public void pauseAnimation() {
        if(wapAnimView != null){
            // Pausing only stops the view from drawing; the players themselves are not told.
            wapAnimView.setPauseDraw(true);
        }
    }

    @Override
    public void resumeAnimation() {
        if(wapAnimView != null){
            wapAnimView.setPauseDraw(false);
        }
    }

    @Override
    public void release(boolean isReleaseAnimView) {
        // The view is kept whatever isReleaseAnimView says; only its players are removed.
        if(wapAnimView != null){
            wapAnimView.removeAllPlayer();
        }
    }
}

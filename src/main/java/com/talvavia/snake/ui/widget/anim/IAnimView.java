/*
 * Defines the common contract for animation players. The three-argument load and play methods,
 * plus start, pause, resume, stop and release, are the real operations. The shorter overloads
 * default to static helpers that fill in a null callback and no dynamic resources. The play
 * helpers load first, using an inner callback that calls startAnimation with the caller's play
 * callback on success and reports onFailed(-1, "") on failure. Implementations must give the
 * three-argument methods real bodies, because the helpers call one another in a chain that ends
 * only there.
 */
package com.talvavia.snake.ui.widget.anim;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 设计动效播放成一套通用标准
 * 1、支持 不同平台 下载和播放，回调等标准
 */
public interface IAnimView {
    /**
     * 动效加载，动效参数配置
     */
    void initDefault(Bundle extras);

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 加载指定assets文件夹下面的动画
     *
     * @param assetsPath assets文件夹下面的文件名
     * @param callback   成功/失败 的回调
     */
    void loadFromAssets(String assetsPath, IAnimLoadCallback callback, List<AnimDynamicRes> dynamicRes);
    /**
     * Ends in the three-argument load with a null callback and no dynamic resources.
     */
    default void loadFromAssets(String assetsPath) {
        loadFromAssetsNoCallback(this, assetsPath);
    }
    default void loadFromAssets(String assetsPath, IAnimLoadCallback callback) {
        loadFromAssetsWithCallback(this, assetsPath, callback);
    }



    /**
     * 加载指定网络动画
     * @param url 动画的url地址
     * @param callback 成功/失败 的回调
     */
    void loadFromUrl(String url, IAnimLoadCallback callback, List<AnimDynamicRes> dynamicRes);
    default void loadFromUrl(@NonNull String url) {
        loadFromUrlNoCallback(this, url);
    }
    default void loadFromUrl(@NonNull String url, IAnimLoadCallback callback) {
        loadFromUrlWithCallback(this, url, callback);
    }

    /**
     * 暂停动画
     */
    void pauseAnimation();

    /**
     * 释放View所占有的资源
     */
    void release();

    /**
     * 恢复播放动画
     */
    void resumeAnimation();

    /**
     * 设置循环播放数量
     *
     * @param count 循环次数
     */
    void setLoopCount(int count);

    /**
     * 设置拉伸形式
     *
     * @param type 拉伸类型
     */
    void setScaleType(int type);
    /**
     * 播放Assets目录下动画
     * @param assetsPath 相对Assets文件目录路径
     * @param callback 播放生命周期回调
     */
    void playFromAssets(String assetsPath, IAnimPlayCallback callback, List<AnimDynamicRes> dynamicRes);
    default void playFromAssets(String assetsPath) {
        playFromAssetsNoCallback(this, assetsPath);
    }
    default void playFromAssets(String assetsPath, IAnimPlayCallback callback) {
        playFromAssetsWithCallback(this, assetsPath, callback);
    }


    /**
     * 播放网络动画
     * @param url 资源链接
     * @param callback 播放生命周期回调
     */
    void playFromUrl(@NonNull String url, IAnimPlayCallback callback, List<AnimDynamicRes> dynamicRes);
    default void playFromUrl(@NonNull String url) {
        playFromUrlNoCallback(this, url);
    }
    default void playFromUrl(@NonNull String url, IAnimPlayCallback callback) {
        playFromUrlWithCallback(this, url, callback);
    }

    /**
     * 开始播放动画，上一步需load成功后
     * @param callback 播放扩展回调
     */
    void startAnimation(IAnimPlayCallback callback);
    default void startAnimation() {
        startAnimationNoCallback(this);
    }

    /**
     * 停止动画播放
     */
    void stopAnimation();

    /*****************************default function********************************************/

    static void loadFromAssetsNoCallback(IAnimView animView, String assetsPath) {
        // Goes through the two-argument overload, which in turn reaches the three-argument load;
        // an implementation whose three-argument form routed back here would recurse without end.
        animView.loadFromAssets(assetsPath, null);
    }

    static void loadFromAssetsWithCallback(IAnimView animView, String assetsPath, IAnimLoadCallback callback) {
        animView.loadFromAssets(assetsPath,callback, null);
    }

    static void loadFromUrlNoCallback(IAnimView animView, @NonNull String url) {
        animView.loadFromUrl(url,null);
    }

    static void loadFromUrlWithCallback(IAnimView animView, @NonNull String url, IAnimLoadCallback callback) {
        animView.loadFromUrl(url,callback, null);
    }

    static void playFromAssetsNoCallback(IAnimView animView, String assetsPath) {
        animView.playFromAssets(assetsPath,null);
    }

    static void playFromAssetsWithCallback(IAnimView animView, String assetsPath, IAnimPlayCallback callback) {
        animView.playFromAssets(assetsPath,callback, null);
    }

    static void playFromAssetsWithList(IAnimView animView, String assetsPath, IAnimPlayCallback callback, List<AnimDynamicRes> dynamicResList) {
        // The caller's callback is not passed to the load. It reaches startAnimation only after a
        // successful load, so a failed load never triggers onStart.
        animView.loadFromAssets(assetsPath, new IAnimLoadCallback() {
            @Override
            public void onLoadSuccess() {
                // Starts on the same view that loaded, with the caller's callback, which may be
                // null.
                animView.startAnimation(callback);
            }

            @Override
            public void onLoadFail() {
                // With a null play callback a load failure is silent; when reported, the type is
                // always -1 and the message empty.
                if (callback != null) callback.onFailed(-1,"");
            }
        },dynamicResList);
    }

    static void playFromUrlNoCallback(IAnimView animView, @NonNull String url) {
        animView.playFromUrl(url, null);
    }

    static void playFromUrlWithCallback(IAnimView animView, @NonNull String url, IAnimPlayCallback callback) {
        animView.playFromUrl(url, callback, null);
    }

    static void playFromUrlWithList(IAnimView animView, @NonNull String url, IAnimPlayCallback callback, List<AnimDynamicRes> dynamicResList) {
        // Same load-then-start chain as the asset variant; AnimationView may rewrite the URL
        // during this load when a retry strategy exists.
        animView.loadFromUrl(url, new IAnimLoadCallback() {
            @Override
            public void onLoadSuccess() {
                animView.startAnimation(callback);
            }

            @Override
            public void onLoadFail() {
                if (callback != null) callback.onFailed(-1,"");
            }
        }, dynamicResList);
    }

    static void startAnimationNoCallback(IAnimView animView) {
        // A null callback means the caller receives no play events.
        animView.startAnimation(null);
    }
}

/*
 * Receives playback events. Every method has an empty default body, so a listener overrides only
 * the events it needs, and wrappers such as the retry proxy can forward them one by one.
 */
package com.talvavia.snake.ui.widget.anim;

import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;

/**
 * 播放动效的回调
 *
 */
public interface IAnimPlayCallback {


    /**
     * 开始播放
     */
    default void onStart() {
    }

    /**
     * 播放一个循环后回调
     */
    default void onRepeat() {
    }

    /**
     * 播放完成回调
     */
    default void onFinished() {
    }

    /**
     * 播放取消回调
     */
    default void onCancel() {
    }

    /**
     * 暂停回调
     */
    default void onPause() {
    }

    /**
     * 继续播放回调
     */
    default void onResume() {
    }

    /**
     * 特定素材（VapAnimModule Video会回调）
     */
    default void onVapConfigReady(AnimConfig animConfig) {
    }

    /**
     * 特定素材（VapAnimModule Video会回调）
     */
    default void onVapVideoRender(int frameIndex, AnimConfig config) {
    }

    /**
     * IAnimView's play helpers call this with type -1 and an empty message when the load fails.
     */
    default void onFailed(int errorType, @Nullable String msg) {
    }

    /**
     * 播放进度
     *
     * @param percentage 0~1
     */
    default void onStep(int frameIndex, double percentage) {
    }
}

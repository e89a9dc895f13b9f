/*
 * Plays the high-value ring intro in views found under the given root and reports the end through
 * one runnable. On low-performance devices or with an empty source, it skips playback and runs the
 * runnable at once. Otherwise the player callbacks forward start, config, pause, resume, cancel,
 * repeat and progress to AnimPlayCallbacks. The runnable runs on finish, on failure, or at the
 * last frame when auto-finish is on.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.mvp.BaseViewController;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.widget.anim.AnimPlayCallbacks;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

/**
 * 高价值戒指显示动画管理
 */
public class RingShowAnimViewController extends BaseViewController {

    protected FrameLayout animLayout;
    protected AnimationView avRingAnim;

    public RingShowAnimViewController(View view) {
        // The root view must contain anim_content_lay and av_high_value_ring_anim.
        super(view);
        animLayout = (FrameLayout) findViewById(R.id.anim_content_lay);
        avRingAnim = (AnimationView) findViewById(R.id.av_high_value_ring_anim);
    }

    public void clearAnim() {
        // Stops playback before releasing the player's resources.
        avRingAnim.stopAnimation();
        avRingAnim.release();
    }

    public void setupAndPlay(@NonNull RingShowAnimModel model, Runnable finishTask) {
        // Auto-finish on: playback stops at the last frame.
        setupAndPlay(model, finishTask, true);
    }

    public void setupAndPlay(@NonNull RingShowAnimModel model, final Runnable finishTask, boolean isAutoFinish) {
        String animSrc = model.animSrc;
        // On the skip path finishTask runs synchronously on the caller's thread.
        if (AppSettingConfig.isLowPerformance() || TextUtils.isEmpty(animSrc)) {
            if(finishTask != null) {
                finishTask.run();
            }
            return;
        }

        // The view type is set before playback starts.
        avRingAnim.updateAnimViewType(model.animType);
        avRingAnim.playFromUrl(animSrc, new IAnimPlayCallback() {
            @Override
            public void onStart() {
                AnimPlayCallbacks.notifyStart(this);
            }

            @Override
            public void onVapConfigReady(AnimConfig config) {
                AnimPlayCallbacks.notifyConfigParsed(this, config);
            }

            /**
             * 渲染每帧动画，播放到最后一帧时停止动画
             */
            @Override
            public void onVapVideoRender(int frame, AnimConfig config) {
                // Frames are zero-based, so with 120 total frames the last one is 119. With auto-finish
                // on, playback stops there, and finishTask is posted to the UI thread because it touches views.
                if (isAutoFinish && frame == config.getTotalFrames() - 1) {
                    avRingAnim.stopAnimation();
                    RxSchedulers.runUI(avRingAnim, () -> {
                        if (finishTask != null) {
                            finishTask.run();
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                // Finishing without reaching the auto-finish frame still runs the end task.
                if(finishTask != null) {
                    finishTask.run();
                }
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                // A failed load or play still runs finishTask, so the caller can show its content
                // without the animation.
                if(finishTask != null) {
                    finishTask.run();
                }
            }

            @Override
            public void onPause() {
                AnimPlayCallbacks.notifyPause(this);
            }

            @Override
            public void onResume() {
                AnimPlayCallbacks.notifyResume(this);
            }

            @Override
            public void onCancel() {
                AnimPlayCallbacks.notifyCancel(this);
            }

            @Override
            public void onRepeat() {
                AnimPlayCallbacks.notifyRepeat(this);
            }

            @Override
            public void onStep(int frameStep, double fps) {
                AnimPlayCallbacks.notifyProgress(this, frameStep, fps);
            }
        });
    }
}

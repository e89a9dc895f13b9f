/*
 * Plays a one-shot entry animation over the ring preview for high-value rings, and keeps its view
 * hidden otherwise. It listens to RingPreviewComp for the preview's on-screen centre and moves its
 * own view there through margins. On each ring model the view model emits, it stops any running
 * animation and tells its listeners that the entrance animation is starting (false) or is done
 * (true). Completion is reported when the last frame renders, when playback finishes or when it
 * fails. The isFinished flag keeps these paths from reporting completion twice.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qgame.animplayer.AnimConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.vm.RingVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.ui.widget.anim.AnimPlayCallbacks;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

public class RingAnimComp extends BaseComponent<RingVM> implements IListener {

    /**
     * Root content view of this component; it is GONE whenever no entry animation is playing, and
     * adjustAnimParam moves it.
     */
    private View hostView;

    private AnimationView entryAnimView;

    /**
     * Reset to false when a new animation starts, and set once the last frame renders or playback
     * fails. Later onFinished or onFailed calls check it and skip a second notification. It is
     * volatile because the playback callbacks read and write it.
     */
    private volatile boolean isFinished;

    @Override
    public void initSubject(IComp.ISubject subject) {
        super.initSubject(subject);
        // Registers with the preview component to receive onPreviewContentLoc; the preview
        // registers with this component in turn to receive onEntranceAnim.
        subject.component(RingPreviewComp.class).addListener(this);
    }

    @Override
    public void initView(@NonNull View contentView) {
        hostView = contentView;
        entryAnimView = contentView.findViewById(R.id.entry_anim_view);
        // Starts hidden and only becomes visible when a qualifying ring model arrives.
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (entryAnimView != null) {
            entryAnimView.release();
        }
    }

    @Override
    public void initData(int pos) {
        // Each emission starts over: the previous animation is stopped before deciding whether to
        // play a new one, so one entry animation runs at a time.
        subject.viewModel().observeCurrModel(ringModel -> {
            if (entryAnimView == null || hostView == null) {
                return;
            }
            entryAnimView.stopAnimation();
            // A null model, missing info, a ring that is not high-value, or an empty effects URL
            // all mean there is nothing to play. Listeners get true, so the preview shows its ring
            // at once.
            if (ringModel == null || ringModel.getInfo() == null || !ringModel.getInfo().isHighValueRing() || TextUtils.isEmpty(ringModel.getInfo().getShowEffects())) {
                notifyEntranceAnim(true);
                hostView.setVisibility(View.GONE);
                return;
            }
            isFinished = false;
            hostView.setVisibility(View.VISIBLE);
            // False tells listeners the animation is starting, so the preview hides its ring while
            // it plays.
            notifyEntranceAnim(false);
            entryAnimView.updateAnimViewType(ringModel.getInfo().getEffectsType());
            entryAnimView.playFromUrl(ringModel.getInfo().getShowEffects(), new IAnimPlayCallback() {
                // Stays -1 until the config arrives. The totalFrame > 0 check means no early stop
                // can happen before then, and onFinished ends playback instead. For example, with
                // 60 frames the stop fires at frameIndex 59.
                private int totalFrame = -1;

                @Override
                public void onVapConfigReady(AnimConfig config) {
                    totalFrame = config.getTotalFrames();
                }

                @Override
                public void onVapVideoRender(int frameIndex, AnimConfig config) {
                    // Stop on the last frame instead of waiting for the finish callback
                    if (totalFrame > 0 && frameIndex == totalFrame - 1) {
                        isFinished = true;
                        entryAnimView.stopAnimation();
                        // The UI changes go through the main handler rather than running inline in
                        // the render callback.
                        MainHandlerUtil.post(() -> {
                            notifyEntranceAnim(true);
                            hostView.setVisibility(View.GONE);
                        });
                    }
                }

                @Override
                public void onFinished() {
                    // Skipped when the last-frame path has already reported completion and hidden
                    // the view.
                    if (!isFinished) {
                        notifyEntranceAnim(true);
                        hostView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(int errorType, String errorMsg) {
                    AnimPlayCallbacks.notifyFailed(this, errorType, errorMsg);
                    // A failure after the last frame was reached must not notify listeners again.
                    if (!isFinished) {
                        isFinished = true;
                        MainHandlerUtil.post(() -> {
                            notifyEntranceAnim(true);
                            hostView.setVisibility(View.GONE);
                        });
                    }
                }

                @Override
                public void onStart() {
                    AnimPlayCallbacks.notifyStart(this);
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
                public void onRepeat() {
                    AnimPlayCallbacks.notifyRepeat(this);
                }

                @Override
                public void onCancel() {
                    AnimPlayCallbacks.notifyCancel(this);
                }

                @Override
                public void onStep(int frameIndex, double percentage) {
                    AnimPlayCallbacks.notifyProgress(this, frameIndex, percentage);
                }
            });
        });
    }

    @Override
    public int layoutRes() {
        return R.layout.sk_res_preview_anim_layout;
    }

    /**
     * This component is the source of entrance events; it implements the listener only to receive
     * the preview location.
     */
    @Override
    public void onEntranceAnim(boolean isFinished) {
        //空实现
    }

    @Override
    public void onPreviewContentLoc(int x, int y) {
        adjustAnimParam(x, y);
    }

    /**
     * Centres hostView on the point (x, y) by offsetting its margins by half its measured size;
     * the right and bottom margins mirror the left and top ones. For example, a 200x100 view at
     * (540, 800) gets left 440, top 750, right -440 and bottom -750.
     */
    private void adjustAnimParam(int x, int y) {
        if (hostView == null || !(hostView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        // Posted so that the measured width and height are read after layout.
        hostView.post(() -> {
            int w = hostView.getMeasuredWidth();
            int h = hostView.getMeasuredHeight();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
            params.leftMargin = x - w / 2;
            params.topMargin = y - h / 2;
            params.rightMargin = -params.leftMargin;
            params.bottomMargin = -params.topMargin;
            hostView.setLayoutParams(params);
        });
    }

    /**
     * Sends the entrance state to every registered listener, and does nothing when there are none.
     */
    private void notifyEntranceAnim(final boolean isFinished) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (IListener listener : listeners) {
            listener.onEntranceAnim(isFinished);
        }
    }
}

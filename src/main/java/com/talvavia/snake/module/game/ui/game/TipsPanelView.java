/*
 * Floats a "长度+n" label upward over one second each time a GameTipsEvent of the ScoreTips type
 * arrives, then hides it. The view listens on the default EventBus only while attached to a
 * window. A single ValueAnimator is reused across tips, and it is dropped on detach so the next
 * attach builds it again.
 */
package com.talvavia.snake.module.game.ui.game;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.model.eventbus.gameend.GameTipsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提示：长度+x
 */

public class TipsPanelView extends FrameLayout {

    private TextView scoreTipsTv;

    public TipsPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TipsPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.game_tips_panel_view, this);
        scoreTipsTv = findViewById(R.id.score_tips_tv);
    }

    /**长度增加提示**/
    private ValueAnimator scoreTipsAnim;
    /**
     * The animator and its range are built only on the first call after attach, so later offsetY and scale
     * values are ignored. For example, offsetY 100 and scale 1.5 give an offset of 150, and the
     * text moves up from -(150+px_1) to -(150+px_30).
     */
    private void startScoreTipsAnim(int offsetY, double scale) {
        // The cached animator is reused as long as it exists, so only onDetachedFromWindow forces
        // a rebuild with a new offset and scale.
        if (scoreTipsAnim == null) {
            int offset = (int) (offsetY * scale);
            scoreTipsAnim = ValueAnimator.ofFloat(
                    -(offset + getResources().getDimensionPixelSize(R.dimen.qb_px_1)),
                    -(offset + getResources().getDimensionPixelSize(R.dimen.qb_px_30)));
            scoreTipsAnim.setDuration(1000);
            scoreTipsAnim.addListener(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    // Clearing the update listeners at the end means each run leaves none behind,
                    // which is why startScoreTipsAnim adds one every time.
                    scoreTipsTv.setVisibility(GONE);
                    scoreTipsAnim.removeAllUpdateListeners();
                }
            });
        }

        // A tip that arrives mid-animation restarts the float from the bottom; the old update
        // listener is removed first, so only one listener moves the text afterward.
        if (scoreTipsAnim.isRunning()) {
            scoreTipsAnim.removeAllUpdateListeners();
            scoreTipsAnim.cancel();
        }

        // Added on every start, because completion and restarts both remove all update listeners.
        scoreTipsAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            scoreTipsTv.setTranslationY(value);
        });
        scoreTipsAnim.start();
        scoreTipsTv.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The default EventBus rejects registering the same subscriber twice, so a repeated attach
        // is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Dropping the animator lets the next attach build a new one with the offset and scale of
        // the next event.
        if (scoreTipsAnim != null) {
            scoreTipsAnim.cancel();
            scoreTipsAnim.removeAllListeners();
            scoreTipsAnim = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameScoreTips(GameTipsEvent event) {
        // Events of other types are ignored, so the label and animation stay as they are.
        if (event.type == GameTipsEvent.ScoreTips) {
            scoreTipsTv.setText("长度+" + event.num);
            startScoreTipsAnim(event.offsetY, event.scale);
        }
    }

    public void setTipsColor(int color) {
        scoreTipsTv.setTextColor(color);
    }
}

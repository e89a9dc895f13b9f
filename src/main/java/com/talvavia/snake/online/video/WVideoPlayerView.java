/*
 * Playback control bar for replays. It inflates its layout, wires the speed, pause and quit
 * buttons, and keeps its own speed and pause state, pushing each change to the hosting
 * WGameActivity's speedController. Speed doubles or halves between 0.5 and 8. While attached to a
 * window it listens on EventBus and updates the progress bar from progress events.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.model.eventbus.home.video.VideoProgressUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WVideoPlayerView extends FrameLayout implements View.OnClickListener {

    /**
     * Mirrors the controller's speed and starts at 1, the value WSpeedController.start also sets.
     */
    private double speed = 1;
    /**
     * Starts unpaused, so init shows the pause icon.
     */
    private boolean isPause = false;

    private ImageView speedUpBt;
    private ImageView speedDownBt;
    private ImageView pauseBt;
    private TextView speedTx;
    private ImageView quitBt;
    private ProgressBar wgameProgressView;

    public WVideoPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // attachToRoot is true, so the layout's children are added directly into this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.wgame_video_player, this, true);

        speedUpBt = findViewById(R.id.wgame_speed_up);
        speedDownBt = findViewById(R.id.wgame_speed_down);
        pauseBt = findViewById(R.id.wgame_pause);
        speedTx = findViewById(R.id.wgame_speed_des);
        quitBt = findViewById(R.id.wgame_quit_bt);
        wgameProgressView = findViewById(R.id.wgame_progress_view);
        speedUpBt.setOnClickListener(this);
        speedDownBt.setOnClickListener(this);
        pauseBt.setOnClickListener(this);
        quitBt.setOnClickListener(this);

        TouchEffectUtil.addTouchEffect(speedUpBt);
        TouchEffectUtil.addTouchEffect(speedDownBt);
        TouchEffectUtil.addTouchEffect(pauseBt);
        TouchEffectUtil.addTouchEffect(quitBt);

        updateSpeedText();
        pauseBt.setImageResource(R.drawable.wgame_pause);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice if the view is attached again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pauseBt) {
            // The view must be hosted in a WGameActivity; the cast assumes it. Pause is toggled
            // first, then sent, and the icon shows resume while paused.
            WGameActivity wGameActivity = (WGameActivity) ContextUtil.scanActivity(getContext());
            isPause = !isPause;
            wGameActivity.speedController.setPause(isPause);
            pauseBt.setImageResource(isPause ? R.drawable.wgame_resume : R.drawable.wgame_pause);
        } else if (v == speedUpBt) {
            speedUp();
        } else if (v == speedDownBt) {
            speedDown();
        } else if (v == quitBt) {
            WGameActivity wGameActivity = (WGameActivity) ContextUtil.scanActivity(getContext());
            wGameActivity.requestExit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void speedDown() {
        // Halving is floored at 0.5, so the steps are 8, 4, 2, 1, 0.5, and 0.5 stays at 0.5.
        speed /= 2.0;
        speed = Math.max(speed, 0.5);
        updateSpeedText();
        WGameActivity wGameActivity = (WGameActivity) ContextUtil.scanActivity(getContext());
        wGameActivity.speedController.setSpeed(speed);
    }

    public void speedUp() {
        // Doubling is capped at 8: 1 → 2 → 4 → 8.
        speed *= 2;
        speed = Math.min(speed, 8);
        updateSpeedText();
        WGameActivity wGameActivity = (WGameActivity) ContextUtil.scanActivity(getContext());
        wGameActivity.speedController.setSpeed(speed);
    }


    public void updateSpeedText() {
        // The 0.75 threshold splits 0.5 from 1, so 0.5 shows " x 1/2" and 2 shows " x 2".
        if (speed < 0.75) {
            speedTx.setText(" x 1/" + Math.round(1.0 / speed));
        } else {
            speedTx.setText(" x " + Math.round(speed));
        }
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, whichever thread posts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(VideoProgressUpdateEvent event) {
        wgameProgressView.setProgress(event.progress);
    }

}

/*
 * Shows short text messages for 1.5 seconds and a rank-change image for 3 seconds in response to
 * events on the default EventBus. Any code can call the static toast method, which posts a private
 * ToastEvent; a new message or rank event replaces the pending hide task instead of stacking
 * another one. The view receives events only while attached, and on reattach it restarts the hide
 * timer for anything still visible.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.eventbus.gameend.GameRankEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提示：文字提示、排名变化
 */

public class ToastPanelView extends FrameLayout {

    private TextView toastPanelTv;
    private View     rankView;

    public ToastPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ToastPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.toast_panel_view, this);
        toastPanelTv = findViewById(R.id.toast_panel_tv);
        rankView = findViewById(R.id.game_rank_iv);
    }

    /**
     * Empty or null messages are dropped before posting; if no panel is attached and registered,
     * nothing is shown.
     */
    public static void toast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        EventBus.getDefault().post(new ToastEvent(msg));
    }

    private static class ToastEvent {
        String msg;
        public ToastEvent(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Hides the text panel; it is posted 1.5 s after each message.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            toastPanelTv.setVisibility(GONE);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hide tasks left pending from an earlier attachment are restarted for views still shown.
        MainHandlerUtil.remove(runnable);
        // Both hide tasks are removed before any is posted again, so at most one of each stays
        // queued.
        MainHandlerUtil.remove(hideRank);
        if (toastPanelTv.getVisibility() == VISIBLE) {
            MainHandlerUtil.postDelay(runnable, 1500);
        }
        if (rankView.getVisibility() == VISIBLE) {
            MainHandlerUtil.postDelay(hideRank, 3000);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only bus delivery stops here; hide tasks already posted still run and are restarted by
        // the next attach.
        EventBus.getDefault().unregister(this);
    }

    private Runnable hideRank = new Runnable() {
        @Override
        public void run() {
            rankView.setVisibility(GONE);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameRankUp(GameRankEvent event) {
        // Removing the pending hide first means repeated rank events keep the image up for 3 s
        // after the latest one, not the first.
        MainHandlerUtil.remove(hideRank);
        rankView.setVisibility(VISIBLE);
        MainHandlerUtil.postDelay(hideRank, 3000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastEvent(ToastEvent event) {
        // A new message overwrites the visible text and restarts the 1.5 s timer from now.
        MainHandlerUtil.remove(runnable);
        toastPanelTv.setText(event.msg);
        toastPanelTv.setVisibility(VISIBLE);
        MainHandlerUtil.postDelay(runnable, 1500);
    }
}

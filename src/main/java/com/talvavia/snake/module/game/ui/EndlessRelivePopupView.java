/*
 * Shows the server's revive offer: a text, an optional reward icon and a progress bar with
 * "progress/target". The view stays hidden until refreshView gets a result that has text.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.RelivePopupResult;
import com.talvavia.snake.system.image.ImageLoaderUtil;

/**
 * The server's revive offer on the revive screen: a text, a reward icon and the progress toward
 * it (progress / target). Hidden until data arrives.
 */
public class EndlessRelivePopupView extends FrameLayout {
    private TextView textTv;
    private ImageView rewardIv;
    private ProgressBar progressBar;
    private TextView progressTv;

    public EndlessRelivePopupView(@NonNull Context context) {
        this(context, null);
    }

    public EndlessRelivePopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.endless_relive_popup_view, this);
        textTv = findViewById(R.id.relive_popup_text_tv);
        rewardIv = findViewById(R.id.relive_popup_reward_iv);
        progressBar = findViewById(R.id.relive_popup_progress_bar);
        progressTv = findViewById(R.id.relive_popup_progress_tv);
        // Hidden from creation until a result with text arrives.
        setVisibility(View.GONE);
    }

    public void refreshView(RelivePopupResult result) {
        // A null result or empty text hides the whole view rather than showing empty parts.
        if (result == null || TextUtils.isEmpty(result.text)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        textTv.setText(result.text);
        // With no icon URL the image view is left unchanged, so an icon from an earlier result can
        // stay.
        if (!TextUtils.isEmpty(result.reward_icon)) {
            ImageLoaderUtil.loadNormalImage(result.reward_icon, rewardIv);
        }
        progressBar.setMax(100);
        // Same share as the text below, capped at 100: progress 2 of target 5 gives 40, and a
        // target of 0 or less gives 0.
        progressBar.setProgress(result.target > 0 ? (int) Math.min(100, result.progress * 100 / result.target) : 0);
        progressTv.setText(result.progress + "/" + result.target);
    }
}

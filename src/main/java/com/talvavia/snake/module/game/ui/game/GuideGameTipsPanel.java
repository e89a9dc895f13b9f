/*
 * Shows a tips group for 8 seconds and sets up a lazily created sound player with clip 12 loaded.
 * It plays that clip when the player's listener reports id 12, and releases the player when the
 * panel leaves the window.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.utils.ViewUtils;

public class GuideGameTipsPanel extends FrameLayout {

    View stepTipsGroup;
    TextView stepTipsTv;
    private SoundPlayer soundPlayer;

    public GuideGameTipsPanel(@NonNull Context context) {
        this(context, null);
    }

    public GuideGameTipsPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.guide_game_tips_panel, this);
        stepTipsGroup = ViewUtils.find(this, R.id.guide_step_tips_group);
        stepTipsTv = (TextView) ViewUtils.find(this, R.id.guide_step_desc_tv);
    }

    public void checkShow() {
        stepTipsGroup.setVisibility(VISIBLE);
        // Hidden again 8 s later through this view's own message queue.
        postDelayed(() -> {
            stepTipsGroup.setVisibility(GONE);
        }, 8000);

        getSoundPlayer().registerListener((id) -> {
            if(id == 12) {
                getSoundPlayer().play(12);
            }
        });
    }


    public SoundPlayer getSoundPlayer() {
        // Created on first use with clip 12 mapped to its raw resource; later calls return the
        // same player.
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
            soundPlayer.load(12, R.raw.guide_step12);
        }
        return soundPlayer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released only if it was ever created.
        if(soundPlayer != null) {
            soundPlayer.release();
        }
    }
}

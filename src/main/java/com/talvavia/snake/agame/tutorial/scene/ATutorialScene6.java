/*
 * Explains combo scoring by highlighting two phrases in a persistent title and blinking the
 * combo-score layout. onEnter also clears the combo state seeded by the previous combo scene, on
 * the GL thread. onExist cancels the blink and restores full opacity. The scene lasts at least
 * 7000 ms.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 连击得分 介绍
 */
public class ATutorialScene6 extends ABaseTutorialScene {

    /**
     * Null until onEnter runs, which is why onExist checks it.
     */
    private ValueAnimator valueAnimator;

    public ATutorialScene6(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(7000);
    }

    @Override
    public void onEnter() {
        SpannableString spanStr = new SpannableString("连击结束后会根据连击数给予额外的连击得分，努力完成更高的连击吧!");
        // Two highlighted ranges: characters 0–2 (the opening word for combo) and 16–20 (the
        // phrase for combo score).
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanStr)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        // 闪烁连击得分
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        // Same 300 ms reversing loop as the combo blink, giving a 600 ms flash cycle on the score
        // layout.
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float alpha = commonUIBlinkFunc((float) animation.getAnimatedValue());
            gameView.gameInfoView.comboScoreLay.setAlpha(alpha);
        });
        valueAnimator.start();

        gameCenter.glPost(() -> {
            ASnakeStatus snakeStatus = gameRender().snakeFactory.snakeSelf.snakeStatus;
            // Zeroing combo and lastKillFrame undoes the seed of 2 set by the combo scene, so no
            // combo is carried into the later scenes.
            snakeStatus.combo = 0;
            snakeStatus.lastKillFrame = 0;
        });
        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(66);
    }

    @Override
    public void onExist() {
        super.onExist();
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        // Restores full opacity, since cancel leaves the layout at whatever alpha the last frame
        // set.
        gameView.gameInfoView.comboScoreLay.setAlpha(1.0f);
    }
}

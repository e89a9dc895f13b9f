/*
 * Introduces combos by highlighting the word for combo in a persistent title, turning on the combo
 * display and making it blink, and seeding the player's snake with a running combo. The blink
 * animator is created in onEnter and torn down in onExist, which also restores full opacity. The
 * combo seed is written through gameCenter.glPost, the route these scenes use for snake state. The
 * scene lasts at least 5000 ms.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeInfo;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 连击 介绍
 */
public class ATutorialScene5 extends ABaseTutorialScene {

    /**
     * Created only in onEnter, so it is null if onExist runs before onEnter.
     */
    private ValueAnimator valueAnimator;

    public ATutorialScene5(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(5000);
    }

    @Override
    public void onEnter() {
        SpannableString spanStr = new SpannableString("干得漂亮！在限定时间内连续击杀会触发连击");
        // Indices 18 to 20 are the last two characters of the 20-character message, the word for
        // combo.
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 18, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanStr)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());
        ((ALifeTutorialGameInfoView) gameView.gameInfoView).setEnableCombo(true);

        // 闪烁连击数
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        // Each sweep takes 300 ms and the REVERSE repeat mode runs the value 0→1→0, so one
        // bright-to-dim cycle lasts 600 ms and repeats until cancelled.
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // The raw 0..1 value is reshaped by the shared blink curve before it becomes the combo
            // layout's alpha.
            float alpha = commonUIBlinkFunc((float) animation.getAnimatedValue());
            gameView.gameInfoView.comboLay.setAlpha(alpha);
        });
        valueAnimator.start();

        gameCenter.glPost(() -> {
            ASnakeStatus snakeStatus = ((ALifeTutorialSnakeInfo) gameRender().snakeFactory.snakeSelf).snakeStatus;
            // Presets a combo of 2 and stamps the kill on the current collision turn, so the combo
            // panel has a live value to show while it blinks.
            snakeStatus.combo = 2;
            snakeStatus.lastKillFrame = gameRender().collisionTurn;
        });
        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(65);
    }

    @Override
    public void onExist() {
        super.onExist();
        if(valueAnimator != null){
            // Cancelling stops further update callbacks, but the alpha keeps the last value
            // written, hence the reset below.
            valueAnimator.cancel();
        }
        gameView.gameInfoView.comboLay.setAlpha(1.0f);
    }
}

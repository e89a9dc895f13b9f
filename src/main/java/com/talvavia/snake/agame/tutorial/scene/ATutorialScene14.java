/*
 * Coin reward step. It shows the prompt and disables the coin display in the info view, making the
 * coin layout blink with an endless animator. It resets the render's lastUpdateCoinNum on the GL
 * side and marks the step achieved at once, so it moves on after 5000 ms without a transition
 * animation. onExist stops the blinking and restores full alpha.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene14 extends ABaseTutorialScene {


    /**
     * Kept as a field so onExist can cancel the endless animation.
     */
    private ValueAnimator valueAnimator;


    public ATutorialScene14(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(5000);
    }

    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("太棒了！拾取的钱袋道具使金豆数目增加了！");

        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //钱袋道具
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 12, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //金豆

        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        // UI闪烁
        ALifeTutorialGameInfoView gameInfoView = (ALifeTutorialGameInfoView) gameView.gameInfoView;
        gameInfoView.setEnableCoin(false);
        valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        valueAnimator.setDuration(UI_BLINK_PERIOD);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE and infinite repeats, the value sweeps 0 to 1, then 1 to 0, each over 300
        // ms. Alpha therefore goes from 1.0 to 0.4 and back every 600 ms.
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animator -> {
            float animVal = (float) animator.getAnimatedValue();
            float alpha = commonUIBlinkFunc(animVal);
            gameView.gameInfoView.coinLay.setAlpha(alpha);
        });
        valueAnimator.start();

        gameCenter.glPost(() -> {
            // Set through glPost, like other render fields.
            gameRender().lastUpdateCoinNum = 0;
        });

        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(74);
    }

    @Override
    public void onExist() {
        super.onExist();
        // The null check covers onExist being called without onEnter.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Restores the coin layout, which the cancelled animation may have left dimmed.
        gameView.gameInfoView.coinLay.setAlpha(1);
    }
}

/*
 * Explains scoring. It shows a message with three coloured ranges and turns the score display on
 * and the kill count off. It also turns on the expressive-force view's flotage. On entry it starts
 * an endless blink of the score and kill panels, which onExist cancels before resetting both
 * alphas to 1. valueAnimator is the only state the two methods share.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialExpressiveForceView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene3 extends ABaseTutorialScene {
    /**
     * Created only in onEnter, so it is null if onExit runs without a prior onEnter.
     */
    private ValueAnimator valueAnimator;

    public ATutorialScene3(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(7000);
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("击杀敌人会获得大量分数，残骸与彩点在提供长度的同时也提供分数");
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 20, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 28, 30, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        final ALifeTutorialGameInfoView gameInfoView = (ALifeTutorialGameInfoView) gameView.gameInfoView;
        gameInfoView.setEnableScore(true);
        gameInfoView.setEnableKillNum(false);
        // Blink the score and kill panels
        valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(300);
        // With REVERSE and INFINITE, the value goes 0→1 in 300 ms and back 1→0 in the next 300 ms,
        // giving a 600 ms blink cycle that never ends by itself.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The raw linear value goes through commonUIBlinkFunc before it is used as alpha. Both
            // panels get the same value, so they blink together.
            value = commonUIBlinkFunc(value);
            gameView.gameInfoView.scoreLay.setAlpha(value);
            gameView.gameInfoView.killLay.setAlpha(value);
        });
        valueAnimator.start();

        final ALifeTutorialExpressiveForceView expressiveForceView = (ALifeTutorialExpressiveForceView) gameView.expressiveForceView;
        expressiveForceView.setEnableFlotage(true);

        triggerAchievement(true);
        ALifeVoiceUtil.getInstance().play(63);
    }

    @Override
    public void onExist() {
        super.onExist();
        // The animator repeats forever, so without this cancel it would keep changing the panels'
        // alpha after the scene ends.
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        // Cancelling leaves the alpha at whatever value it last reached. Setting it to 1 restores
        // full opacity.
        gameView.gameInfoView.scoreLay.setAlpha(1);
        gameView.gameInfoView.killLay.setAlpha(1);
    }
}

/*
 * First step: shows a welcome prompt with 加速 highlighted and queues a voice line. The step counts
 * as achieved as soon as the player snake is speeding up. It then moves on with an animated
 * transition once at least 6000 ms have passed.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 欢迎来到挑战模式, 请先加速动动热身
 */
public class ATutorialScene1 extends ABaseTutorialScene {

    public ATutorialScene1(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(6000);
    }


    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("嘿，欢迎来到挑战模式！来，先加速动动热个身");
        // Characters 14 and 15 are 加速; the end index is exclusive.
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 14, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());
        ALifeVoiceUtil.getInstance().playDelay(61, 1000L);
    }

    @Override
    public void onGLFrameUpdate() {
        // The base call comes first. It records the start turn, and it picks up an achievement set
        // below on the next frame.
        super.onGLFrameUpdate();

        // 加速到达
        if (!isAchieveTarget) {
            ASnakeInfo snakeInfo = gameRender().snakeFactory.snakeSelf;
            if (snakeInfo.snakeStatus.isSpeedup()) {
                triggerAchievement(true);
            }
        }
    }

}

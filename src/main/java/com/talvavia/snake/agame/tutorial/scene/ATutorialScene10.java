/*
 * Shows the prompt that an enemy whose head is inside the electric ring is killed instantly, and
 * lets snakes move again on the GL side. The step is marked achieved at once. It only waits out
 * its 7000 ms minimum, then moves on without a transition animation.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene10 extends ABaseTutorialScene {


    public ATutorialScene10(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(7000);
    }

    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("是不是很厉害！如果敌方头部位于电圈范围内，则会被瞬间击杀！");
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 9, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //敌方头部
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 15, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //电圈范围
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 26, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //击杀
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());


        gameCenter.glPost(()->{
            // Set on the GL side through glPost, like other render state.
            gameRender().isSnakeMove = true;
        });

        // This is triggered before any frame. The first onGLFrameUpdate records the start turn and
        // sees the change in the same call, so used time is 0 and the delay is the full 7000 ms.
        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(70);
    }


}

/*
 * Explains that gold beans are the challenge mode's currency for shopping and upgrades, and
 * highlights three phrases. It marks the step achieved at once, so it advances after its 6000 ms
 * minimum without a transition animation.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene15 extends ABaseTutorialScene {


    public ATutorialScene15(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(6000);
    }

    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("金豆是挑战模式的专属货币，购物和升级全靠它！");

        // The ranges 0 to 2, 13 to 15 and 16 to 18 are end-exclusive and match the noted words.
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //金豆
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 13, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //购物
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 16, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //升级


        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        // Triggered in onEnter, so the wait is measured from the scene's first GL frame.
        triggerAchievement(false);

        ALifeVoiceUtil.getInstance().play(75);
    }

}

/*
 * Shows a helmet message with two coloured ranges, 0..2 and 9..13, as soon as the scene starts. It
 * then calls triggerAchievement(false) and plays voice clip 80.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene20 extends ABaseTutorialScene {
    public ATutorialScene20(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(7000);
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("头盔可以在局外通过金豆购买。挽救手残，打分必备！");
        // End-exclusive char offsets: 0..2 colours the first two characters and 9..13 colours
        // four.
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 9, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(80);
    }
}

/*
 * Shows one announcement when the scene is entered. The title view gets this text with three
 * coloured ranges, added immediately with a duration of -1. After that the scene calls
 * triggerAchievement(true) and plays voice clip 76.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene16 extends ABaseTutorialScene {
    public ATutorialScene16(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(5000);
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("撞碎石头或击杀敌人均有一定几率会爆出随机道具");
        // Span offsets count UTF-16 chars and the end is exclusive. Each character here is one
        // char, so 0..4 colours characters 0 to 3 and 18..20 colours characters 18 and 19. Any
        // edit to the text means recounting all three ranges.
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 18, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        triggerAchievement(true);
        ALifeVoiceUtil.getInstance().play(76);
    }
}

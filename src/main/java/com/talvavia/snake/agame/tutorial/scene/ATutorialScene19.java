/*
 * Shows a helmet message with three coloured ranges right after the scene starts. It then calls
 * triggerAchievement(false) and plays voice clip 79.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene19 extends ABaseTutorialScene {
    public ATutorialScene19(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(6000);
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("头盔被成功激活了！头盔状态下可以免疫一次任何形式的死亡！");
        // Offsets are end-exclusive char indexes into the string. 9..11, 16..18 and 25..27 each
        // colour two characters, so they must be recounted if the text changes.
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 9, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 16, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 25, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(79);
    }
}

/*
 * Shows the closing tutorial message as plain text with no coloured spans. It then calls
 * triggerAchievement(false) and plays voice clip 81.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene21 extends ABaseTutorialScene {
    public ATutorialScene21(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(7000);
    }

    @Override
    public void onEnter() {
        // No spans are set, so the whole message uses the title view's default colour.
        SpannableString spanText = new SpannableString("好了，教学就到这里了，接下来去挑战模式中自由驰骋吧！");
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        triggerAchievement(false);
        ALifeVoiceUtil.getInstance().play(81);
    }
}

/*
 * Prompt-only step: explains that using the skill drains energy, which must be refilled before the
 * next use. It highlights two phrases, plays a voice line and marks the step achieved at once.
 * After its 5000 ms minimum, the next scene starts with a transition animation.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene11 extends ABaseTutorialScene {


    public ATutorialScene11(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(5000);
    }

    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("释放技能会耗尽能量，再次释放需要重新补充");

        // Indices 5 to 8 and 16 to 19 cover 耗尽能量 and 重新补充; span ends are exclusive.
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //耗尽能量
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 16, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //重新补充

        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        triggerAchievement(true);
        ALifeVoiceUtil.getInstance().play(71);
    }


}

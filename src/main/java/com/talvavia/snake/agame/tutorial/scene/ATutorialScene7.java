/*
 * Introduces the main skill by showing a title, enabling the skill button with a partly filled
 * fury gauge and blinking it. The button is reached by casting gameView.operateSkillView to the
 * tutorial skill view. The animator started in onEnter is cancelled in onExist, which puts the
 * button back to full opacity. The scene lasts at least 5000 ms.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 技能 介绍
 */
public class ATutorialScene7 extends ABaseTutorialScene {

    /**
     * Null until onEnter assigns it.
     */
    private ValueAnimator valueAnimator;

    public ATutorialScene7(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(5000);
    }


    @Override
    public void onEnter() {
        SpannableString spanStr = new SpannableString("在挑战模式中，你还将拥有一个强力的技能哦！");
        // Highlights characters 17–19, the word for skill near the end of the message.
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 17, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanStr)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        // 亮起技能
        ALifeTutorialOperateSkillView operateSkillView = ((ALifeTutorialOperateSkillView) gameView.operateSkillView);
        operateSkillView.setEnableMainSkill(true);
        operateSkillView.updateMainBtStatus(2);
        // Fills the gauge to two thirds of the enable threshold, so it shows progress without
        // reaching it; with a furyEnableValue of 90 the fury is set to 60.
        operateSkillView.setMainSkillCurrentFury(operateSkillView.mainSkillBt.furyEnableValue * 2f / 3f);

        // 闪烁技能
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float alpha = commonUIBlinkFunc((float) animation.getAnimatedValue());
            // The lambda captures the local operateSkillView, so every frame writes to the same
            // button instance.
            operateSkillView.mainSkillBt.setAlpha(alpha);
        });
        valueAnimator.start();

        // Unlike the combo scenes, this scene passes true here.
        triggerAchievement(true);
        ALifeVoiceUtil.getInstance().play(67);
    }

    @Override
    public void onExist() {
        super.onExist();
        // Guards against onExist running before onEnter has created the animator.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ((ALifeTutorialOperateSkillView) gameView.operateSkillView).mainSkillBt.setAlpha(1.0f);

    }
}

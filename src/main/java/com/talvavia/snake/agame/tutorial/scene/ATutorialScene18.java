/*
 * Teaches the helmet item. It shows a prompt and enables the first vice-skill button. It points
 * the tutorial indicator at that button once the button has a size, and lets the snake move again.
 * The scene ends its goal when selfPrepareHelmet is called: the indicator stops and
 * triggerAchievement(false) is called. The hasCompleted field is shared between that callback and
 * the polling runnable.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene18 extends ABaseTutorialScene {
    /**
     * Set by selfPrepareHelmet. It makes a still-pending layout poll give up, so the indicator is
     * not restarted after the helmet is already used.
     */
    private boolean hasCompleted = false;

    public ATutorialScene18(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(7000);
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("嘿，再告诉你一个高手的秘诀——使用头盔！点击侧边的道具栏");
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 15, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 20, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 25, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        final ALifeTutorialOperateSkillView operateSkillView = (ALifeTutorialOperateSkillView) gameView.operateSkillView;
        operateSkillView.setEnableViceSkill(true);
        operateSkillView.setCanClickViceSkill(true);
        // The status value 4 is passed through unchanged to the skill view.
        operateSkillView.updateViceBtStatus(4);
        // Wait until the button is laid out, then point the indicator at its center
        gameCenter.uiPost(new Runnable() {
            @Override
            public void run() {
                // Checked on every repost, so the poll ends as soon as the helmet is prepared,
                // even if the button never gets laid out.
                if (hasCompleted) return;
                // The poll keeps reposting itself to the UI queue only while both width and height
                // are 0. If either one is non-zero, the else branch runs.
                if (operateSkillView.viceSkillBts[0].getWidth() == 0 &&
                        operateSkillView.viceSkillBts[0].getHeight() == 0) {
                    gameCenter.uiPost(this);
                } else {
                    // getX/getY are relative to the button's parent, so the indicator is placed in
                    // that parent's coordinates. For example, x = 100 and width = 80 give locx =
                    // 140.
                    int locx = ((int) operateSkillView.viceSkillBts[0].getX()) + operateSkillView.viceSkillBts[0].getWidth() / 2;
                    int locy = (int) operateSkillView.viceSkillBts[0].getY() + operateSkillView.viceSkillBts[0].getHeight() / 2;
                    tutorialView.tutorialIndicatorView.startAtPosition(locx, locy);
                }
            }
        });

        gameCenter.glPost(() -> {
            gameRender().isSnakeMove = true;
        });
        ALifeVoiceUtil.getInstance().play(78);
    }

    @Override
    public void onExist() {
        super.onExist();
        // Stops the indicator on scene exit as well, in case the helmet was never prepared.
        tutorialView.tutorialIndicatorView.stop();
    }

    @Override
    public void selfPrepareHelmet() {
        hasCompleted = true;
        triggerAchievement(false);
        tutorialView.tutorialIndicatorView.stop();
    }
}

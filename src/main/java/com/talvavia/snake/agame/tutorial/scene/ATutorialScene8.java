/*
 * Teaches that the skill charges from kills: the player and one AI snake are placed at fixed
 * spots, movement is switched on, and eating a snake completes the scene and fills the skill
 * gauge. When the AI dies without the player's kill, or the player fails to relive, positions are
 * reset so the player can try again. All snake and render changes go through gameCenter.glPost or
 * glPostDelay.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeFactory;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeInfo;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 充能 介绍
 */
public class ATutorialScene8 extends ABaseTutorialScene {

    public ATutorialScene8(ALifeTutorialView tutorialView) {
        super(tutorialView);
        // The scene lasts at least 6000 ms.
        setSceneMinDuration(6000);
    }

    @Override
    public void glAIDie(ALifeTutorialSnakeInfo snakeInfo) {
        // Only deaths whose mortalType differs from 1 trigger the reset; a mortalType of 1 leaves
        // the scene as it is.
        if (snakeInfo.mortalType != 1) {
            // 转场后重置自己和敌人的位置
            tutorialView.sceneChangeAnimation();
            // The reset is delayed by half the transition, so snakes move at the transition's
            // midpoint rather than when it starts.
            gameCenter.glPostDelay(() -> {
                selfResetToCenter();
                aiResetPosition();
            }, tutorialView.getHalfSceneChangeAnimationDuration());
        }
    }


    @Override
    public void onEnter() {
        SpannableString spanStr = new SpannableString("技能需要充能才可以释放，击杀敌人来获得能量吧！");
        // Three highlighted ranges: 4–6, 12–14 and 17–21, the key words of the charging message.
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 12, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 17, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanStr)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());
        selfResetToCenter();
        aiResetPosition();
        gameCenter.glPost(()->{
            // Movement is enabled here; the release scene that follows switches it off again.
            gameRender().isSnakeMove = true;
        });

        ALifeVoiceUtil.getInstance().play(68);
    }

    @Override
    protected void onReliveNotAchieved() {
        super.onReliveNotAchieved();
        // Puts the enemy back at its start spot after the base handling of a failed relive.
        aiResetPosition();
    }

    @Override
    public void selfEatSnake(ALifeTutorialSnakeInfo eatenSnake) {
        // Completes the scene and tops up the gauge, so the release scene starts with a charged
        // skill.
        triggerAchievement(true);
        ((ALifeTutorialOperateSkillView) gameView.operateSkillView).mainSkillBt.setFuryFull();
    }

    /**
     * 控制 敌人的出现
     */
    protected void aiResetPosition() {
        gameCenter.glPost(() -> {
            ALifeTutorialSnakeFactory snakeFactory = (ALifeTutorialSnakeFactory) gameRender().snakeFactory;
            // Spawns an AI snake only when none exists, so a repeated reset reuses the existing
            // snake instead of adding more.
            if (snakeFactory.aiSnakes.isEmpty()) {
                snakeFactory.addAISnake(1, 1);
            }
            ASnakeInfo snakeInfo = gameRender().snakeFactory.aiSnakes.get(0);
            APointInfo head = snakeInfo.bodyInfo.getHeadPoint();
            // The offset is target minus current head, moving the head to (0.6, -0.2); a head at
            // (0.1, 0.3) gets an offset of (0.5, -0.5).
            snakeInfo.bodyInfo.translationBody(0.6 - head.x, -0.2 - head.y);
        });
    }
}

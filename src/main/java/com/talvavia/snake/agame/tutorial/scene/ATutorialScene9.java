/*
 * Teaches skill release: a title and a pointer on the skill button invite a tap while the snakes
 * stand still. Two shield-free AI snakes are placed on either side of the centre, and the gauge is
 * filled and made clickable once they are in place. The scene completes when the player eats a
 * snake, and the pointer is stopped on that path and on exit. The scene lasts at least 6000 ms.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeFactory;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeInfo;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 技能释放 介绍
 */
public class ATutorialScene9 extends ABaseTutorialScene {

    public ATutorialScene9(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(6000);
    }

    @Override
    public void onEnter() {
        SpannableString spanStr = new SpannableString("太棒了！技能已充能完毕，点击技能按钮来试试效果吧！");
        // Highlights characters 7–11 (the phrase for fully charged) and 12–18 (the phrase for
        // tapping the skill button).
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(emphasisColor), 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanStr)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());
        // 在技能按钮中心显示指引
        AGameOperateSkillView operateSkillView = ((ALifeTutorialOperateSkillView) gameView.operateSkillView);
        // getX() is truncated to int and the half width uses integer division: getX() 900.4 with
        // width 161 gives 900 + 80 = 980.
        int x = (int) operateSkillView.mainSkillBt.getX() + operateSkillView.mainSkillBt.getWidth() / 2;
        int y = (int) operateSkillView.mainSkillBt.getY() + operateSkillView.mainSkillBt.getHeight() / 2;
        tutorialView.tutorialIndicatorView.startAtPosition(x, y);

        selfResetToCenter();
        aiResetPosition();
        gameCenter.glPost(()-> {
            // Snakes are frozen so the player's only action is tapping the skill.
            gameRender().isSnakeMove = false;
        });
        ALifeVoiceUtil.getInstance().play(69);
    }

    @Override
    public void onExist() {
        super.onExist();
        // Stopping here as well covers exits that happen without a kill.
        tutorialView.tutorialIndicatorView.stop();
    }

    @Override
    public void selfEatSnake(ALifeTutorialSnakeInfo eatenSnake) {
        triggerAchievement(false);
        // The pointer is stopped on a kill, before the scene itself exits.
        tutorialView.tutorialIndicatorView.stop();
    }

    protected void aiResetPosition() {
        gameCenter.glPost(()->{
            ALifeTutorialSnakeFactory snakeFactory = (ALifeTutorialSnakeFactory) gameRender().snakeFactory;
            // Tops the AI count up to two. Size 0 passes 2 and size 1 passes 1; inside this branch
            // 2 - size is always positive, so the max never changes it.
            if(snakeFactory.aiSnakes.size()< 2){
                snakeFactory.addAISnake(1, Math.max(2-snakeFactory.aiSnakes.size(),0));
            }
            ASnakeInfo snakeInfo = snakeFactory.aiSnakes.get(0);
            APointInfo head = snakeInfo.bodyInfo.getHeadPoint();
            // Clearing shieldFrame on both targets, together with the placement below, readies
            // them for the skill.
            snakeInfo.skillBuffInfo.shieldFrame = 0;
            snakeInfo.bodyInfo.translationBody(0.2 - head.x, -0.2 - head.y);

            // Index 1 assumes the spawn above brought the list to at least two snakes.
            ASnakeInfo snakeInfo2 = snakeFactory.aiSnakes.get(1);
            APointInfo head2 = snakeInfo2.bodyInfo.getHeadPoint();
            snakeInfo2.skillBuffInfo.shieldFrame = 0;
            // The targets sit at (0.2, -0.2) and (-0.2, -0.2), symmetric about the vertical centre
            // line.
            snakeInfo2.bodyInfo.translationBody(-0.2 - head2.x, -0.2 - head2.y);
            // 充满能量并允许点击技能
            gameCenter.uiPost(()->{
                ALifeTutorialOperateSkillView operateSkillView = ((ALifeTutorialOperateSkillView) gameView.operateSkillView);
                operateSkillView.mainSkillBt.setFuryFull();
                operateSkillView.setCanClickMainSkill(true);
            });
        });
    }
}

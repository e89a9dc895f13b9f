/*
 * Opens the tutorial with a bare game view. It hides the game-over transition, turns off every HUD
 * readout, disables and blocks both skill buttons and switches off floating hints. Then it starts
 * collision and rendering, which the end scene later stops. Later scenes switch the hidden pieces
 * back on one at a time. The minimum duration is 0, so the scene places no timing floor of its
 * own.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.view.View;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialExpressiveForceView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;

/**
 * 新手引导开始阶段，隐藏其他操作
 */
public class ATutorialSceneStart extends ABaseTutorialScene {

    public ATutorialSceneStart(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(0);
    }

    @Override
    public void onEnter() {
        // GONE rather than INVISIBLE, so the view takes no layout space until the end scene shows
        // it.
        tutorialView.gameOverTransitAnimView.setVisibility(View.GONE);

        // 金币不显示
        ALifeTutorialGameInfoView gameInfoView = (ALifeTutorialGameInfoView) gameView.gameInfoView;
        gameInfoView.setEnableCoin(false);
        // 连击不显示
        gameInfoView.setEnableCombo(false);
        // 杀人数 不显示
        gameInfoView.setEnableKillNum(false);
        // 分数不显示
        gameInfoView.setEnableScore(false);
        // 存活时间 不显示
        gameInfoView.setEnableAliveTime(false);

        // 技能不显示、不可点击
        ALifeTutorialOperateSkillView operateSkillView = ((ALifeTutorialOperateSkillView) gameView.operateSkillView);
        operateSkillView.setEnableMainSkill(false);
        operateSkillView.setEnableViceSkill(false);
        // Each skill is hidden and also made unclickable; later scenes turn visibility and
        // clicking back on separately.
        operateSkillView.setCanClickMainSkill(false);
        operateSkillView.setCanClickViceSkill(false);

        // 关闭漂浮提示
        ALifeTutorialExpressiveForceView expressiveForceView = ((ALifeTutorialExpressiveForceView) gameView.expressiveForceView);
        expressiveForceView.setEnableFlotage(false);
        // Called after the HUD is hidden, so the first rendered frames already use the
        // stripped-down view.
        gameCenter.startCollisionAndRender();
        triggerAchievement(false);
    }

    @Override
    protected void setSceneMinDuration(int duration) {
        // Stores the value straight into sceneMinDuration without calling the superclass version.
        this.sceneMinDuration = duration;
    }


}

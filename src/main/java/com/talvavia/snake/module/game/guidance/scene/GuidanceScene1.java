/*
 * First guide scene: on enter it resets the counters, starts the render with AI snakes and the
 * flag hidden, registers itself for player input and requests the next step. Steps 2 and 3 show
 * tips and play a sound, then advance on their own after 7 s and 6 s; step 4 shows a title and the
 * flag, and the scene ends once onFlagChanged reports a distance of 2 or more. Speed or direction
 * input hides the hand hint and keeps step 3 from showing it.
 */
package com.talvavia.snake.module.game.guidance.scene;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

public class GuidanceScene1 extends GuidanceBaseScene implements GuidanceRender.OperateCallback {

    //玩家是否操作
    private boolean isTouchOperate = false;
    //步骤4是否结束
    private boolean isStep4Over = false;

    public GuidanceScene1(GuidanceRender guidanceRender, GameGuidanceActivity activity, SceneNextCall nextCall) {
        super(guidanceRender, activity, nextCall);
    }

    @Override
    public void enter() {
        // Display counters start at zero before the render is set up.
        setSnakeLen(0);
        setKillAi(0);

        this.guidanceRender.initRender();
        this.guidanceRender.setCanShowSnakeAi(false);
        this.guidanceRender.setCanShowFlag(false);
        this.guidanceRender.setInterrupt(false);
        this.guidanceRender.setOnlyShowMap(false);

        // Registered so the input and flag callbacks reach this scene; exit unregisters it.
        this.guidanceRender.setOperateCallback(this);

        doNextStep();

        // Length is read on the GL thread and posted back through setSnakeLen; a null snake info
        // leaves the display at 0.
        guidanceRender.postGL(() -> {
            GuideSnakeInfo guideSnakeInfo = guidanceRender.getSnakeInfo();
            if (guideSnakeInfo != null)
                setSnakeLen(guideSnakeInfo.getLength());
        });
    }

    @Override
    public void exit() {
        guidanceRender.clearOperateCallback();
        guidanceContainerView.hideTitleContent();
        guidanceContainerView.hideRevive();
    }

    @Override
    public void onNextStep(int step) {
        // Steps other than 2, 3 and 4 do nothing here.
        switch (step) {
            case 2:
                guidanceContainerView.setTipsContent(R.string.guide_step2_tips);
                sceneManager.playSound(2);

                // Step 2 advances on a timer whatever the player does.
                MainHandlerUtil.postDelay(this::doNextStep, 7 * 1000);
                break;
            case 3:
                guidanceContainerView.setTipsContent(R.string.guide_step3_tips);
                // The hand hint is skipped if the player has already sped up or turned.
                if (!isTouchOperate) {
                    guidanceContainerView.showHand();
                }
                guidanceContainerView.showOperateTips();
                sceneManager.playSound(3);

                MainHandlerUtil.postDelay(this::doNextStep, 6 * 1000);
                break;
            case 4:
                guidanceContainerView.hideHand();
                guidanceContainerView.hideOperateTips();
                guidanceContainerView.setTitleContent(R.string.guide_step4_title);

                // No timer here; the scene ends only through onFlagChanged.
                guidanceRender.setCanShowFlag(true);
                break;
        }
    }

    @Override
    public void onChangeSpeed(boolean isSpeedUp) {
        //玩家加速，指引手势消失
        isTouchOperate = true;
        guidanceContainerView.hideHand();
    }

    @Override
    public void onPressChangeDir(boolean isDirLeft) {
        //玩家换向，指引手势消失
        isTouchOperate = true;
        guidanceContainerView.hideHand();
    }

    @Override
    public void onFlagChanged(int distance) {
        // isStep4Over makes this one-shot, so later flag updates do not call nextScene again; the
        // flag is hidden first.
        if (distance >= 2 && !isStep4Over) {
            isStep4Over = true;
            guidanceRender.setCanShowFlag(false);

            nextScene();
        }
    }
}

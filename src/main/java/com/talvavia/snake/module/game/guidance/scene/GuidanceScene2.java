/*
 * Runs the second tutorial stage: on entry it shrinks the guide map to 4 by 4 at the maximum
 * camera factor, rebuilds the borders, resets the renderer and snake, then starts the stage's
 * first step. onNextStep handles steps 5 to 9. Steps 5, 7 and 8 show a tip, play that step's sound
 * and advance by themselves after a delay. Steps 6 and 9 only set a title and wait. Growth of the
 * player's snake moves step 6 on at length 1000 and ends the stage at step 9 on reaching 3000.
 */
package com.talvavia.snake.module.game.guidance.scene;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

public class GuidanceScene2 extends GuidanceBaseScene {

    /**
     * One-shot guard, because length callbacks keep arriving after 1000 and would otherwise
     * advance the step again on every growth.
     */
    private boolean isStep6Over = false;

    private boolean isStep9Over = false;


    public GuidanceScene2(GuidanceRender guidanceRender, GameGuidanceActivity guidanceContainerView, SceneNextCall sceneNextCall) {
        super(guidanceRender, guidanceContainerView, sceneNextCall);
    }

    @Override
    public void enter() {
        // The map size lives in static fields, so updateBorder must run after the new 4 by 4 size
        // is set for the borders to match it.
        GuideGameConfig.factor = GuideGameConfig.camera_max_factor;
        GuideGameConfig.MAP_WIDTH = 4;
        GuideGameConfig.MAP_HEIGHT = 4;
        GuideMapBorderContacts.updateBorder();
        guidanceRender.initRender();
        guidanceRender.resetSnake();
        guidanceRender.resetRender();
        guidanceRender.setCanShowFlag(false);
        guidanceRender.setInterrupt(false);
        guidanceRender.setCanShowSnakeAi(false);
        doNextStep();
    }

    @Override
    public void onNextStep(int step) {
        switch (step){
            case 5:
                guidanceContainerView.setTipsContent(R.string.guide_step5_tips);
                guidanceContainerView.showLenArrow();
                sceneManager.playSound(5);
                // After 7000 ms the scene moves to the following step without any player action.
                MainHandlerUtil.postDelay(this::doNextStep, 7000);
                break;

            // Step 6 has no timer; the only way on is the player's length check in
            // onSnakeLengthChange.
            case 6:
                guidanceContainerView.hideLenArrow();
                guidanceContainerView.setTitleContent(R.string.guide_step6_title);
                break;
            case 7:
                guidanceRender.setCanShowSnakeAi(true);
                guidanceContainerView.setTipsContent(R.string.guide_step7_tips);
                guidanceRender.resetProject(2);
                sceneManager.playSound(7);
                MainHandlerUtil.postDelay(this::doNextStep, 6000);
                break;
            case 8:
                guidanceContainerView.setTipsContent(R.string.guide_step8_tips);
                guidanceRender.resetProject(2);
                sceneManager.playSound(8);
                MainHandlerUtil.postDelay(this::doNextStep, 7000);
                break;
            case 9:
                guidanceRender.setProjectFrame(120);
                guidanceContainerView.setTitleContent(R.string.guide_step9_title);
                break;
        }
    }

    @Override
    public void exit() {
        guidanceContainerView.hideRevive();
        guidanceContainerView.hideLenArrow();
    }

    @Override
    public void onSnakeLengthChange(GuideSnakeInfo guideSnakeInfo) {
        super.onSnakeLengthChange(guideSnakeInfo);
        // AI snakes are ignored, so only the player's length counts. For example, at step 6 a
        // length of 1200 sets isStep6Over and advances; a later 1300 at step 6 does nothing
        // because the flag is already set.
        if ( !guideSnakeInfo.isSnakeAi ){
            if (sceneManager.step == 6 && guideSnakeInfo.getLength() >= 1000 && !isStep6Over ){
                isStep6Over = true;
                doNextStep();
            }else if (sceneManager.step == 9 && guideSnakeInfo.getLength() >= 3000 && !isStep9Over){
                isStep9Over = true;
                nextScene();
            }
        }
    }
}

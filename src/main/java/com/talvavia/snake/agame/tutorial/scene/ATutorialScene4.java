/*
 * Runs the same kill exercise as ATutorialScene2 with a different prompt. The player's snake is
 * recentred, one AI snake is placed at (0.6, -0.2), and movement is turned on. Eating any snake
 * calls triggerAchievement(false). An AI death (except mortalType 1) or onReliveNotAchieved puts
 * both snakes back for another try. All snake changes run on the GL thread.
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
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene4 extends ABaseTutorialScene {
    public ATutorialScene4(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(4500);
    }
    @Override
    protected void onReliveNotAchieved() {
        super.onReliveNotAchieved();
        aiResetPosition();
    }

    @Override
    public void glAIDie(ALifeTutorialSnakeInfo aiSnake) {
        // AI snakes with mortalType 1 are ignored here, with no transition and no reset.
        if(aiSnake.mortalType == 1){
            return;
        }

        tutorialView.sceneChangeAnimation();
        // Delayed by half the transition length, so the reset happens halfway through the
        // transition. The AI move is posted again from inside aiResetPosition and runs after
        // selfResetToCenter.
        gameCenter.glPostDelay(()->{
            selfResetToCenter();
            aiResetPosition();
        },tutorialView.getHalfSceneChangeAnimationDuration());
    }

    /**
     * Places the first AI snake's head at (0.6, -0.2). It creates one snake first if the list is
     * empty, so the later get(0) has an element.
     */
    protected void aiResetPosition(){
        gameCenter.glPost(()->{
            ALifeTutorialSnakeFactory snakeFactory = (ALifeTutorialSnakeFactory) gameRender().snakeFactory;

            //没有AI蛇时先补一条
            if(snakeFactory.aiSnakes.isEmpty()){
                snakeFactory.addAISnake(1,1);
            }

            ASnakeInfo aiSnake = gameRender().snakeFactory.aiSnakes.get(0);
            APointInfo curHead = aiSnake.bodyInfo.getHeadPoint();
            // The same offset is applied to every body point. For example, a head at (0.2, 0.5)
            // moves by (0.4, -0.7).
            aiSnake.bodyInfo.translationBody(
                    0.6 - curHead.x,
                    -0.2 - curHead.y
            );
        });
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("击杀是打分的第一生产力！继续击杀面前的敌人！");
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 14, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        selfResetToCenter();
        aiResetPosition();
        gameCenter.glPost(() -> gameRender().isSnakeMove = true);
        ALifeVoiceUtil.getInstance().play(64);
    }

    @Override
    public void selfEatSnake(ALifeTutorialSnakeInfo eatSnake) {
        triggerAchievement(false);
    }
}

/*
 * Base for each tutorial step. A scene shows its prompt in onEnter, checks its goal in
 * onGLFrameUpdate on every GL frame, and clears up in onExist. A subclass calls triggerAchievement
 * once the goal is met. The next onGLFrameUpdate sees the change and schedules
 * tutorialView.nextScene after whatever remains of sceneMinDuration. Game callbacks such as
 * selfEatProp, selfDestroyStone and glAIDie are empty hooks for scenes to override.
 * runFinishProcess plays a transition and revives the player snake at the origin.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.graphics.Color;

import androidx.annotation.CallSuper;

import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialRender;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeInfo;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameView;

/**
 * 场景, 其中包括对gl及ui相关操作的实现
 */
public abstract class ABaseTutorialScene {

    public static final int SCENE_1 = 1;

    protected static final int UI_BLINK_PERIOD = 300;


    public ALifeTutorialView tutorialView;
    public ALifeTutorialActivity tutorialActivity;
    public ALifeTutorialGameView gameView;
    public ALifeTutorialGameCenter gameCenter;


    protected boolean isAchieveTarget = false;
    /**
     * Milliseconds. Each shown scene sets it through setSceneMinDuration, which floors it at 3000.
     */
    protected int sceneMinDuration;
    protected int emphasisColor = Color.parseColor("#FFE746");

    /**
     * 起始渲染序号
     */
    protected int startRenderTurn = -1;

    public ALifeTutorialRender gameRender() {
        return (ALifeTutorialRender) gameView.gameGLSurfaceView.gameLogic.gameRender;
    }

    public ABaseTutorialScene(ALifeTutorialView tutorialView) {
        this.tutorialView = tutorialView;
        this.tutorialActivity = tutorialView.tutorialActivity;
        this.gameView = (ALifeTutorialGameView) tutorialActivity.gameView;
        this.gameCenter = (ALifeTutorialGameCenter) tutorialActivity.gameCenter;
    }

    protected void setSceneMinDuration(int duration) {
        // For example, 6000 stays 6000 and 1000 becomes 3000.
        this.sceneMinDuration = Math.max(duration, 3000);// 至少保证3s
    }

    public float commonUIBlinkFunc(float animVal) {
        // cos(animVal·π) runs from 1 to -1 as animVal goes from 0 to 1. The result therefore falls
        // from 1.0 to 0.4, passing 0.7 at 0.5.
        float x = (float) Math.cos(animVal * Math.PI);
        return 0.7f + 0.3f * x;
    }

    private boolean lastIsAchieveTarget = false;
    private boolean needSceneChangeAnimation = false;

    @CallSuper
    public void onGLFrameUpdate() {
        // -1 means not started yet, so the first frame records the render's collisionTurn as the
        // scene's start.
        if (this.startRenderTurn == -1) {
            this.startRenderTurn = gameRender().collisionTurn;
        }

        // 如果达到目标,转换到下一个场景
        if (isAchieveTarget && !lastIsAchieveTarget) {
            // Each collision turn counts as 1000/60 ms. For example, 180 turns give 3000 ms used,
            // so with a 6000 ms minimum the delay is 3000 ms. Once the minimum has passed, the
            // delay is 0.
            int isUsedTime = (int) ((gameRender().collisionTurn - startRenderTurn) * 16.666666666666668);
            int delay = Math.max(sceneMinDuration - isUsedTime, 0);
            gameCenter.uiPostDelay(() -> {
                tutorialView.nextScene(needSceneChangeAnimation);
            }, delay);
        }


        lastIsAchieveTarget = isAchieveTarget;
    }

    public abstract void onEnter();

    @CallSuper
    public void onExist() {
        // A subclass that overrides onExist must call this so the title prompt is cleared.
        tutorialView.tutorialTitleView.clear();
    }


    // =====================================回调===================================================


    public void selfEatProp(int type) {
    }

    public void selfEatSnake(ALifeTutorialSnakeInfo botSnakeInfo) {
    }


    /**
     * 复活自机
     */
    protected void onReliveAchieved() {
        gameCenter.reliveSnakeSelf();
        selfResetToCenter();
    }

    protected void onReliveNotAchieved() {
        gameCenter.reliveSnakeSelf();
        selfResetToCenter();
    }

    public void selfPrepareHelmet() {
    }


    public void runFinishProcess(AGameView.FinishInfo finishInfo) {
        // 过场
        tutorialView.sceneChangeAnimation();

        // The revive runs after half the transition's duration, midway through the animation.
        gameCenter.uiPostDelay(() -> {
            if (isAchieveTarget) {
                // 已达成目标
                onReliveAchieved();
            } else {
                // 未达成目标
                onReliveNotAchieved();
            }
        }, tutorialView.getHalfSceneChangeAnimationDuration());
    }


    /**
     * @param needSceneChangeAnimation 达到目标的时候, 是否需要动态场景转换?
     */
    public void triggerAchievement(boolean needSceneChangeAnimation) {
        // Only the first call counts. Later calls keep both the flag and the animation choice from
        // the first call.
        if (!isAchieveTarget) {
            isAchieveTarget = true;
            this.needSceneChangeAnimation = needSceneChangeAnimation;
        }
    }

    public void onComboScoreTrigger() {
    }


    // ===================================便利操作===================================================

    /**
     * 将主蛇移回中央
     */
    protected void selfResetToCenter() {
        // This runs on the GL side through glPost. Shifting the whole body by minus the head
        // position puts the head at (0, 0) and leaves the body's shape unchanged.
        gameCenter.glPost(() -> {
            ASnakeInfo snakeInfo = gameRender().snakeFactory.snakeSelf;
            APointInfo bodyHeadInfo = snakeInfo.bodyInfo.getHeadPoint();
            snakeInfo.bodyInfo.translationBody(-bodyHeadInfo.x, -bodyHeadInfo.y);
        });
    }


    /**
     * 自机摧毁石头, 可以执行一些额外的动作
     */
    public void selfDestroyStone(double stoneX, double stoneY) {
    }


    public void glAIDie(ALifeTutorialSnakeInfo snakeInfo) {
    }
}

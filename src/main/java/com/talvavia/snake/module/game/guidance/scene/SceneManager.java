/*
 * Queues the tutorial scenes and passes game-status callbacks to the current scene. initScene
 * loads the narration sounds, keyed by step number, and queues scenes 1 to 3. enter pops the next
 * scene; once the queue is empty it records a finish statistic and runs the completion runnable. A
 * scene change requested while interrupted is remembered in needNextScene. resetInterrupt replays
 * it, and a pending step flagged in needNextStep, after 2 s. A generation counter lets only the
 * latest resume's delayed actions run.
 */
package com.talvavia.snake.module.game.guidance.scene;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.helper.statictics.part.TeachGuideStaticsHelper;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.IGameStatusCallback;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.media.SoundPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class SceneManager implements GuidanceBaseScene.SceneNextCall, IGameStatusCallback {

    /**
     * enter takes scenes from the front and removes them, so a scene runs once and is never
     * revisited.
     */
    private LinkedList<GuidanceBaseScene> scenes = new LinkedList<>();

    private boolean interrupt = false;

    private Runnable runnable;

    private SoundPlayer soundPlayer;

    private boolean needNextScene = false;

    /**
     * Read only by resetInterrupt; nothing in this class sets it.
     */
    public boolean needNextStep = false;

    private GuidanceBaseScene currentScene;

    public int deadCount = 0;

    /**
     * Public step counter that scenes read, for example to match the player's length against the
     * current step.
     */
    public int step = 1;

    //是否忽略中断
    private boolean ignoreInterrupt = false;

    //每次恢复递增，只执行最近一次恢复安排的延迟切换
    private int resumeGeneration = 0;

    //训练基础关死亡次数
    public AtomicInteger baseTeachDeath = new AtomicInteger();

    //训练提高关死亡次数
    public AtomicInteger limitTeachDeath = new AtomicInteger();

    public SceneManager(Runnable runnable) {
        this.runnable = runnable;
        soundPlayer = new SoundPlayer();
    }

    public void enter() {
        GuidanceBaseScene scene = scenes.pollFirst();
        if (scene != null) {
            scene.enter();
            currentScene = scene;
        }else {
            //训练结束
            TeachGuideStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideLimitTeachWholeFinish,limitTeachDeath.get());
            if ( scenes.size() == 0){
                runnable.run();
            }
        }
    }

    public void initScene(GuidanceRender guidanceRender, GameGuidanceActivity guidanceContainerView) {
        // Sound ids equal step numbers, so a scene plays its narration with playSound(step), for
        // example playSound(5) at step 5.
        soundPlayer.load(2, R.raw.guide_step2)
                .load(3, R.raw.guide_step3)
                .load(5, R.raw.guide_step5)
                .load(7, R.raw.guide_step7)
                .load(8, R.raw.guide_step8)
                .load(10, R.raw.guide_step10)
                .load(11, R.raw.guide_step11);
        // The order in which scenes are added is the order they play.
        scenes.add(new GuidanceScene1(guidanceRender, guidanceContainerView, this));
        scenes.add(new GuidanceScene2(guidanceRender, guidanceContainerView, this));
        scenes.add(new GuidanceScene3(guidanceRender, guidanceContainerView, this));
    }

    @Override
    public void onGameOver(boolean isDead, boolean isRevived) {
        // Counts every game over, whether or not the snake died or was revived.
        deadCount++;
        if (currentScene != null) {
            currentScene.onGameOver(isDead, isRevived);
        }
    }

    @Override
    public void onNextScene() {
        // Set before the interrupt check, so a request made while interrupted is kept for
        // resetInterrupt to replay later.
        needNextScene = true;
        if (interrupt) {
            return;
        }

        if (currentScene != null) {
            currentScene.exit();
        }

        // Cleared before enter, so callbacks stop reaching the scene that just exited. When the
        // queue is empty it stays null and later callbacks are dropped.
        currentScene = null;
        needNextScene = false;
        enter();
    }

    public void onPause() {
        soundPlayer.autoPause();

        // Remembers whether the interrupt was already set before this pause, so onResume does not
        // clear an interrupt it did not set.
        ignoreInterrupt = isInterrupt();
        if (!ignoreInterrupt) {
            setInterrupt();
        }
    }

    public void onResume() {
        if (!ignoreInterrupt) {
            resetInterrupt();
        }

        ignoreInterrupt = false;
    }

    public void release() {
        soundPlayer.autoPause();
        soundPlayer.release();
    }

    public void resetInterrupt() {
        interrupt = false;
        // Each resume gets a new number. If a resume gets 1, the game pauses, and a second resume
        // gets 2 within 2 s, the first delayed action sees 1 != 2 and does nothing.
        final int generation = ++resumeGeneration;
        if (needNextScene) {
            MainHandlerUtil.postDelay(() -> {
                if (generation != resumeGeneration) {
                    return;
                }
                pauseSound();
                onNextScene();
            }, 2000);
        }

        // If both flags are set, both delayed actions are scheduled.
        if (needNextStep && currentScene != null) {
            MainHandlerUtil.postDelay(() -> {
                if (generation != resumeGeneration) {
                    return;
                }
                pauseSound();
                currentScene.doNextStep();
            }, 2000);
        }
    }

    public GuidanceBaseScene getCurrentScene() {
        return currentScene;
    }

    public String getCurrentStepName() {
        // Returns the step number as text, for example "4".
        return step + "";
    }

    public boolean isInterrupt() {
        return interrupt;
    }


    /**
     * This and the callbacks below go only to an active scene and are dropped while currentScene
     * is null.
     */
    @Override
    public void onSpeedLimit() {
        if (currentScene != null) {
            currentScene.onSpeedLimit();
        }
    }

    @Override
    public void onKillAi() {
        if (currentScene != null) {
            currentScene.onKillAi();
        }
    }

    @Override
    public void onRefreshRank(ArrayList<GuideSnakeInfo> list) {
        if (currentScene != null) {
            currentScene.onRefreshRank(list);
        }
    }

    @Override
    public void onFPSRefresh(float fps) {
        if (currentScene != null) {
            currentScene.onFPSRefresh(fps);
        }
    }

    @Override
    public void onSnakeLengthChange(GuideSnakeInfo guideSnakeInfo) {
        if (currentScene != null) {
            currentScene.onSnakeLengthChange(guideSnakeInfo);
        }
    }

    public void pauseSound() {
        soundPlayer.autoPause();
    }

    /**
     * soundID must be one of the ids loaded in initScene.
     */
    public void playSound(int soundID) {
        soundPlayer.play(soundID);
    }

    public void setInterrupt() {
        this.interrupt = true;
    }
}

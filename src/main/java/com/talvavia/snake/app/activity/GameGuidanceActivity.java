/*
 * Runs the snake tutorial screen. It wires the GL surface, joystick, speed-up button and guidance
 * container, then hands scene order to a SceneManager, which gets completeTask as its finish
 * callback and receives the surface's game status events. Music and the first scene start 500 ms
 * after setup, and lifecycle calls pause and resume both of them, with bgmNeedRunning recording
 * whether music should come back on resume. The guide ends either through completeTask or through
 * the exit dialog, and both routes can reach the finish-reward view, which records stats, sets
 * GameActivity's static guide fields, jumps to "InfiniteTab" and finishes.
 */
package com.talvavia.snake.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.game.caculate.ValueUtils;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.helper.statictics.part.BaseStaticsHelper;
import com.talvavia.snake.helper.statictics.part.TeachGuideStaticsHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.GuideStatics;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.scene.SceneManager;
import com.talvavia.snake.module.game.guidance.ui.GuidanceContainerView;
import com.talvavia.snake.module.game.guidance.ui.GuidanceExitView;
import com.talvavia.snake.module.game.guidance.ui.GuidanceFinishView;
import com.talvavia.snake.ui.activity.BaseActivity;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

public class GameGuidanceActivity extends BaseActivity {

    private View rootView;
    private GuidanceGlSurfaceView guidanceSurfaceView; // 绘制


    public SpeedUpView guidanceSpeedupBt; // 加速按钮
    public RouletteView guidanceRouletteView; // 摇杆
    public GuidanceContainerView guidanceContainerView; // 引导 UI 缺省页面
    private ImageView exitGuidanceBt; // 退出新手引导

    public SceneManager sceneManager; // 场景执行管理器
    private ValueAnimator sceneChangerAnimator; // 场景转换动画

    // 背景音乐
    private BackgroundVoice backgroundVoice = new BackgroundVoice();
    /**
     * Set true by playBackgroundBgm and cleared on completion and on destroy. onPause releases the
     * player without clearing it, which is what lets onResume restart the track.
     */
    private boolean bgmNeedRunning = false; // 如果这个状态是运行的 在 onResume 时需要继续播放bgm

    /**
     * Static entry point that starts this screen from the given activity with a fade-in/fade-out
     * transition.
     */
    public static void goGameGuidance(Activity activity) {
        Intent intent = new Intent(activity, GameGuidanceActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void initSceneAnim() {
        // 透明度由 0 变到 0.6，再回到 0
        sceneChangerAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 0.6f, 0f);
        // With linear timing, alpha peaks at exactly 0.6 at 800 ms, halfway through the 1600 ms
        // run; the animation only starts through playSceneAnim.
        sceneChangerAnimator.setInterpolator(new LinearInterpolator());
        sceneChangerAnimator.setDuration(1600);
    }

    // 引导完成的回调
    Runnable completeTask = new Runnable() {
        // The flag lives in this single Runnable instance, which SceneManager holds from its
        // construction, so the guard covers every call made through it.
        boolean isComplete = false;

        @Override
        public void run() {
            if (isComplete) { // 防止重复执行
                return;
            }
            isComplete = true;

            // 关闭背景音乐
            stopBgm();
            // Cleared after stopping, so a later onResume does not restart music behind the reward
            // view.
            bgmNeedRunning = false;
            // 退出游戏按钮
            exitGuidanceBt.setVisibility(View.INVISIBLE);

            // 展开奖励View
            List<RewardInfo> guideReward = LoginRewardManager.getInstance().guideReward;
            showFinishRewardView();
        }
    };

    private void initView() {

        // rootView must be found before initSceneAnim, because the alpha animator is bound to this
        // view object.
        rootView = findViewById(R.id.guidance_root_view);

        guidanceSurfaceView = findViewById(R.id.guidance_surface_view);
        guidanceSpeedupBt = findViewById(R.id.guidance_speedup_bt);
        guidanceRouletteView = findViewById(R.id.guidance_roulette_view);
        guidanceContainerView = findViewById(R.id.guidance_container_view);

        exitGuidanceBt = findViewById(R.id.exit_guidance_bt);

        guidanceSurfaceView.setRouletteView(guidanceRouletteView);
        guidanceSpeedupBt.setSurfaceView(guidanceSurfaceView);

        // 管理器
        initSceneAnim();
        // Created before setGameStatusCallback and initScene, which both take this manager.
        sceneManager = new SceneManager(completeTask);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.w, RouletteView.h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        guidanceRouletteView.setLayoutParams(params);
        // setRouletteLeft replaces the joystick's layout params with bottom-left ones that carry
        // the computed margin.
        setRouletteLeft();

        // The surface reports game status to the scene manager, and initScene gets the renderer
        // and this activity to drive the scenes.
        guidanceSurfaceView.setGameStatusCallback(sceneManager);
        sceneManager.initScene(guidanceSurfaceView.getGuidanceRender(), this);

        // Music and the first scene start 500 ms after view setup, on the main thread, unless the
        // screen is destroyed by then.
        MainHandlerUtil.postDelay(() -> {
            if (isDestroyed()) {
                return;
            }
            playBackgroundBgm();
            sceneManager.enter();
        }, 500L);

        // The exit button opens the same confirm dialog as a back press.
        exitGuidanceBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showExitView();
            }
        });
    }

    /**
     * Places the joystick bottom-left and a 200 dp square speed-up button bottom-right, both using
     * the same margin from ValueUtils, and passes that margin to the container. For example, a
     * margin of 40 px and a BoderW of 10 give a layout margin of 40 and a view leftMargin of 50.
     */
    private void setRouletteLeft() {

        int margin = ValueUtils.getRouletteMargin(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.w, RouletteView.h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = margin;
        guidanceRouletteView.setLayoutParams(params);
        // The view's own leftMargin field adds BoderW on top of the layout margin.
        guidanceRouletteView.leftMargin = margin + RouletteView.BoderW;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(200));
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.rightMargin = margin;
        guidanceSpeedupBt.setLayoutParams(params2);

        guidanceContainerView.setOperateMargin(margin);
    }

    // 退出引导
    private void showExitView() {
        guidanceSurfaceView.getGuidanceRender().setOnlyShowMap(true);
        sceneManager.setInterrupt();
        GuidanceExitView.show(this, () -> {

            // 先展示奖励
            List<RewardInfo> guideReward = LoginRewardManager.getInstance().guideReward;
            // A null or empty reward list skips the reward view and leaves directly; only a first
            // reward whose type is 3 diverts to it.
            if (guideReward != null && guideReward.size() > 0) {
                RewardInfo rewardInfo = guideReward.get(0);
                if (rewardInfo.type == 3) {
                    showFinishRewardView();
                    return;
                }
            }
            onCloseExitView();
            doFinish();
        }, () -> {
            sceneManager.resetInterrupt();
            guidanceSurfaceView.getGuidanceRender().setOnlyShowMap(false);
        }, sceneManager.getCurrentStepName());
    }

    // 奖励 View
    private void showFinishRewardView() {
        findViewById(R.id.guidance_root_view).setVisibility(View.GONE);
        guidanceSurfaceView.getGuidanceRender().setOnlyShowMap(true);

        BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideFinishRewardShow);

        sceneManager.pauseSound();
        sceneManager.playSound(11);
        GuidanceFinishView.show(this, () -> {
            // Length and kill count stay 0 when the renderer, snake info or its status is missing.
            // The length is used both for the stats and as GameActivity.GuideBornLen.
            int width = 0;
            int killnum = 0;
            GuidanceRender guidanceRender = guidanceSurfaceView.getGuidanceRender();
            if (guidanceRender != null &&
                    guidanceSurfaceView.getGuidanceRender().getSnakeInfo() != null) {
                width = guidanceSurfaceView.getGuidanceRender().getSnakeInfo().getLength();
                if (guidanceSurfaceView.getGuidanceRender().getSnakeInfo().snakeStatus != null) {
                    killnum = guidanceSurfaceView.getGuidanceRender().getSnakeInfo().snakeStatus.getKillNum();
                }
            }
            GuideStatics.completeGuide(width, killnum, sceneManager.deadCount);
            BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideFinishRewardStartGame);

            onCloseExitView();

            // These static fields are set before the jump, so they already hold the guide's values
            // when the jump runs.
            GameActivity.StartGameFromTeachGuide = true;
            GameActivity.GuideBornLen = width;
            JumpManager.doJumpByHost(this, "InfiniteTab");
            doFinish();
        });
    }

    /**
     * Sets render mode 0 on the surface and releases OffGameVoiceUtil, whose sounds were loaded in
     * onCreate, before finishing with a fade.
     */
    public void doFinish() {
        guidanceSurfaceView.setRenderMode(0);
        OffGameVoiceUtil.getInstance().release();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    // 生命周期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game type and the 1.5 by 1.5 map size are assigned before initConfig and
        // updateBorder run, and all of this comes before the layout is inflated and initView
        // builds the scene manager.
        GameTypeUtil.setGameType(3);
        GuideGameConfig.MAP_WIDTH = 1.5f;
        GuideGameConfig.MAP_HEIGHT = 1.5f;
        GuideGameConfig.initConfig();
        GuideMapBorderContacts.updateBorder();
        setContentView(R.layout.activity_game_guidance);
        initView();
        // Off-game sounds are loaded after the views exist; doFinish releases them.
        OffGameVoiceUtil.getInstance().loadSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sceneManager is non-null here because onCreate always builds it through initView.
        sceneManager.release();
        bgmNeedRunning = false;
        stopBgm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the player is released here; bgmNeedRunning stays as it was so that onResume can
        // decide whether to replay.
        backgroundVoice.release();
        sceneManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts only if it had been started and was not stopped by completion or destroy.
        if (bgmNeedRunning) {
            playBackgroundBgm();
        }
        sceneManager.onResume();

    }

    /**
     * Marks music as wanted, then picks track type 7 when the user flags enable the new endless
     * BGM and type 1 otherwise. A missing userConfig or flagsConfig falls back to type 1.
     */
    public void playBackgroundBgm() {
        bgmNeedRunning = true;
        boolean enableNewBgm = false;
        UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
        if (userConfig != null) {
            FlagsConfig flagsConfig = userConfig.flagsConfig;
            if (flagsConfig != null && flagsConfig.enableNewEndlessBgm()) {
                enableNewBgm = true;
            }
        }

        int bgmType;
        if (enableNewBgm) {
            bgmType = 7;
        } else {
            bgmType = 1;
        }

        backgroundVoice.play(bgmType, true, 0.5f);
    }

    /**
     * Does nothing while the exit dialog has interrupted the scenes.
     */
    public void playSceneAnim() {
        if (sceneManager.isInterrupt()) {
            return;
        }
        sceneChangerAnimator.start();
    }


    /**
     * Called right before leaving, on both the exit and the reward paths.
     */
    private void onCloseExitView() {
        stopBgm();
    }

    /**
     * Performs the same release as onPause; callers that want music to stay off also clear
     * bgmNeedRunning.
     */
    private void stopBgm() {
        backgroundVoice.release();
    }

    @Override
    public void onBackPressed() {
        // Back press opens the exit confirmation instead of finishing right away.
        showExitView();
    }
}

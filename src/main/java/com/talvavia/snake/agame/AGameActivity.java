/*
 * Hosts the single-player life game. On creation it loads the game config and inflates the layout.
 * handleIntent then resets the shared AGameState and rebuilds the game view and game center for
 * mode 8, after which the home UI is shown and sounds are loaded. A back press first goes to open
 * dialogs, then needs a second press within two seconds, then sends an end-of-game statistics
 * event and returns to the home UI. Subclasses swap the layout, view, center and renderer through
 * onCreate2 and the factory methods.
 */
package com.talvavia.snake.agame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameCenter;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.life.ALifeGameCenter;
import com.talvavia.snake.agame.game.life.ALifeRender;
import com.talvavia.snake.agame.game.ui.AGameLifeView;
import com.talvavia.snake.agame.ui.AUIMainView;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.widget.BaseUnityActivity;

public class AGameActivity extends BaseUnityActivity {
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastClickBackTime;
    public static final String KEY_GAME_MODE = "game_mode";

    public BackgroundVoice backgroundVoice = new BackgroundVoice();
    /**
     * Cleared after the first sound load, so loadVoiceUtilIfNeeded loads the life-mode sounds once
     * per instance.
     */
    public boolean needReloadVoiceUtil = true;

    // UI.
    public AGameView gameView;
    public AUIMainView AUIMainView;
    public AGameCenter gameCenter;
    public GiftPlayView giftPlayView;

    /**
     * Sets the shared game type to life before the start request; handleIntent sets it again when
     * the activity is created.
     */
    public static void go(Activity from) {
        Intent intent = new Intent(from, AGameActivity.class);
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_LIFE);
        from.startActivity(intent);
    }

    /**
     * Opens the tutorial activity. The "key_from" extra matches ALifeTutorialActivity.KEY_FROM.
     */
    public static void goTutorial(Activity from, int fromPoint) {
        Intent intent = new Intent(from, ALifeTutorialActivity.class);
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_LIFE);
        intent.putExtra("key_from", fromPoint);
        from.startActivity(intent);
    }

    /**
     * Called from onCreate2 and overridable by subclasses. It resets AGameState, clears the
     * container so a repeated call does not stack a second view, and then builds the view and the
     * center, both for mode 8.
     */
    protected void handleIntent(Intent intent) {
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_LIFE);
        // 初始化参数状态
        AGameState.reset();
        // onCreate2() 会运行 handleIntent, 保证了会执行到这个.
        ViewGroup viewContainer = (ViewGroup) findViewById(R.id.activity_agame_view_game_container);
        viewContainer.removeAllViews();
        gameView = createGameView(8);
        viewContainer.addView(gameView);

        gameCenter = createGameCenter(8);
    }

    public void loadVoiceUtilIfNeeded() {
        if (needReloadVoiceUtil) {
            ALifeVoiceUtil.getInstance().loadSound(false);
            needReloadVoiceUtil = false;
        }
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.gp_fragment_container;
    }

    @Override
    public void onBackPressed() {
        //若弹框包含时，则直接返回
        if (isBackPressInterrupt()) return;
        // An open relive panel takes the press first, then the game-over panel; the exit logic
        // below runs only when neither handles it.
        if (gameView.reliveView.onBackPressed()) {
            return;
        } else if (gameView.gameOverView.onBackPressed()) {
            return;
        }
        long clickTime = System.currentTimeMillis();
        // Two presses count as an exit only within 2000 ms. A press at 10000 after one at 9000
        // (gap 1000) goes on to exit, while one at 12500 (gap 3500) shows the toast again and
        // restarts the window.
        if (clickTime - lastClickBackTime > 2000) {
            Toast.makeText(SkApplication.getInstance(), "再按一次退出游戏", 0).show();
            lastClickBackTime = clickTime;
            return;
        }
        AGameView.FinishInfo finishInfo;
        // Any exception while gathering the finish info or building the event only skips the
        // statistics event; the return to home below still runs.
        try {
            //注意若游戏没开始，则会出现空指针
            finishInfo = gameView.gameGLSurfaceView.gameLogic.gameRender.snakeFactory.snakeSelf.getFinishInfo();
            AppStaticsUtil.EventBuilder eventBuilder =
                    new AppStaticsUtil.EventBuilder(this)
                            .eventId("ChallengeModeEndGame")
                            .addParam("game_mode_id", String.valueOf(GameTypeUtil.getGameType()))
                            .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                            .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                            .addParam("score", finishInfo.score)
                            .addParam("kill_times", finishInfo.killCount)
                            .addParam("game_duration", finishInfo.getAliveTimeForStatics())
                            .addParam("use_helmet_times", finishInfo.useHelmet)
                            .addParam("collect_moneybag_times", finishInfo.collectMoneyBag)
                            .addParam("collect_bean", finishInfo.gainLegumina)
                            .addParam("use_electric_times", finishInfo.useElectric)
                            .addParam("collect_cola_times", finishInfo.collectCola)
                            .addParam("collect_battery_times", finishInfo.collectBattery)
                            .addParam("collect_hamburger_times", finishInfo.collectHamburger)
                            .addParam("collect_power_star_times", finishInfo.collectPowerStar)
                            .addParam("collect_magnet_times", finishInfo.collectMagnet)
                            .addParam("collect_double_times", finishInfo.collectDouble)
                            .addParam("hit_stone_times", finishInfo.hitStone)
                            .addParam("magnet_level", LoginHelper.getLifePropLevel(80001))
                            .addParam("cola_level", LoginHelper.getLifePropLevel(80002))
                            .addParam("battery_level", LoginHelper.getLifePropLevel(80003))
                            .addParam("power_star_level", LoginHelper.getLifePropLevel(80004))
                            .addParam("double_level", LoginHelper.getLifePropLevel(80005))
                            .addParam("moneybag_level", LoginHelper.getLifePropLevel(80006))
                            .addParam("hamburger_level", LoginHelper.getLifePropLevel(80007))
                            //复活次数
                            .addParam("rescue_times", gameView.reliveView.getTotalRevive())
                            .addParam("is_first", OnlineBetaManager.getInstance().isFirst(8))
                            .addParam("end_reason", 2);

            eventBuilder.sendToSensor();
        } catch (Exception e) {
        }

        // A confirmed back press returns to the home UI inside this activity and stops collision
        // and rendering rather than finishing it, then reports state 2 for mode 8 through
        // GameConnect.
        AUIMainView.showUIHome();
        gameCenter.stopCollisionAndRender();
        GameConnect.ms_rq_reportSingleGameState(2, 8);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config is initialised before onCreate2 so it is in place when the views and game center
        // are built.
        AGameConfig.initAGameConfig();
        onCreate2();
    }

    protected void onCreate2() {
        // Subclasses can replace this whole method with their own layout. This version also
        // registers the gift view for lifecycle events, shows the home UI, loads sounds, sets
        // isExist and prepares the interstitial ad.
        setContentView(R.layout.activity_agame);
        AUIMainView = (AUIMainView) findViewById(R.id.activity_agame_view_ui_container);
        giftPlayView = (GiftPlayView) findViewById(R.id.gift_play_view);
        registerLifeCycle(giftPlayView);
        handleIntent(getIntent());
        AUIMainView.showUIHome();
        loadVoiceUtilIfNeeded();

        isExist = true;
        ADHelper.initInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        GameModeRef.BackHome();
        super.onDestroy();
        ADHelper.clearAdCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is finishing, sound resources are released and isExist is cleared; an
        // ordinary pause only pauses the background music so onResume can restart it.
        if (isFinishing()) {
            isExist = false;
            backgroundVoice.release();
            ALifeVoiceUtil.getInstance().release();
        } else {
            stopBackgroundMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts only while a game is running and the player's snake is alive; otherwise
        // it stays paused.
        if (AGameState.isGameRunning && AGameState.isSelfAlive){
            playBackgroundMusic();
        }
    }

    public void requestExit() {
        // Collision and rendering stop before finish so the game loop does not keep running while
        // the activity closes; the UnityIPCMsg then sends the exit notice.
        gameCenter.stopCollisionAndRender();
        finish();
        new UnityIPCMsg("ExitNativeGame").sendReqData("");
    }

    /**
     * Factory hooks: here the gameMode argument is ignored, while the tutorial subclass returns
     * its own types for mode 8.
     */
    protected AGameCenter createGameCenter(int gameMode) {
        return new ALifeGameCenter(this);
    }

    protected AGameView createGameView(int gameMode) {
        return new AGameLifeView(this);
    }

    /**
     * Reads gameLogic from the current game view, so this may only be called after handleIntent
     * has created gameView.
     */
    public AGameRender glCreateGameRender() {
        return new ALifeRender(gameView.gameGLSurfaceView.gameLogic);
    }

    public void playBackgroundMusic() {
        backgroundVoice.play(4, true);
    }

    public void stopBackgroundMusic() {
        backgroundVoice.pauseVoice();
    }

    /**
     * Static flag shared by all instances: set true at the end of this class's onCreate2 and false
     * when the activity pauses while finishing.
     */
    public static boolean isExist = false;
}

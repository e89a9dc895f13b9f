/*
 * Delivers game events, which callers may raise from any thread, to whichever game screens are
 * registered, and runs the resulting UI work on the Android main thread. Three static activity
 * fields act as shared slots, and almost every method posts a Runnable to a main-looper Handler
 * that checks each slot for null only when it runs and then calls the matching activity or view
 * method. Robcoin callbacks and some prop progress bars reach only gameActivity, while free-watch
 * snake updates and AI debug data reach a single other slot. clearGameActivity empties a slot when
 * its activity goes away, so runnables that run afterwards skip that screen.
 */
package com.talvavia.snake.online.main.controller.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.team.OTeamAiDebugView;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.unity.widget.UnityContainerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only hub: it keeps no per-instance state, and every method reads the three slots below at
 * the moment its work runs.
 */
public class GameCenter {
    /**
     * Slot for the OGameActivity screen; posted runnables read it on the main thread, and
     * clearGameActivity nulls it only when given this exact instance.
     */
    public static OGameActivity gameActivity;
    /**
     * Slot for the UGameActivity screen; most callbacks fan out to it as well as to gameActivity,
     * through the same gameView.gameInfoView path.
     */
    public static UGameActivity uGameActivity;
    /**
     * Slot for the WGameActivity screen; only a few callbacks reach it, and it calls methods on
     * gameView directly rather than through gameInfoView.
     */
    public static WGameActivity wGameActivity;

    /**
     * Bound to the main looper when the class loads, so every posted runnable runs on the UI
     * thread whatever thread posted it, and runnables posted with the same delay run in the order
     * they were posted.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Queues the work and returns at once without waiting for it to run, so it is usable from
     * network or game threads.
     */
    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Delay is in milliseconds; the runnable still runs on the main thread, after any already-due
     * work.
     */
    public static void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Sets background playback to 1.5 times normal speed on the two screens that own
     * backgroundVoice; the WGameActivity screen is left alone.
     */
    public static void playBackgroundFast() {
        mHandler.post(() -> {
            if (gameActivity != null) {
                gameActivity.backgroundVoice.setPlaybackSpeed(1.5f);
            }
            if (uGameActivity != null) {
                uGameActivity.backgroundVoice.setPlaybackSpeed(1.5f);
            }
        });
    }

    /**
     * Passes the same SmallMapInfo reference to every screen, and only when the runnable runs; any
     * change the caller makes to that object in between is what the screens see.
     */
    public static void updateSmallMap(final SmallMapInfo smallMapInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null checks run at execution time, not post time, so a screen cleared after
                // the post but before the run is skipped and cannot be touched after teardown.
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateSmallMap(smallMapInfo);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.updateSmallMap(smallMapInfo);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.updateSmallMap(smallMapInfo);
                }
            }
        });
    }

    /**
     * Feeds the free-watch view of the WGameActivity screen only; the other slots ignore
     * snake-list updates sent this way.
     */
    public static void onVideoUpdateSnake(ArrayList<OSnakeInfo> snakes) {
        mHandler.post(() -> {
            if(wGameActivity != null) {
                wGameActivity.gameView.freeWatchView.updateSnakeInfos(snakes);
            }
        });
    }

    /**
     * Asks both game screens to reconnect; the WGameActivity screen has no reconnect path here.
     */
    public static void doReconnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.doReconnect();
                }
                if (uGameActivity != null) {
                    uGameActivity.doReconnect();
                }
            }
        });
    }

    /**
     * Kill notifications go to both game screens; each screen decides how to display the
     * GameKillInfo.
     */
    public static void showKillView(final OGameKillView.GameKillInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showKillView(info);
                }
                if (uGameActivity != null) {
                    uGameActivity.showKillView(info);
                }
            }
        });
    }

    /**
     * Uses the two-argument showTips overload (team number and tip type), unlike the robcoin
     * variant below.
     */
    public static void showTeamGameTips(final int teamNum, final int tips_type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.showTips(teamNum, tips_type);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.showTips(teamNum, tips_type);
                }
            }
        });
    }

    /**
     * Robcoin tips use the three-argument showTips overload and reach only gameActivity; when it
     * is null the tip is dropped.
     */
    public static void showRobcoinGameTips(String name, int count, int tips_type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null) return;
                gameActivity.gameView.gameInfoView.showTips(name, count, tips_type);
            }
        });
    }

    /**
     * info is captured by the anonymous class even though it is not declared final, which Java
     * allows because it is never reassigned.
     */
    public static void onBeKilled(OSnakeInfo info, final String killName, final double die_length) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.onBeKilled(info, killName, die_length);
                }
                if (uGameActivity != null) {
                    uGameActivity.onBeKilled(info, killName, die_length);
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and compares by reference, clearing at most one
     * slot together with that screen's isExist flag. wGameActivity is never cleared here.
     */
    public static void clearGameActivity(Activity activity) {
        // Identity check: when a newer OGameActivity already holds the slot, an older instance
        // being torn down must not null it, or the live screen would stop getting callbacks.
        if (gameActivity != null && gameActivity == activity) {
            gameActivity = null;
            OGameActivity.isExist = false;
            return;
        }

        if (uGameActivity != null && uGameActivity == activity) {
            uGameActivity = null;
            UGameActivity.isExist = false;
            return;
        }

        // Also reached for a WGameActivity, a null argument, or any activity not currently
        // registered; the slots are left unchanged and only an error is logged.
        LogUtils.e("999", "------>GameCenter clearGameActivity gameActivity return by activity change");
    }

    /**
     * The rank array is shared by reference between both screens, with no copy made before the
     * post.
     */
    public static void refreshGameRank(final OSnakeInfo[] infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.refreshGameRank(infos);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.refreshGameRank(infos);
                }
            }
        });
    }

    /**
     * Robcoin guidance has only one receiver; with no gameActivity the guidance type is discarded.
     */
    public static void onRobcoinGuidance(final int guidanceType) {
        mHandler.post(() -> {
            if (gameActivity == null) return;
            gameActivity.onRobcoinGuidance(guidanceType);
        });
    }

    /**
     * Tells both game screens that a resumed game has finished restoring for the given snake name.
     */
    public static void onGameResumeOver(final String snakeName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.onGameResumeOver(snakeName);
                }
                if (uGameActivity != null) {
                    uGameActivity.onGameResumeOver(snakeName);
                }
            }
        });
    }

    /**
     * The mode is checked when the runnable runs, not when it is posted, so a match result that
     * arrives after the mode has switched away from robcoin is dropped.
     */
    public static void onRobcoinMatchingFindUser(final ArrayList<RobcoinUser> users) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null) return;
                if (GameStatus.gameInfo.isGameModeRobcoin()) {
                    gameActivity.onRobcoinMatchingFindUser(users);
                }
            }
        });
    }

    /**
     * Insufficient and sufficient player counts are separate callbacks; the count is only passed
     * on the insufficient side.
     */
    public static void onRobcoinUserNumInsufficient(int count) {
        mHandler.post(() -> {
            if (gameActivity == null) return;
            gameActivity.onRobcoinUserNumInsufficient(count);
        });
    }

    public static void onRobcoinUserNumSufficient() {
        mHandler.post(() -> {
            if (gameActivity == null) return;
            gameActivity.onRobcoinUserNumSufficient();
        });
    }

    /**
     * Forwards to onRobcoinOver; only the main screen takes part in robcoin games.
     */
    public static void onRobcoinGameOver() {
        mHandler.post(() -> {
            if (gameActivity == null) return;
            gameActivity.onRobcoinOver();
        });
    }

    /**
     * Hides the revive UI on both game screens.
     */
    public static void hideRevive() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.hideRevive();
                }
                if (uGameActivity != null) {
                    uGameActivity.hideRevive();
                }
            }
        });
    }

    /**
     * Forwards to onRobcoinRelive with the user count and snake name.
     */
    public static void onRobcoinRevival(int user_num, String snakeName) {
        mHandler.post(() -> {
            if (gameActivity == null) return;
            gameActivity.onRobcoinRelive(user_num, snakeName);
        });
    }

    /**
     * Both game screens show their own disconnect dialog, so when both are registered two dialogs
     * can appear.
     */
    public static void showDisconnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showDisconnectDialog();
                }
                if (uGameActivity != null) {

                    uGameActivity.showDisconnectDialog();
                }
            }
        });
    }

    /**
     * The time value is passed through unchanged; its unit is whatever the screens'
     * onConnectTimeout expects.
     */
    public static void onConnectTimeout(final int time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.onConnectTimeout(time);
                }
                if (uGameActivity != null) {
                    uGameActivity.onConnectTimeout(time);
                }
            }
        });
    }

    /**
     * The WGameActivity screen is notified synchronously on the calling thread, before the posted
     * part runs, and receives only game_time.
     */
    public static void onTeamOver(int game_time) {
        if (wGameActivity != null) {
            wGameActivity.onTeamOver(game_time);
        }
        // Read on the calling thread at call time, so the main-thread handlers get the start time
        // as it was then, even if gameInfo changes before the runnable runs.
        final long start_time = GameStatus.gameInfo.start_time;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.onTeamOver(start_time, game_time);
                }
                if (uGameActivity != null) {
                    uGameActivity.onTeamOver(start_time, game_time);
                }
            }
        });
    }

    /**
     * Magnet, shield and speed-up progress reach both game screens; accelerate and increase
     * progress reach only gameActivity.
     */
    public static void showMagnetProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.showMagnetProgress(progress);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.propInfoView.showMagnetProgress(progress);
                }
            }
        });
    }


    /**
     * Accelerate progress is shown only on the main screen.
     */
    public static void showAccelerateProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null) return;
                gameActivity.gameView.gameInfoView.propInfoView.showAccelerateProgress(progress);
            }
        });
    }

    public static void showShieldProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.showShieldProgress(progress);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.propInfoView.showShieldProgress(progress);
                }
            }
        });
    }

    /**
     * Like accelerate progress, increase progress has a single receiver.
     */
    public static void showIncreaseProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null) return;
                gameActivity.gameView.gameInfoView.propInfoView.showIncreaseProgress(progress);
            }
        });
    }

    /**
     * Reaches all three screens with the same rate and time; the WGameActivity screen calls
     * showBigAiComingAnim directly on its gameView.
     */
    public static void showBigAiCommingAnim(float rate, float time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.showBigAiComingAnim(rate, time);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.showBigAiComingAnim(rate, time);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.showBigAiComingAnim(rate, time);
                }
            }
        });
    }

    /**
     * Forwards to showSpeedUpProgress on both screens' prop views.
     */
    public static void showBigAiSpeedUpProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.showSpeedUpProgress(progress);
                }

                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.propInfoView.showSpeedUpProgress(progress);
                }
            }
        });
    }

    /**
     * Forwards the overtime countdown value to both screens' info views.
     */
    public static void showOvertimePreView(final int time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.showOvertimePreView(time);
                }

                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.showOvertimePreView(time);
                }
            }
        });
    }

    /**
     * Called per FPS sample; each call queues one runnable that updates both screens.
     */
    public static void doRefreshFps(final float fps) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.doRefreshFps(fps);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.doRefreshFps(fps);
                }
            }
        });
    }

    /**
     * Checks each slot twice: before posting, so nothing is queued for an absent screen, and again
     * inside the runnable, in case the slot was cleared in between. Each screen gets its own
     * runnable.
     */
    public static void refreshDebugGameTime(final String time) {
        if (gameActivity != null) {
            mHandler.post(() -> {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.refreshDebugGameTime(time);
                }
            });
        }
        if (uGameActivity != null) {
            mHandler.post(() -> {
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.refreshDebugGameTime(time);
                }
            });
        }
    }

    /**
     * is_alert is passed through so each info view can style the time display as an alert.
     */
    public static void doRefreshTime(final String time, final boolean is_alert) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.doRefreshTime(time, is_alert);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.doRefreshTime(time, is_alert);
                }
            }
        });
    }

    /**
     * Player and AI snake arrays are passed as two separate arrays to the main screen's robcoin
     * ranking.
     */
    public static void refreshRobcoinRank(final OSnakeInfo[] snake_arr,
                                          final OSnakeInfo[] ai_arr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null) return;
                gameActivity.gameView.gameInfoView.refreshRobcoinRank(snake_arr, ai_arr);
            }
        });
    }

    /**
     * Profit refresh for the given snake is main-screen only.
     */
    public static void refreshRobcoinProfit(final OSnakeInfo snakeInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null) return;
                gameActivity.gameView.gameInfoView.refreshRobcoinProfit(snakeInfo);
            }
        });
    }

    /**
     * Team info goes to all three screens; self_snake lets each view pick out the local player's
     * team.
     */
    public static void refreshTeamInfo(final ArrayList<TeamInfo> teamInfos, final OSnakeInfo self_snake) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.refreshTeamInfo(teamInfos, self_snake);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.refreshTeamInfo(teamInfos, self_snake);
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.refreshTeamInfo(teamInfos, self_snake);
                }
            }
        });
    }

    /**
     * Refreshes the whole prop info view, not only the shield button, on both game screens.
     */
    public static void refreshShieldBt() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.refresh();
                }

                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.propInfoView.refresh();
                }
            }
        });
    }

    /**
     * Asks both info views to rebuild their extra info from state they read themselves; no data is
     * passed in.
     */
    public static void refreshExtraInfo() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.setExtraInfo();
                }
                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.setExtraInfo();
                }
            }
        });
    }

    /**
     * Resets prop display state on both screens.
     */
    public static void resetProp() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.reset();
                }

                if (uGameActivity != null) {
                    uGameActivity.gameView.gameInfoView.propInfoView.reset();
                }
            }
        });
    }

    /**
     * Re-initialises both info views.
     */
    public static void initView() {
        mHandler.post(() -> {
            if (gameActivity != null) {
                gameActivity.gameView.gameInfoView.initView();
            }

            if (uGameActivity != null) {
                uGameActivity.gameView.gameInfoView.initView();
            }
        });
    }

    /**
     * Sets up team info for the given team number on both screens.
     */
    public static void initTeam(int teamNum) {
        mHandler.post(() -> {
            if (gameActivity != null) {
                gameActivity.gameView.gameInfoView.initTeamInfo(teamNum);
            }
            if (uGameActivity != null) {
                uGameActivity.gameView.gameInfoView.initTeamInfo(teamNum);
            }
        });
    }

    /**
     * be_invited tells the tip view which side of the invitation the local player is on.
     */
    public static void notifyTeamMateChanged(String invite_name, boolean be_invited) {
        mHandler.post(() -> {
            if (gameActivity != null) {
                gameActivity.gameView.gameInfoView.teamMateTipView.notifyTeamMateChanged(invite_name, be_invited);
            }
            if (uGameActivity != null) {
                uGameActivity.gameView.gameInfoView.teamMateTipView.notifyTeamMateChanged(invite_name, be_invited);
            }
        });
    }

    /**
     * processPropStatus runs synchronously on the caller's thread, so prop state is updated before
     * the posted UI work runs.
     */
    public static void onMatchSuccess() {
        // prop
        GameStatus.gameInfo.processPropStatus();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returning early here also skips the crash-statistics counters below, so matches
                // without a main screen are not counted.
                if (gameActivity == null) return;

                // In team mode or native-match games, loading is hidden only after
                // UnityContainerFragment.checkFinish calls back; all other modes call
                // showLoading(true) at once.
                if (GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.useNativeMatchGame()) {
                    UnityContainerFragment.checkFinish(() -> gameActivity.showLoading(false));
                } else {
                    gameActivity.showLoading(true);
                }

                //Crash Info
                if (GameStatus.gameInfo.isGameModeClan()) {
                    CrashHelper.getInstance().increaseClanRaceCount();
                } else if (GameStatus.gameInfo.isGameModeRobcoin()) {
                    CrashHelper.getInstance().increaseRobcoinCount();
                } else {
                    CrashHelper.getInstance().increaseTeamCount();
                }
            }
        });
    }

    /**
     * Unlike the other callbacks, the delay comes from the caller, and all three slots are checked
     * only when it fires, after delay milliseconds.
     */
    public static void showGaming(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showGaming();
                }
                if (wGameActivity != null) {
                    wGameActivity.showGaming();
                }
                if (uGameActivity != null) {
                    uGameActivity.showGaming();
                }
            }
        }, delay);
    }

    /**
     * The total round-trip time is shown unchanged on both game screens.
     */
    public static void showRtt(final long totalRtt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showRtt(totalRtt);
                }
                if (uGameActivity != null) {
                    uGameActivity.showRtt(totalRtt);
                }
            }
        });
    }

    /**
     * Refreshes the list of snakes the local player can choose to watch while in the robcoin
     * revive view, on the main screen only.
     */
    public static void updateCanWatchedSnakes(ArrayList<OSnakeInfo> snakeInfos) {
       mHandler.post(() -> {
           if(gameActivity == null)return;
           gameActivity.gameView.gameInfoView.robcoinReliveView.watchChooseView.refresh(snakeInfos);
       });
    }

    /**
     * AI debug info reaches only the UGameActivity screen.
     */
    public static void postAiDebugInfo(OTeamAiDebugView.AiDebugInfo info) {
        mHandler.post(() -> {
            if(uGameActivity != null) {
                uGameActivity.gameView.gameInfoView.postAiDebugInfo(info);
            }
        });
    }

    /**
     * Hands the initial AI debug list to the UGameActivity screen only; the list is passed by
     * reference and read when the runnable runs.
     */
    public static void onTeamRenderInit(List<OTeamAiDebugView.AiDebugInfo> list) {
        mHandler.post(() ->{
            if(uGameActivity != null) {
                uGameActivity.gameView.gameInfoView.setTeamAiInfo(list);
            }
        });
    }
}

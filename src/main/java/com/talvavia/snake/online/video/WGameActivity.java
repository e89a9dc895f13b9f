/*
 * Plays back a recorded game. show() launches this activity with a record id. onCreate builds the
 * view, logic, speed controller and event center, then fetches the record through ScoreApi. On
 * success, requestPlay downloads the video file and starts the speed controller from it on the GL
 * thread. Static state is shared through GameCenter.wGameActivity, GameStatus and isExist.
 * onTeamOver shows ranked team scores. requestExit is the common way out for failures, the back
 * key and the rank view's back action.
 */
package com.talvavia.snake.online.video;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreTeamRankView;
import com.talvavia.snake.net.http.api.ScoreApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.RenderManager;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WGameActivity extends BaseActivityWithFragmentWrapper {

    public static void show(Activity activity, long frameInfo) {
        // A zero id is rejected with a toast, and nothing is launched.
        if (frameInfo == 0) {
            ToastUtil.show("rid传入为空");
            return;
        }
        Intent intent = new Intent(activity, WGameActivity.class);
        intent.putExtra(KEY_FRAME_INFO, frameInfo);
        activity.startActivity(intent);
    }

    /**
     * Set true at the end of onCreate and set false in onPause only when the activity is
     * finishing.
     */
    public static boolean isExist = false;

    public static final String KEY_FRAME_INFO = "frame_info";

    public WGameView gameView;
    public WGameLogic gameLogic;
    public WSpeedController speedController;
    public WEventCenter eventCenter;

    @Override
    public void finish() {
        // Clears the global reference after the activity is finishing.
        super.finish();
        GameCenter.wGameActivity = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgame);
        GameCenter.wGameActivity = this;

        // Clears game state left over from an earlier game before the new components are built.
        GameStatus.reset();
        // gameView
        gameView = findViewById(R.id.view_wgame);


        // The order matters: the logic needs the view and the speed controller, the surface view
        // needs the logic, and the event center wraps the logic before TransmitManager links it to
        // the view.
        this.speedController = new WSpeedController();
        speedController.setActivity(this);
        gameLogic = new WGameLogic(gameView, speedController);
        gameView.onCreateSurfaceView(gameLogic);
        eventCenter = new WEventCenter(gameLogic);

        TransmitManager.getInstance().initGLMessageHandler(gameView, eventCenter);

        progressDialogUtil = new ProgressDialogUtil();
        progressDialogUtil.showLoading(this, "下载游戏数据...", true);

        // A missing extra reads as 0. A failed fetch shows the message and exits.
        ScoreApi.getGameRecord(getIntent().getLongExtra(KEY_FRAME_INFO, 0), new BaseHandler.Callback<RecordModel>() {
            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                requestExit();
            }

            @Override
            public void onSuccess(RecordModel model, String msg) {
                requestPlay(model.game_url);
            }
        });

        isExist = true;

        teamRankView = new OGameScoreTeamRankView(this);
    }

    /**
     * Switching to when-dirty render mode stops continuous frames before the controller is
     * released.
     */
    public void requestExit() {
        gameView.snakeSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        speedController.release();
        GameStatus.reset();

        // This is set after GameStatus.reset(), so the reset does not overwrite it.
        GameStatus.gameInfo.gameEndTurnNum = 1;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransmitManager.getInstance().clear();
        speedController.release();
        GameCenter.clearGameActivity(this);
        // Clears the static followed-snake uid, so a later replay starts with no followed snake.
        WSnakeManager.watchedSnakeUid = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A plain pause keeps isExist true; only a finishing pause clears it.
        if (isFinishing())
            isExist = false;
    }

    /**
     * An empty url exits at once. The free-watch and score overlays are reset before the download
     * starts.
     */
    public void requestPlay(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            ToastUtil.show("视频url为空");
            requestExit();
            return;
        }

        gameView.freeWatchView.reset();
        gameView.teamScoreView.reset();

        WVideoDownloadManager.getInstance().getVideoFileAsync(requestUrl, new WVideoDownloadManager.GetVideoFileCallback() {
            @Override
            public void onFailure() {
                ToastUtil.show("下载视频失败");
                requestExit();
            }

            @Override
            public void onSuccess(final String videoPath, final boolean isDefaultVideoFile) {
                // The controller is released and restarted on the GL thread. If start throws, the
                // exit is posted to the main thread because this block runs on the GL thread.
                gameView.snakeSurfaceView.queueEvent(() -> {
                    try {
                        speedController.release();
                        speedController.start(videoPath);
                        progressDialogUtil.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("视频信息有误");
                        MainHandlerUtil.post(() -> WGameActivity.this.requestExit());
                    }
                });
            }
        });
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }

    public void showGaming() {
    }

    @Override
    public void onBackPressed() {
        // The base class gets the first chance to consume the back press.
        if (!isBackPressInterrupt()) {
            requestExit();
        }

    }

    /**
     * Adds each snake to the TeamInfo whose team_id matches, which changes the render manager's
     * own TeamInfo objects. A team left with no snakes gets total_score MIN_VALUE before its
     * TeamScoreInfo is built. The list is then sorted in descending order with Integer.compare,
     * which cannot overflow. For example, scores 30, MIN_VALUE and 50 end up as 50, 30, MIN_VALUE.
     */
    private ArrayList<TeamScoreInfo> convert(int gameTurn) {

        List<TeamInfo> teamInfos = ((RenderManager) gameLogic.renderManager).teamInfos;
        ArrayList<TeamScoreInfo> teamScoreInfos = new ArrayList<TeamScoreInfo>();

        /**添加蛇*/
        OSnakeInfo[] allSnakes = ((RenderManager) gameLogic.renderManager).getAllSnakes();
        for (TeamInfo ti : teamInfos) {
            for (OSnakeInfo snakeInfo : allSnakes) {
                if (snakeInfo.team_id == ti.team_id) {
                    ti.snakeInfos.add(snakeInfo);
                }
            }

            if (ti.snakeInfos.size() == 0) {
                ti.total_score = Integer.MIN_VALUE;
            }

            teamScoreInfos.add(new TeamScoreInfo(ti, gameTurn));
        }

        /**排序*/
        Collections.sort(teamScoreInfos, new Comparator<TeamScoreInfo>() {
            @Override
            public int compare(TeamScoreInfo o1, TeamScoreInfo o2) {
                return Integer.compare(o2.total_score, o1.total_score);
            }
        });

        return teamScoreInfos;
    }

    private OGameScoreTeamRankView teamRankView;

    public void onTeamOver(int game_turn) {
        LogUtils.e("snake", "onTeamOver game_time");

        // The scores are built on the calling thread; only the view work is posted to the main
        // thread.
        final ArrayList<TeamScoreInfo> teamScoreInfos = convert(game_turn);
        MainHandlerUtil.post(() -> {
            teamRankView.showData(teamScoreInfos, 1);
            teamRankView.setBackgroundColor(getResources().getColor(R.color.blue_2d3074));
            teamRankView.setOnActionListener(new OGameScoreTeamRankView.OnActionListener() {
                @Override
                public void onBack(OGameScoreTeamRankView rankView) {
                    requestExit();
                }

                @Override
                public void onShareOther() {
                }

                @Override
                public void onShareClan() {
                }
            });
            FragmentUtil.show(this, teamRankView);
        });
    }

    /**
     * Created in onCreate and hidden once playback has started.
     */
    ProgressDialogUtil progressDialogUtil;

}

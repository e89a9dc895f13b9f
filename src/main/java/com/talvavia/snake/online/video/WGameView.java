/*
 * The root replay layout. It inflates the video, score, minimap, kill and free-watch overlays and
 * pads the info container for a display cutout. As a GameSurfaceHolder it lets GameLogic obtain
 * the GL surface. onCreateSurfaceView creates that surface once and gives it to freeWatchView. The
 * refresh methods route score and minimap updates to the matching overlay.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.ArrayList;

public class WGameView extends LinearLayout implements GameSurfaceHolder {

    public WVideoPlayerView videoPlayerView;
    public WTeamScoreView teamScoreView;
    public WSmallMapView smallMapView;
    public OGameKillView killView;

    public WFreeWatchView freeWatchView;

    private RelativeLayout gameContainer;
    private RelativeLayout gameInfoContainerLay;

    private ViewGroup surfaceContainer;

    private Handler mainHandler;

    private ArrayList<TeamInfo> teamInfos;

    public OSnakeSurfaceView snakeSurfaceView;


    public WGameView(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public WGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainHandler = new Handler(Looper.getMainLooper());

        init(context);
    }

    /**
     * Uses the cutout height as both the left and the right padding; without a cutout the padding
     * is not changed.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider currentScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if (currentScreenProvider != null) {
            int height = currentScreenProvider.getDisplayCutoutHeightPx();
            gameInfoContainerLay.setPadding(height, 0, height, 0);
        }
    }

    private void init(Context context) {
        //添加视频内容
        LayoutInflater.from(getContext()).inflate(R.layout.video_game_view, this);
        this.surfaceContainer = (ViewGroup) findViewById(R.id.snake_surface_view_holder);
        this.videoPlayerView = (WVideoPlayerView) findViewById(R.id.snake_video_player);
        this.teamScoreView = (WTeamScoreView) findViewById(R.id.snake_team_score_view);
        this.smallMapView = (WSmallMapView) findViewById(R.id.snake_game_minimap);
        this.freeWatchView = findViewById(R.id.snake_free_watch);
        this.killView = (OGameKillView) findViewById(R.id.snake_game_kill_view);

        gameContainer = (RelativeLayout) findViewById(R.id.ol_game_container_lay);
        gameInfoContainerLay = (RelativeLayout) findViewById(R.id.snake_wgame_container_lay);
        fillDisplayCutoutScreen();
        smallMapView.initTheme();
    }

    @Override
    public void onCreateSurfaceView(GameLogic gameLogic) {
        // Only the first call creates a surface; later calls keep the first surface and its
        // GameLogic.
        if (this.snakeSurfaceView != null) {
            return;
        }
        this.snakeSurfaceView = new OSnakeSurfaceView(this.getContext());
        this.snakeSurfaceView.setGameLogic(gameLogic);
        // Index 0 draws the surface below the other children of surfaceContainer.
        this.surfaceContainer.addView(this.snakeSurfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // freeWatchView queues its camera changes on this surface.
        this.freeWatchView.glSurfaceView = this.snakeSurfaceView;
    }

    @Override
    public void onDestroySurfaceView() {

    }

    public void refreshTeamInfo(ArrayList<TeamInfo> teamInfos, OSnakeInfo dataSnake) {
        // Keeps a reference to the caller's list, not a copy.
        this.teamInfos = teamInfos;
        teamScoreView.refresh(teamInfos, dataSnake);
    }

    public void updateSmallMap(SmallMapInfo smallMapInfo) {
        // In rob-coin mode the minimap uses its rob-coin refresh; every other mode uses the team
        // refresh.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            smallMapView.refreshRobcoin(smallMapInfo);
        } else {
            smallMapView.refreshTeam(smallMapInfo);
        }
    }

    @Override
    public OSnakeSurfaceView getSnakeSurfaceView() {
        return snakeSurfaceView;
    }

    public void showBigAiComingAnim(float fx, float fy) {
        smallMapView.showBigAiComingAnim(fx, fy);
    }

}

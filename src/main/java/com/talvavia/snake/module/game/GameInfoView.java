/*
 * Shows in-game info: fps readouts, a ranking list, length and kill counters, and a recorder view.
 * init uses the V2 panel only when emoji or revenge logic is on and the game type is endless, and
 * the plain panel otherwise. It keeps that panel's change callback and recorder view. The refresh
 * methods copy data into rankInfos under a lock, or capture their arguments, then post the UI
 * update to the main looper. Updates still queued on postHandler are dropped when the view
 * detaches.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.other.SignatureHelper;
import com.talvavia.snake.lib.clip.SignatureSource;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.game.ui.GameRankView;
import com.talvavia.snake.module.game.ui.game.OffRecordView;
import com.talvavia.snake.module.game.ui.info.IGameInfoChange;
import com.talvavia.snake.module.game.ui.info.OffGameInfoView;
import com.talvavia.snake.module.game.ui.info.OffGameInfoViewV2;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameView.GameGLRender;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.ArrayList;
import java.util.List;

public class GameInfoView extends FrameLayout {
    public Context mContext;
    private TextView fpsTx;
    private TextView gameFpsTx;
    private IGameInfoChange gameInfoChange;
    private FrameLayout offContainer;
    private OffRecordView recordView;
    /**
     * Reused across refreshes and read by the posted runnable, so every access is synchronized on
     * the list itself.
     */
    private List<GameRankView.RankInfo> rankInfos = new ArrayList<>();
    private Handler postHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once at construction. When true, each rank name gets the snake's kill count appended.
     */
    private boolean showDebug = DebugPreUtil.getBoolean("endless_debug_info", false);

    public GameInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.game_info_view, this);
        fpsTx = (TextView) findViewById(R.id.snake_fps_tx);
        gameFpsTx = (TextView) findViewById(R.id.snake_game_fps_tx);
        offContainer = (FrameLayout) findViewById(R.id.off_container);
        // The early return stops the plain panel from also being added, so exactly one panel ends
        // up in offContainer.
        if (GameLogicProcessProxy.useEmoji || GameLogicProcessProxy.useRevenge) {
            if (GameTypeUtil.isGameEndLess()) {
                OffGameInfoViewV2 offGameInfoViewV2 = new OffGameInfoViewV2(getContext());
                gameInfoChange = offGameInfoViewV2;
                offContainer.addView(offGameInfoViewV2);
                recordView = offGameInfoViewV2.getRecordView();
                return;
            }
        }
        OffGameInfoView offGameInfoView = new OffGameInfoView(getContext());
        gameInfoChange = offGameInfoView;
        offContainer.addView(offGameInfoView);
        recordView = offGameInfoView.getRecordView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops rank, fps, time and kill updates still queued on postHandler after the view leaves
        // the window.
        postHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts calls to refreshGameRank. Starting from 0, non-forced calls 1 to 59 return early, and
     * call 60 rebuilds and resets to 0. A forced call increments the count without resetting it.
     */
    private int frameCount = 0;

    public void refreshGameRank(boolean isForce, List<SnakeInfo> snakeList) {
        frameCount++;
        if (frameCount < 60 && !isForce) {
            return;
        }
        if (!isForce) {
            frameCount = 0;
        }
        // A null list returns after the counter update, so it still uses up the throttle slot.
        if (snakeList == null)
            return;
        synchronized (rankInfos) {
            // the bound is re-evaluated because surplus entries are removed inside the loop
            for (int i = 0; i < Math.max(snakeList.size(), rankInfos.size()); i++) {
                // Indices within snakeList update an entry in place or append one. Indices past
                // its end remove the entry and step i back. For example, with 5 entries and 3
                // snakes: i=3 removes one (4 left, i back to 2), the next i=3 removes another (3
                // left), and the loop stops.
                if (i < snakeList.size()) {
                    SnakeInfo snake = snakeList.get(i);
                    GameRankView.RankInfo rankInfo;
                    if (i < rankInfos.size()) {
                        rankInfo = rankInfos.get(i);
                    } else {
                        rankInfo = new GameRankView.RankInfo();
                        rankInfos.add(rankInfo);
                    }
                    // isSelf marks the non-AI snake. score comes from getLength, while bodyCount
                    // is stored separately.
                    rankInfo.isSelf = !snake.isSnakeAi;
                    rankInfo.name = snake.name;
                    rankInfo.bodyCount = snake.getBodyCount();
                    if (showDebug)
                        rankInfo.name = rankInfo.name + ":" + snake.snakeStatus.getKillNum();
                    rankInfo.score = snake.getLength();
                } else {
                    rankInfos.remove(i);
                    i--;
                }
            }
        }

        // onRankChange receives the shared list while holding its lock, so the game thread cannot
        // change it during the callback.
        postHandler.post(() -> {
            synchronized (rankInfos) {
                gameInfoChange.onRankChange(rankInfos);
            }
        });
    }

    public void initRecorder(GameGLRender render) {
        recordView.initRecorder(render);
    }

    public void doFPSRefresh(final float fps) {
        postHandler.post(() -> fpsTx.setText("fps:" + StringUtil.decimalsFormat(fps, 2)));
    }

    public void doGameFPSRefresh(final float fps) {
        postHandler.post(() -> gameFpsTx.setText("gfps:" + StringUtil.decimalsFormat(fps, 2)));
    }

    public void doEatFood(int changedLength) {
        // Uses View.post rather than postHandler, so removeCallbacksAndMessages in
        // onDetachedFromWindow does not cancel it.
        post(() -> gameInfoChange.onLengthChange(changedLength));
    }

    public void doKillAi(final int killedNum) {
        postHandler.post(() -> {
            // The kill count reaches the panel only when the channel plugin reports a resign
            // channel or SignatureSource matches SignatureHelper's package signature. Otherwise
            // the update is dropped.
            if (DefaultChannelPlugin.sChannelPlugin.isResignChannel() || SignatureSource.getSignature().equals(SignatureHelper.getPackageSignature(mContext))) {
                gameInfoChange.onKillChange(killedNum);
            }
        });
    }

    public void doRefreshTime(final String time) {
        // The time string is written into fpsTx, replacing any fps text shown there.
        postHandler.post(() -> fpsTx.setText(time));
    }
}

/*
 * Drives per-frame rendering of an online snake match that advances in server turns, each split
 * into ol_per_turn_points_count interpolation points. onDrawFrame first moves curRenderIndex
 * forward by an adaptive step, renderOffset, toward the end of the latest received turn. While the
 * game runs, it then feeds queued turn frames through addBuffer and doCollision once the render
 * position reaches them, refreshes the UI, lets the subclass position and draw, and finally checks
 * for the end turn. When no points remain it re-requests history and counts the loss. Subclasses
 * supply buffering, collision, drawing and game-over handling, and static helpers convert between
 * origin-centred map coordinates and 0..1 fractions.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.app.config.game.QualifyingConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.entity.ActionRecyclePool;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.game.SoundUtil;
import com.talvavia.snake.online.video.WGameActivity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseRender {
    /**
     * Milliseconds counted as one display frame when rendering runs ahead of the data; 4 points
     * are advanced per such interval.
     */
    private static final float ONE_TURN_TIME = 16.6f;
    /**
     * Capacity given to each of the four sprite batches created in checkNode.
     */
    private static final int SPRITE_CACHE = 200;
    public static float cx;
    public static float cy;
    public MultiSprite alphaMultiSprite;
    public Sprite alphaSprite;
    /**
     * Render position in points; turn N ends at point N * ol_per_turn_points_count.
     */
    public int curRenderIndex;
    private int initRenderOffset;
    public MultiSprite multiSprite;
    /**
     * Points between curRenderIndex and the end of the current turn; zero or less means rendering
     * has caught up with the received data.
     */
    public int remainPoints;
    public int renderOffset;
    public OSnakeInfo snakeSelf;
    public Sprite sprite;
    /**
     * First turn of the current run of frames without data, or zero when no such run is active.
     */
    protected int start_lose_data_turn_num;
    /**
     * Last turn whose collision has been applied; the next pass starts one past it. Within this
     * class it is only written by the single increment in checkGameEndAfterDraw.
     */
    public int lastCollisionNum = 0;
    public int lastAddBufferTurnNum = 0;
    protected boolean isNewCollisionTurn = false;
    public int latestValidTurnNum = 0;
    /**
     * Time of the previous predicted step, or zero when rendering is not ahead, so the prediction
     * step scales with elapsed time.
     */
    private long lastPredictTime = 0;

    /**
     * Once the end turn is reached, applies any collisions still pending up to it, then shows game
     * over.
     */
    private void checkGameEndAfterDraw(int turn, ArrayList<ActionInfo> currentTurnFrames) {
        int endTurn = GameStatus.gameInfo.gameEndTurnNum;
        if (turn >= endTurn) {
            if (this.lastCollisionNum < endTurn) {
                int start = this.lastCollisionNum + 1;
                doCollision(start, endTurn, currentTurnFrames);
            }

            // Bumping the counter past endTurn makes this branch fire at most once, so
            // showGameOver is not repeated on later frames.
            if (this.lastCollisionNum == endTurn) {
                this.lastCollisionNum += 1;
                if (GameStatus.isGaming())
                    showGameOver(endTurn);
            }

        }
    }

    /**
     * Picks a larger step the more points are pending, e.g. per=10, remainPoints=25 gives 6, and
     * remainPoints=50 gives 50/10+6=11.
     */
    private void culRenderOffset(int per_turn_points_count) {
        if (remainPoints < per_turn_points_count) {
            renderOffset = 3;
        } else if (remainPoints < per_turn_points_count * 2) {
            renderOffset = 4;
        } else if (remainPoints < per_turn_points_count * 2.5) {
            renderOffset = 5;
        } else if (remainPoints < per_turn_points_count * 3) {
            renderOffset = 6;
        } else if (remainPoints < per_turn_points_count * 3.5) {
            renderOffset = 7;
        } else if (remainPoints < per_turn_points_count * 4) {
            renderOffset = 8;
        } else {
            renderOffset = remainPoints / per_turn_points_count + 6;
        }

    }

    /**
     * Same target table as culRenderOffset, but renderOffset moves toward it by only one per
     * frame, smoothing speed changes.
     */
    private void culRenderOffsetNew(int per_turn_points_count) {
        if (initRenderOffset == 0) {
            // Integer arithmetic, e.g. turn_time=100 and per=12 gives 1000/100*12/60=2, so the
            // first step is 5.
            initRenderOffset = 1000 / GameStatus.gameInfo.turn_time * per_turn_points_count / 60;
            renderOffset = initRenderOffset + 3;
        }
        int endRenderOffset;
        if (remainPoints < per_turn_points_count) {
            endRenderOffset = 3;
        } else if (remainPoints < per_turn_points_count * 2) {
            endRenderOffset = 4;
        } else if (remainPoints < per_turn_points_count * 2.5) {
            endRenderOffset = 5;
        } else if (remainPoints < per_turn_points_count * 3) {
            endRenderOffset = 6;
        } else if (remainPoints < per_turn_points_count * 3.5) {
            endRenderOffset = 7;
        } else if (remainPoints < per_turn_points_count * 4) {
            endRenderOffset = 8;
        } else {
            endRenderOffset = remainPoints / per_turn_points_count + 6;
        }

        // Points left until the next turn boundary, e.g. per=10 and index 47 gives 3.
        int remain_points = per_turn_points_count - curRenderIndex % per_turn_points_count;

        // The step only grows when the target also exceeds the points left before the next
        // boundary.
        if (endRenderOffset < renderOffset) {
            renderOffset--;
        } else if (endRenderOffset > renderOffset && endRenderOffset > remain_points) {
            renderOffset++;
        }
    }

    /**
     * Recomputes remainPoints for the given turn, chooses renderOffset, then advances
     * curRenderIndex by it.
     */
    private void intRemainCountAndRenderIndex(int turn) {
        int per_turn_points_count = OGameConfig.ol_per_turn_points_count;
        int turn_end_render_index = per_turn_points_count * turn;

        // 计算剩余的帧数
        remainPoints = turn_end_render_index - this.curRenderIndex;

        // 帧数超过缓存帧数，丢帧
        if (remainPoints > 500) {
            // With more than 500 points pending, jump to the start of the latest turn so one turn
            // of points remains, e.g. per=10 and turn=80 gives index 790, and resume at step 4.
            curRenderIndex = per_turn_points_count * (turn - 1);
            remainPoints = turn_end_render_index - curRenderIndex;
            renderOffset = 4;
        }
        if (remainPoints <= 0) {
            long current = System.currentTimeMillis();
            // Predicted step from elapsed time, e.g. 33 ms gives 33/16.6*4, about 7.95, truncated
            // to 7.
            int defaultOffset = (int) ((current - this.lastPredictTime) / ONE_TURN_TIME * (4));
            if (defaultOffset <= 0)
                defaultOffset = 0;
            // The first frame after catching up has no previous time, so it uses the default step
            // of 4.
            if(lastPredictTime == 0)
                defaultOffset = 4;

            // While WGameActivity.isExist is set, the render position does not move once the data
            // is used up.
            if (!WGameActivity.isExist) {
                renderOffset = defaultOffset;
                lastPredictTime = current;
            }else{
                renderOffset = 0;
            }

        } else {
            lastPredictTime = 0;
            if (QualifyingConfig.useRenderOffset()) {
                culRenderOffsetNew(per_turn_points_count);
            } else {
                culRenderOffset(per_turn_points_count);
            }
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = "renderOffset = ";
            arrayOfObject[1] = Integer.valueOf(renderOffset);
            LogUtils.d("BaseRender", arrayOfObject);
        }
        curRenderIndex = curRenderIndex + renderOffset;

        // Without predicted points the index is clamped to the turn end, so drawing never passes
        // received data.
        if (curRenderIndex > turn_end_render_index && OGameConfig.ol_predict_point_count == 0) {
            curRenderIndex = turn_end_render_index;
        }
    }

    private void refreshUIStatus() {
        isNewCollisionTurn = false;
        // The kill view is skipped when mType equals 100.
        if (SoundUtil.mType != 100)
            GameCenter.showKillView(SoundUtil.getKillInfo());
        onRefreshUIStatus();
    }

    /**
     * Replays every history frame in list order through buffering and collision, without removing
     * them from the list, then lets the subclass decide whether the game has already ended. An
     * empty list leaves all state unchanged.
     */
    public void calculateHistoryFrame(ArrayList<ActionInfo> historyFrames, int currentAllTurn) {
        if (historyFrames.size() == 0)
            return;
        this.latestValidTurnNum = currentAllTurn;
        int size = historyFrames.size();
        for (int i = 0; i < size; i++) {
            ActionInfo an = historyFrames.get(i);
            addBuffer(an);
            doCollision(an);
        }
        isNewCollisionTurn = true;
        checkGameEndByHistoryFrames(currentAllTurn);
    }

    /**
     * Lazily creates the two plain and two alpha sprite batches, so it can be called every frame.
     */
    public void checkNode(GLEngine glEngine) {
        if (sprite == null) {
            sprite = glEngine.createSprite(false);
            sprite.setSpriteCount(SPRITE_CACHE);
        }
        if (alphaSprite == null) {
            alphaSprite = glEngine.createSprite(true);
            alphaSprite.setSpriteCount(SPRITE_CACHE);
        }
        if (multiSprite == null) {
            multiSprite = glEngine.createMultiSprite(false);
            multiSprite.setSpriteCount(SPRITE_CACHE);
        }
        if (alphaMultiSprite == null) {
            alphaMultiSprite = glEngine.createMultiSprite(true);
            alphaMultiSprite.setSpriteCount(SPRITE_CACHE);
        }
    }

    /**
     * Handles missing data, then applies collisions for turns the render position has reached.
     */
    protected void checkRemainAndCollision(int turn, ArrayList<ActionInfo> currentTurnFrames) {

        if (remainPoints <= 0 && turn < GameStatus.gameInfo.gameEndTurnNum && !WGameActivity.isExist) {
            //数据丢失了，需要去重新拿
            GameConnect.re_rq_historyFrame(turn + 1);
            GameStatus.addLosingCount();

            // The count is compared for equality with 600 rather than at-least.
            if (GameStatus.losingCount == 600) {
                GameCenter.onConnectTimeout(turn);
            }
            if (start_lose_data_turn_num == 0) {
                start_lose_data_turn_num = turn;
            }
            GameStatus.statInfo.netInfo.addLoseDataCount(start_lose_data_turn_num);
        } else {
            GameStatus.resetLosingCount();
            start_lose_data_turn_num = 0;
        }

        int per_turn_points_count = OGameConfig.ol_per_turn_points_count;

        //因为预测位置，所以需要多碰撞
        //检查这次循环是否需要做碰撞操作
        int wait_collision_turn = 0;
        int size = currentTurnFrames.size();
        int endPoint = curRenderIndex + OGameConfig.ol_predict_point_count;
        // Scans newest first for the latest frame the render position reached, e.g. per=10, index
        // 45 and no prediction: turn 4 ends at 41 ≤ 45, so wait_collision_turn is 4.
        for (int i = size - 1; i >= 0; i--) {
            ActionInfo g = currentTurnFrames.get(i);
            int end_index = g.turnNum * per_turn_points_count + 1;
            if (end_index <= endPoint) {
                wait_collision_turn = g.turnNum;
                break;
            }
        }
        if (wait_collision_turn > this.lastCollisionNum) {
            int start = this.lastCollisionNum + 1;
            // The reached turn itself is excluded; only turns before it are collided now.
            doCollision(start, wait_collision_turn - 1, currentTurnFrames);
            // Buffers the oldest queued frame ahead of its collision when it has not been buffered
            // yet.
            if (currentTurnFrames.size() > 0 && lastAddBufferTurnNum < wait_collision_turn) {
                addBuffer(currentTurnFrames.get(0));
            }
        }
    }

    /**
     * Consumes frames in place: frames older than start, and each collided frame, are removed and
     * returned to ActionRecyclePool. Frames after endTurn stay queued, and the list must support
     * iterator removal.
     */
    public void doCollision(int start, int endTurn, ArrayList<ActionInfo> currentTurnFrames) {
        if (currentTurnFrames.size() == 0)
            return;
        Iterator<ActionInfo> it = currentTurnFrames.iterator();
        while (it.hasNext()) {
            ActionInfo g = it.next();
            if (g.turnNum < start) {
                it.remove();
                ActionRecyclePool.push(g);
                continue;
            }

            if (g.turnNum >= start && g.turnNum <= endTurn) {
                // The turn number is copied before the frame goes back to the pool, so later uses
                // read a stable value.
                int turnNum = g.turnNum;
                if (turnNum > this.lastAddBufferTurnNum) {
                    this.addBuffer(g);
                }
                this.doCollision(g);
                it.remove();
                ActionRecyclePool.push(g);
                this.isNewCollisionTurn = true;
                // Returning here leaves any later frames in the list.
                if (this.isGameEndAfterCollision(turnNum)) {
                    this.showGameOver(turnNum);
                    return;
                }
                this.onTurnCollisionEnd(turnNum);
            }
        }
    }

    /**
     * The order matters: the index must advance before collisions are checked against it, and
     * collisions must run before drawing so the frame shows their results.
     */
    public void onDrawFrame(int turn, ArrayList<ActionInfo> currentTurnFrames, GLEngine glEngine) {

        this.latestValidTurnNum = turn;

        intRemainCountAndRenderIndex(turn);


        if (GameStatus.isGaming()) {
            checkRemainAndCollision(turn, currentTurnFrames);
        }
        if (this.isNewCollisionTurn) {
            this.refreshUIStatus();
        }
        updateRenderPosition();
        onDraw(glEngine);
        checkGameEndAfterDraw(turn, currentTurnFrames);
    }

    /**
     * Hooks called by onDrawFrame: positions are updated before onDraw.
     */
    public abstract void updateRenderPosition();

    public abstract void onDraw(GLEngine glEngine);

    public abstract void initFirstTurn();

    /**
     * The base class buffers a frame only when its turn is above lastAddBufferTurnNum, which
     * nothing in this class advances.
     */
    public abstract void addBuffer(ActionInfo actionInfo);

    /**
     * 碰撞操作
     */
    public abstract void doCollision(ActionInfo actionInfo);

    public abstract void onTurnCollisionEnd(int turnNum);

    public abstract void onRefreshUIStatus();

    public abstract void refreshSnakeNode();

    public abstract boolean isGameEndAfterCollision(int turnNum);

    public abstract SmallMapInfo getSmallMapInfo();

    public abstract OSnakeInfo getSnakeByIndex(int value);

    public abstract void showGameOver(int turn);

    public abstract void checkGameEndByHistoryFrames(int currentAllTurn);

    public abstract void initSnapTurn(int index, SnapshotPackets.snap_info snap);

    public abstract void onGameStart();


    /**
     * Maps x from [-w/2, w/2] to [0, 1], e.g. w=1000 and x=250 gives 0.75.
     */
    public static float glX2Percent(double x) {
        double map_w = OGameConfig.map_w;
        return (float) ((x + map_w / 2.0) / map_w);
    }

    /**
     * The y axis is inverted, so the top edge maps to 0, e.g. h=800 and y=200 gives 0.25.
     */
    public static float glY2Percent(double y) {
        double map_h = OGameConfig.map_h;
        return (float) ((map_h / 2.0 - y) / map_h);
    }

    /**
     * Inverse of glX2Percent, e.g. 0.75 with w=1000 gives 250.
     */
    public static double percent2glX(double x) {
        return OGameConfig.map_w * (x - 0.5);
    }

    /**
     * Inverse of glY2Percent, e.g. 0.25 with h=800 gives 200.
     */
    public static double percent2glY(double y) {
        return OGameConfig.map_h * (0.5 - y);
    }

}

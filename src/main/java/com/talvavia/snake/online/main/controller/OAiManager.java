/*
 * Runs the AI snakes of an online match: a fixed array of `ol_ai_count + 1` snakes, where slot 0
 * is the big AI, each paired through `infoMap` with an `OBodyInfo` that holds its body points.
 * `protectionPoints` runs parallel to `snakeArray` by index, one shield circle per snake. Setup
 * must come first, either `initByGameInfo`, or `initFromSnap` followed by `addSnapshotSnake` for
 * every slot. Each turn, `addTurnBuffer` extends the paths and `getTurnCollisionPoints` feeds
 * collision checks. Then `refreshSnakeAfterCollision` grows or revives snakes,
 * `updateRenderPosition` builds render points and shields, and `drawSnake` draws them.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.online.main.food.OExtraFactory;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OPointInfoPool;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.Protection;

import java.util.ArrayList;
import java.util.HashMap;

public class OAiManager {

    public OSnakeInfo[] snakeArray;

    public HashMap<OSnakeInfo, OBodyInfo> infoMap = new HashMap<>();

    ArrayList<ArrayList<OPointInfo>> tempTurnPoints = new ArrayList<>();

    public ArrayList<OPointInfo> protectionPoints = new ArrayList<>();

    Protection protection;

    /**
     * Takes the bounding box of the points, centres the shield on it and sets the radius to half
     * the box diagonal scaled by 1.2. For example, x spanning 0..30 and y 0..40 gives centre (15,
     * 20), diagonal 50 and radius 30. The first point seeds all four bounds, so the else-if
     * branches cannot miss a maximum. An empty list leaves centre (0, 0) and radius 0.
     */
    private void initProtectionPoint(final ArrayList<GLPoint> originPoints, OPointInfo info) {
        int len = originPoints.size();
        double minX = 0.0;
        double maxX = 0.0;
        double minY = 0.0;
        double maxY = 0.0;
        for (int i = 0; i < len; i++) {
            GLPoint p1 = originPoints.get(i);
            double _x1 = p1.getX();
            double _y1 = p1.getY();
            if (i == 0) {
                maxY = minY = _y1;
                maxX = minX = _x1;
            } else {
                if (_x1 < minX)
                    minX = _x1;
                else if (_x1 > maxX)
                    maxX = _x1;

                if (_y1 < minY)
                    minY = _y1;
                else if (_y1 > maxY)
                    maxY = _y1;
            }
        }
        info.x = (minX + maxX) / 2f;
        info.y = (maxY + minY) / 2f;
        double dx = maxX - minX;
        double dy = maxY - minY;
        info.protectionRadius = Math.sqrt(dx * dx + dy * dy) * 1.2 / 2f;
    }

    /**
     * Creates one pooled shield point per snake slot so that `updateRenderPosition` can index them
     * by snake. Each starts at x = -200, the value used here for "no shield".
     */
    private void initSnakeAiProtection(int size) {
        for (int i = 0; i < size; i++) {
            OPointInfo info = OPointInfoPool.getInstance().pop();
            info.x = -200;
            protectionPoints.add(info);
        }
    }

    /**
     * Sizes the array with one extra slot, which holds the big AI at index 0.
     */
    private int initSnakeArray() {
        int size = OGameConfig.ol_ai_count + 1;
        snakeArray = new OSnakeInfo[size];
        return size;
    }

    /**
     * Gives the snake a fresh body at a random start and counts the revival. The start position is
     * measured from the previous turn: with nowTurn 3 and 10 points per turn, the path starts at
     * point 20 of turn 2. The map entry is replaced, so the old `OBodyInfo` is dropped.
     */
    private void reviveSnake(OSnakeInfo snakeInfo, int nowTurn) {
        snakeInfo.isAlive = true;
        int nodeLen = snakeInfo.initWithLength(OGameConfig.ol_ai_length_default);
        snakeInfo.reliveCount++;
        snakeInfo.superFrameCount = OGameConfig.ol_super_turn_num;
        OBodyInfo bodyInfo = new OBodyInfo(snakeInfo);

        bodyInfo.initRandomStartPoint((long) ((nowTurn - 1) * OGameConfig.ol_per_turn_points_count), nowTurn - 1, nodeLen);
        bodyInfo.addFirstTurnInfo(nowTurn, 0);

        infoMap.put(snakeInfo, bodyInfo);
    }

    /**
     * Fills one slot when restoring from a snapshot, so `initFromSnap` must have created the array
     * first.
     */
    public void addSnapshotSnake(OSnakeInfo snakeInfo, int index) {
        snakeInfo.showValue = ShowValue.create();
        snakeArray[index] = snakeInfo;

        OBodyInfo bodyInfo = new OBodyInfo(snakeInfo);
        infoMap.put(snakeInfo, bodyInfo);
    }

    /**
     * Appends this turn's path for each live snake toward its current AI target angle.
     */
    public void addTurnBuffer(int curNum) {
        for (OSnakeInfo aiSnakeInfo : snakeArray) {
            if (aiSnakeInfo.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(aiSnakeInfo);
                int targetDegree = aiSnakeInfo.targetAiDegree;
                bodyInfo.addTurnInfo(curNum, OGameConfig.ol_per_turn_points_count, targetDegree, false);
            }
        }
    }

    /**
     * Each inner list is one snake's turn points, with the head first and the tail last. The
     * counter advances only on frames where the head is a speed-up point. With a threshold of 3,
     * it fires on the fourth such frame and resets to 0.
     */
    public void checkDrop(ArrayList<ArrayList<OPointInfo>> speedUpPoints, OExtraFactory extraFactory) {
        int len = speedUpPoints.size();
        for (int i = 0; i < len; i++) {
            ArrayList<OPointInfo> pointInfos = speedUpPoints.get(i);
            OPointInfo headPoint = pointInfos.get(0);
            OSnakeInfo snakeInfo = headPoint.snakeInfo;
            if (headPoint.isSpeedUpPoint) {
                snakeInfo.speedUpCount++;
            }
            if (snakeInfo.speedUpCount > OGameConfig.ol_speed_up_drop_node_frames) {
                snakeInfo.speedUpCount = 0;
                // With no stored food left, speeding burns a body node when more than 5 remain,
                // turning it into food for dropping. Shorter snakes just stop dropping.
                if (snakeInfo.foodCount <= 0) {
                    OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                    int bodyCount = bodyInfo.bodyCount;
                    if (bodyCount > 5) {
                        bodyInfo.removeBodyNode();
                        bodyCount--;
                        snakeInfo.foodCount = OSnakeInfo.getFoodCountForIncreaseNode(bodyCount);
                    }
                }
                if (snakeInfo.foodCount > 0) {
                    snakeInfo.dropFoodBySpeedup();
                    // The dropped food appears at the tail point of this turn.
                    OPointInfo dropTailPointInfo = pointInfos.get(pointInfos.size() - 1);
                    extraFactory.addDrop(snakeInfo, dropTailPointInfo.x, dropTailPointInfo.y);
                }
            }
        }
    }

    /**
     * The shield sprite is created on the first draw, and shields are submitted before any body.
     */
    public void drawSnake(final MultiSprite snakeSprite, Sprite protectionSprite) {
        if (protection == null)
            protection = new Protection(OTheme.snakeProtectResId);
        protection.drawProtection(protectionSprite, protectionPoints);
        for (OSnakeInfo snakeInfo : snakeArray) {
            if (snakeInfo.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                snakeInfo.drawSelf(snakeSprite, bodyInfo.getRenderPoints());
            }
        }
    }

    /**
     * The same list is cleared and reused on every call, so a caller must consume it before the
     * next call. Dead snakes and empty point lists are skipped, so the positions in the list do
     * not match `snakeArray` indexes.
     */
    public ArrayList<ArrayList<OPointInfo>> getTurnCollisionPoints(int curNum) {
        tempTurnPoints.clear();
        for (OSnakeInfo snakeInfo : snakeArray) {
            if (snakeInfo.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                ArrayList<OPointInfo> pointInfos = bodyInfo.getTurnPoints(curNum, snakeInfo.snake_node_point_count);
                if (pointInfos.size() > 0)
                    tempTurnPoints.add(pointInfos);
            }
        }
        return tempTurnPoints;
    }

    /**
     * Places the big AI at a given point rather than at a random one. Unlike `reviveSnake`, it
     * does not bump `reliveCount`.
     */
    public void initBigAi(int nowTurn, float x, float y) {
        OSnakeInfo snakeInfo = snakeArray[0];
        snakeInfo.isAlive = true;
        snakeInfo.superFrameCount = OGameConfig.ol_super_turn_num;
        int nodeLen = snakeInfo.initWithLength(OGameConfig.ol_big_ai_init_length);
        OBodyInfo bodyInfo = new OBodyInfo(snakeInfo);

        bodyInfo.initSnakePositionByStartTime((long) ((nowTurn - 1) * OGameConfig.ol_per_turn_points_count), nowTurn - 1, x, y, nodeLen);

        bodyInfo.addFirstTurnInfo(nowTurn, 0);

        infoMap.put(snakeInfo, bodyInfo);
    }

    public void initByGameInfo() {
        int size = initSnakeArray();
        for (int i = 0; i < size; i++) {
            OSnakeInfo snakeInfo = new OSnakeInfo();
            OBodyInfo bodyInfo = new OBodyInfo(snakeInfo);
            infoMap.put(snakeInfo, bodyInfo);
            snakeArray[i] = snakeInfo;

            // Every snake is an AI snake using the mode's AI skin. Only slot 0 is marked as big AI
            // and starts dead, falling back to the default big-AI skin if that skin isn't loaded.
            int skinId = OGameConfig.ol_ai_skin_id;
            snakeInfo.isSnakeAi = true;
            if (i == 0) {
                snakeInfo.isBigAi = true;
                snakeInfo.isAlive = false;
                if (!GameSkinManager.checkSkinIsLoad(skinId)) {
                    skinId = OGameConfig.ol_big_ai_default_skin_id;
                }
            }
            snakeInfo.snakeComponent = new SnakeComponent(skinId, skinId);
        }
        initSnakeAiProtection(size);
    }

    /**
     * 从快照恢复时只重建数组和保护罩点，蛇由 addSnapshotSnake 填入
     */
    public void initFromSnap() {
        int size = initSnakeArray();
        initSnakeAiProtection(size);
    }

    /**
     * 最开始的预处理，给AI指定初始位置等等
     */
    public void initStartPoints() {
        // Splits the default length into whole body nodes plus leftover food.
        double[] result = OSnakeInfo.getBodyCountByLength(OGameConfig.ol_ai_length_default);
        int bodyCount = (int) result[0];
        double foodCount = result[1];

        // A body shorter than the minimum node count is padded up, and the leftover food is
        // dropped since it belonged to the shorter body.
        if (bodyCount < OGameConfig.ol_snake_init_node_count) {
            bodyCount = OGameConfig.ol_snake_init_node_count;
            foodCount = 0;
        }

        for (int i = 0; i < snakeArray.length; i++) {
            OSnakeInfo snakeInfo = snakeArray[i];
            OBodyInfo bodyInfo = infoMap.get(snakeInfo);
            bodyInfo.initStartPoints(bodyCount);
            snakeInfo.foodCount = foodCount;
        }
    }

    public void refreshNode() {
        for (int i = 0; i < snakeArray.length; i++) {
            OSnakeInfo snakeInfo = snakeArray[i];
            String prefix = i == 0 ? "BOSS" : "野生小蛇";
            snakeInfo.initNode(prefix);
        }
    }

    /**
     * The big AI goes down the first branch even while dead, so it is never revived here; only
     * `initBigAi` brings it back.
     */
    public void refreshSnakeAfterCollision(int nowTurn) {
        for (OSnakeInfo snakeInfo : snakeArray) {
            if (snakeInfo.isAlive || snakeInfo.isBigAi) {
                OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                int oldBodyCount = bodyInfo.bodyCount;
                // Order matters: the food check uses the old body count to set how many nodes to
                // add, the length and per-turn point count are then recomputed from the grown
                // body, and the pending count is zeroed so the nodes are not added again next
                // turn.
                snakeInfo.checkFoodCount(oldBodyCount);
                bodyInfo.addBodyNode(snakeInfo.needAddNodeCount);
                snakeInfo.refreshLength(bodyInfo.bodyCount);
                //刷新snakeInfo的每小回合移动点
                snakeInfo.refreshSnake_node_point_count();
                snakeInfo.needAddNodeCount = 0;
                if (snakeInfo.isInSuper())
                    snakeInfo.superFrameCount--;
            } else {
                reviveSnake(snakeInfo, nowTurn);
            }
        }
    }

    /**
     * Shield i follows snake i. Dead snakes and snakes out of their super frames get x = -200, and
     * only snakes still in super frames get a shield fitted around their render points.
     */
    public void updateRenderPosition(int nowTurn) {
        int len = snakeArray.length;
        for (int i = 0; i < len; i++) {
            OSnakeInfo aiSnakeInfo = snakeArray[i];
            OPointInfo protectPoint = protectionPoints.get(i);
            protectPoint.snakeInfo = aiSnakeInfo;
            if (!aiSnakeInfo.isAlive) {
                protectPoint.x = -200;
                continue;
            }
            OBodyInfo bodyInfo = infoMap.get(aiSnakeInfo);
            bodyInfo.initRenderPoints(nowTurn, aiSnakeInfo.snake_node_point_count);
            if (aiSnakeInfo.isInSuper()) {
                initProtectionPoint(bodyInfo.getRenderPoints(), protectPoint);
            } else {
                protectPoint.x = -200;
            }
        }
    }

    public OBodyInfo getSnakeBodyInfo(OSnakeInfo snakeInfo) {
        return infoMap.get(snakeInfo);
    }
}

/*
 * Runs one frame of single-player snake logic. doLogic copies the group's snakes, runs collision
 * detection for each one, then does AI death and respawn bookkeeping, and finally moves every
 * snake. The number of AIs and their level configs come from a range config chosen by the player
 * snake's factor. refreshAiLevel applies that config when maxAICount is still zero and again every
 * 301 frames. A dead AI is either dropped when there are too many, or, after a 100-frame wait,
 * sent to the executor to respawn at a random spot away from the player's head. A later frame
 * finishes the revive once needRevive is set.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.snake.SnakeStatus;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAdjustRangeConfigV2;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiConfigManager;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiLevelConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.RangeConfig;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.ReviveMeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeFactory;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeGOGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏逻辑处理器
 * （包括碰撞检测）
 */
public class LogicProcessor extends ILogicProcessor {
    /**
     * Sum of aiCount over the current level configs. Zero means no config has been applied yet,
     * which makes checkAiDeadStatus call refreshAiLevel first.
     */
    private int maxAICount;
    /**
     * Counts frames since the last periodic refresh. It is reset once it passes 300, so the
     * refresh runs every 301 calls.
     */
    private int frameCount;
    /**
     * Range last chosen for the player's factor. refreshAiLevel returns early while the factor
     * stays within [start_len, end_len).
     */
    private RangeConfig gameRangeConfig;
    /**
     * Adjust config last applied. It is compared by reference to decide whether the AI layout must
     * be rebuilt.
     */
    private GameAdjustRangeConfigV2 gameAdjustRangeConfigV2;

    public LogicProcessor(GameObjectManager manager) {
        super(manager);
    }

    /**
     * isAiNumChange gathers every change to AI membership in this frame so that refreshInitData
     * runs at most once, at the end.
     */
    private void checkAiDeadStatus() {
        boolean isAiNumChange = false;
        SnakeInfo snakeInfo2 = null;

        if (maxAICount == 0) {
            isAiNumChange = refreshAiLevel(manager.getMineSnakeInfo());
        }

        // If a config gives a total AI count of zero, all AI handling is skipped for this frame.
        if (maxAICount == 0) {
            return;
        }

        SnakeGOGroup goGroup = manager.getSnakeGOGroup();
        List<SnakeGObj> allAi = goGroup.getAiSnakeGObj();

        for (int i = 0; i < allAi.size(); i++) {
            SnakeGObj aiGObj = allAi.get(i);
            SnakeInfo aiInfo = aiGObj.getSnakeInfo();
            SnakeStatus status = aiInfo.snakeStatus;

            if (!status.isAlive()) {
                //蛇自动重生
                if (maxAICount < allAi.size()) {
                    goGroup.removeAiSnake(aiGObj);
                    pushSnakeInfo(aiInfo);
                    i--;
                    isAiNumChange = true;
                    continue;
                }

                if (!status.needRevive) {
                    // A dead AI waits 100 frames. The isReviving flag then makes sure its respawn
                    // task is submitted only once.
                    if (status.reviveFrameCount < 100) {
                        status.reviveFrameCount++;
                    } else {
                        if (!status.isReviving) {
                            status.isReviving = true;

                            snakeInfo2 = manager.getMineSnakeInfo();
                            doAliveAi(aiInfo, snakeInfo2);
                        }
                    }
                }
            }
        }

        frameCount++;

        if (frameCount > 300) {
            frameCount = 0;

            // The periodic refresh result is ORed into any change found earlier in this frame.
            if (refreshAiLevel(manager.getMineSnakeInfo()) || isAiNumChange) {
                isAiNumChange = true;
            }
        }

        if (isAiNumChange) {
            goGroup.refreshInitData();
        }

        DebugAIInfoProxy.getDebugCanvas().setAiCount(maxAICount);

        // Second pass: an AI is marked alive only after its revive position has been prepared and
        // needRevive has been set. All revive counters are cleared first, so the next death starts
        // a fresh 100-frame wait.
        for (int i = 0; i < allAi.size(); i++) {
            SnakeGObj aiGObj = allAi.get(i);
            SnakeInfo aiInfo = aiGObj.getSnakeInfo();
            SnakeStatus status = aiInfo.snakeStatus;

            if (!aiInfo.isSnakeAi) {
                continue;
            }

            if (status.isAlive()) {
                continue;
            }

            if (status.needRevive) {
                status.needRevive = false;
                status.isReviving = false;
                status.reviveFrameCount = 0;
                status.superFrameCount = 120;
                status.setAttackFrame(0);
                aiInfo.bodyInfo.doRevive();
                status.setAlive(true);
            }
        }
    }

    //--------------------------------AI动态复活逻辑---------------------------------------
    private void doAliveAi(final SnakeInfo reviveSnake, final SnakeInfo snakeInfo2) {
        if (reviveMeshUtil == null) {
            reviveMeshUtil = new ReviveMeshUtil();
        }

        // The head position is read now, on the calling thread, and kept in finals for the
        // background task.
        final float selfX = snakeInfo2.bodyInfo.getHeadPoint().x;
        final float selfY = snakeInfo2.bodyInfo.getHeadPoint().y;

        // Copies the point references into a new list, so the task builds its mesh from this
        // frame's body even if pointArray changes later.
        final ArrayList<PointInfo> tempArray = new ArrayList<>();
        tempArray.addAll(snakeInfo2.bodyInfo.pointArray);
        executor.submit(new Runnable() {
            // Minimum distance from the player's head is 100 dp, converted to GL units. warnY is a
            // separate vertical band of 200 screen pixels.
            float warnDis = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(100));

            float warnY = CoordUtil.screenSize2GLSize(200);
            float x;
            float y;

            int count = 0;

            @Override
            public void run() {
                reviveMeshUtil.reset();
                reviveMeshUtil.refreshMeshInfo(tempArray);

                // If the first search uses up all 100 retries, a new mesh is picked once more. The
                // position from that second pick is used even if it also failed.
                getRandomXY();

                if (count >= 100) {
                    getRandomXY();
                }

                int aiLen = SnakeFactory.getRandomBodyCount(reviveSnake);
                reviveSnake.reviveSnakeByLength(aiLen, x, y);
            }

            private void getRandomXY() {
                // Picks one of five mesh choices, then a point inside that mesh at 1/1000
                // resolution. With unitx 2.5, maxX is 2500, so x ranges over [meshMinX, meshMinX +
                // 2.499]. y runs downward from meshMaxY. unitx and unity must be at least 0.001,
                // or nextInt gets a bound of zero and throws.
                int index = random.nextInt(5);
                int selectMesh = reviveMeshUtil.getMinSelfBodyMeshNum(index);

                float meshMinX = ReviveMeshUtil.getMeshStartX(selectMesh);
                float meshMaxY = ReviveMeshUtil.getMeshStartY(selectMesh);
                int maxX = (int) (ReviveMeshUtil.unitx * 1000);
                int maxY = (int) (ReviveMeshUtil.unity * 1000);
                x = meshMinX + random.nextInt(maxX) * 1.0f / 1000;
                y = meshMaxY - random.nextInt(maxY) * 1.0f / 1000;

                float minX = CollisionUtil.getLeftBorder();
                float maxX2 = CollisionUtil.getRightBorder();
                float minY = CollisionUtil.getTopBorder();
                float maxY2 = CollisionUtil.getBottomBorder();

                count = 0;

                float dis = (float) Math.sqrt((selfX - x) * (selfX - x) + (selfY - y) * (selfY - y));

                // The point is re-rolled while it is inside warnDis of the head, inside the
                // vertical warnY band, or near a border. The retry count is limited to 100.
                while ((count < 100) && (dis < warnDis || Math.abs(y - selfY) < warnY || nearBorder(minX, maxX2, minY, maxY2))) {
                    x = meshMinX + random.nextInt(maxX) * 1.0f / 1000;
                    y = meshMaxY - random.nextInt(maxY) * 1.0f / 1000;
                    dis = (float) Math.sqrt((selfX - x) * (selfX - x) + (selfY - y) * (selfY - y));
                    count++;
                }
            }

            // x is checked against the first two arguments and y against the last two, each with a
            // margin of 50 dp in GL units.
            private boolean nearBorder(float top, float right, float bottom, float left) {
                float border = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(50));

                if (x < top + border) return true;
                if (x > right - border) return true;
                if (y > bottom - border) return true;
                if (y < left + border) return true;

                return false;
            }
        });
    }

    //------------------------------- doCollision -------------------------------
    private void doCollision(List<SnakeGObj> aliveSnake, ISnakeLogicCallback logicCallback) {
        CollisionUtil collisionUtil = manager.getCollisionUtil();

        for (SnakeGObj snake : aliveSnake) {
            collisionUtil.detectionSnake(snake.getSnakeInfo(), logicCallback);
        }

        manager.getSnakeGOGroup().sortSnake();
        manager.getSnakeGOGroup().checkKingSnake(manager.getFlagObj());

        DebugAIInfoProxy.getDebugCanvas().setSnakeInfos(manager.getSnakeGOGroup().getAllSnakeInfo());
    }

    //------------------------------- doMove -------------------------------
    private void doMove(List<SnakeGObj> aliveSnake) {
        manager.getFloaterObj().checkBornFloater(turnNum, manager.getMineSnakeInfo());

        for (SnakeGObj snake : aliveSnake) {
            snake.getSnakeInfo().doMove(manager.getSnakeGOGroup().getSnakeEnvironment().getExtGroup());
        }
    }

    /**
     * 切换ai数量，以及不同阶段的ai配置
     */
    private boolean refreshAiLevel(SnakeInfo snakeInfo2) {
        boolean isNumChange = false;
        int selfFactor = snakeInfo2.getFactor();
        int tempIndex2 = 0;

        if (gameRangeConfig != null &&
                gameRangeConfig.start_len <= selfFactor &&
                gameRangeConfig.end_len > selfFactor) {
            return false;
        } else {
            gameRangeConfig = GameAiConfigManager.getInstance()
                    .getRangeV2(selfFactor);
        }

        // When a new range maps to the same adjust config object, no rebuild is needed.
        if (gameAdjustRangeConfigV2 == null ||
                gameAdjustRangeConfigV2 != gameRangeConfig.rangeConfigV2) {
            gameAdjustRangeConfigV2 = gameRangeConfig.rangeConfigV2;
        } else {
            return false;
        }

        SnakeGOGroup goGroup = manager.getSnakeGOGroup();
        List<SnakeGObj> allAi = goGroup.getAiSnakeGObj();

        int oldMaxCount = 0;

        // The total is rebuilt from zero; each config covers the index slice [oldMaxCount,
        // maxAICount).
        maxAICount = 0;

        for (GameAiLevelConfig levelConfig : gameAdjustRangeConfigV2.gameAiLevelConfigs) {
            oldMaxCount = maxAICount;
            maxAICount += levelConfig.aiCount;
            tempIndex2 = allAi.size();

            for (int j = oldMaxCount; j < maxAICount; j++) {
                if (j >= tempIndex2) {
                    // A new AI starts dead and gets its position from doAliveAi. Its level config
                    // is not assigned in this method.
                    SnakeInfo aiInfo = getSnakeInfo();
                    aiInfo.snakeStatus.setAlive(false);
                    goGroup.addAiSnake(aiInfo.snakeGObj);

                    doAliveAi(aiInfo, snakeInfo2);

                    isNumChange = true;
                } else {
                    allAi.get(j).getSnakeInfo().aiLevelConfig =
                            GameAiConfigManager.getInstance().getAiLevelConfig(levelConfig);
                }
            }
        }

        return isNumChange;
    }

    @Override
    public void doLogic(ISnakeLogicCallback logicCallback) {
        super.doLogic(logicCallback);

        DebugAIInfoProxy.getDebugCanvas().resetPoints();

        allSnakeObj.clear();
        allSnakeObj.addAll(manager.getSnakeGOGroup().getCalculateData());

        doCollision(allSnakeObj, logicCallback);
        checkAiDeadStatus();

        doMove(allSnakeObj);

        DebugAIInfoProxy.getDebugCanvas().notifyDraw();
    }
}

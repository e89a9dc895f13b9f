/*
 * Keeps the guide game's AI snakes and drives their per-frame cycle: addAiCountForGuide fills the
 * list, doMoveAndDraw moves and draws the living ones, and checkGuidanceAiAliveStatus handles the
 * dead ones. A dead snake waits 100 calls. Then doAliveAi searches on a background thread for a
 * revive spot away from the player's head and the map border, and stores the new body points
 * there. A later call on the calling thread sees needRevive and swaps those points in. The
 * isReviving and needRevive flags on each snake's status hand the work between the two threads.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideCollisionUtil;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideReviveMeshUtil;
import com.talvavia.snake.module.game.guidance.logic.food.GuideExtraFactory;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiLevelConfig;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuideAiManager {
    public static int aiCount = 0;


    public ArrayList<GuideSnakeInfo> snakeAis = new ArrayList<>();


    /**
     * With a single worker thread, revive searches run one at a time in submit order, so they
     * never overlap in their use of random and reviveMeshUtil.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs on the caller's thread only to snapshot the player's head and body. The search itself
     * runs later on the executor.
     */
    private void doAliveAi(final GuideSnakeInfo newSnake, final GuideSnakeInfo selfSnake) {
        // Created on the first revive and reused for every later one.
        if (reviveMeshUtil == null) {
            reviveMeshUtil = new GuideReviveMeshUtil();
        }

        //玩家自己的头点位
        final float x0 = selfSnake.bodyInfo.getHeadPoint().x;
        final float y0 = selfSnake.bodyInfo.getHeadPoint().y;
        // A new list holding the same point objects as the player's body now, so later adds or
        // removes on the player's pointArray do not change the list the search reads.
        final ArrayList<GuidePointInfo> tempsnakeArray = new ArrayList<GuidePointInfo>();
        tempsnakeArray.addAll(selfSnake.bodyInfo.pointArray);

        // warnDis is 100 dp converted to GL units. warnY converts 200 screen pixels directly,
        // without dip2px.
        Runnable runnable = new Runnable() {
            //距离玩家位置100dp内不允许复活成功
            float warnDis = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(100));
            //与玩家头部的纵向距离不能小于该值
            float warnY = CoordUtil.screenSize2GLSize(200);
            float x;
            float y;
            int count = 0;

            @Override
            public void run() {
                // The mesh is rebuilt from the snapshot before each search.
                reviveMeshUtil.reset();
                reviveMeshUtil.refreshMeshInfo(tempsnakeArray);
                //确定复活点的位置
                getRandomXY();
                // count reaches 1000 only when the first search used every try. A second search
                // then starts from a new random mesh, and its last point is used even if it also
                // fails the checks.
                if (count >= 1000) {
                    getRandomXY();
                }

                int len = getRandomBodyLen();
                ArrayList<GuidePointInfo> bodyPoints = GuideSnakeFactory.getBodyPoints(newSnake, x, y, len);
                //重设蛇的生命状态
                newSnake.bodyInfo.addRevivePoints(bodyPoints);
                // Set after the points are stored in reviveArray; this is the flag
                // checkGuidanceAiAliveStatus waits for.
                newSnake.snakeStatus.needRevive = true;
                newSnake.mBodyCount = len;
            }


            private void getRandomXY() {
                // nextInt(5) gives 0 to 4, which is passed to getMinSelfBodyMeshNum to pick the
                // mesh.
                int radomMesh = random.nextInt(5);
                int mesh = reviveMeshUtil.getMinSelfBodyMeshNum(radomMesh);

                float meshStartX = GuideReviveMeshUtil.getMeshStartX(mesh);
                float meshStartY = GuideReviveMeshUtil.getMeshStartY(mesh);
                // Scaling by 1000 lets nextInt pick offsets at 0.001 resolution. unitx must be at
                // least 0.001, or the bound is 0 and nextInt throws. For example, unitx 0.5 gives
                // bound 500, so x falls between meshStartX and meshStartX + 0.499.
                int unitX = (int) (GuideReviveMeshUtil.unitx * 1000);
                int unitY = (int) (GuideReviveMeshUtil.unity * 1000);
                x = meshStartX + random.nextInt(unitX) * 1.0f / 1000;
                // y is subtracted, so each mesh cell extends downward from its start y.
                y = meshStartY - random.nextInt(unitY) * 1.0f / 1000;
                float left1 = GuideCollisionUtil.getLeftBorder();
                float right1 = GuideCollisionUtil.getRightBorder();
                float top2 = GuideCollisionUtil.getTopBorder();
                float bottom2 = GuideCollisionUtil.getBottomBorder();
                // Reset so each call gets its own 1000 tries; run() reads count afterwards to see
                // whether this search gave up.
                count = 0;
                float distanceX = x0 - x;
                float distanceY = y0 - y;
                // A point is accepted only when it is at least warnDis from the player's head, at
                // least warnY away vertically, and not near any border.
                float dis = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                //最多尝试1000次，找一个离玩家足够远且不靠近边框的坐标点
                while (count < 1000 && (dis < warnDis || Math.abs(y - y0) < warnY || nearBorder(left1, right1, top2, bottom2))) {
                    x = meshStartX + random.nextInt(unitX) * 1.0f / 1000;
                    y = meshStartY - random.nextInt(unitY) * 1.0f / 1000;
                    distanceX = x0 - x;
                    distanceY = y0 - y;
                    dis = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                    count++;
                }
            }


            //距离地图边框50dp范围内不允许复活成功
            private boolean nearBorder(float left, float right, float top, float bottom) {
                // Top is the larger y and bottom the smaller, so x and y must stay 50 dp, in GL
                // units, inside every edge.
                float borderXDis = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(50));
                return (x < left + borderXDis) || (x > right - borderXDis) || (y > top - borderXDis) || (y < bottom + borderXDis);
            }
        };

        executor.submit(runnable);
    }

    GuideReviveMeshUtil reviveMeshUtil;

    Random random = new Random();


    /**
     * 获取复活蛇的随机长度
     *
     * @return 蛇身长度
     */
    int getRandomBodyLen() {
        int seventyNum = 60;
        int sevenyNum = 21;
        int twentyNum = 11;

        int type = random.nextInt(2) + 1;

        if (type == 0) {
            return seventyNum + random.nextInt(sevenyNum);
        } else if (type == 1) {
            // nextInt(11) returns 0 to 10, so this length is 20 to 30 inclusive.
            return 20 + random.nextInt(twentyNum);
        } else {
            return 10;
        }
    }

    /**
     * For totalCount 10 and followCount 3, seven snakes built from a default GameAiLevelConfig are
     * added, then three that follow followInfo. The list is appended to, never cleared.
     */
    public void addAiCountForGuide(GuideSnakeInfo followInfo, int totalCount, int followCount) {

        int normalCount = totalCount - followCount;
        GameAiLevelConfig config = new GameAiLevelConfig();
        snakeAis.addAll(GuideSnakeFactory.createSnakes(config, normalCount));

        snakeAis.addAll(GuideSnakeFactory.createFollowSnakes(followInfo, followCount));

    }

    public void checkGuidanceAiAliveStatus(GuideSnakeInfo guideSnakeInfo) {
        int size = snakeAis.size();
        for (int i = 0; i < size; i++) {
            GuideSnakeInfo tempSnake = snakeAis.get(i);
            GuideSnakeStatus snakeStatus = tempSnake.snakeStatus;
            if (!snakeStatus.isAlive()) {
                if (!snakeStatus.needRevive) {
                    // A dead snake counts calls up to 100. On the next call after that, the revive
                    // search is submitted.
                    if (snakeStatus.reviveFrameCount < 100) {
                        snakeStatus.reviveFrameCount++;
                    } else {//等待帧数已满
                        // isReviving stops a second search being submitted while the first is
                        // still pending on the worker.
                        if (!snakeStatus.isReviving) {//第一次
                            snakeStatus.isReviving = true;
                            doAliveAi(tempSnake, guideSnakeInfo);
                        }
                    }
                } else {//在另一个线程里准备好，该重新复活了
                    // Reached on the first call after the worker has set needRevive. All counters
                    // are cleared so the next death waits the full 100 calls, and doRevive
                    // replaces the body with the prepared points.
                    snakeStatus.setAlive(true);
                    snakeStatus.needRevive = false;
                    snakeStatus.isReviving = false;
                    snakeStatus.reviveFrameCount = 0;
                    snakeStatus.superFrameCount = 300;
                    tempSnake.bodyInfo.doRevive();
                }
            }
        }
    }

    /**
     * ai蛇检测
     */
    public void detGuidanceAis(GuideCollisionUtil collisionUtil) {
        // Every snake in the list is passed, dead or alive.
        for (GuideSnakeInfo aiInfo : snakeAis) {
            collisionUtil.detectionSnake(aiInfo);
        }

    }

    public void doMoveAndDraw(MultiSprite aiSkinSprite, GuideMeshUtil guideMeshUtil, GuideExtraFactory extraFactory, GuideSnakeInfo playerInfo) {
        // Dead snakes are skipped. For each living snake the order is move, draw, then add its
        // current points to guideMeshUtil.
        for (GuideSnakeInfo aiInfo : snakeAis) {
            if (!aiInfo.snakeStatus.isAlive()) {
                continue;
            }
            aiInfo.doMove(extraFactory);
            // The flag is true only when this entry is the same object as playerInfo.
            aiInfo.drawSelf(aiSkinSprite, aiInfo == playerInfo);
            aiInfo.bodyInfo.refreshMesh(guideMeshUtil);
        }

    }
}

/*
 * Tracks every snake in an online coin-grabbing round and moves them forward tick by tick. Each
 * OSnakeInfo is paired with an OBodyInfo path in infoMap, and snakeArray, infoMap and
 * protectionPoints all use the same player slot index. Setup runs initByGameInfo, initSelfSnake,
 * initStartPoints and refreshNode. During play, addBufferByNet feeds network turns into the
 * bodies. updateSnakePosition builds render points and protection circles, getTurnCollisionPoints
 * serves collision checks, refreshSnakeAfterCollision advances timed states, and
 * drawSnake/drawSelf render. Profile lookups start on the main looper, and their results are
 * applied on the surface view's thread through queueEvent.
 */
package com.talvavia.snake.online.robcoin;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OPointInfoPool;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.Protection;

import java.util.ArrayList;
import java.util.HashMap;

public class ORobcoinSnakeManager {
    public OSnakeInfo snakeSelf;
    public OSnakeInfo[] snakeArray;
    /**
     * Holds the body path for each snake. refreshSnakeBody replaces the entry on revive, so
     * callers should look bodies up again rather than keep an old OBodyInfo.
     */
    public HashMap<OSnakeInfo, OBodyInfo> infoMap = new HashMap<>();
    /**
     * Reused by getTurnCollisionPoints and cleared on every call, so a returned list is only valid
     * until the next call.
     */
    ArrayList<ArrayList<OPointInfo>> tempTurnPoints = new ArrayList<>();
    /**
     * One point per slot, in snakeArray order. An x of -200 marks a slot with no protection circle
     * to show.
     */
    public ArrayList<OPointInfo> protectionPoints = new ArrayList<>();
    public GLSurfaceView surfaceView;
    Protection protection;
    private boolean hideNick = false;
    /**
     * Static and volatile so other threads can read it. It is written by refreshNode and
     * updateSnakeTextures for the self snake only.
     */
    public static volatile String selfName;   //自己的蛇的名字

    /**
     * Main-thread handler that updateReviveUser uses to start the user info request.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ORobcoinSnakeManager(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        hideNick = RobCoinManager.hideNickName();
    }


    /**
     * Slot i takes its data from gamerInfos[i]. Slots past the end of that list keep an empty uid,
     * skin 1 and kill effect -1, and start dead. For example, snakeNum 5 with 3 gamers leaves
     * slots 3 and 4 dead.
     */
    private void createSnakes(int snakeNum) {
        snakeArray = new OSnakeInfo[snakeNum];
        ArrayList<GamerInfo> gamerInfoList = GameStatus.gameInfo.gamerInfos;
        for (int i = 0; i < snakeNum; i++) {
            OSnakeInfo itemSnake = new OSnakeInfo();
            OBodyInfo bodyInfo = new OBodyInfo(itemSnake);
            infoMap.put(itemSnake, bodyInfo);
            snakeArray[i] = itemSnake;

            String uid = "";
            int skinId = 1;
            int killEffectId = -1;
            if (i < gamerInfoList.size()) {
                GamerInfo gamerInfo = gamerInfoList.get(i);
                uid = gamerInfo.uid;
                skinId = gamerInfo.getSkin_id();
                killEffectId = gamerInfo.kill_effect_id;

                //主要用来整理蛇的基础数据
                itemSnake.showValue = ShowValue.create();

                //设置数据
                itemSnake.coin = gamerInfo.robcoin_count;
                itemSnake.setRobcoinLengthConfig(gamerInfo);
            } else {
                itemSnake.isAlive = false;
            }

            itemSnake.uid = uid;
            itemSnake.kill_effect_id = killEffectId;


            // The head and the body use the same skin id.
            itemSnake.snakeComponent = new SnakeComponent(skinId, skinId);
            Log.i("999", "------>createSnakes uid=" + uid + " nick=" + UserManager.getInstance().getGameSnakeInfo(uid).nickname + " skin_id_head=" + skinId + " skin_id_body=" + skinId + " kill_effect_id=" + killEffectId);
        }
    }

    /**
     * Fills outPoint with the centre of the points' bounding box and a radius of half its
     * diagonal, scaled. Example: x from 100 to 160 and y from 50 to 130 give xR 60, yR 80,
     * diagonal 100 and centre (130, 90). With fixX 200 the radius is 100*1.7/2 = 85; with fixX 400
     * it is 75. An empty list leaves centre (0, 0) and radius 0.
     */
    private void initProtectionPoint(ArrayList<GLPoint> glPointList, OPointInfo outPoint, double fixX) {
        int pointCount = glPointList.size();
        double xMin = 0;
        double xMax = 0;
        double yMin = 0;
        double yMax = 0;

        for (int i = 0; i < pointCount; i++) {
            GLPoint point = glPointList.get(i);
            double pointX = point.getX();
            double pointY = point.getY();

            if (i == 0) {
                xMin = pointX;
                xMax = pointX;

                yMin = pointY;
                yMax = pointY;
            } else {
                // x
                if (pointX < xMin) {
                    xMin = pointX;
                }
                if (pointX > xMax) {
                    xMax = pointX;
                }

                //y
                if (pointY < yMin) {
                    yMin = pointY;
                }
                if (pointY > yMax) {
                    yMax = pointY;
                }
            }
        }

        //x,y跨度
        double xR = xMax - xMin;
        double yR = yMax - yMin;

        //中点
        double xPos = (xMax + xMin) / 2;
        double yPos = (yMax + yMin) / 2;
        outPoint.x = xPos;
        outPoint.y = yPos;

        //计算半径，蛇较短时保护圈更大
        double skinValue = fixX < 300 ? 1.7 : 1.5;

        double protectionRadius = Math.sqrt(xR * xR + yR * yR) * skinValue / 2;
        outPoint.protectionRadius = protectionRadius;
    }

    /**
     * Replaces the snake's body with a fresh OBodyInfo. Its start is set at data index
     * ol_per_turn_points_count*(tick-1) and turn tick-1, then the first turn is added at tick with
     * the given direction.
     */
    private void refreshSnakeBody(OSnakeInfo snake, int tick, int length, int direction) {
        OBodyInfo newBodyInfo = new OBodyInfo(snake);

        //随机初始化起点,每个turn多少个数据收集点，传进去的是多少个turn，正好其实都是看多少收集点，虚假的概念
        newBodyInfo.initRandomStartPoint(OGameConfig.ol_per_turn_points_count * (tick - 1), tick - 1, length);
        newBodyInfo.addFirstTurnInfo(tick, direction);

        infoMap.put(snake, newBodyInfo);
    }

    /**
     * turnArray[i] and specialArray[i] belong to slot i, so specialArray must be at least as long
     * as turnArray. Indexes beyond snakeArray and dead snakes are skipped. special is passed on as
     * a boolean, true only when it equals 1.
     */
    public void addBufferByNet(int tick, int[] turnArray, int[] specialArray) {
        for (int i = 0; i < turnArray.length; i++) {
            OSnakeInfo snakeInfo = getSnakeByIndex(i);
            if (snakeInfo == null) continue;
            if (!snakeInfo.isAlive) continue;
            OBodyInfo bodyInfo = infoMap.get(snakeInfo);

            int direction = turnArray[i];
            int special = specialArray[i];

            //方向为511时，根据连续次数改用AI目标角度
            if (direction == 511) {
                //连续511的次数
                int continue511Num = snakeInfo.continue511ActionCount;
                //开始自动转向的轮数
                int autoStartCount = OGameConfig.ol_auto_direction_511_count;
                //最大自动转向轮数
                int autoMaxCount = OGameConfig.ol_auto_direction_max_511_num;

                // The counter holds the consecutive 511 inputs before this one. Example: with
                // start 3 and max 10, the 4th to 11th consecutive 511 (counter 3..10) use
                // targetAiDegree, if it is non-negative, and clear special. From the 12th on, the
                // raw 511 is used. The counter keeps growing past max, and any other direction
                // resets it to 0.
                if (continue511Num >= autoStartCount && continue511Num <= autoMaxCount) {
                    if (snakeInfo.targetAiDegree >= 0) {
                        direction = snakeInfo.targetAiDegree;
                        special = 0;
                    }
                }

                continue511Num++;
                snakeInfo.continue511ActionCount = continue511Num;
            } else {
                snakeInfo.continue511ActionCount = 0;
            }

            int perTurnPointCount = OGameConfig.ol_per_turn_points_count;
            bodyInfo.addTurnInfo(tick, perTurnPointCount, direction, special == 1);
        }
    }

    /**
     * drawSnake skips the self snake, so this is the only place it is drawn. Nothing happens when
     * the self snake is unset or dead.
     */
    public void drawSelf(MultiSprite multiSprite) {
        OSnakeInfo snakeInfo = snakeSelf;
        if (snakeInfo == null) return;
        if (!snakeInfo.isAlive) return;

        OBodyInfo bodyInfo = infoMap.get(snakeInfo);
        ArrayList<GLPoint> renderPoints = bodyInfo.getRenderPoints();

        snakeSelf.drawRobcoin(multiSprite, renderPoints);
    }

    /**
     * The Protection renderer is created on the first call. Protection circles for all slots are
     * drawn before the other living snakes.
     */
    public void drawSnake(MultiSprite multiSprite, Sprite protectionSprite) {
        if (protection == null) {
            protection = new Protection(OTheme.snakeProtectResId);
        }

        protection.drawProtection(protectionSprite, protectionPoints);

        for (OSnakeInfo item : snakeArray) {
            if (!item.isAlive) continue;
            if (item.isSnakeSelf) continue;

            OBodyInfo bodyInfo = infoMap.get(item);
            ArrayList<GLPoint> renderPoints = bodyInfo.getRenderPoints();

            //绘制其他蛇
            item.drawRobcoin(multiSprite, renderPoints);
        }
    }

    /**
     * Only sets isExit; isAlive is left as it was.
     */
    public void exitSnake(int index) {
        OSnakeInfo snakeInfo = getSnakeByIndex(index);
        if (snakeInfo == null) return;

        snakeInfo.isExit = true;
    }


    /**
     * Returns null for an out-of-range index, which callers use to skip the input.
     */
    public OSnakeInfo getSnakeByIndex(int index) {
        if (index < 0 || index >= snakeArray.length) {
            return null;
        }
        return snakeArray[index];
    }

    /**
     * Returns the first slot whose uid matches, or -1. Unfilled slots carry an empty uid, so an
     * empty uid matches the first of them.
     */
    public int getSnakeIndexByUid(String uid) {
        int index = -1;
        for (int i = 0; i < snakeArray.length; i++) {
            if (snakeArray[i].uid.equals(uid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public ArrayList<ArrayList<OPointInfo>> getTurnCollisionPoints(int curTurnIndex) {
        // Collects the current turn's collision points of each living snake. Snakes that return no
        // points are left out, so list positions do not match slot indexes.
        tempTurnPoints.clear();

        for (OSnakeInfo snakeInfo : snakeArray) {
            if (!snakeInfo.isAlive) continue;

            OBodyInfo bodyInfo = infoMap.get(snakeInfo);
            ArrayList<OPointInfo> turnPoints = bodyInfo.getTurnPoints(curTurnIndex, snakeInfo.snake_node_point_count);

            if (turnPoints.size() > 0) {
                tempTurnPoints.add(turnPoints);
            }
        }

        return tempTurnPoints;
    }

    /**
     * Must follow the arrival of GameStatus.gameInfo. Points taken from the pool are appended to
     * protectionPoints, not replacing it, so updateSnakePosition can read protectionPoints.get(i)
     * for every slot.
     */
    public void initByGameInfo() {
        int snakeCount = GameStatus.gameInfo.player_count;
        createSnakes(snakeCount);
        for (int i = 0; i < snakeCount; i++) {
            OPointInfo protectionPoint = OPointInfoPool.getInstance().pop();
            protectionPoint.x = -200;   //默认给一个屏幕左边的坐标，只是在渲染阶段能过滤掉它
            protectionPoints.add(protectionPoint);
        }
    }

    /**
     * pos is 1-based: pos 1 selects slot 0.
     */
    public void initSelfSnake(int pos) {
        snakeSelf = snakeArray[pos - 1];
        snakeSelf.isSnakeSelf = true;
    }

    /**
     * initWithLength may adjust the requested length, and its return value sizes both the body and
     * the snake. The head coordinates are cached from render point 0.
     */
    public void initStartPoints() {
        for (OSnakeInfo itemSnake : snakeArray) {
            OBodyInfo bodyItem = infoMap.get(itemSnake);

            // init length
            int newLen = itemSnake.initWithLength(itemSnake.getInitLength());
            bodyItem.initStartPoints(newLen);
            itemSnake.refreshLength(newLen);

            //set head render point
            ArrayList<GLPoint> renderPoints = bodyItem.getRenderPoints();
            GLPoint headPos = renderPoints.get(0);
            itemSnake.headX = headPos.getX();
            itemSnake.headY = headPos.getY();
        }
    }

    public void refreshNode() {
        for (int i = 0; i < snakeArray.length; i++) {
            OSnakeInfo snake = snakeArray[i];
            String snakeUid = snake.uid;
            Person person = UserManager.getInstance().getGameSnakeInfo(snakeUid);
            snake.uid = snakeUid;
            // With hideNick, the name is the fixed label plus the 1-based slot number, so slot 0
            // shows as "淘金者1".
            String nickname = hideNick ? "淘金者" + "" + (i + 1) : person.nickname;
            if (snake.isSnakeSelf) {
                selfName = nickname;
            }
            snake.initNode(nickname);
            Log.i("999", "------>updateNode uid=" + snakeUid + " index=" + i);
            // For temporary users, the profile is fetched asynchronously and the node is updated
            // later through updateSnakeTextures.
            if (person.isTempUser) {
                updateReviveUser(snakeUid, i);
                continue;
            }
            updateSnakeTextures(person, i);
        }
    }


    /**
     * Timed shield, magnet, increase and accelerate states are refreshed for dead snakes too.
     * Alive time, length and super frames change only for living snakes.
     */
    public void refreshSnakeAfterCollision() {
        for (OSnakeInfo snake : snakeArray) {
            if (snake.isInShieldState()) {
                snake.refreshShieldState();
            }

            if (snake.isInMagnetState()) {
                snake.refreshMagnetState();
            }
            if (snake.isInIncreaseState()) {
                snake.refreshIncreaseState();
            }
            if (snake.isInAccelerateState()) {
                snake.refreshAccelerateState();
            }
            if (!snake.isAlive) continue;

            snake.doAddAliveTime();

            OBodyInfo bodyInfo = infoMap.get(snake);
            // A signed change in body nodes: +n adds n nodes, -n removes n, and 0 leaves the body
            // unchanged.
            int newLen = snake.refreshLengthForIncreaseState();
            if (newLen > 0) {
                bodyInfo.addBodyNode(newLen);
            }
            if (newLen < 0) {
                bodyInfo.removeBodyNode(-newLen);
            }

            snake.refreshSnake_node_point_count();
            if (snake.isInSuper()) {
                snake.superFrameCount--;
            }
        }
    }

    public void reviveSnake(int index, int length, int tick, ActionInfo actionInfo) {
        OSnakeInfo snakeInfo = getSnakeByIndex(index);

        // The revive prompt is hidden for the self snake before the alive check, so it closes even
        // when no revive happens.
        if (snakeInfo != null && snakeInfo.isSnakeSelf) {
            GameStatus.need_reshow_revive = false;
            GameCenter.hideRevive();
        }

        if (snakeInfo == null || snakeInfo.isAlive) return;

        // The snake's own entry in this tick's action array becomes the first turn direction of
        // the new body.
        int direction = actionInfo.actionArray[index];

        snakeInfo.isAlive = true;
        snakeInfo.reliveCount++;
        // Starts the super countdown that refreshSnakeAfterCollision decrements once per call.
        snakeInfo.superFrameCount = OGameConfig.ol_super_turn_num;

        if (snakeInfo.isSnakeSelf) {
            snakeInfo.noRankFrameCount = 120;
        }

        snakeInfo.coin = snakeInfo.robcoinInitCoin;

        int newLen = snakeInfo.initWithLength(length);
        snakeInfo.refreshLength(newLen);
        snakeInfo.resetCurSnake_node_point_count();
        refreshSnakeBody(snakeInfo, tick, newLen, direction);

        OBodyInfo bodyInfo = infoMap.get(snakeInfo);
        GLPoint headPos = bodyInfo.getRenderPoints().get(0);
        snakeInfo.headX = headPos.getX();
        snakeInfo.headY = headPos.getY();
    }


    /**
     * An empty uid is ignored. The request is started on the main looper, failures are dropped,
     * and a successful Person is applied through queueEvent so the node update runs on the surface
     * view's thread.
     */
    public void updateReviveUser(String uid, int snakeIndex) {
        if (TextUtils.isEmpty(uid)) return;
        mHandler.post(() -> {
            UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                @Override
                public void onFail(String msg) {
                }

                @Override
                public void onSuccess(Person person) {
                    surfaceView.queueEvent(() -> {
                        updateSnakeTextures(person, snakeIndex);
                    });
                }
            });
        });
    }

    /**
     * The same curDataIndex is shared by the whole loop. Dead snakes get their protection point
     * moved off screen and are skipped.
     */
    public void updateSnakePosition(int curDataIndex) {
        int snakeNum = snakeArray.length;
        for (int i = 0; i < snakeNum; i++) {
            OSnakeInfo itemSnake = snakeArray[i];
            OPointInfo protectionPoint = protectionPoints.get(i);
            protectionPoint.snakeInfo = itemSnake;

            //死亡的蛇直接跳过
            if (!itemSnake.isAlive) {
                protectionPoint.x = -200;
                continue;
            }

            OBodyInfo bodyItem = infoMap.get(itemSnake);

            // Only the self snake uses the shifted index; the other snakes use the unshifted one.
            if (itemSnake.isSnakeSelf) {
                //自己的蛇使用预测数据
                curDataIndex += OGameConfig.ol_predict_point_count;
                // If the shifted index is no later than the body's real data, real data is used.
                // Otherwise a predicted point is added when prediction is just starting or has
                // fallen behind. Example: predict count 5 and curDataIndex 100 give 105. A body at
                // 103 adds a prediction; a body at 106 uses real data.
                if (curDataIndex <= bodyItem.getCurDataIndex()) {
                    bodyItem.isUsePredictData = false;
                } else {
                    if (!bodyItem.isUsePredictData) {
                        bodyItem.addPredictData();
                        count++;
                    } else {
                        if (curDataIndex > bodyItem.getCurPredictDataIndex()) {
                            bodyItem.addPredictData();
                            count++;
                        }
                    }
                }
                if (bodyItem.isUsePredictData) {
                    bodyItem.initPredictRenderPoints(curDataIndex, itemSnake.snake_node_point_count);
                } else {
                    bodyItem.initRenderPoints(curDataIndex, itemSnake.snake_node_point_count);
                }
                curDataIndex -= OGameConfig.ol_predict_point_count;

            } else {
                bodyItem.initRenderPoints(curDataIndex, itemSnake.snake_node_point_count);
            }

            //判断无敌时，如果无敌就直接更新位置
            ArrayList<GLPoint> renderPoints = bodyItem.getRenderPoints();
            // Render point 0 is the head, so the render list must not be empty here.
            GLPoint headPos = renderPoints.get(0);
            itemSnake.headX = headPos.getX();
            itemSnake.headY = headPos.getY();

            // A circle is drawn only during super or shield time, and its radius depends on the
            // snake's length.
            if (itemSnake.isInSuper() || itemSnake.isInShieldState()) {
                initProtectionPoint(renderPoints, protectionPoint, itemSnake.length);
            } else {
                //没有保护状态，直接把坐标干掉
                protectionPoint.x = -200;
            }
        }
    }

    public void updateSnakeTextures(Person person, int index) {
        OSnakeInfo snakeInfo = getSnakeByIndex(index);
        if (snakeInfo == null) return;
        Log.e("999", "------>updateSnakeTextures uid=" + person.uid + " nick=" + person.nickname + " snake_uid=" + snakeInfo.uid);
        // A Person whose uid differs from the uid now held by the slot is ignored.
        if (!person.uid.equals(snakeInfo.uid)) return;

        String nickname = hideNick ? "淘金者" + "" + (index + 1) : person.nickname;
        if (snakeInfo.isSnakeSelf) {
            selfName = nickname;
        }
        snakeInfo.updateNode(nickname);

        OBodyInfo bodyInfo = infoMap.get(snakeInfo);
        // Creates a body entry for a snake that has none, so later infoMap lookups find one.
        if (bodyInfo == null) {
            OBodyInfo body = new OBodyInfo(snakeInfo);
            infoMap.put(snakeInfo, body);
        }
    }

    /**
     * Incremented by updateSnakePosition each time a predicted point is added.
     */
    private int count = 0;

    public void useShield(int shieldType, int snakeIndex) {
        OSnakeInfo snakeInfo = getSnakeByIndex(snakeIndex);
        if (snakeInfo == null) return;

        snakeInfo.useShield(shieldType);
    }

    public OBodyInfo getSnakeBodyInfo(OSnakeInfo info) {
        return infoMap.get(info);
    }

    /**
     * The snake must have an entry in infoMap.
     */
    public ArrayList<GLPoint> getSnakeRenderPoints(OSnakeInfo info) {
        return infoMap.get(info).getRenderPoints();
    }
}

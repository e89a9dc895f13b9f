/*
 * Manages the AI snakes of the coin-stealing mode, both the steal-coin snakes and the
 * coin-carrying snakes. initByGameInfo builds snakeArray, gives every snake an OBodyInfo in
 * infoMap and adds one protection point per snake, so it must run before any other method. Each
 * turn, addTurnBuffer queues steering, getTurnCollisionPoints supplies collision data, and
 * refreshSnakeAfterCollision advances state timers and length. updateRenderPosition then places
 * render points and shield circles for drawSnake. Shield points are matched to snakes by array
 * index.
 */
package com.talvavia.snake.online.robcoin;

import android.opengl.GLSurfaceView;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.config.AiBrain;
import com.talvavia.snake.online.main.config.BorderInfo;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OPointInfoPool;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.Protection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 偷币模式下的AI蛇都在此管理
 */
public class ORobcoinAISnakeManager {
    /**
     * Holds one body track per snake. Spawning and reviving replace a snake's entry with a fresh
     * OBodyInfo.
     */
    public HashMap<OSnakeInfo, OBodyInfo> infoMap = new HashMap<>();
    public GLSurfaceView surfaceView;
    /**
     * The first ol_steal_coin_snake_count entries are steal-coin snakes; the rest carry coins.
     * Many loops depend on this order.
     */
    public OSnakeInfo[] snakeArray;
    /**
     * Reused buffer returned by getTurnCollisionPoints and cleared at the start of each call.
     */
    ArrayList<ArrayList<OPointInfo>> tempTurnPoints = new ArrayList<>();
    /**
     * Has the same length and order as snakeArray. Entry i is snake i's shield circle.
     */
    public ArrayList<OPointInfo> protectionPoints = new ArrayList<>();
    /**
     * Created lazily on the first draw.
     */
    Protection protection;


    public ORobcoinAISnakeManager(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Fits a circle around the points. The center is the middle of the bounding box and the radius
     * is half the box diagonal times 1.2. Example: x spanning 0..3 and y spanning 0..4 give a
     * diagonal of 5 and a radius of 5*1.2/2 = 3.0. An empty list leaves the center at 0,0 with
     * radius 0.
     */
    private void initProtectionPoint(ArrayList<GLPoint> glPoints, OPointInfo protection) {
        double xMax = 0, xMin = 0, yMax = 0, yMin = 0;
        int count = glPoints.size();
        for (int i = 0; i < count; i++) {
            GLPoint p = glPoints.get(i);
            double x = p.getX();
            double y = p.getY();
            // The first point seeds all four bounds, so negative coordinates are handled
            // correctly.
            if (i == 0) {
                xMax = x;
                xMin = x;
                yMax = y;
                yMin = y;
            } else {
                if (x < xMin) xMin = x;
                if (x > xMax) xMax = x;
                if (y < yMin) yMin = y;
                if (y > yMax) yMax = y;
            }
        }
        double changeRate = 1.2;
        protection.x = (xMin + xMax) / 2;
        protection.y = (yMax + yMin) / 2;
        double xWidth = (xMax - xMin);
        double yWidth = (yMax - yMin);

        protection.protectionRadius = Math.sqrt(xWidth * xWidth + yWidth * yWidth) * changeRate / 2d;

    }

    /**
     * Brings a dead snake back with its initial length, a fresh super period and its starting coin
     * count, at a random start point.
     */
    private void reviveSnake(OSnakeInfo snake, int turn) {
        snake.isAlive = true;
        int initLength = OGameConfig.ol_steal_coin_snake_length;
        // initWithLength may change the requested length, so its return value is used from here
        // on.
        initLength = snake.initWithLength(initLength);
        snake.reliveCount++;
        snake.superFrameCount = OGameConfig.ol_super_turn_num;
        snake.coin = snake.robcoinInitCoin;

        OBodyInfo bodyInfo = new OBodyInfo(snake);
        // The body is positioned for the previous turn's end time, so the new turn starts from
        // there. Example: turn 5 with 10 points per turn gives gameTime 40.
        int exactTurn = turn - 1;
        //计算出出生点
        long gameTime = OGameConfig.ol_per_turn_points_count * exactTurn;
        bodyInfo.initRandomStartPoint(gameTime, exactTurn, initLength);
        bodyInfo.addFirstTurnInfo(turn, 0);
        infoMap.put(snake, bodyInfo);

        snake.refreshLength(initLength);
    }

    /**
     * 添加偷币蛇
     */
    public void addStealAi(int turn) {
        // Only the steal-coin snakes at the front of snakeArray are spawned here. Each one starts
        // at a position chosen within its own AI border region.
        for (int i = 0; i < OGameConfig.ol_steal_coin_snake_count; i++) {
            OSnakeInfo snake = snakeArray[i];
            snake.isAlive = true;
            snake.superFrameCount = OGameConfig.ol_super_turn_num;
            int initLength = OGameConfig.ol_steal_coin_snake_length;
            initLength = snake.initWithLength(initLength);
            double startX;
            double startY;

            startX = PseudoUtil.getRegionX(snake.aiBorder.left_border, snake.aiBorder.right_border);
            startY = PseudoUtil.getRegionY(snake.aiBorder.top_border, snake.aiBorder.bottom_border);

            OBodyInfo bodyInfo = new OBodyInfo(snake);
            int exactTurn = turn - 1;
            long gameTime = OGameConfig.ol_per_turn_points_count * exactTurn;
            bodyInfo.initSnakePositionByStartTime(gameTime, exactTurn, startX, startY, initLength);
            bodyInfo.addFirstTurnInfo(turn, 0);
            infoMap.put(snake, bodyInfo);
        }
    }

    /**
     * Queues one turn of movement for each living snake, steering toward its current
     * targetAiDegree. Dead snakes are skipped.
     */
    public void addTurnBuffer(int turn) {
        for (OSnakeInfo snake :
                snakeArray) {
            if (snake.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(snake);
                int targetAiDegree = snake.targetAiDegree;
                bodyInfo.addTurnInfo(turn, OGameConfig.ol_per_turn_points_count, targetAiDegree, false);
            }
        }
    }

    /**
     * Shields are drawn before the bodies. All protection points are passed to drawProtection,
     * including those set to -200.
     */
    public void drawSnake(MultiSprite multiSprite, Sprite protectionSprite) {
        if (protection == null) {
            protection = new Protection(OTheme.snakeProtectResId);
        }
        protection.drawProtection(protectionSprite, protectionPoints);

        for (OSnakeInfo snake :
                snakeArray) {
            if (snake.isAlive) {
                OBodyInfo info = infoMap.get(snake);
                ArrayList<GLPoint> points = info.getRenderPoints();
                snake.drawRobcoin(multiSprite, points);
            }
        }
    }

    /**
     * Gathers each living snake's collision points for the turn and skips empty lists. The
     * returned list is the shared buffer, so it is overwritten by the next call and callers must
     * not keep it.
     */
    public ArrayList<ArrayList<OPointInfo>> getTurnCollisionPoints(int turn) {
        tempTurnPoints.clear();
        for (OSnakeInfo snake :
                snakeArray) {
            if (snake.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(snake);
                ArrayList<OPointInfo> points = bodyInfo.getTurnPoints(turn, snake.snake_node_point_count);
                if (points.size() > 0) {
                    tempTurnPoints.add(points);
                }
            }
        }
        return tempTurnPoints;
    }


    /**
     * Builds the full AI roster from the current game info: steal-coin snakes first, then nine
     * coin-carrying snakes. Every snake starts dead with an empty body track.
     */
    public void initByGameInfo() {
        GameStatus.GameInfo gameInfo = GameStatus.gameInfo;
        // Player numbers are 1-based, so the player's own GamerInfo is at index selfNum - 1.
        GamerInfo gamerInfo = gameInfo.gamerInfos.get(gameInfo.getSelfNum() - 1);
        int snakeCount = OGameConfig.ol_steal_coin_snake_count + 9;
        snakeArray = new OSnakeInfo[snakeCount];
        for (int i = 0; i < snakeCount; i++) {
            OSnakeInfo snakeInfo = new OSnakeInfo();
            OBodyInfo bodyInfo = new OBodyInfo(snakeInfo);
            infoMap.put(snakeInfo, bodyInfo);
            snakeArray[i] = snakeInfo;
            snakeInfo.isSnakeAi = true;
            snakeInfo.isAlive = false;

            int snakeSkinId;
            int faceId;
            if (i < OGameConfig.ol_steal_coin_snake_count) {
                //偷币蛇
                snakeInfo.isBigAi = true;
                snakeSkinId = OGameConfig.ol_steal_coin_snake_skin_id;
                faceId = OGameConfig.ol_steal_coin_snake_skin_id;
                snakeInfo.coin = ORobcoinRate.stealCoinValue;
                snakeInfo.setRobcoinStealConfig();
                //ai 范围
                ArrayList<OGameConfig.BornRegion> regions = ORobcoinRate.stealSnakeBornRegions;
                // Regions are handed out in rotation. Example: with 3 regions, snake 4 uses region
                // 4 % 3 = 1.
                OGameConfig.BornRegion bornRegion = regions.get(i % regions.size());
                BorderInfo borderInfo = new BorderInfo();
                borderInfo.left_border = bornRegion.x1;
                borderInfo.right_border = bornRegion.x2;
                borderInfo.top_border = bornRegion.y1;
                borderInfo.bottom_border = bornRegion.y2;
                snakeInfo.aiBorder = borderInfo;

                //ai脑子
                AiBrain brain = new AiBrain();
                brain.visual_angle = Math.toRadians(OGameConfig.ol_big_ai_visual_degree) / 2d;
                brain.body_warn_dis_rate = ORobcoinRate.getStealSnakeAiDis();
                brain.border_warn_dis_rate = OGameConfig.ol_ai_border_warn_dis_rate;
                brain.change_dir_probability = (float) ORobcoinRate.getStealSnakeAiChangeAngleRate();
                brain.wreck_visible_dis = OGameConfig.ol_ai_wreck_eye_dis_rate * OGameConfig.wreck_radius;

                snakeInfo.aiBrain = brain;
                snakeInfo.uid = "robcoin_big_ai_" + i;
            } else {

                snakeInfo.isBigAi = false;
                //随机的绑币的蛇
                snakeSkinId = GameSkinManager.getRandomAllOpenOldSkin().skin_id;
                faceId = snakeSkinId;
                snakeInfo.coin = gamerInfo.robcoin_count;
                snakeInfo.setRobcoinLengthConfig(gamerInfo);

                //ai 范围
                BorderInfo borderInfo = new BorderInfo();
                snakeInfo.aiBorder = borderInfo;
                borderInfo.left_border = BaseRender.percent2glX(0.05);
                borderInfo.right_border = BaseRender.percent2glX(0.95);
                borderInfo.top_border = BaseRender.percent2glY(0.05);
                borderInfo.bottom_border = BaseRender.percent2glY(0.95);

                //ai脑子
                AiBrain brain = new AiBrain();
                brain.visual_angle = Math.toRadians(OGameConfig.ol_big_ai_visual_degree) / 2d;
                brain.body_warn_dis_rate = ORobcoinRate.getStealSnakeAiDis();
                brain.border_warn_dis_rate = OGameConfig.ol_ai_border_warn_dis_rate;
                brain.change_dir_probability = (float) ORobcoinRate.getStealSnakeAiChangeAngleRate();
                brain.wreck_visible_dis = OGameConfig.ol_ai_wreck_eye_dis_rate * OGameConfig.wreck_radius;

                snakeInfo.aiBrain = brain;
                // The numeric suffix starts at 1 for the first coin-carrying snake. refreshNode
                // uses this uid to look up a display name.
                snakeInfo.uid = "robcoin_ai_uioewvzxhucizoawifjakldjflkajflafa_" + (i - OGameConfig.ol_steal_coin_snake_count + 1);
            }
            snakeInfo.snakeComponent = new SnakeComponent(snakeSkinId, faceId);
        }

        // Adds one pooled point per snake, at the same index as the snake. The -200 x is the same
        // value used later for dead snakes or snakes without super state.
        for (int index = 0; index < snakeCount; index++) {
            OPointInfo protection = OPointInfoPool.getInstance().pop();
            protection.x = -200;
            protectionPoints.add(protection);
        }
    }


    /**
     * Gives every snake, living or not, the same starting body segment count and leftover food
     * derived from the steal-coin snake length.
     */
    public void initStartPoints() {
        //每个蛇的初始链子长度
        double[] result = OSnakeInfo.getBodyCountByLength(OGameConfig.ol_steal_coin_snake_length);

        int snakeBodyCount = (int) result[0];
        double food = result[1];

        int initBodyCount = OGameConfig.ol_snake_init_node_count;
        // If the length-based count is below the configured minimum, the minimum is used and the
        // leftover food is dropped.
        if (snakeBodyCount < initBodyCount) {
            //如果算出来的链子段数小于初始化的段数 直接使用初始化的段数
            snakeBodyCount = initBodyCount;
            food = 0;
        }

        for (int index = 0; index < snakeArray.length; index++) {
            OSnakeInfo snakeInfo = snakeArray[index];
            OBodyInfo bodyInfo = infoMap.get(snakeInfo);

            bodyInfo.initStartPoints(snakeBodyCount);
            snakeInfo.refreshLength(snakeBodyCount);
            snakeInfo.foodCount = food;
        }
    }

    /**
     * Re-reads the body-warning distance and direction-change probability from ORobcoinRate, only
     * for the steal-coin snakes.
     */
    public void refreshAiBrain() {
        for (int index = 0; index < OGameConfig.ol_steal_coin_snake_count; index++) {
            OSnakeInfo snakeInfo = snakeArray[index];
            AiBrain aiBrain = snakeInfo.aiBrain;
            aiBrain.body_warn_dis_rate = ORobcoinRate.getStealSnakeAiDis();
            aiBrain.change_dir_probability = (float) ORobcoinRate.getStealSnakeAiChangeAngleRate();
        }
    }

    /**
     * Steal-coin snakes get a fixed label. The other snakes need an entry under their uid in
     * ORobcoinUtil.uidToFakeRobcoinUsers, because its name is read directly.
     */
    public void refreshNode() {
        //刷新snake组件
        for (int index = 0; index < snakeArray.length; index++) {
            if (index < OGameConfig.ol_steal_coin_snake_count) {
                snakeArray[index].initNode("盗宝蛇");
            } else {
                snakeArray[index].initNode(ORobcoinUtil.uidToFakeRobcoinUsers.get(snakeArray[index].uid).name);
            }
        }

    }

    /**
     * Per-turn state step. Shield, magnet, increase and accelerate timers advance whether or not
     * the snake is alive. Length changes, alive time and the super countdown apply only to living
     * snakes.
     */
    public void refreshSnakeAfterCollision(int turn) {
        for (OSnakeInfo snake : snakeArray) {

            // In a guidance game, dead coin-carrying snakes are revived at the start of the pass,
            // so they go through the rest of this step in the same turn.
            if (ORobcoinRender.isGuidanceGame && !snake.isAlive && !snake.isBigAi) {
                reviveSnake(snake, turn);
            }

            //保护罩更新
            if (snake.isInShieldState()) {
                snake.refreshShieldState();
            }
            //磁场状态更新
            if (snake.isInMagnetState()) {
                snake.refreshMagnetState();
            }
            //增长状态更新
            if (snake.isInIncreaseState()) {
                snake.refreshIncreaseState();
            }

            //狂热状态更新
            if (snake.isInAccelerateState()) {
                snake.refreshAccelerateState();
            }

            if (snake.isAlive) {
                snake.doAddAliveTime();
                OBodyInfo bodyInfo = infoMap.get(snake);
                // A positive or negative length change is applied to the body as added or removed
                // nodes. This happens before the collision node count is refreshed, so that count
                // matches the new body.
                int length = snake.refreshLengthForIncreaseState();
                if (length > 0) {
                    //长度增加时添加节点
                    bodyInfo.addBodyNode(length);
                }
                if (length < 0) {
                    //长度减少时移除节点
                    bodyInfo.removeBodyNode(-length);
                }
                //刷新碰撞节点数量
                snake.refreshSnake_node_point_count();

                //超级状态
                if (snake.isInSuper()) {
                    snake.superFrameCount--;
                }
            }
        }
    }

    /**
     * 更新蛇渲染点位置
     */
    public void updateRenderPosition(int renderTurn) {
        // Relies on protectionPoints having the same index as snakeArray. It also records which
        // snake owns each point.
        int snakeCount = snakeArray.length;
        for (int index = 0; index < snakeCount; index++) {
            OSnakeInfo snake = snakeArray[index];
            OPointInfo protection = protectionPoints.get(index);
            protection.snakeInfo = snake;

            if (!snake.isAlive) {
                //蛇死亡，跳过
                protection.x = -200;
                continue;
            }
            OBodyInfo bodyInfo = infoMap.get(snake);
            bodyInfo.initRenderPoints(renderTurn, snake.snake_node_point_count);

            // Only snakes in super state get a shield circle fitted to their current render
            // points.
            if (snake.isInSuper()) {
                initProtectionPoint(bodyInfo.getRenderPoints(), protection);
            } else {
                protection.x = -200;
            }
        }
    }

    public OBodyInfo getSnakeBodyInfo(OSnakeInfo snake) {
        return infoMap.get(snake);
    }

    public ArrayList<GLPoint> getSnakeRenderPoints(OSnakeInfo snake) {
        return infoMap.get(snake).getRenderPoints();
    }

    /**
     * True only when turn is positive and equal to the configured generation turn, so a generation
     * turn of 0 never triggers.
     */
    public boolean ifNeedRefreshStealSnake(int turn) {

        if (turn > 0 && turn == OGameConfig.ol_steal_coin_snake_gen_turn) {
            return true;
        }

        return false;
    }
}

/*
 * Manages every snake slot in an online match. It keeps an array of OSnakeInfo indexed by player
 * slot, a map from each snake to its OBodyInfo body track, and one protection point per slot.
 * Slots are built from the match's gamer list by initByGameInfo, or sized empty by initFromSnap
 * and then filled by addSnapshotSnake and refreshNode. Each turn, addBufferByNet feeds living
 * bodies the network direction and speed-up, checkDrop and refreshSnakeAfterCollision shrink or
 * grow bodies, and updateSnakePosition builds the render points and protection circles that
 * drawSnake draws. protectionPoints is read by the same index as snakeArray, so both must be sized
 * by the same init call.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.game.snake.team.TeamAiLevelConfig;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.ClanMatchInfo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.entity.TeamReportInfo;
import com.talvavia.snake.online.main.food.OExtraFactory;
import com.talvavia.snake.online.main.game.OAiSnakeStatus;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OPointInfoPool;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.Protection;
import com.talvavia.snake.online.main.ui.team.OTeamAiDebugView;
import com.talvavia.snake.online.main.ui.test.DebugUiView;
import com.talvavia.snake.online.robcoin.BaseRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * createSnakeInfo and createBodyInfo are protected factory methods, so a subclass can supply its
 * own snake and body types to every creation path here.
 */
public class OSnakeManager {

    /**
     * Slots use 0-based indexes here. getSelfSnake and the revive arrays use 1-based slot numbers.
     * The array stays null until initByGameInfo or initFromSnap runs.
     */
    public OSnakeInfo[] snakeArray;
    /**
     * Counts how many times updateSnakePosition has appended predicted data to the own snake's
     * body.
     */
    protected int count = 0;
    /**
     * Holds one body per snake object. refreshSnakeBody replaces an entry, and updateSnakeTextures
     * adds a missing one.
     */
    public HashMap<OSnakeInfo, OBodyInfo> infoMap = new HashMap<OSnakeInfo, OBodyInfo>();
    /**
     * Holds one entry per slot. Its x is set to -200 whenever that slot has no protection circle
     * to show.
     */
    public ArrayList<OPointInfo> protectionPoints = new ArrayList<OPointInfo>();
    public RenderManager renderManager;
    public OSnakeManager(RenderManager renderManager) {
        this.renderManager = renderManager;
    }


    /**
     * Reused on every call, so a list returned by getTurnCollisionPoints is cleared by the next
     * call and must not be kept across turns.
     */
    ArrayList<ArrayList<OPointInfo>> tempTurnPoints = new ArrayList<ArrayList<OPointInfo>>();

    /**
     * Collects each living snake's points for the given turn, using that snake's current node
     * point count. Empty lists are skipped, so every inner list has at least one point, which
     * checkDrop relies on when it reads get(0).
     */
    public ArrayList<ArrayList<OPointInfo>> getTurnCollisionPoints(int turn) {
        tempTurnPoints.clear();
        for (OSnakeInfo snakeInfo : snakeArray) {
            if (snakeInfo.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                ArrayList<OPointInfo> points = bodyInfo.getTurnPoints(turn, snakeInfo.snake_node_point_count);
                if (points.size() > 0) {
                    tempTurnPoints.add(points);
                }

            }
        }
        return tempTurnPoints;
    }

    /**
     * Works in two passes. The first pass creates every snake and body and registers them in
     * infoMap. The second pass gives slot i the identity, skins and AI level of gamerInfos[i].
     * Slots past the end of the gamer list stay dead with an empty uid, team -1 and head skin 1.
     */
    private void createSnakes(int total) {
        snakeArray = new OSnakeInfo[total];
        aiDebugInfos = new ArrayList<>();
        ArrayList<GamerInfo> gamerInfos = GameStatus.gameInfo.gamerInfos;

        for (int i = 0; i < total; i++) {
            OSnakeInfo info = createSnakeInfo();
            OBodyInfo bodyInfo = createBodyInfo(info);
            infoMap.put(info, bodyInfo);
            snakeArray[i] = info;
        }

        boolean unityTeamModeWithAi = GameStatus.gameInfo.isUnityTeamModeWithAi();
        boolean is_team_mode = GameStatus.gameInfo.isGameModeTeam();
        for (int i = 0; i < snakeArray.length; i++) {
            String uid;
            int team_id = -1;
            int skin_id_head = 1;
            int kill_effect_id = -1;
            int suit_id = 0;
            int team_broadcast_id = 0;
            int team_bubble_id = 0;
            OSnakeInfo snake = snakeArray[i];
            if (i < gamerInfos.size()) {
                GamerInfo gamerInfo = gamerInfos.get(i);
                uid = gamerInfo.uid;
                skin_id_head = gamerInfo.getSkin_id();
                team_id = gamerInfo.team_id;
                kill_effect_id = gamerInfo.kill_effect_id;
                // Outside team mode each snake gets a fresh ShowValue instead of the gamer's own.
                snake.showValue = is_team_mode ? gamerInfo.showValue : ShowValue.create();
                suit_id = gamerInfo.suit_id;
                team_broadcast_id = gamerInfo.team_broadcast_id;
                team_bubble_id = gamerInfo.team_bubble_id;
                // The AI level is only honoured in unity team mode with AI; otherwise level 0 is
                // requested, and a snake counts as player AI only when the returned config has a
                // level above 0.
                int aiLevel = unityTeamModeWithAi ? gamerInfo.aiLevel : 0;
                TeamAiLevelConfig aiLevelConfig = OGameAiConfigManager.getInstance().getAiLevelConfig(aiLevel);
                snake.aiLevelConfig = aiLevelConfig;
                snake.aiSnakeStatus.isPlayerAi = aiLevelConfig.level > 0;
                if (snake.aiSnakeStatus.isPlayerAi) {
                    aiDebugInfos.add(new OTeamAiDebugView.AiDebugInfo(uid,i,aiLevelConfig.level));
                }

            } else {
                snake.isAlive = false;
                uid = "";
            }

            // By default the body uses the head skin. In team mode the body always takes the team
            // skin, while the head may keep the player's own skin, depending on getSkinId.
            int skin_id_body = skin_id_head;
            if (is_team_mode) {
                skin_id_body = getSkinBodyId(team_id);
                skin_id_head = getSkinId(snake, team_id, skin_id_head);
                ClanMatchInfo clanInfo = GameStatus.gameInfo.getClanInfoByTeamId(team_id);
                if (clanInfo != null) {
                    snake.clan_name = clanInfo.clan_name;
                }
            }

            snake.uid = uid;
            snake.team_id = team_id;
            snake.suit_id = suit_id;
            snake.team_broadcast_id = team_broadcast_id;
            snake.team_bubble_id = team_bubble_id;
            snake.kill_effect_id = kill_effect_id;
            snake.snakeComponent = new SnakeComponent(skin_id_head, skin_id_body);
            LogUtils.e("999", "------>createSnakes uid=" + uid + " team_id=" + team_id + " nick=" + UserManager.getInstance().getGameSnakeInfo(uid).nickname + " skin_id_head=" + skin_id_head + " skin_id_body=" + skin_id_body + " kill_effect_id=" + kill_effect_id + " suit_id=" + suit_id
                    + " enablePlayerAi=" + unityTeamModeWithAi + " snake_ai_level=" + snake.getAiLevelConfig().level);
        }
    }

    /**
     * Maps a team id to its team index, then picks that index from ol_team_skin_ids. An index past
     * the end of the list yields 0; for example, index 2 with a two-entry list gives skin 0.
     */
    private int getSkinByTeamId(int teamId) {
        int skin = 0;
        int index = GameStatus.gameInfo.getTeamIndexByBid(teamId);
        ArrayList<Integer> arr = OGameConfig.ol_team_skin_ids;
        if (index < arr.size()) {
            skin = arr.get(index);
        }
        return skin;
    }

    /**
     * Keeps the player's own head skin only when useTeamSkin() is true and the skin is
     * non-default, known to GameSkinManager and already loaded. If any of these checks fails, the
     * team's skin is used.
     */
    private int getSkinId(OSnakeInfo snake, int team_id, int skin_id_head) {
        LogUtils.i("skinId","user skin id= " + skin_id_head);
        if (snake.useTeamSkin() &&
                !MySkinManager.getInstance().isDefaultSkin(skin_id_head) &&
                GameSkinManager.containsSkinId(skin_id_head) &&
                GameSkinManager.checkSkinIsLoad(skin_id_head)) {
            return skin_id_head;
        }
        LogUtils.i("skinId", "use default skin id= ");
        return getSkinByTeamId(team_id);
    }

    /**
     * Returns null for any index outside 0..length-1, which lets callers such as joinSnake and
     * addBufferByNet skip out-of-range slots.
     */
    public OSnakeInfo getSnakeByIndex(int index) {
        if (index >= 0 && index < snakeArray.length) {
            return snakeArray[index];
        }
        return null;
    }

    /**
     * Creates one snake per player_count slot and one matching protection point, so
     * updateSnakePosition can read protectionPoints.get(i) for every slot.
     */
    public void initByGameInfo() {
        int playerCount = GameStatus.gameInfo.player_count;
        createSnakes(playerCount);
        for (int i = 0; i < playerCount; i++) {
            OPointInfo protect = OPointInfoPool.getInstance().pop();
            protect.x = -200;
            protectionPoints.add(protect);
        }
    }


    /**
     * Gives every slot its spawn body at turn 0 with the initial length, and puts the head render
     * point in place. Slots without a player get a body too, so a later join can take them over.
     */
    public void initStartPoints() {
        for (OSnakeInfo snakeInfo : snakeArray) {
            OBodyInfo bodyInfo = infoMap.get(snakeInfo);
            // initWithLength returns the node count for the initial length. That count both lays
            // out the body and sets the snake's length, so the two stay consistent.
            int bodyCount = snakeInfo.initWithLength(snakeInfo.getInitLength());
            bodyInfo.initStartPoints(bodyCount);
            snakeInfo.refreshLength(bodyCount);

            ArrayList<GLPoint> renderPoints = bodyInfo.getRenderPoints();
            // If there are no render points, headX and headY keep their previous values.
            if (renderPoints != null && renderPoints.size() > 0) {
                GLPoint headPos = renderPoints.get(0);
                snakeInfo.headX = headPos.getX();
                snakeInfo.headY = headPos.getY();
            }
        }
    }

    /**
     * A player joining a running match (pu_action join list) takes slot index (0-based): the slot
     * gets the player's skins and team items like createSnakes gives them, comes alive with the
     * initial length and protection, and its body starts on this turn heading the slot's action.
     */
    public void joinSnake(int index, int turn, ActionInfo action, ActionInfo.JoinInfo info) {
        OSnakeInfo snake = getSnakeByIndex(index);
        if (snake == null) {
            return;
        }
        boolean is_team_mode = GameStatus.gameInfo.isGameModeTeam();
        int skin_id_head = info.getSkin_id();
        int skin_id_body = skin_id_head;
        // A join without a showValue, or any join outside team mode, gets a fresh ShowValue.
        snake.showValue = is_team_mode && info.showValue != null ? info.showValue : ShowValue.create();
        if (is_team_mode) {
            skin_id_body = getSkinBodyId(info.team_id);
            skin_id_head = getSkinId(snake, info.team_id, skin_id_head);
            ClanMatchInfo clanInfo = GameStatus.gameInfo.getClanInfoByTeamId(info.team_id);
            if (clanInfo != null) {
                snake.clan_name = clanInfo.clan_name;
            }
        }
        snake.uid = info.uid;
        snake.team_id = info.team_id;
        snake.suit_id = info.suit_id;
        snake.team_broadcast_id = info.team_broadcast_id;
        snake.team_bubble_id = info.team_bubble_id;
        snake.kill_effect_id = info.kill_effect_id;
        snake.snakeComponent = new SnakeComponent(skin_id_head, skin_id_body);

        // Clears the death state. dieTurnNum -1 and isExit false mark the slot as live again, and
        // superFrameCount starts the join protection, which refreshSnakeAfterCollision counts down
        // once per call.
        snake.isAlive = true;
        snake.isExit = false;
        snake.dieTurnNum = -1;
        snake.superFrameCount = OGameConfig.ol_super_turn_num;
        int bodyCount = snake.initWithLength(snake.getInitLength());
        snake.refreshLength(bodyCount);
        snake.resetCurSnake_node_point_count();
        // Replaces the slot's body with a new one that starts this turn, heading in the direction
        // sent for this slot in the action.
        refreshSnakeBody(snake, turn, bodyCount, action.actionArray[index]);
        LogUtils.i("999", "----->joinSnake index=" + index + " uid=" + snake.uid + " team_id=" + snake.team_id);
    }

    /***----------------从快照创建的代码---------------------***/

    public void initFromSnap() {
        // A match with player_count 0 still gets 15 slots. The slots stay null until
        // addSnapshotSnake fills them, and no bodies are created here.
        int total = GameStatus.gameInfo.player_count;
        if (total == 0) {
            total = 15;
        }
        snakeArray = new OSnakeInfo[total];
        for (int i = 0; i < total; i++) {
            OPointInfo protect = OPointInfoPool.getInstance().pop();
            protect.x = -200;
            protectionPoints.add(protect);
        }
    }


    protected OBodyInfo createBodyInfo(OSnakeInfo info) {
        return new OBodyInfo(info);
    }

    protected OSnakeInfo createSnakeInfo() {
        return new OSnakeInfo();
    }

    /**
     * For each slot, builds this turn's render points and places or parks the slot's protection
     * point. Dead slots are skipped with their protection parked.
     */
    public void updateSnakePosition(int turn) {
        int size = snakeArray.length;
        for (int i = 0; i < size; i++) {
            OSnakeInfo snakeInfo = snakeArray[i];
            // The protection point is rebound to the slot's current snake every turn, because a
            // slot's snake object can be replaced by a snapshot.
            OPointInfo protect = protectionPoints.get(i);
            protect.snakeInfo = snakeInfo;
            if (!snakeInfo.isAlive) {
                protect.x = -200;
                continue;
            }
            OBodyInfo bodyInfo = infoMap.get(snakeInfo);
            if (snakeInfo.isSnakeSelf) {
                // The own snake renders ol_predict_point_count turns ahead. When that turn is
                // beyond the real data, predicted data is appended: once when prediction starts,
                // and after that only when the turn also passes the predicted data. Once real data
                // catches up, prediction is switched off.
                turn = turn + OGameConfig.ol_predict_point_count;
                if (turn > bodyInfo.getCurDataIndex()) {
                    if (!bodyInfo.isUsePredictData) {
                        bodyInfo.addPredictData();
                        count++;
                    } else {
                        if (turn > bodyInfo.getCurPredictDataIndex()) {
                            bodyInfo.addPredictData();
                            count++;
                        }
                    }
                } else {
                    bodyInfo.isUsePredictData = false;
                }
                if (bodyInfo.isUsePredictData) {
                    bodyInfo.initPredictRenderPoints(turn, snakeInfo.snake_node_point_count);
                } else {
                    bodyInfo.initRenderPoints(turn, snakeInfo.snake_node_point_count);
                }
                // Restores turn, because the same variable is used for the later slots in the
                // loop. For example, turn 100 with a predict count of 3 renders the own snake at
                // 103, and the next slot again uses 100.
                turn = turn - OGameConfig.ol_predict_point_count;
            } else {
                bodyInfo.initRenderPoints(turn, snakeInfo.snake_node_point_count);
            }

            if (snakeInfo.isSnakeSelf) {
                // The camera centre follows the own snake's first render point, which includes any
                // prediction offset.
                GLPoint headPoint = bodyInfo.getRenderPoints().get(0);
                BaseRender.cx = (float) headPoint.getX();
                BaseRender.cy = (float) headPoint.getY();
            }
            // A circle is placed only while the snake is in super or shield state; otherwise the
            // point is parked.
            if (snakeInfo.isInSuper() || snakeInfo.isInShieldState()) {
                initProtectionPoint(bodyInfo.getRenderPoints(), protect, snakeInfo.length);
            } else {
                protect.x = -200;
            }
        }
    }

    /**
     * Centres the circle on the bounding box of the render points. Its radius is half the box
     * diagonal times a zoom factor. For example, a 40 by 30 box has a diagonal of 50, so a length
     * of 200 gives a radius of 50 × 1.6 / 2 = 40. With no points, the centre is (0, 0) and the
     * radius is 0.
     */
    protected void initProtectionPoint(ArrayList<GLPoint> renderPoints, OPointInfo protect, double length) {
        int pointSize = renderPoints.size();
        double startX = 0f;
        double maxX = 0f;
        double minX = 0f;
        double startY = 0f;
        double maxY = 0f;
        double minY = 0f;
        for (int i = 0; i < pointSize; i++) {
            GLPoint point = renderPoints.get(i);
            double pointX = point.getX();
            double pointY = point.getY();
            if (i == 0) {
                startX = pointX;
                startY = pointY;
                maxX = startX;
                minX = startX;
                maxY = startY;
                minY = startY;
            } else {
                if (pointX < minX) {
                    minX = pointX;
                }

                if (pointX > maxX) {
                    maxX = pointX;
                }

                if (pointY < minY) {
                    minY = pointY;
                }

                if (pointY > maxY) {
                    maxY = pointY;
                }
            }
        }
        protect.x = (maxX + minX) / 2f;
        protect.y = (maxY + minY) / 2f;
        // Snakes shorter than 300 get the larger factor of 1.6, so their circle sits further out
        // beyond the body; longer snakes get 1.4.
        double zoomValue = 1.6;
        if (length < 300) {
            zoomValue = 1.6;
        } else {
            zoomValue = 1.4;
        }
        double offsetX = (maxX - minX);
        double offsetY = (maxY - minY);
        double offset = Math.sqrt(offsetX * offsetX + offsetY * offsetY) * (zoomValue) / 2f;
        protect.protectionRadius = offset;
    }


    /**
     * Indexes at or past the array length are ignored. Each stored snake gets a new body, which
     * the snapshot code fills afterwards.
     */
    public void addSnapshotSnake(OSnakeInfo info, int index) {
        if (index >= snakeArray.length) {
            return;
        }
        snakeArray[index] = info;
        OBodyInfo bodyInfo = createBodyInfo(info);
        infoMap.put(info, bodyInfo);

    }

    /**
     * Every slot must already be filled, because each entry is dereferenced. Temporary users are
     * handed to the render manager as revive users, and the others go through updateSnakeTextures.
     */
    public void refreshNode() {
        for (int i = 0; i < snakeArray.length; i++) {
            OSnakeInfo info = snakeArray[i];
            String uid = info.uid;
            Person gameSnakeInfo = UserManager.getInstance().getGameSnakeInfo(uid);
            info.uid = uid;
            info.initNode(gameSnakeInfo.nickname);
            LogUtils.i("999", "------>updateNode uid=" + uid + " index=" + i);
            if (gameSnakeInfo.isTempUser) {
                renderManager.updateReviveUser(uid, i);
            } else {
                updateSnakeTextures(gameSnakeInfo, i);
            }
        }
    }
    /***----------------从快照创建的代码---------------------***/


    /***----------------联机游戏主逻辑---------------------***/
    public void refreshSnakeAfterCollision() {
        // The timed states are refreshed for every slot, dead or alive. Growth and the super
        // countdown apply only to living snakes.
        for (OSnakeInfo info : snakeArray) {
            //刷新大AI加速状态
            if (info.isInBigAiSpeedState()) {
                info.refreshBigAiSpeedState();
            }

            //刷新护盾状态
            if (info.isInShieldState()) {
                info.refreshShieldState();
            }
            if (info.isInMagnetState()) {
                info.refreshMagnetState();
            }

            //刷新蛇管理
            if (info.isAlive) {
                OBodyInfo bodyInfo = infoMap.get(info);
                // checkFoodCount gets the body count from before growth. addBodyNode then appends
                // needAddNodeCount nodes, and the counter is zeroed so the same growth is not
                // applied twice.
                info.checkFoodCount(bodyInfo.bodyCount);
                bodyInfo.addBodyNode(info.needAddNodeCount);
                info.refreshLength(bodyInfo.bodyCount);
                //刷新蛇长度对应的渲染点数量
                info.refreshSnake_node_point_count();
                info.needAddNodeCount = 0;
                if (info.isInSuper()) {
                    info.superFrameCount--;
                }
            }

        }
    }

    /**
     * Builds a fresh body that replaces the old one in infoMap. The start point is laid out as of
     * the previous turn, and (turn-1) × ol_per_turn_points_count is passed as a long; turn 10 with
     * 8 points per turn gives 72. The first heading is then recorded at the given turn.
     */
    public void refreshSnakeBody(OSnakeInfo info, int turn, int length, int headDir) {
        OBodyInfo bodyInfo = createBodyInfo(info);
        turn = turn - 1;
        bodyInfo.initRandomStartPoint((long) (turn * OGameConfig.ol_per_turn_points_count), turn, length);
        bodyInfo.addFirstTurnInfo(turn + 1, headDir);
        infoMap.put(info, bodyInfo);
    }

    /**
     * turnPointLists 每圈打的碰撞点
     **/
    public void checkDrop(ArrayList<ArrayList<OPointInfo>> turnPointLists, OExtraFactory factory) {
        // Each inner list belongs to one snake, and its first point gives the owner and whether
        // that turn was a speed-up turn.
        int length = turnPointLists.size();
        int dropMaxFrameCount = OGameConfig.ol_speed_up_drop_node_frames;
        for (int i = 0; i < length; i++) {
            ArrayList<OPointInfo> points = turnPointLists.get(i);
            OPointInfo startPoint = points.get(0);
            OSnakeInfo snakeInfo = startPoint.snakeInfo;
            if (startPoint.isSpeedUpPoint) {
                // The counter is not reset on turns without speed-up, so speed-up turns add up
                // until the threshold is passed. It then restarts from 0.
                snakeInfo.speedUpCount++;
            }
            if (snakeInfo.speedUpCount > dropMaxFrameCount) {
                snakeInfo.speedUpCount = 0;
                if (snakeInfo.foodCount >= 0) {
                    double beforeCount = snakeInfo.foodCount;
                    snakeInfo.dropFoodBySpeedup();
                    // A drop object is placed at the tail only when foodCount loses a whole unit.
                    // For example, 3.2 to 2.7 gives 3 − 2 = 1 and drops food, while 3.8 to 3.3
                    // gives 0 and drops nothing. Because the cast truncates toward zero, 0.3 to
                    // −0.2 also gives 0.
                    int delta = (int) beforeCount - (int) snakeInfo.foodCount;
                    if (delta >= 1) {
                        OPointInfo tailPoint = points.get(points.size() - 1);
                        factory.addDrop(snakeInfo, tailPoint.x, tailPoint.y);
                    }
                }
                // A negative foodCount costs a tail node, and the food value of one node at the
                // new body count is credited back. Bodies of 5 nodes or fewer never shrink here.
                if (snakeInfo.foodCount < 0) {
                    OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                    int bodyCount = bodyInfo.bodyCount;
                    if (bodyCount > 5) {
                        bodyInfo.removeBodyNode();
                        snakeInfo.foodCount += OSnakeInfo.getFoodCountForIncreaseNode(bodyCount - 1);
                    }
                }
            }
        }

    }
    /***----------------联机游戏主逻辑---------------------***/


    /***----------------UI部分---------------------***/
    Protection protection;

    /**
     * Draws the protection circles before the bodies so they sit underneath. The own snake is
     * remembered during the loop and drawn last, so it appears on top of all other snakes.
     */
    public void drawSnake(MultiSprite selfBodySpirte, Sprite sprite) {
        if (protection == null) {
            protection = new Protection(OTheme.snakeProtectResId);
        }
        protection.drawProtection(sprite, protectionPoints);
        for (OSnakeInfo snakeInfo : snakeArray) {
            if (snakeInfo.isAlive) {
                if (snakeInfo.isSnakeSelf) {
                    this.snakeSelf = snakeInfo;
                } else {
                    OBodyInfo bodyInfo = infoMap.get(snakeInfo);
                    snakeInfo.drawSelf(selfBodySpirte, bodyInfo.getRenderPoints());
                }

            }
        }

        // snakeSelf keeps its value from earlier frames, so the alive check decides whether it is
        // drawn.
        if (snakeSelf != null && snakeSelf.isAlive) {
            OBodyInfo bodyInfo = infoMap.get(snakeSelf);
            snakeSelf.drawSelf(selfBodySpirte, bodyInfo.getRenderPoints());
        }

        if (DebugUiView.sDebugUiView != null) {
            DebugUiView.sDebugUiView.setOSnakeInfos(snakeArray, infoMap);
            DebugUiView.sDebugUiView.notifyDraw();
        }
    }

    /**
     * The update is dropped when the Person's uid no longer matches the slot's uid. A snake
     * without a body, as after a snapshot, gets one created here.
     */
    public void updateSnakeTextures(Person gameSnakeInfo, int index) {
        OSnakeInfo snakeInfo = getSnakeByIndex(index);
        if (snakeInfo == null) {
            return;
        }
        LogUtils.e("999", "------>updateSnakeTextures uid=" + gameSnakeInfo.uid + " nick=" + gameSnakeInfo.nickname + " snake_uid=" + snakeInfo.uid);
        if (!gameSnakeInfo.uid.equals(snakeInfo.uid)) return;
        snakeInfo.updateNode(gameSnakeInfo.nickname);
        OBodyInfo bodyInfo = infoMap.get(snakeInfo);
        if (bodyInfo == null) {
            bodyInfo = createBodyInfo(snakeInfo);
            infoMap.put(snakeInfo, bodyInfo);
        }

    }
    /***----------------util---------------------***/

    public OSnakeInfo snakeSelf;


    /**
     * The body skin comes only from the team, never from the player's own skin.
     */
    private int getSkinBodyId(int team_id) {
        int skin_id_body = getSkinByTeamId(team_id);

        return skin_id_body;
    }

    /**
     * Returns 0 until one of the init methods has created the array.
     */
    public int getSnakeSize() {
        if (snakeArray != null) {
            return snakeArray.length;
        }
        return 0;
    }

    public OBodyInfo getSnakeBodyInfo(OSnakeInfo info) {
        return infoMap.get(info);
    }

    public ArrayList<GLPoint> getSnakeRenderPoints(OSnakeInfo info) {
        OBodyInfo bodyInfo = infoMap.get(info);
        return bodyInfo.getRenderPoints();
    }

    /**
     * Takes a 1-based slot number and marks that slot as the own snake. The flag is never cleared
     * on any other slot here.
     */
    public OSnakeInfo getSelfSnake(int index) {
        OSnakeInfo snakeInfo = snakeArray[index - 1];
        snakeInfo.isSnakeSelf = true;
        return snakeInfo;
    }

    public List<OTeamAiDebugView.AiDebugInfo> aiDebugInfos;

    /**
     * Appends dead player-AI slots whose reviveTurn equals this turn to the action's revive lists.
     * Each entry adds a 1-based slot number and the revive length truncated to an int. Existing
     * entries come first and the AI entries follow. If nothing is due, the action is left
     * untouched.
     */
    public void checkPlayerAiSnakeRevive(int turn, ActionInfo info) {
        int[] reviveArray = info.reviveIndexArray;
        int[] lengthArray = info.reviveLengthArray;
        List<Integer> reivIndexList = new ArrayList<>();
        List<Integer> reviveLengthList = new ArrayList<>();

        for (int i = 0; i < snakeArray.length; i++) {
            OSnakeInfo snakeInfo = snakeArray[i];
            if (snakeInfo.isPlayerAi()) {
                if (!snakeInfo.isAlive && snakeInfo.aiSnakeStatus.reviveTurn == turn) {
                    LogUtils.i("999", snakeInfo.name + " revive, index: " + (i + 1) + ", length: " + snakeInfo.aiSnakeStatus.reviveLength);
                    reivIndexList.add(i + 1);
                    reviveLengthList.add((int) snakeInfo.aiSnakeStatus.reviveLength);
                }
            }
        }
        if (reivIndexList.size() == 0) return;
        int[] addIndexArray = new int[reivIndexList.size()];
        for (int i = 0; i < reivIndexList.size(); i++) {
            addIndexArray[i] = reivIndexList.get(i);
        }
        int[] addLengthArray = new int[reviveLengthList.size()];
        for (int i = 0; i < reviveLengthList.size(); i++) {
            addLengthArray[i] = reviveLengthList.get(i);
        }

        // If either existing array is null, that field is set to the AI entries alone.
        if (reviveArray != null) {
            int[] newReviveIndexArray = new int[reviveArray.length + addIndexArray.length];
            System.arraycopy(reviveArray, 0, newReviveIndexArray, 0, reviveArray.length);
            System.arraycopy(addIndexArray, 0, newReviveIndexArray, reviveArray.length, addIndexArray.length);
            addIndexArray = newReviveIndexArray;
        }

        if (lengthArray != null) {
            int[] newReviveLengthArray = new int[lengthArray.length + addLengthArray.length];
            System.arraycopy(lengthArray, 0, newReviveLengthArray, 0, lengthArray.length);
            System.arraycopy(addLengthArray, 0, newReviveLengthArray, lengthArray.length, addLengthArray.length);
            addLengthArray = newReviveLengthArray;
        }


        info.reviveIndexArray = addIndexArray;
        info.reviveLengthArray = addLengthArray;

    }

    /**
     * Builds the team report from all slots for the given team id and sends it with the result
     * through RelayApi.
     */
    public void doSendEndMsg(int teamBid, int result) {
        TeamReportInfo teamReportInfo = new TeamReportInfo(snakeArray, teamBid);
        RelayApi.reportTeamScore(teamBid,result,teamReportInfo);
    }

    /**
     * Calls doEatBigAi on every slot with the same team id as the big snake. This includes the big
     * snake itself and dead slots, since team_id is the only check.
     */
    public void doKillBigSnake(int turn, OSnakeInfo bigSnake) {
        int teamId = bigSnake.team_id;
        for (OSnakeInfo snakeInfo : snakeArray) {
            if (snakeInfo.team_id == teamId) {
                snakeInfo.doEatBigAi(turn);
            }
        }
    }

    /**
     * The dir and speed arrays are indexed by 0-based slot. Entries past the snake array, and dead
     * slots, are skipped.
     */
    public void addBufferByNet(int turn, int dir[], int speed[]) {
        int length = dir.length;
        for (int i = 0; i < length; i++) {
            OSnakeInfo info = getSnakeByIndex(i);
            if (info == null || !info.isAlive) {
                continue;
            }
            OBodyInfo bodyInfo = infoMap.get(info);
            int headDir = dir[i];
            int isSpeedUp = speed[i];
            // frameDir keeps the raw network value, while degree and the stored turn info get the
            // direction after any substitution below.
            info.frameDir = headDir;
            // 511 marks a turn without a direction from the player
            if (headDir == 511) {
                // A player-AI snake takes its target degree when that degree is not negative, and
                // always takes its own speed-up flag. If the target is negative, 511 itself is
                // stored as the direction.
                if (info.isPlayerAi()) {
                    OAiSnakeStatus aiSnakeStatus = info.aiSnakeStatus;
                    if (aiSnakeStatus.targetDegree >= 0) {
                        headDir = aiSnakeStatus.targetDegree;
                    }
                    isSpeedUp = aiSnakeStatus.speedUp;
                } else {
                    // The counter is checked before it is incremented. With a threshold of 3 and a
                    // max of 10, the 4th through 11th consecutive 511 turns steer toward
                    // targetAiDegree without speed-up. Any turn with a real direction resets the
                    // run.
                    if (info.continue511ActionCount >= OGameConfig.ol_auto_direction_511_count
                        && info.continue511ActionCount <= OGameConfig.ol_auto_direction_max_511_num
                        && info.targetAiDegree >= 0) {
                        isSpeedUp = 0;
                        headDir = info.targetAiDegree;
                    }
                    info.continue511ActionCount++;
                }

            } else {
                info.continue511ActionCount = 0;
            }
            info.degree = headDir;
            // Only a speed value of exactly 1 counts as speed-up.
            bodyInfo.addTurnInfo(turn, OGameConfig.ol_per_turn_points_count, headDir, isSpeedUp == 1);
        }
    }
    /***----------------联机模式功能---------------------***/
}

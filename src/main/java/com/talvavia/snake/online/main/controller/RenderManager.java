/*
 * Runs the client-side simulation and rendering of one online snake round, mostly in team mode.
 * Each network turn goes first through addBuffer, which queues movement for player snakes, AI
 * snakes and moving items, and then through doCollision, which applies revives, joins, exits and
 * skills, spawns the big AI and props on scheduled turns, runs collision detection and recycles
 * dead points. onTurnCollisionEnd then handles snapshots, checksums, room locking and timed tips.
 * onDraw sets up the orthographic camera and draws every factory, and the small-map helpers turn
 * snake heads into 0..1 map fractions. initFirstTurn and initSnapTurn build this state fresh or
 * from a server snapshot, and one of them must run before any drawing or collision.
 */
package com.talvavia.snake.online.main.controller;

import android.text.TextUtils;
import android.util.SparseArray;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.helper.statictics.GamePerformStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.event.team.TeamPosEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.entity.GameLogWriter;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.effect.OKillFactory;
import com.talvavia.snake.online.main.food.MovingFactory;
import com.talvavia.snake.online.main.food.OExtraFactory;
import com.talvavia.snake.online.main.food.OFoodFactory;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.OTeamCollision;
import com.talvavia.snake.online.main.game.ScaleInfo;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.game.SoundUtil;
import com.talvavia.snake.online.main.gf.OGFFactory;
import com.talvavia.snake.online.main.ui.team.TeamSettingView;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgManager;
import com.talvavia.snake.online.main.ui.team.pos.GamePosObserver;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.utils.TraceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Factories and the collision system are created only by initFirstTurn or initSnapTurn, not by the
 * constructor. The team tables, score totals and big AI and prop schedules kept here are read by
 * several callbacks in the same render object.
 */
public class RenderManager extends BaseRender {

    public OSnakeSurfaceView surfaceView;

    /**
     * Used in draw, buffer and collision paths alike, so it must exist from construction;
     * createSnakeManager lets a subclass supply another one.
     */
    public OSnakeManager snakeManager; //蛇移动管理
    public OTeamCollision collision;
    /****************碰撞系统********************/
    public OFoodFactory foodFactory;
    /**
     * Holds props and star foods; it is replaced with a new instance on each init path.
     */
    public MovingFactory movingFactory;
    /**
     * Optional: created lazily by getOgfFactory, so the draw path checks it for null.
     */
    public OGFFactory ogfFactory;
    public OExtraFactory extraFactory;
    public OKillFactory killFactory;

    ////////////////////////////////////////////
    public OAiManager aiManager;
    /**
     * Receives this renderer so it can reach the managers when applying per-turn actions.
     */
    public SnakeActionProcessor snakeActionProcessor;


    /******************地图相关*********************/
    public SmallMapInfo smallMapInfo; //小地图生成的地图信息


    ////////////////////////////////////////////

    public SparseArray<TeamInfo> teamSparseArray = new SparseArray<TeamInfo>();
    /**
     * Holds the same TeamInfo objects as teamSparseArray, but in game-info order; list position k
     * also indexes the small map's star arrays.
     */
    public ArrayList<TeamInfo> teamInfos = new ArrayList<TeamInfo>();


    /**
     * Latch that ensures the near-win tip is posted once per crossing of the warning length.
     */
    protected boolean last_show_near_win = false;
    /**
     * Scores summed with max_team_score in onTurnCollisionEnd to decide room lock and unlock; the
     * two wreck and kill values are overwritten after each collision turn.
     */
    protected double max_team_score = 0, total_wreck_score = 0, total_kill_effect_score = 0;
    /**
     * Remembers the reported room state, so that only a transition sends a report.
     */
    protected boolean is_team_locked = false;
    /**
     * Read once when the object is built, defaulting to true; later preference changes are not
     * seen by this instance.
     */
    private boolean isShowTeamPos = GamePrefUtil.getInstance().getBoolean("TeamPosOpen", true);


    // 大Ai荣光特效的位置
    public float big_ai_born_x,big_ai_born_y;
    // 大Ai荣光特效出现时间、地图显示时间
    public int big_ai_born_turn_num,big_ai_anim_turn_num;
    // 大Ai出现次数
    public int big_ai_appear_times;

    // 道具出现时间 , 时间间隔
    public int prop_born_turn_num,prop_born_space;

    /**
     * 重新计算下一次大Ai出生回合及特效回合
     */
    public void resetBigAiBornTurn(int start_turn_num){
        // Worked example: with a start turn of 300 and a spacing of 600, the big AI is due on turn
        // 900. The small-map animation is scheduled earlier by the animation lead, so a lead of 30
        // gives turn 870.
        big_ai_born_turn_num = start_turn_num + OGameConfig.ol_big_ai_born_space_turn_num;
        big_ai_anim_turn_num = big_ai_born_turn_num - OGameConfig.ol_big_ai_small_map_anim_turn_num;
    }


    /**
     * Only the managers that do not depend on game mode or seed are built here; the rest waits for
     * initFirstTurn or initSnapTurn.
     */
    public RenderManager(OSnakeSurfaceView gamerView) {
        surfaceView = gamerView;

        snakeManager = createSnakeManager();
        snakeActionProcessor = new SnakeActionProcessor(this);
        aiManager = new OAiManager();

        smallMapInfo = new SmallMapInfo();

        // 第一次的特效在 ol_big_ai_first_born_turn_num -  ol_big_ai_small_map_anim_turn_num 出现
        big_ai_born_turn_num = OGameConfig.ol_big_ai_first_born_turn_num;
        // The small-map animation turn must be computed from the born turn, so this order matters.
        big_ai_anim_turn_num = big_ai_born_turn_num - OGameConfig.ol_big_ai_small_map_anim_turn_num;

        // The prop schedule is fixed here and is not restored by initBySnapshot.
        prop_born_turn_num = OGameConfig.ol_prop_first_born_turn_num;
        prop_born_space = OGameConfig.ol_prop_born_space_turn_num;

        last_show_near_win = false;
        is_team_locked = false;
    }

    /**
     * True on the first prop turn and on every spacing after it: with a first turn of 100 and a
     * spacing of 50, turns 100, 150 and 200 match, while 99 and 125 do not. The spacing must be
     * non-zero, or the modulo throws ArithmeticException.
     */
    protected boolean isPropBornTurn(int turn){
        return  (turn >= prop_born_turn_num && (turn - prop_born_turn_num) % prop_born_space == 0);
    }
    /**
     * 大Ai和道具出生控制
     */
    private void check2AddBigAiAndProp(int turnNum){
        // 小地图动画显示
        if(turnNum == big_ai_anim_turn_num){
            // The position is drawn from PseudoUtil at the animation turn and kept, so the later
            // spawn and the map animation use the same point. Drawing it on the same turn on every
            // client keeps the random sequence in step.
            big_ai_born_x = PseudoUtil.getRandomBigAiX();
            big_ai_born_y = PseudoUtil.getRandomBigAiY();
        }
        else if(turnNum == big_ai_born_turn_num){
            // 超时提醒之后就不再大Ai出生
            if(!OvertimeHelper.afterOvertimeEndAlert1(turnNum)){
                // Spawns at the position drawn at the animation turn. The appearance count is
                // raised only when a spawn happens and is sent with the end message.
                aiManager.initBigAi(turnNum, big_ai_born_x, big_ai_born_y);
                big_ai_appear_times ++;
            }
        }

        // 道具时间到添加道具
        if (isPropBornTurn(turnNum)) {
            // Called within the collision turn, so a prop added on a turn takes part in that
            // turn's detection.
            movingFactory.addProp(turnNum);
        }
        // 超时添加大量食物
        if (OvertimeHelper.isOvertimeTurn(turnNum)) {
            // 添加星球
            movingFactory.addStarFoods();
        }

    }


    /**
     * Steps each frame: record the frame for performance stats, set the projection and camera
     * around (cx, cy), then issue draws in a fixed order: seed food, corpses, kill effects, moving
     * items, gift effects, AI snakes and player snakes.
     */
    private void doRealDraw(GLEngine glEngine) {
        GamePerformStaticsUtil.onDraw(lastAddBufferTurnNum);

        // The half extents of the visible area come from the camera bounds divided by the zoom
        // factor. With factor 2 and camera_left 10, sX is 5, so the view spans -5..5.
        float tmpCAM = 1f / OGameConfig.factor;
        float sX = tmpCAM * OCoordUtil.camera_left;
        float sY = tmpCAM * OCoordUtil.camera_top;

        {
            MatrixState matrixState = glEngine.getMatrixState();

            // Near and far planes 1 and 100 hold the camera placed at z 20 looking toward z 0.
            matrixState.setProjectOrtho(-sX, sX, -sY, sY, 1, 100);//设置正交投影

            matrixState.setCamera(cx, cy, 20, cx, cy, 0, 0f, 1.0f, 0.0f);//设置相机位置
            // Keeps ScaleInfo in step with this frame's view, so later visibility checks use the
            // current camera.
            ScaleInfo.refreshRenderScreen(cx, cy, sX, sY);//更新屏幕信息
        }

        foodFactory.drawSelf(glEngine);
        extraFactory.drawExtra(multiSprite);  //尸体
        killFactory.drawEffects(multiSprite);  //击杀特效（灵气）


        movingFactory.drawSelf(multiSprite, alphaSprite);


        // The gift factory exists only after getOgfFactory has been called once.
        if (ogfFactory != null) {
            ogfFactory.draw(multiSprite);
        }

        aiManager.drawSnake(multiSprite, alphaSprite);
        snakeManager.drawSnake(multiSprite, alphaSprite);

        if (isShowTeamPos) {
            // Post-increment compares the old value: frames run 0..40 and the 41st resets the
            // count, so arrows refresh about every 41 frames.
            if (mapRefreshFrame++ == 40) {
                mapRefreshFrame = 0;
                getSmallMapInfoTeam(true);
            }
        }

    }


    /**
     * Order matters: revives and player actions apply before spawns, and spawns happen before
     * collision points are gathered, so a new snake or prop joins the same turn's detection. Drops
     * and refreshes follow detection, and recycling runs last.
     */
    private void doTeamCollision(ActionInfo info) {
        // Set before any collision handling runs on this turn.
        SoundUtil.mType = 100;

        // Recorded before the early return, so a turn with no collision points still counts as
        // processed.
        lastCollisionNum = info.turnNum;
        GameFrameObserver.notify(info.turnNum, latestValidTurnNum);

        // 检查玩家和AI蛇的复活
        snakeManager.checkPlayerAiSnakeRevive(info.turnNum, info);

        // 处理用户行为（蛇复活、加入、退出、加速等）
        processActionInfo(info);

        // 在特定回合生成AI和道具
        if (GameStatus.gameInfo.isGameModeTeam()) {
            // Big AI and props exist only in team mode, so the schedule is not advanced in other
            // modes.
            check2AddBigAiAndProp(info.turnNum);
        }

        ArrayList<ArrayList<OPointInfo>> snakeInfoList = snakeManager.getTurnCollisionPoints(info.turnNum);
        ArrayList<ArrayList<OPointInfo>> aiInfoList = aiManager.getTurnCollisionPoints(info.turnNum);

        // With no points from players or AI, detection, recycling and turn logging are all skipped
        // for this turn.
        if (aiInfoList.size() == 0 && snakeInfoList.size() == 0) {
            return;
        }

        // 执行碰撞检测
        collision.doDetection(info.turnNum);
        // 想检查是否有需要下落的节点，而且看是否有某个玩家死了
        snakeManager.checkDrop(snakeInfoList, extraFactory);
        // 刷新被杀蛇
        snakeManager.refreshSnakeAfterCollision();


        // AI drops are checked after player snakes have been refreshed, and use the same corpse
        // factory.
        aiManager.checkDrop(aiInfoList, extraFactory);
        aiManager.refreshSnakeAfterCollision(info.turnNum);

        foodFactory.refreshFoodAfterCollision(info.turnNum);
        movingFactory.refreshFoodAfterCollision();

        // 回收
        total_wreck_score = extraFactory.recycleDiePoint();//帧尾标记回收
        total_kill_effect_score = killFactory.clearDieEffect();//帧尾回收

        // The turn is logged only after all state changes, so the log holds the post-collision
        // positions.
        GameLogWriter.logSnake(info.turnNum, snakeInfoList, aiInfoList);
        GameLogWriter.logMoving(movingFactory.mMovingArray);
        GameLogWriter.logTurn(info.turnNum);
    }


    /**
     * 获取小地图信息
     */
    private SmallMapInfo getSmallMapInfoNormal() {

        // Map coordinates are centered on 0, so x runs from -w/2 to w/2. The starting values of -w
        // mark a position as not found.
        double map_width = OGameConfig.map_w;
        double map_height = OGameConfig.map_h;
        // Requires at least one entry in snakeArray, since entry 0 is the default leader.
        double max_length = 0, max_x = -map_width, max_y = -map_height, self_x = -map_width, self_y = -map_height;

        OSnakeInfo maxLengthSnake = snakeManager.snakeArray[0];
        OSnakeInfo[] snakeInfos = snakeManager.snakeArray;

        int len = snakeInfos.length;
        for (int i = 0; i < len; i++) {
            OSnakeInfo info = snakeInfos[i];
            if (!info.isAlive)
                continue;
            // The first render point is used as the head position.
            GLPoint oPoint = snakeManager.getSnakeBodyInfo(info).getRenderPoints().get(0);

            // Strict comparison: on equal lengths the earliest alive snake in the array is kept.
            if (info.length > max_length) {
                maxLengthSnake = info;
                max_length = info.length;
                max_x = oPoint.getX();
                max_y = oPoint.getY();
            }

            if (info.isSnakeSelf) {
                self_x = oPoint.getX();
                self_y = oPoint.getY();
            }
        }


        // x maps to 0..1 from the left edge: with a width of 1000, x = 0 gives 0.5. If no snake is
        // alive, max_x stays -w and gives -0.5.
        smallMapInfo.max_snake_x = (float) ((max_x + map_width / 2) / map_width);
        // y is flipped so that 0 is the top: y = h/2 gives 0 and y = -h/2 gives 1.
        smallMapInfo.max_snake_y = (float) ((map_height / 2 - max_y) / map_height);
        // -1 hides the separate self marker when the local player is the leader, since the leader
        // marker already shows it.
        smallMapInfo.self_x = maxLengthSnake.isSnakeSelf ? -1 : (float) ((self_x + map_width / 2) / map_width);
        smallMapInfo.self_y = maxLengthSnake.isSnakeSelf ? -1 : (float) ((map_height / 2 - self_y) / map_height);
        return smallMapInfo;
    }


    /**
     * 组队模式结束判断
     */
    private boolean isTeamGameEnd(int turnNum) {

        // Outside team mode this always returns false.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            // Team totals are recomputed on every check, not cached from the last turn.
            checkTeamScore();

            int countTeamSize = teamInfos.size();
            for (int j = 0; j < countTeamSize; j++) {
                TeamInfo teamInfo = teamInfos.get(j);
                // The score win is tested first, so a team reaching the win length ends the game
                // even when overtime or the end turn also apply.
                if (teamInfo.total_score >= OGameConfig.ol_team_win_length) {
                    return true;
                }
            }

            // 放在普通的结束条件之前
            if (OvertimeHelper.isOvertimeEnd(turnNum)) {
                // Overtime end is checked before the fixed end turn.
                return true;
            }

            // A gameEndTurnNum of zero or less means no fixed end turn.
            if(GameStatus.gameInfo.gameEndTurnNum > 0 && (turnNum >= GameStatus.gameInfo.gameEndTurnNum)){
                return true;
            }

        }

        return false;
    }


    /**
     * Fresh-start counterpart of initBySnapshot. Entity factories are built first, then both
     * managers read game info, and then foods and start points are seeded. Seeding in this order
     * keeps the pseudo-random sequence the same on every client.
     */
    private void onTeamRenderInit() {
        initTeamInfoMap();

        collision = new OTeamCollision(this);
        foodFactory = new OFoodFactory();
        movingFactory = new MovingFactory();
        extraFactory = new OExtraFactory();
        killFactory = new OKillFactory();

        snakeManager.initByGameInfo();
        aiManager.initByGameInfo();

        foodFactory.initFoodsBySeed();
        movingFactory.initFoodsBySeed();
        snakeManager.initStartPoints();
        aiManager.initStartPoints();

        // Passes the snake manager's AI debug info after start points are set.
        GameCenter.onTeamRenderInit(snakeManager.aiDebugInfos);
    }




    /**
     * Revive runs before join and exit, so a snake that revives and exits on the same turn ends up
     * exited.
     */
    private void processActionInfo(final ActionInfo actionInfo) {

        snakeActionProcessor.applySnakeRevive(actionInfo);   // 蛇复活
        snakeActionProcessor.applySnakeJoin(actionInfo);     // 蛇加入
        snakeActionProcessor.applySnakeExit(actionInfo);     // 蛇退出
        snakeActionProcessor.applyShieldSkill(actionInfo);    // 护盾技能
        snakeActionProcessor.applyAudioAction(actionInfo);    // 蛇语音
        snakeActionProcessor.applyGFAction(actionInfo);       // GF
    }




    /**
     * Expects consecutive turns: after turn 41 only turn 42 is expected. A gap is only logged, and
     * the turn is still buffered and becomes the new last turn.
     */
    private void teamRenderAddBuffer(ActionInfo actionInfo) {
        if (actionInfo.turnNum != lastAddBufferTurnNum + 1) {
            LogUtils.e("999", "----------->renderManager 严重错误,  添加缓冲不一致 addTurnNum=" + actionInfo.turnNum + " lastAddBufferTurnNum=" + lastAddBufferTurnNum);

        }
        // Only player snakes take network directions and speeds; AI snakes and moving items
        // compute their own step for the turn.
        snakeManager.addBufferByNet(actionInfo.turnNum, actionInfo.actionArray, actionInfo.speedArray);
        aiManager.addTurnBuffer(actionInfo.turnNum);
        movingFactory.addBuffer(actionInfo.turnNum);
        this.lastAddBufferTurnNum = actionInfo.turnNum;
    }


    /**
     * Used when replaying stored frames; it ends the game only in team mode and only if the end
     * conditions hold at that turn.
     */
    @Override
    public void checkGameEndByHistoryFrames(int lastCollisionNum){
        if (GameStatus.gameInfo.isGameModeTeam() && isGameEndAfterCollision(lastCollisionNum)) {
            showGameOver(lastCollisionNum);
        }

    }

    /**
     * Rebuilds each team's total length and member count from scratch, then finds the leading
     * team. Snakes whose team_id is not in the table are ignored. Exited snakes still add their
     * length but are not counted as users.
     */
    public void checkTeamScore() {

        int countTeamSize = teamInfos.size();
        for (int k = 0; k < countTeamSize; k++) {
            TeamInfo teamInfo = teamInfos.get(k);
            teamInfo.reset();
        }

        for (OSnakeInfo snakeInfo : snakeManager.snakeArray) {
            int teamId = snakeInfo.team_id;
            TeamInfo teamInfo = teamSparseArray.get(teamId);
            if (teamInfo != null) {
                teamInfo.total_score += snakeInfo.length;
                if (!snakeInfo.isExit) {
                    ++teamInfo.user_count;
                }
                if (snakeInfo.isSnakeSelf) {
                    teamInfo.isSelfTeam = true;
                }
            }
        }

        max_team_score = 0;
        int maxTeamId = 0;
        // Strict comparison: the first team in list order wins ties. If every total is 0,
        // maxTeamId stays 0 and no tip can fire.
        for (int k = 0; k < countTeamSize; k++) {
            TeamInfo teamInfo = teamInfos.get(k);
            if (teamInfo.total_score > max_team_score) {
                max_team_score = teamInfo.total_score;
                maxTeamId = teamInfo.team_id;
            }
        }

        int warnLength = OGameConfig.getTeamWinWarnLength();
        // The tip fires once when the leader passes the warning length. Dropping back to or below
        // it re-arms the latch, so a later crossing posts again.
        if (max_team_score > warnLength) {
            if (!last_show_near_win) {
                last_show_near_win = true;
                GameCenter.showTeamGameTips(maxTeamId, 5);
            }
        } else {
            last_show_near_win = false;
        }

    }


    /**
     * Lazy creation lets doRealDraw skip gift drawing until a gift action first asks for this
     * factory.
     */
    public OGFFactory getOgfFactory() {
        if (ogfFactory == null) {
            ogfFactory = new OGFFactory();
        }
        return ogfFactory;
    }

    @Override
    public SmallMapInfo getSmallMapInfo() {
        if (!GameStatus.gameInfo.isGameModeTeam()) {
            return getSmallMapInfoNormal();
        } else {
            return getSmallMapInfoTeam(false);
        }
    }

    /**
     * Frame counter for the periodic small-map arrow refresh in doRealDraw.
     */
    private int mapRefreshFrame = 0;

    /**
     * Shared result buffer for getSnakeSmallMapXY; each call overwrites it, so callers must copy
     * the values before the next call.
     */
    private float[] snakeXY = new float[2];

    /**
     * Computes the small map for team mode: per-team longest snakes, the local player's position,
     * the big AI position and, when isRefreshArrow is set, direction arrows to off-screen
     * teammates.
     */
    protected SmallMapInfo getSmallMapInfoTeam(boolean isRefreshArrow) {

        //先重置
        int countTeamSize = teamInfos.size();
        for (int k = 0; k < countTeamSize; k++) {
            TeamInfo teamInfo = teamInfos.get(k);
            teamInfo.resetMaxUserLength();
        }
        //设置信息
        OSnakeInfo aMySnake = null;
        for (OSnakeInfo snakeInfo : snakeManager.snakeArray) {
            if (!snakeInfo.isAlive)
                continue;
            if (snakeInfo.isSnakeSelf) {
                aMySnake = snakeInfo;
            }

            TeamInfo teamInfo = teamSparseArray.get(snakeInfo.team_id);
            if (teamInfo != null) {
                // Alive snakes are appended here for the arrow pass below.
                teamInfo.snakeInfos.add(snakeInfo);
                // Greater-or-equal: on equal lengths the later snake in the array becomes the
                // team's marker.
                if (snakeInfo.length >= teamInfo.max_user_length) {
                    teamInfo.max_user_length = snakeInfo.length;
                    teamInfo.max_length_snake = snakeInfo;
                }
            }

        }

        // The values are copied into fields and locals at once, because the next call to
        // getSnakeSmallMapXY reuses the same array.
        float[] xy = getSnakeSmallMapXY(aMySnake);
        smallMapInfo.self_x = xy[0];
        smallMapInfo.self_y = xy[1];

        float self_x = xy[0], self_y = xy[1];
        //设置信息之后的动作
        float[] teamXY;
        for (int k = 0; k < countTeamSize; k++) {
            TeamInfo teamInfo = teamInfos.get(k);

            //队伍最大用户坐标
            teamXY = getSnakeSmallMapXY(teamInfo.max_length_snake);
            // Teams beyond the star array length get no marker, but they still take part in the
            // arrow pass.
            if (k < smallMapInfo.star_x_array.length) {
                smallMapInfo.star_x_array[k] = teamXY[0];
                smallMapInfo.star_y_array[k] = teamXY[1];
            }

            if (isRefreshArrow) {

                //是我的队伍
                if (teamInfo.isSelfTeam && self_x >= 0 && self_y >= 0) {
                    TeamPosEvent event = new TeamPosEvent();
                    for (OSnakeInfo snakeInfo : teamInfo.snakeInfos) {
                        if (snakeInfo.isSnakeSelf)
                            continue;
                        if (!snakeInfo.isAlive)
                            continue;
                        if (snakeInfo.isInScreen)
                            continue;
                        float snakeXY[] = getSnakeSmallMapXY(snakeInfo);
                        // The angle is taken from the vector from self to teammate, with y flipped
                        // because map fractions grow downward. The 0.5 offsets cancel out. Self at
                        // (0.5, 0.5) and teammate at (0.75, 0.25) give dx 0.25 and dy 0.25, which
                        // points up-right.
                        int angle = OCoordUtil.getAngle(snakeXY[0] - 0.5f - (self_x - 0.5f), self_y - 0.5f - (snakeXY[1] - 0.5f));
                        event.add(snakeInfo.name, angle);
                    }
                    // The event is posted even when empty, so the observer can clear old arrows.
                    GamePosObserver.notifyAction(event);
                }

            }

        }

        // If several big AI entries exist, the last one in the array sets the marker. If none
        // exists, the previous big AI values are kept.
        for (OSnakeInfo snakeInfo : aiManager.snakeArray) {
            if (snakeInfo.isBigAi) {
                if (snakeInfo.isAlive) {
                    float[] snakeXY = getSnakeSmallMapXY(snakeInfo);
                    smallMapInfo.big_ai_x = snakeXY[0];
                    smallMapInfo.big_ai_y = snakeXY[1];
                }else{
                    smallMapInfo.big_ai_x = -1;
                    smallMapInfo.big_ai_y = -1;
                }
            }
        }


        return smallMapInfo;
    }

    /**
     * 获取snake 百分比位置
     */
    protected float[] getSnakeSmallMapXY(OSnakeInfo snake) {
        // Any failure while reading body points is caught and gives the (-1, -1) not-found marker,
        // as a null or bodiless snake does.
        try {
            if (snake == null) {
                snakeXY[0] = -1;
                snakeXY[1] = -1;
                return snakeXY;
            }
            // AI and player bodies are kept by different managers, so the lookup must match the
            // snake's kind.
            ArrayList<GLPoint> points = (snake.isSnakeAi ? aiManager.getSnakeBodyInfo(snake) : snakeManager.getSnakeBodyInfo(snake)).getRenderPoints();
            if (points.size() > 0) {
                GLPoint oPoint = points.get(0);
                double x = oPoint.getX(), y = oPoint.getY();
                // Converts GL coordinates to map fractions with the base class helpers.
                snakeXY[0] = glX2Percent(x);
                snakeXY[1] = glY2Percent(y);
            } else {
                snakeXY[0] = -1;
                snakeXY[1] = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            snakeXY[0] = -1;
            snakeXY[1] = -1;
        }

        return snakeXY;
    }




    /**
     * 快速播放进行中，遇到需要碰撞的回合
     */
    public void doResumeCollision(ArrayList<ActionInfo> turnNumList) {

        // Each turn is buffered and then collided before the next one is read, so the turns must
        // come in ascending order.
        if (turnNumList.size() == 0) {
            return;
        }

        int count = turnNumList.size();
        for (int i = 0; i < count; i++) {
            ActionInfo act_info = turnNumList.get(i);
            addBuffer(act_info);
            doCollision(act_info);
        }
    }


    /**
     * Appends to both team collections without clearing them. A team without a configured skin
     * uses its index: with 3 skins, the fourth team gets skin 3.
     */
    protected void initTeamInfoMap() {
        ArrayList<Integer> teamIdAry = GameStatus.gameInfo.teamIdArray;
        ArrayList<Integer> skinIds = OGameConfig.ol_team_skin_ids;
        for (int i = 0; i < teamIdAry.size(); i++) {
            TeamInfo info = new TeamInfo();
            info.team_id = teamIdAry.get(i);
            info.skin_id = (i < skinIds.size()) ? skinIds.get(i) : i; //皮肤id不足时用i
            info.team_index = i;
            teamSparseArray.put(info.team_id, info);
            teamInfos.add(info);
        }
    }

    @Override
    public void updateRenderPosition() {

        // curRenderIndex selects the interpolation step within the buffered turn for all three
        // moving groups.
        snakeManager.updateSnakePosition(curRenderIndex);
        aiManager.updateRenderPosition(curRenderIndex);
        movingFactory.updatePosition(curRenderIndex);
    }

    @Override
    public void initSnapTurn(int turnNum, SnapshotPackets.snap_info info) {
        // The counters are set only after the restore, to the snapshot turn, so the next buffered
        // and collided turn must be turnNum + 1.
        initBySnapshot(info);
        lastAddBufferTurnNum = turnNum;
        lastCollisionNum = turnNum;

        snakeSelf = snakeManager.getSelfSnake(GameStatus.gameInfo.getSelfNum());
    }

    /**
     * Rebuilds the full world from a server snapshot: teams, collision, seed foods, moving items,
     * corpses, kill effects, player and AI snakes with their recent body turns, and then the
     * shared random count and big AI schedule.
     */
    public void initBySnapshot(final SnapshotPackets.snap_info snap_info) {

        // Team tables must exist before OTeamCollision is built, as in the fresh-start path.
        initTeamInfoMap();

        collision = new OTeamCollision(this);

        List<SnapshotPackets.food_info> foodsList = snap_info.getSysFoodListList();
        foodFactory = new OFoodFactory();
        foodFactory.initFoodBySnapshot(SnapUtil.getFoodInfoFromProto(foodsList));

        movingFactory = new MovingFactory();
        List<SnapshotPackets.moving_prop_info> movingFoodList = snap_info.getMovingPropListList();
        movingFactory.initBySnapshot(SnapUtil.getMovingInfoFromProto(movingFoodList));


        // 尸体
        List<SnapshotPackets.food_info> extraList = snap_info.getExtraFoodListList();
        extraFactory = new OExtraFactory();
        extraFactory.initBySnapshot(SnapUtil.getFoodInfoFromProto(extraList));

        // 灵气
        List<SnapshotPackets.kill_effect> killEffects = snap_info.getKillEffectListList();
        killFactory = new OKillFactory();
        killFactory.initBySnapshot(SnapUtil.getKillEffectFromProto(killEffects));

        // Managers are reset for snapshot input before snakes are added by index.
        snakeManager.initFromSnap();
        aiManager.initFromSnap();

        List<SnapshotPackets.snake_info> snakeList = snap_info.getSnakeInfoListList();
        for (int i = 0; i < snakeList.size(); i++) {
            SnapshotPackets.snake_info snakeProto = snakeList.get(i);
            OSnakeInfo snake = SnapUtil.getSnakeInfoFromProto(snakeProto);
            snakeManager.addSnapshotSnake(snake, i);

            int resume_body_count = snakeProto.getBodyCount();
            List<SnapshotPackets.turn_info> infosDisplay = snakeProto.getTurnInfosList();
            // A missing body is recorded with the slot and array sizes, and that snake's body
            // restore is skipped rather than thrown.
            if(snakeManager.getSnakeBodyInfo(snake) == null){
                Exception exception = new Exception("snap getSnakeBody is null index = "+i + " snake count = "+GameStatus.gameInfo.player_count +" snake array len = "+snakeManager.getSnakeSize());
                CrashHelper.logException(exception);
            }
            if(snakeManager.getSnakeBodyInfo(snake) != null)
                snakeManager.getSnakeBodyInfo(snake).initFromSnap(infosDisplay, resume_body_count);
        }

        List<SnapshotPackets.snake_info> aiList = snap_info.getAiSnakeListList();
        for (int i = 0; i < aiList.size(); i++) {
            SnapshotPackets.snake_info snakeProto = aiList.get(i);
            OSnakeInfo ai = SnapUtil.getSnakeInfoFromProto(snakeProto);
            aiManager.addSnapshotSnake(ai, i);

            int resume_body_count = snakeProto.getBodyCount();
            List<SnapshotPackets.turn_info> infosDisplay = snakeProto.getTurnInfosList();
            // For AI snakes a missing body is skipped without any report.
            if(aiManager.getSnakeBodyInfo(ai) != null)
                aiManager.getSnakeBodyInfo(ai).initFromSnap(infosDisplay, resume_body_count);
        }

        //随机数 序列等数据
        SnapshotPackets.commonInfo commonInfo = snap_info.getCommonInfo();
        // The snapshot stores whether first blood has happened, so the flag is inverted.
        GameStatus.isFirstKill = !commonInfo.getHasFirstBlood();
        // Moves the pseudo-random generator to the stored draw count, so later spawns and
        // positions match clients that never left.
        PseudoUtil.seed2RandomCount(commonInfo.getRandomCount());

        // The big AI schedule is taken from the snapshot instead of being recomputed, which keeps
        // a pending spawn at its original place and turn.
        big_ai_born_x = commonInfo.getBigAiBornX();
        big_ai_born_y = commonInfo.getBigAiBornY();
        big_ai_born_turn_num = commonInfo.getBigAiBornTurnNum();
        big_ai_anim_turn_num = commonInfo.getBigAiAnimTurnNum();
        big_ai_appear_times = commonInfo.getBigAiAppearTimes();

        // 重置渲染状态
        lastInvisibleBigAiSpeed = false;
        lastInvisibleShield = false;
        lastInvisibleMagnet = false;
        lastInvisibleSmallAiBuffer = false;

        GameLogWriter.logRandom("恢复游戏：");
        GameLogWriter.logHistory(snakeManager.snakeArray, aiManager.snakeArray);
    }

    @Override
    public void onDraw(GLEngine glEngine) {
        // Node setup and drawing are guarded separately, so a setup failure still lets the frame
        // draw.
        try {
            checkNode(glEngine);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
            GameStaticesUtil.logException("render sprite init error \n" + TraceUtils.getStackTrace(e));
        }

        try {
            doRealDraw(glEngine);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
            GameStaticesUtil.logException("render error \n" + TraceUtils.getStackTrace(e));
        }
    }


    @Override
    public void onGameStart() {
        // Team panels need the local snake, so this must run after initFirstTurn or initSnapTurn
        // has set snakeSelf.
        if ((GameStatus.gameInfo.isGameModeTeam() )) {
            checkTeamScore();
            GameCenter.initTeam(snakeSelf.team_id);
            GameCenter.refreshTeamInfo(teamInfos, snakeSelf);
        }

        GamePerformStaticsUtil.init();
    }

    @Override
    public void initFirstTurn() {
        // snakeSelf can be looked up only after the managers are set up by onTeamRenderInit.
        onTeamRenderInit();
        snakeSelf = snakeManager.getSelfSnake(GameStatus.gameInfo.getSelfNum());

        lastInvisibleBigAiSpeed = false;
        lastInvisibleShield = false;
        lastInvisibleMagnet = false;
        lastInvisibleSmallAiBuffer = false;
    }

    @Override
    public boolean isGameEndAfterCollision(int turnNum) {
        return isTeamGameEnd(turnNum);
    }


    /**
     * 获取复活用户的信息并刷新蛇的贴图
     */
    public void updateReviveUser(String uid, final int index) {
        //防止uid未写入  无法拿到信息
        if(TextUtils.isEmpty(uid))
            return;
        // The profile is requested off the render path. On success the texture update is queued
        // back to the surface view, so snake textures change on its GL thread. On failure nothing
        // changes.
        GameCenter.post(() -> {
            UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                @Override
                public void onSuccess(final Person person) {
                    surfaceView.queueEvent(() -> snakeManager.updateSnakeTextures(person, index));
                }

                @Override
                public void onFail(String message) {

                }
            });

        });
    }

    
    @Override
    public void showGameOver(int lastCollisionNum) {
        doGamerOver(lastCollisionNum);
    }

    /**
     * Tear-down order: record stats, change the render mode, flag the frame return, send the end
     * message with the final turn and the big AI count, show the team result, then set state 3,
     * reset global status and close panels and audio. The relay connection is dropped last, after
     * a delay.
     */
    protected void doGamerOver(int lastCollisionNum) {

        GamePerformStaticsUtil.doStatics();
        surfaceView.setRenderMode(0);

        OGameStaticInfo.needReturnDrawFrame = true;

        LogUtils.e("999", "----->showGameOver isModeTeam=" + GameStatus.gameInfo.isGameModeTeam());

        //全局状态
        snakeManager.doSendEndMsg(lastCollisionNum, big_ai_appear_times);

        if (GameStatus.gameInfo.isGameModeTeam()) {
            // Elapsed seconds in integer arithmetic: 1200 turns with a turn_time of 100 gives
            // 120000 / 1000 = 120.
            GameCenter.onTeamOver(lastCollisionNum * GameStatus.gameInfo.turn_time / 1000);
        }

        GameFMS.setState(3);
        GameStatus.reset();

        TeamSettingView.closeSettingPanel();

        AudioMsgManager.getInstance().release();
        surfaceView.gameLogic.updateGameInfo();
        surfaceView.gameLogic.clear();

        // The delay of 1000 ms lets the end message go out before the relay is closed.
        surfaceView.postDelayed(() -> GameConnect.disconnectRelay(), 1000);

    }


    @Override
    public void onTurnCollisionEnd(int lastCollisionNum) {
        //组队模式需要做特殊同步处理
        if (!GameStatus.gameInfo.isGameModeTeam()) {
            return;
        }
        // Turn 0 also matches, so a snapshot is taken at the start and every interval after it.
        if (lastCollisionNum % OGameConfig.ol_game_upload_snap_shot_interval == 0) {
            SnapUtil.initSnapshot(this, lastCollisionNum);
        }
        // A checksum of player snakes goes every 60 turns, from turn 60 on.
        if (lastCollisionNum > 0 && lastCollisionNum % 60 == 0) {
            GameConnect.re_rq_checksum(lastCollisionNum, SnapUtil.getChecksum(snakeManager.snakeArray));
        }

        //达到了锁定长度  就锁定房间=>上报服务器
        double score = max_team_score + total_wreck_score + total_kill_effect_score;

        // Hysteresis: the room locks at the lock length and unlocks only at or below the unlock
        // length. Between the two the state holds, and a report is sent only on a change (1 lock,
        // 2 unlock).
        if (score >= OGameConfig.ol_team_mode_lock_length) {
            if (!is_team_locked) {
                is_team_locked = true;
                RelayApi.reportRoomState(1, lastCollisionNum, null);
            }
        } else if (score <= OGameConfig.ol_team_mode_unlock_length) {

            if (is_team_locked) {
                is_team_locked = false;
                RelayApi.reportRoomState(2, lastCollisionNum, null);
            }
        }


        // 超时提醒之后 不再出大ai
        if (!OvertimeHelper.afterOvertimeEndAlert1(lastCollisionNum)) {
            // 大Ai特效显示
            if (lastCollisionNum == big_ai_anim_turn_num) {
                // UI side of the schedule that check2AddBigAiAndProp applies: the map animation at
                // the drawn point on the animation turn, and a map refresh on the spawn turn.
                GameCenter.showBigAiCommingAnim(glX2Percent(big_ai_born_x), glY2Percent(big_ai_born_y));
                GameCenter.showTeamGameTips(0, 1);
            } else if (lastCollisionNum == big_ai_born_turn_num) {
                // 触发一次大Ai地图显示
                GameCenter.updateSmallMap(getSmallMapInfo());
                GameCenter.showTeamGameTips(0, 3);
            }
        }

        if (isPropBornTurn(lastCollisionNum)) {
            GameCenter.showTeamGameTips(0, 2);
        }

        // Updated last, so the overtime checks above use the status from before this turn.
        OvertimeHelper.refreshOvertimeStatus(lastCollisionNum);

    }


    /**
     * Latches that send one zero-progress update when a state ends, rather than one per refresh.
     */
    protected boolean lastInvisibleBigAiSpeed = false;
    protected boolean lastInvisibleShield = false;
    protected boolean lastInvisibleMagnet = false;
    protected boolean lastInvisibleSmallAiBuffer = false;

    /**
     * Signature of the spectator roster; the list is resent only when it changes.
     */
    private int lastSnakeWatchFlag = 0;


    @Override
    public void onRefreshUIStatus() {
        if ((!GameStatus.gameInfo.isGameModeTeam() )) {
            return;
        }

        if (snakeSelf != null) {
            //刷新大Ai加速、护盾、磁铁进度
            if (snakeSelf.isInBigAiSpeedState()) {
                // An active state clears its latch, so a zero is sent again once it ends.
                lastInvisibleBigAiSpeed = false;
                GameCenter.showBigAiSpeedUpProgress(snakeSelf.getBigAiSpeedProgress());
            } else if (!lastInvisibleBigAiSpeed) {
                lastInvisibleBigAiSpeed = true;
                GameCenter.showBigAiSpeedUpProgress(0);
            }

            if (snakeSelf.isInShieldState()) {
                lastInvisibleShield = false;
                GameCenter.showShieldProgress(snakeSelf.getShieldProgress());
            } else if (!lastInvisibleShield) {
                lastInvisibleShield = true;
                GameCenter.showShieldProgress(0);
            }

            if (snakeSelf.isInMagnetState()) {
                lastInvisibleMagnet = false;
                GameCenter.showMagnetProgress(snakeSelf.getMagnetProgress());
            } else if (!lastInvisibleMagnet) {
                lastInvisibleMagnet = true;
                GameCenter.showMagnetProgress(0);
            }

            // One-shot flag set by the snake; it is cleared here after the shield button refresh.
            if (snakeSelf.shield_count_change) {
                snakeSelf.shield_count_change = false;
                GameCenter.refreshShieldBt();
            }


            //刷新观战数据
            if (WGameActivity.isExist) {
                int snakeWatchFlag = 0;
                // The signature sums each slot's exit marker (slot index + 1), uid hash and name
                // hash. For example, exiting the snake in slot 2 adds 3.
                for (int i = 0; i < snakeManager.snakeArray.length; i++) {
                    OSnakeInfo info = snakeManager.snakeArray[i];
                    if (info.isExit) {
                        snakeWatchFlag += (i + 1);
                    }

                    snakeWatchFlag += info.uid.hashCode();
                    snakeWatchFlag += info.name.hashCode();
                }

                if (snakeWatchFlag != lastSnakeWatchFlag) {
                    ArrayList<OSnakeInfo> tmpArray = new ArrayList<>();
                    for (int i = 0; i < snakeManager.snakeArray.length; i++) {
                        OSnakeInfo info = snakeManager.snakeArray[i];
                        // Only present snakes with a uid are sent to the spectator view.
                        if (!info.isExit && !TextUtils.isEmpty(info.uid)) {
                            tmpArray.add(info);
                        }
                    }

                    //刷新蛇数据
                    GameCenter.onVideoUpdateSnake(tmpArray);
                }

                // Stored on every pass, so an unchanged roster does not trigger another update.
                lastSnakeWatchFlag = snakeWatchFlag;
            }
        }
    }

    @Override
    public void addBuffer(ActionInfo actionInfo) {
        teamRenderAddBuffer(actionInfo);
    }

    /**
     * Factory hook called by the constructor before this class's other members are set up.
     */
    protected OSnakeManager createSnakeManager() {
        return new OSnakeManager(this);
    }

    @Override
    public void doCollision(ActionInfo actionInfo) {
        doTeamCollision(actionInfo);
    }


    @Override
    public OSnakeInfo getSnakeByIndex(int playerIndex) {
        return snakeManager.getSnakeByIndex(playerIndex);
    }

    /**
     * Returns the manager's own array; changes to it affect the game state.
     */
    public OSnakeInfo[] getAllSnakes() {
        return snakeManager.snakeArray;
    }

    @Override
    public void refreshSnakeNode() {
        // Player and AI node refreshes run together, so both groups stay in step.
        snakeManager.refreshNode();
        aiManager.refreshNode();
    }

    //到了服务器时间还没开始，销毁
    public void resetGameStatus() {
        // Drops the relay before clearing global game status.
        GameConnect.disconnectRelay();
        GameStatus.reset();
    }
}

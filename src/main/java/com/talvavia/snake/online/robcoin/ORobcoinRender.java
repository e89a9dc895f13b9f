/*
 * Runs one round of the bounty coin mode. initFirstTurn builds the state: the player and AI snake
 * managers, the coin, prop, signal and light factories, and the collision detector. The per-turn
 * path is fixed. addBuffer queues each network turn. doCollision applies revives, exits and
 * shields, spawns coins and props, then runs detection and refreshes everything it touched.
 * isGameEndAfterCollision decides when the round stops. updateRenderPosition, onRefreshUIStatus
 * and onDraw then move the camera, push HUD state and draw. Watch target, happy coin total and
 * guidance flags are static, so other screens read and change them between calls.
 */
package com.talvavia.snake.online.robcoin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.OGameOverFragment;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.GameFMS;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.SnapUtil;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.entity.RobCoinReportInfo;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.ScaleInfo;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.game.SoundUtil;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.online.robcoin.factory.OBodyLightFactory;
import com.talvavia.snake.online.robcoin.factory.OCoinMovingFactory;
import com.talvavia.snake.online.robcoin.factory.OCoinNumFactory;
import com.talvavia.snake.online.robcoin.factory.OCoinPropFactory;
import com.talvavia.snake.online.robcoin.factory.OCoinSmallFactory;
import com.talvavia.snake.online.robcoin.factory.OCoinWreckFactory;
import com.talvavia.snake.online.robcoin.factory.ORobcoinSignalFactory;
import com.talvavia.snake.online.robcoin.util.ORankCoinFactory;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ORobcoinRender extends BaseRender {
    /**
     * Turns the round keeps running once fewer than two player snakes are alive. The real wait is
     * this count times turn_time milliseconds.
     */
    private final static int INSUFFICIENT_TOLERATE_TURNS = 300;
    /**
     * Sentinel meaning "no shortage countdown running". Because it is Integer.MAX_VALUE, it never
     * wins the Math.min against the normal end turn.
     */
    private final static int INIT_VALUE = Integer.MAX_VALUE;

    /**
     * Last values already pushed to the UI, kept so the voice cue and profit refresh fire only
     * when something changes.
     */
    private int lastCountDownVoiceRemainSecond;
    private int lastRobcoinProfitUpdateCoin;
    private long lastRobcoinProfitUpdateTotal;

    public OSnakeSurfaceView surfaceView;
    public ORobcoinCollision collision; // 感知碰撞
    public ORobcoinSnakeManager snakeManager;
    public ORobcoinAISnakeManager aiManager;
    public OCoinMovingFactory coinMovingFactory;
    public OCoinPropFactory coinPropFactory;
    public OCoinSmallFactory coinSmallFactory;
    public OCoinWreckFactory coinWreckFactory;
    public OCoinNumFactory coinNumFactory;
    public ORankCoinFactory rankCoinFactory;
    public ORobcoinSignalFactory signalFactory;
    public OBodyLightFactory bodyLightFactory;

    public SmallMapInfo smallMapInfo;

    /**
     * Holds every player snake followed by every AI snake. onRefreshUIStatus re-sorts it by coin,
     * and the rank and body light factories read it in that order.
     */
    public ArrayList<OSnakeInfo> allSnakeInfos = new ArrayList<>();

    public static boolean isWatchSelf = true;   // 默认观察自己的蛇
    public static boolean isWatchAI = false;
    public static boolean needUpdateWatchChoose; // 需要 refresh 可观察蛇列表
    /**
     * Indexes the AI array when isWatchAI is true, otherwise the player array. A value of -1 makes
     * updateCameraEyeXY search again.
     */
    public static int watchSnakeIndex = -1; // 观察者蛇在数组的位置（方便通过下标获取）, 默认没有先进行查找。
    public static String watchSnakeUid = "";

    /**
     * Mirrors the value stored under the robcoin_in_game_total_coin_add preference. initFirstTurn
     * and setNewHappyCoin keep the two in step.
     */
    public static long happyCoin;  // 缓存用户快乐豆总金额

    public static boolean isGuidanceGame = false;   // 是否是新手教程而非匹配游戏
    public static boolean isGuidanceEnter1Done = false;  // 新手教程阶段 1 是否已结束
    public static boolean isGuidanceEnter2Done = false;  // 新手教程阶段 2 是否已结束
    public static boolean isGuidanceKillDone = false;  // 新手教程击杀提示是否已结束
    public static boolean isGuidanceStealSnakeDone = false;  // 新手教程偷币蛇提示是否已结束
    public static boolean isGuidanceWatchDone = false;  // 新手教程观察提示是否已结束

    /**
     * Turn at which a player shortage ends the round, or INIT_VALUE while enough player snakes are
     * alive.
     */
    private int lastUserInsufficientEndTurn = INIT_VALUE;
    /**
     * Wall-clock estimate of the round end, refreshed on each isGameEndAfterCollision call.
     * onRefreshUIStatus turns it into seconds left.
     */
    private long gameEndTimeStamp = -1;

    /**
     * Creates only the managers and the small map holder. Collision and all factories stay null
     * until initFirstTurn runs.
     */
    public ORobcoinRender(OSnakeSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        snakeManager = new ORobcoinSnakeManager(surfaceView);
        aiManager = new ORobcoinAISnakeManager(surfaceView);
        smallMapInfo = new SmallMapInfo();
    }

    @Override
    public void initFirstTurn() {
        // Guidance flags reset every round, so each tutorial prompt can fire once per round.
        isGuidanceGame = GameStatus.gameInfo.isRobcoinAI;
        isGuidanceEnter1Done = false;
        isGuidanceEnter2Done = false;
        isGuidanceKillDone = false;
        isGuidanceStealSnakeDone = false;
        isGuidanceWatchDone = false;

        cx = 0;
        cy = 0;

        // 初始化快乐豆，以本地记录为准
        happyCoin = UserPrefUtil.getInstance().getLong("robcoin_in_game_total_coin_add", -1);
        // The local preference wins over the server value; its -1 default means nothing is stored
        // yet. selfNum is 1-based, so the size check guards get(selfNum - 1): selfNum 3 needs at
        // least 3 gamer entries.
        int selfNum = GameStatus.gameInfo.getSelfNum();
        if (GameStatus.gameInfo.gamerInfos.size() > selfNum - 1) {
            if (happyCoin < 0) {
                happyCoin = GameStatus.gameInfo.gamerInfos.get(selfNum - 1).robcoin_happycoin; // 无本地记录，以服务器为准
                UserPrefUtil.getInstance().setLong("robcoin_in_game_total_coin_add", happyCoin);
            } else {
                GameStatus.gameInfo.gamerInfos.get(selfNum - 1).robcoin_happycoin = happyCoin;
            }
        }

        // Rates are computed before any spawning, because the spawn calls in
        // checkIfNeedAddAiPropMovingCoin read ORobcoinRate counts and values.
        ORobcoinRate.calculate();

        // Fake users are built once and reused by later rounds. sendEndMsg looks up avatars and
        // genders in them by uid.
        if (ORobcoinUtil.meAndfakeRobcoinUsers.isEmpty()) {
            ORobcoinUtil.createFakeRobcoinUsers();
        }

        // 碰撞感知
        this.collision = new ORobcoinCollision(this);

        // food 管理，开局存在
        this.coinSmallFactory = new OCoinSmallFactory();
        // Every factory is recreated each round, so no coins, props or signals carry over from an
        // earlier round.
        this.coinMovingFactory = new OCoinMovingFactory();
        this.coinWreckFactory = new OCoinWreckFactory();
        this.coinNumFactory = new OCoinNumFactory();
        this.coinPropFactory = new OCoinPropFactory();
        this.rankCoinFactory = new ORankCoinFactory();
        this.signalFactory = new ORobcoinSignalFactory();
        this.bodyLightFactory = new OBodyLightFactory();

        // 初始化蛇 数据化
        snakeManager.initByGameInfo();
        // Snakes are built from game info before start points are assigned, and the coin seed is
        // applied before any turn is processed.
        aiManager.initByGameInfo();

        // 初始化食物 数据化
        coinSmallFactory.initBySeed();
        signalFactory.initByGameInfo();

        // 初始化出生点
        snakeManager.initStartPoints();
        aiManager.initStartPoints();
        // The self snake is picked only after start points exist, then cached in snakeSelf for the
        // rest of the render code.
        snakeManager.initSelfSnake(GameStatus.gameInfo.getSelfNum());

        snakeSelf = snakeManager.snakeSelf;

        // Cleared first so that calling initFirstTurn again does not duplicate entries.
        allSnakeInfos.clear();
        Collections.addAll(allSnakeInfos, snakeManager.snakeArray);
        Collections.addAll(allSnakeInfos, aiManager.snakeArray);
    }

    /**
     * 判断游戏是否结束。
     * 非新手教程时，存活玩家不足 2 人会在一段时间后结束游戏。
     */
    @Override
    public boolean isGameEndAfterCollision(int turnNum) {
        boolean result;

        // Only player snakes are counted, so AI snakes never keep a round alive. onRefreshUIStatus
        // also reads this count.
        snakeAliveCount = 0;
        for (int i = 0; i < snakeManager.snakeArray.length; i++) {
            if (snakeManager.snakeArray[i].isAlive) {
                snakeAliveCount++;
            }
        }
        if (snakeAliveCount < 2) {
            // 剩余 2 条以下，开始倒计时
            if (lastUserInsufficientEndTurn == INIT_VALUE) {
                // The deadline is fixed at the first short turn and not pushed back on later short
                // turns. For example, dropping to one snake at turn 1000 sets the end to turn
                // 1300.
                lastUserInsufficientEndTurn = turnNum + INSUFFICIENT_TOLERATE_TURNS;
            }
        } else {
            // Cancelling here means a revive before the deadline lets the round continue to
            // gameEndTurnNum.
            lastUserInsufficientEndTurn = INIT_VALUE; // 人数又足了，取消标记
        }

        // Tutorial rounds ignore the shortage deadline. Other rounds end at whichever comes first:
        // gameEndTurnNum, or the shortage deadline.
        int endTurn = isGuidanceGame ? GameStatus.gameInfo.gameEndTurnNum : // 新手教程对手不足时不应结束
                Math.min(GameStatus.gameInfo.gameEndTurnNum, lastUserInsufficientEndTurn);

        // 倒计时(ms) = （结束帧数 - 当前帧序号）* 每帧时长
        gameEndTimeStamp = System.currentTimeMillis() + (endTurn - turnNum) * GameStatus.gameInfo.turn_time;

        // A chosen end turn of 0 or less never ends the round here. With gameEndTurnNum 9000 and a
        // shortage at turn 1000, this returns true from turn 1300 onward.
        if (endTurn > 0 && turnNum >= endTurn) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void showGameOver(int turnNum) {
        // sendEndMsg reads GameStatus.gameInfo and both snake arrays. It therefore has to run
        // before GameStatus.reset and gameLogic.clear below.
        surfaceView.setRenderMode(0);
        OGameStaticInfo.needReturnDrawFrame = true;

        sendEndMsg(turnNum);
        GameCenter.onRobcoinGameOver();

        GameFMS.setState(3);
        GameStatus.reset();
        surfaceView.gameLogic.clear();

        // 延迟断开中继连接
        surfaceView.postDelayed(GameConnect::disconnectRelay, 1000L);
    }

    @Override
    public void checkGameEndByHistoryFrames(int turnNum) {
        // Same end test as live play, applied while replaying stored frames, so a replay that
        // passes the end turn closes the round.
        if (isGameEndAfterCollision(turnNum)) {
            showGameOver(turnNum);
        }
    }

    /**
     * 接收帧数据入口
     */
    @Override
    public void addBuffer(ActionInfo info) {
        int actionTurnNum = info.turnNum;
        // Turns are expected to arrive consecutively. A gap is only logged, and the buffers are
        // still filled for the received turn.
        if (actionTurnNum != lastAddBufferTurnNum + 1) {
            Log.e("999", "----------->renderManager 严重错误,  添加缓冲不一致 addTurnNum=" + actionTurnNum + " lastAddBufferTurnNum=" + lastAddBufferTurnNum);
        }

        // Player snakes take actions and speeds from the network. AI snakes, moving coins and
        // props only learn the turn number and advance their own buffers.
        snakeManager.addBufferByNet(actionTurnNum, info.actionArray, info.speedArray);

        aiManager.addTurnBuffer(actionTurnNum);

        coinMovingFactory.addBuffer(actionTurnNum);

        coinPropFactory.addBuffer(actionTurnNum);

        // Tracked so the next call can detect a gap.
        lastAddBufferTurnNum = actionTurnNum;
    }

    @Override
    public void initSnapTurn(int snapTurnNum, SnapshotPackets.snap_info snap) {
        // This mode keeps no snapshot path. Any attempt to restore from one aborts with an
        // exception.
        throw new RuntimeException("赏金模式企图从快照中恢复");
    }

    @Override
    public void doCollision(ActionInfo info) {
        SoundUtil.mType = 100;

        int turnNum = info.turnNum;
        // Recorded before anything else, so the turn counts as processed even when the early
        // return below is taken.
        lastCollisionNum = turnNum;
        // Revives, exits and shields are applied before spawning and detection, so a revived or
        // shielded snake takes part in this turn's collisions.
        doRevive(info);

        // 检测是否需要刷新新的自定义精灵
        checkIfNeedAddAiPropMovingCoin(turnNum);

        // step 3: 获取本帧的碰撞点
        ArrayList<ArrayList<OPointInfo>> selfActionPoints = snakeManager.getTurnCollisionPoints(turnNum);
        // Collision points of player snakes and AI snakes for this turn. Detection only runs if at
        // least one of the two lists is non-empty.
        ArrayList<ArrayList<OPointInfo>> monsterActionPoints = aiManager.getTurnCollisionPoints(turnNum);

        // 本帧无碰撞事件
        if (monsterActionPoints.size() == 0 && selfActionPoints.size() == 0) {
            // Returning here also skips that turn's AI brain refresh, even when turnNum is a
            // multiple of the refresh interval.
            return;
        }

        // step 4: 开始执行碰撞
        collision.doDetection(turnNum);

        // step 5: 碰撞数值化后续处理（去刷新数据）
        // 蛇数据更新
        snakeManager.refreshSnakeAfterCollision();
        // The AI manager takes the turn number while the player manager does not. Coin refreshes
        // come after snake refreshes so they see updated snake state.
        aiManager.refreshSnakeAfterCollision(turnNum);

        // 所有逻辑上食物刷新
        coinMovingFactory.refreshSnakeAfterCollision();
        coinPropFactory.refreshSnakeAfterCollision();
        coinSmallFactory.refreshSnakeAfterCollision();
        coinWreckFactory.refreshSnakeAfterCollision();

        // ai策略帧
        if (turnNum > 0 && turnNum % OGameConfig.ol_steal_coin_snake_refresh_ai_turn == 0) {
            // Turn 0 is excluded. For example, an interval of 30 refreshes AI strategy on turns
            // 30, 60 and so on, if those turns had collision points.
            aiManager.refreshAiBrain();
        }
    }

    /**
     * 路由 复活事件
     */
    private void doRevive(ActionInfo info) {
        // Indices from the network are 1-based, and reviveLengthArray runs parallel to
        // reviveIndexArray.
        int[] reviveIndexArray = info.reviveIndexArray;
        int[] reviveLengthArray = info.reviveLengthArray;
        int turnNum = info.turnNum;
        if (reviveIndexArray != null) {
            for (int i = 0; i < reviveIndexArray.length; i++) {
                int index = reviveIndexArray[i] - 1; // 下标需要 -1
                int length = reviveLengthArray[i];
                // Captured before each revive, so a dead-to-alive change of the own snake is
                // caught even when several snakes revive in one frame.
                boolean lastSnakeSelfIsAlive = snakeSelf.isAlive;
                snakeManager.reviveSnake(index, length, turnNum, info);

                if (!lastSnakeSelfIsAlive && snakeSelf.isAlive) {
                    // 收到自己复活的通知
                    watchSelf(); // 复活默认观察自己
                    // Plays a coin loss animation at the own snake's new head, using the current
                    // small coin value.
                    coinSmallFactory.addSnakeReliveBezierLostAnim(
                            snakeSelf.headX, snakeSelf.headY, ORobcoinRate.smallCoinValue,
                            6
                    );
                }
            }
            // Set whenever the frame carries a revive array, even an empty one.
            OGameStaticInfo.frameCount = 100;

            // While resuming, revive checksums are not sent, but the revives themselves are still
            // applied.
            if (!GameStatus.isResuming()) {
                RelayApi.revivalChecksum(turnNum, reviveIndexArray, null);
            }
        }

        // 踢出各自的蛇
        int[] exitArray = info.exitArray;
        if (exitArray != null) {
            for (int exitSnakeIndex : exitArray) {
                // Exit indices are also 1-based.
                snakeManager.exitSnake(exitSnakeIndex - 1); // 下标需要 -1
            }
        }

        // 使用护盾的事件
        int[] shieldIndexArray = info.shieldIndexArray;
        if (shieldIndexArray != null) {
            for (int shieldSnakeIndex : shieldIndexArray) {
                shieldSnakeIndex--; // 下标需要 -1
                snakeManager.useShield(turnNum, shieldSnakeIndex);
            }
        }
    }

    public void snakeSignal(int snakeIndex, int signalType) {
        OSnakeInfo item = getSnakeByIndex(snakeIndex);
        // The snake is resolved through the player manager, so signals address player snakes only.
        signalFactory.addSnakeSignal(snakeIndex, item, snakeSelf, signalType);
    }

    /**
     * Runs every collision turn. Each factory decides from turnNum whether a spawn is due.
     */
    private void checkIfNeedAddAiPropMovingCoin(int turnNum) {
        if (aiManager.ifNeedRefreshStealSnake(turnNum)) {
            aiManager.addStealAi(turnNum);

            // Only the UI tips are suppressed while resuming; the spawn itself always happens, so
            // replayed turns rebuild the same field.
            if (!GameStatus.isResuming()) {
                GameCenter.showRobcoinGameTips(null, 0, 7);
                // This tutorial step is sent once, on the first steal snake of a tutorial round.
                if (isGuidanceGame && !isGuidanceStealSnakeDone) {
                    isGuidanceStealSnakeDone = true;
                    GameCenter.onRobcoinGuidance(4);
                }
            }
        }

        if (coinSmallFactory.ifNeedAddSmallCoin(turnNum)) {
            coinSmallFactory.refreshAndAddFoodInfo(ORobcoinRate.smallCoinRefreshCount, ORobcoinRate.smallCoinValue);
        }

        if (coinMovingFactory.ifNeedAddMovingCoin(turnNum)) {
            coinMovingFactory.refreshAndAddCoinMoving(ORobcoinRate.movingCoinRefreshCount, ORobcoinRate.movingCoinValue);
        }

        // Prop spawns also show a tip, except while resuming.
        if (coinPropFactory.ifNeedAddProp(turnNum)) {
            coinPropFactory.refreshAndAddPropMoving(ORobcoinRate.propIncreaseRefreshCount);
            if (!GameStatus.isResuming()) {
                GameCenter.showRobcoinGameTips(null, 0, 9);
            }
        }
    }

    @Override
    public void refreshSnakeNode() {
        // Refreshes player nodes, then AI nodes.
        snakeManager.refreshNode();
        aiManager.refreshNode();
    }

    @Override
    public void updateRenderPosition() {
        // The camera is updated after the snakes move, so it follows the head position for this
        // render index.
        snakeManager.updateSnakePosition(curRenderIndex);
        aiManager.updateRenderPosition(curRenderIndex);
        updateCameraEyeXY();

        coinMovingFactory.updatePosition(curRenderIndex);
        coinPropFactory.updatePosition(curRenderIndex);
        // The rank factory receives the list in the order of the last onRefreshUIStatus sort.
        rankCoinFactory.update(allSnakeInfos);
        signalFactory.updatePosition(snakeManager.snakeArray);
    }

    /**
     * Starts at 15 so no shortage warning appears before the first isGameEndAfterCollision call
     * replaces it.
     */
    private int snakeAliveCount = 15;
    private boolean lastUserSufficientUpdate;
    private int lastUserInsufficientUpdateRemainSecond;

    @Override
    public void onRefreshUIStatus() {
        // Integer division truncates: 4500 ms left gives 4, and the shortage UI below receives 5.
        int remainSeconds = (int) ((gameEndTimeStamp - System.currentTimeMillis()) / 1000);

        // The self snake's total always mirrors the static happy coin value before the profit
        // comparison.
        snakeSelf.robcoinTotalCoin = happyCoin; // 赏金赚豆模式

        if (!isGuidanceGame) {
            // The shortage notice is re-sent each time the whole-second value changes. The
            // sufficient notice is sent once, until another shortage clears it.
            if (snakeAliveCount < 2 && remainSeconds != lastUserInsufficientUpdateRemainSecond) {
                lastUserInsufficientUpdateRemainSecond = remainSeconds;
                lastUserSufficientUpdate = false;
                GameCenter.onRobcoinUserNumInsufficient(remainSeconds + 1);
            } else if (snakeAliveCount >= 2 && !lastUserSufficientUpdate) {
                lastUserSufficientUpdate = true;
                GameCenter.onRobcoinUserNumSufficient();
            }
        }

        // Plays once per whole-second change while 30 or fewer seconds remain.
        if (remainSeconds <= 30 && lastCountDownVoiceRemainSecond != remainSeconds) {
            lastCountDownVoiceRemainSecond = remainSeconds;
            OGameVoiceUtil.getInstance().play(41); // 倒计时语音
        }

        // Profit is pushed only when the self snake's coin or its total has changed since the last
        // push.
        if (snakeSelf.coin != lastRobcoinProfitUpdateCoin || snakeSelf.robcoinTotalCoin != lastRobcoinProfitUpdateTotal) {
            lastRobcoinProfitUpdateCoin = snakeSelf.coin;
            lastRobcoinProfitUpdateTotal = snakeSelf.robcoinTotalCoin;

            GameCenter.refreshRobcoinProfit(snakeSelf);
        }

        checkUserSnakeScore();

        // Alive snakes sort by coin, highest first; dead snakes rank as -1, and big AI snakes as
        // -2, which puts them last.
        Collections.sort(allSnakeInfos, coinComparator); // 更新排名列表

        // Progress is sent each tick while the effect is active. A single 0 is sent when it ends.
        // Because the flag starts false, one 0 is also sent on the first idle tick.
        if (snakeSelf.isInShieldState()) {
            lastInvisibleShield = false;
            GameCenter.showShieldProgress(snakeSelf.getShieldProgress());
        } else {
            if (!lastInvisibleShield) {
                lastInvisibleShield = true;
                GameCenter.showShieldProgress(0);
            }
        }

        if (snakeSelf.isInMagnetState()) {
            lastInvisibleMagnet = false;
            GameCenter.showMagnetProgress(snakeSelf.getMagnetProgress());
        } else {
            if (!lastInvisibleMagnet) {
                lastInvisibleMagnet = true;
                GameCenter.showMagnetProgress(0);
            }
        }

        if (snakeSelf.isInIncreaseState()) {
            lastInvisibleIncrease = false;
            GameCenter.showIncreaseProgress(snakeSelf.getIncreaseProgress());
        } else {
            if (!lastInvisibleIncrease) {
                lastInvisibleIncrease = true;
                GameCenter.showIncreaseProgress(0);
            }
        }

        if (snakeSelf.isInAccelerateState()) {
            lastInvisibleAccelerate = false;
            GameCenter.showAccelerateProgress(snakeSelf.getAccelerateProgress());
        } else {
            if (!lastInvisibleAccelerate) {
                lastInvisibleAccelerate = true;
                GameCenter.showAccelerateProgress(0);
            }
        }

        if (snakeSelf.shield_count_change) {
            snakeSelf.shield_count_change = false;
            GameCenter.refreshShieldBt();
        }

        // The flag is set elsewhere. The list is rebuilt only on demand: alive player snakes, plus
        // alive non-big AI snakes in tutorial rounds.
        if (needUpdateWatchChoose) {
            needUpdateWatchChoose = false;

            // 需要更新观察选择列表
            ArrayList<OSnakeInfo> list = new ArrayList<>();

            // 存活的玩家蛇均可观测
            for (int i = 0; i < snakeManager.snakeArray.length; i++) {
                OSnakeInfo item = snakeManager.snakeArray[i];
                if (item.isAlive) {
                    list.add(item);
                }
            }

            if (isGuidanceGame) {
                // 教程可观测 AI
                for (int i = 0; i < aiManager.snakeArray.length; i++) {
                    OSnakeInfo item = aiManager.snakeArray[i];
                    if (!item.isBigAi && item.isAlive) {
                        list.add(item);
                    }
                }
            }

            GameCenter.updateCanWatchedSnakes(list);
        }

        // Both tutorial entry steps fire on the first UI refresh of a tutorial round, step 1 then
        // step 2 in the same call.
        if (isGuidanceGame && !isGuidanceEnter1Done) {
            isGuidanceEnter1Done = true;
            GameCenter.onRobcoinGuidance(1);
        }

        if (isGuidanceGame && !isGuidanceEnter2Done) {
            isGuidanceEnter2Done = true;
            GameCenter.onRobcoinGuidance(2);
        }
    }

    @Override
    public void onTurnCollisionEnd(int turnNum) {
        // Every 60th turn, except turn 0, a checksum over the player snakes only is sent for
        // verification.
        if (turnNum > 0 && turnNum % 60 == 0) {
            // 赏金校验
            GameConnect.re_rq_checksum(turnNum, SnapUtil.getRobcoinChecksum(snakeManager.snakeArray));
        }
    }

    @Override
    public void onDraw(GLEngine engine) {
        try {
            // Errors while setting up nodes are logged, and drawing is still attempted.
            checkNode(engine);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
            CrashLog.logException(new Exception("sprite init error" ));
        }
        try {
            // 设置相机
            float f = 1.0f / OGameConfig.factor;
            float W = OCoordUtil.camera_left * f;
            float H = OCoordUtil.camera_top * f;
            MatrixState ms = engine.getMatrixState();
            ms.setProjectOrtho(-W, W, -H, H, 1, 100);
            // The eye sits at z 20 directly above (cx, cy), looking straight down with +y as up.
            ms.setCamera(cx, cy, 20f, cx, cy, 0f, 0f, 1.0f, 0.0f);

            ScaleInfo.refreshRenderScreen(cx, cy, W, H); // 屏幕渲染边界刷新

            // 渲染普通精灵
            coinSmallFactory.draw(multiSprite);
            coinWreckFactory.draw(multiSprite);
            coinMovingFactory.draw(multiSprite); // 赏金模式的 移动币

            coinPropFactory.draw(multiSprite, alphaSprite);

            // Draw order sets layering: coins and props first, then body light, AI bodies, player
            // bodies and the self head, with rank text, coin numbers and head signals on top.
            bodyLightFactory.draw(multiSprite, allSnakeInfos, snakeManager, aiManager);

            aiManager.drawSnake(multiSprite, alphaSprite); // 所有 AI 蛇身
            snakeManager.drawSnake(multiSprite, alphaSprite); // 所有 普通蛇身
            snakeManager.drawSelf(multiSprite); // 自身蛇头 在蛇身体上方

            // 渲染二维文字精灵
            rankCoinFactory.draw(sprite);
            coinNumFactory.draw(alphaSprite); // 赏金模式的 飘字

            signalFactory.draw(engine); // 蛇头信号
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
            CrashLog.logException(new Exception("render error" ));
        }
    }

    @Override
    public OSnakeInfo getSnakeByIndex(int snakeIndex) {
        return snakeManager.getSnakeByIndex(snakeIndex);
    }

    @Override
    public void onGameStart() {
        // Called after initFirstTurn. The camera starts on the own snake, and any leading snake is
        // announced at once.
        watchSelf(); // 开局观察自己

        updateCameraEyeXY();
        checkUserSnakeScore();
    }

    private boolean[] ifSnakeAnnounced = null;

    private void checkUserSnakeScore() {
        // 金币超过总量 30% 的蛇提示一次
        if (ifSnakeAnnounced == null) {
            // Allocated once per render object. Player snakes use the first slots and AI snakes
            // follow, offset by the player count.
            ifSnakeAnnounced = new boolean[snakeManager.snakeArray.length + aiManager.snakeArray.length];
        }
        // The total covers alive player snakes and alive non-big AI snakes, matching the snakes
        // checked below.
        int totalSnakeCoin = 0;

        for (int i = 0; i < snakeManager.snakeArray.length; i++) {
            OSnakeInfo item = snakeManager.snakeArray[i];
            if (item.isAlive) {
                totalSnakeCoin += item.coin;
            }
        }

        for (int i = 0; i < aiManager.snakeArray.length; i++) {
            OSnakeInfo item = aiManager.snakeArray[i];
            if (item.isAlive && !item.isBigAi) {
                totalSnakeCoin += item.coin;
            }
        }

        for (int i = 0; i < snakeManager.snakeArray.length; i++) {
            OSnakeInfo item = snakeManager.snakeArray[i];
            // The test is strictly greater than 30 percent. With a total of 1000, a coin of 301 is
            // announced and 300 is not. Falling back or dying clears the flag, so the snake can be
            // announced again.
            if (item.isAlive && item.coin > totalSnakeCoin * 0.3) {
                if (!ifSnakeAnnounced[i]) {
                    ifSnakeAnnounced[i] = true;
                    if (!GameStatus.isResuming()) {
                        GameCenter.showRobcoinGameTips(item.name, item.coin, 8);
                    }
                }
            } else {
                ifSnakeAnnounced[i] = false;
            }
        }

        int startSnakeIndex = snakeManager.snakeArray.length;
        for (int i = 0; i < aiManager.snakeArray.length; i++) {
            OSnakeInfo item = aiManager.snakeArray[i];
            // Big AI snakes are skipped entirely, so their flags are never set or cleared.
            if (item.isBigAi) {
                continue;
            }
            if (item.isAlive && item.coin > totalSnakeCoin * 0.3) {
                if (!ifSnakeAnnounced[startSnakeIndex + i]) {
                    ifSnakeAnnounced[startSnakeIndex + i] = true;
                    if (!GameStatus.isResuming()) {
                        GameCenter.showRobcoinGameTips(item.name, item.coin, 8);
                    }
                }
            } else {
                ifSnakeAnnounced[startSnakeIndex + i] = false;
            }
        }
    }

    public void watchSelf() {
        // Selects the logged-in user's uid, then resolves its index in the arrays.
        isWatchSelf = true;
        watchSnakeUid = LoginHelper.getUid();
        findWatchSnakeIndex();
    }

    /**
     * Both loops run to the end, so an AI uid match overrides a player match. If nothing matches,
     * watchSnakeIndex keeps its previous value.
     */
    private void findWatchSnakeIndex() {
        // 每次观察新的蛇，需要遍历一次
        for (int i = 0; i < snakeManager.snakeArray.length; i++) {
            OSnakeInfo item = snakeManager.snakeArray[i];
            if (item.uid.equals(watchSnakeUid)) {
                watchSnakeIndex = i;
                isWatchAI = false;
            }
        }
        for (int i = 0; i < aiManager.snakeArray.length; i++) {
            if (aiManager.snakeArray[i].uid.equals(watchSnakeUid)) {
                watchSnakeIndex = i;
                isWatchAI = true;
            }
        }
    }

    private void updateCameraEyeXY() {
        // A missing index triggers one search, and if that still fails the camera falls back to
        // the own snake.
        if (watchSnakeIndex == -1) {
            findWatchSnakeIndex();
        }
        // 仍未找到时退回观察自己
        if (watchSnakeIndex == -1) {
            watchSelf();
        }
        // isWatchSelf takes precedence over the index and reads the cached self snake directly.
        if (isWatchSelf) {
            cx = (float) snakeSelf.headX;
            cy = (float) snakeSelf.headY;
        } else if (isWatchAI) {
            cx = (float) aiManager.snakeArray[watchSnakeIndex].headX;
            cy = (float) aiManager.snakeArray[watchSnakeIndex].headY;
        } else {
            cx = (float) snakeManager.snakeArray[watchSnakeIndex].headX;
            cy = (float) snakeManager.snakeArray[watchSnakeIndex].headY;
        }
    }

    private float[] snakeXY = new float[2];

    /**
     * Returns one shared array that the next call overwrites, so callers copy the values out
     * immediately. Dead snakes or snakes with no render points give (-1, -1).
     */
    private float[] getSnakeSmallMapXY(OSnakeInfo user) {
        if (!user.isAlive) {
            snakeXY[0] = -1;
            snakeXY[1] = -1;
            return snakeXY;
        }
        // Looks the snake up among player snakes first, then among AI snakes.
        OBodyInfo bodyInfo = snakeManager.getSnakeBodyInfo(user);
        if (bodyInfo == null) {
            bodyInfo = aiManager.getSnakeBodyInfo(user);
        }
        ArrayList<GLPoint> points = bodyInfo.getRenderPoints();
        if (points.size() > 0) {
            GLPoint point = points.get(0);
            // The first render point is taken as the head and converted from GL coordinates to map
            // percentages.
            snakeXY[0] = BaseRender.glX2Percent(point.getX());
            snakeXY[1] = BaseRender.glY2Percent(point.getY());
        } else {
            snakeXY[0] = -1;
            snakeXY[1] = -1;
        }

        return snakeXY;
    }

    /**
     * 前3名 + 自身 小地图
     */
    @Override
    public SmallMapInfo getSmallMapInfo() {
        OSnakeInfo[] robcoinArrayRaw = snakeManager.snakeArray;
        OSnakeInfo[] robcoinAIArrayRaw = aiManager.snakeArray;

        OSnakeInfo[] robocoinArray;

        // Tutorial ranking merges players and AI, with big AI snakes last. Otherwise only players
        // are ranked. Dead snakes rank as -1 in both.
        if (isGuidanceGame) {
            // 教程包含 AI 的排名列表
            robocoinArray = new OSnakeInfo[robcoinArrayRaw.length + robcoinAIArrayRaw.length];
            System.arraycopy(robcoinArrayRaw, 0, robocoinArray, 0, robcoinArrayRaw.length);
            System.arraycopy(robcoinAIArrayRaw, 0, robocoinArray, robcoinArrayRaw.length, robcoinAIArrayRaw.length);
            Arrays.sort(robocoinArray, (o1, o2) -> {
                int coin1 = o1.isBigAi ? -2 : (o1.isAlive ? o1.coin : -1);
                int coin2 = o2.isBigAi ? -2 : (o2.isAlive ? o2.coin : -1);
                return coin2 - coin1;
            });
        } else {
            // 仅玩家的排名列表
            robocoinArray = new OSnakeInfo[robcoinArrayRaw.length];
            System.arraycopy(robcoinArrayRaw, 0, robocoinArray, 0, robcoinArrayRaw.length);
            Arrays.sort(robocoinArray, (o1, o2) -> {
                int coin1 = o1.isAlive ? o1.coin : -1;
                int coin2 = o2.isAlive ? o2.coin : -1;
                return coin2 - coin1;
            });
        }

        OSnakeInfo selfRobcoinInfo = null;
        // 自身不在前3名时单独显示
        for (int i = 3; i < robocoinArray.length; i++) {
            OSnakeInfo robocoinInfo = robocoinArray[i];
            if (robocoinInfo.isSnakeSelf) {
                selfRobcoinInfo = robocoinInfo;
            }
        }

        if (selfRobcoinInfo != null) {
            float[] snakeXY = getSnakeSmallMapXY(selfRobcoinInfo);
            smallMapInfo.self_x = snakeXY[0];
            smallMapInfo.self_y = snakeXY[1];
        } else {
            smallMapInfo.self_x = -1;
            smallMapInfo.self_y = -1;
        }

        // Fills the three rank slots from the sorted copy, leaving the live arrays unsorted.
        for (int i = 0; i < 3; i++) {
            OSnakeInfo robocoinInfo = robocoinArray[i];
            float[] snakeXY = getSnakeSmallMapXY(robocoinInfo);
            smallMapInfo.robcoin_x_array[i] = snakeXY[0];
            smallMapInfo.robcoin_y_array[i] = snakeXY[1];
        }
        return smallMapInfo;
    }

    Comparator<OSnakeInfo> coinComparator = new Comparator<OSnakeInfo>() {
        @Override
        public int compare(OSnakeInfo o1, OSnakeInfo o2) {
            // Descending by effective coin. This is the same rule as the tutorial sort in
            // getSmallMapInfo.
            int coin1 = o1.isBigAi ? -2 : (o1.isAlive ? o1.coin : -1);
            int coin2 = o2.isBigAi ? -2 : (o2.isAlive ? o2.coin : -1);
            return coin2 - coin1;
        }
    };

    /**
     * Updates the static value, the stored preference and the own gamer entry together, so the
     * next initFirstTurn reads the same total.
     */
    public static void setNewHappyCoin(long newHappyCoin) {
        happyCoin = newHappyCoin;
        UserPrefUtil.getInstance().setLong("robcoin_in_game_total_coin_add", happyCoin);
        if (!GameStatus.gameInfo.gamerInfos.isEmpty()) {
            GameStatus.gameInfo.gamerInfos.get(GameStatus.gameInfo.getSelfNum() - 1).robcoin_happycoin = happyCoin;
        }
    }

    private boolean lastInvisibleShield = false;
    private boolean lastInvisibleMagnet = false;
    private boolean lastInvisibleIncrease = false;
    private boolean lastInvisibleAccelerate = false;

    /**
     * 游戏结算上报
     */
    private void sendEndMsg(int turn){
        // The score report covers both snake arrays and is sent before any tutorial results are
        // built.
        RelayApi.reportRobCoinScore(turn, new RobCoinReportInfo(snakeManager.snakeArray, aiManager.snakeArray));

        if (isGuidanceGame) {
            // 教程情况提供伪造结算页内容
            ArrayList<RobCoinRoundDetails> fakeResults = new ArrayList<>();
            // Reads nine consecutive AI snakes, starting at index ol_steal_coin_snake_count.
            for (int i = OGameConfig.ol_steal_coin_snake_count; i < OGameConfig.ol_steal_coin_snake_count + 9; i++) {
                OSnakeInfo snakeInfo = aiManager.snakeArray[i];

                RobCoinRoundDetails item = new RobCoinRoundDetails();

                item.uid = snakeInfo.uid;

                item.killNum = snakeInfo.killNum;
                item.lifeNum = snakeInfo.reliveCount;
                item.maxCoin = snakeInfo.maxCoinEver;

                // Subtracts the starting coin once per life. For example, coin 500, 2 revives and
                // a starting coin of 100 give 500 - 3 * 100 = 200.
                item.winCoin = snakeInfo.coin - (item.lifeNum + 1) * snakeInfo.robcoinInitCoin;

                // Longest survival counted in turns, converted to milliseconds through turn_time.
                item.maxSurviveTime = snakeInfo.maxAliveTimeEver * GameStatus.gameInfo.turn_time;

                // 头像、性别来自伪造用户列表
                RobcoinUser fakeUser = ORobcoinUtil.uidToFakeRobcoinUsers.get(item.uid);
                item.isFake = true;
                item.name = snakeInfo.name;
                item.gender = fakeUser.gender;
                item.avatarResId = fakeUser.avatarResId;

                fakeResults.add(item);
            }
            OGameOverFragment.robcoinGuidanceFakeResults = fakeResults;
        } else {
            // 清理
            OGameOverFragment.robcoinGuidanceFakeResults = null;
        }

        // 保存更新后的快乐豆总数
        if (GameStatus.gameInfo.gamerInfos.size() > 0) {
            GamerInfo gamerInfo = GameStatus.gameInfo.gamerInfos.get(GameStatus.gameInfo.getSelfNum() - 1);
            // For example, a stored total of 1000, a coin of 250 and 2 revives at 50 each give
            // 1000 + 250 - 100 = 1150.
            long totalCoin = gamerInfo.robcoin_happycoin + snakeSelf.coin - snakeSelf.reliveCount * gamerInfo.robcoin_count;

            // The manager update is posted to the main thread's looper instead of running on the
            // calling thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                RobCoinManager.getInstance().setTotalHappyCoin(totalCoin);
            });
        }
    }
}

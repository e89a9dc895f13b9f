/*
 * Turns the server's stream of numbered action frames into an ordered buffer that the renderer
 * reads, and sends the local player's steering input back on a timer. Incoming frames go through
 * doPushAction: stale turns are dropped, out-of-order ones wait in disorderEvents, and contiguous
 * ones are appended by addBuffer to the static actionArray while lastValidReceiveTurnNum advances.
 * A game starts in one of two ways: from a start push through glInitRenderInfo and startGame, or
 * from history frames through an optional snapshot, a replay in calculateGameInfo and restartGame.
 * Sent actions are queued in sendArray so echoed frames can be matched to measure round-trip time,
 * and doSyncTimeRs estimates the client-server clock offset used to schedule timers.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.IGLThread;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.helper.statictics.GamePerformStaticsUtil;
import com.talvavia.snake.helper.statictics.GameProfilerHelper;
import com.talvavia.snake.helper.statictics.ProtoCrashLogHelper;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.file.GZipUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.net.tcp.api.game.FrameApi;
import com.talvavia.snake.net.tcp.api.game.GameCmdApi;
import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.HistoryFrameInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.entity.ActionRecyclePool;
import com.talvavia.snake.online.main.controller.entity.ActionSendInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.ScaleInfo;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds per-game state for one surface holder, plus static buffers that render and prediction code
 * read directly; clear() must run before a new game so the static buffers start empty.
 */
public class GameLogic {

    /**
     * Fires once per send period to upload the current input; it is replaced on every start and
     * cancelled by closeActionTimer.
     */
    private Timer actionTimer;
    private Timer countDownTimer;

    /**
     * Contiguous received frames in ascending turn order, passed whole to the render manager on
     * every draw.
     */
    private static ArrayList<ActionInfo> actionArray = new ArrayList<>();

    /**
     * Local actions sent but not yet confirmed, oldest first; every read or write, and every use
     * of sendRecyclePool, happens while holding this list's lock.
     */
    public static ArrayList<ActionSendInfo> sendArray = new ArrayList<>();
    private static ArrayList<ActionSendInfo> sendRecyclePool = new ArrayList<>();

    public static int historyCount = 0;
    public static int invalid_action_count = 0;

    /**
     * Highest turn appended without a gap. It is volatile because the timer thread reads it when
     * sending while frames arrive on other paths.
     */
    public volatile int lastValidReceiveTurnNum = 0;
    /**
     * Frames that arrived ahead of a missing turn, or while resuming, held until the gap closes.
     */
    private ArrayList<ActionInfo> disorderEvents = new ArrayList<>();
    /**
     * Orders frames by ascending turnNum so checkDisorderAndNetworkDrop can drain from the front.
     */
    private Comparator<ActionInfo> actionComparator = new Comparator<ActionInfo>() {
        @Override
        public int compare(ActionInfo lhs, ActionInfo rhs) {

            if (lhs.turnNum == rhs.turnNum) {
                return 0;
            } else {
                return lhs.turnNum > rhs.turnNum ? 1 : -1;
            }
        }
    };

    public BaseRender renderManager;
    public OSnakeInfo snakeSelf;
    public static boolean showExtraInfo = false;
    public GameSurfaceHolder gameSurfaceHolder;

    /**
     * Only stores the holder; render state is built later by glInitRenderInfo or
     * glResumeSnapRenderInfo.
     */
    public GameLogic(GameSurfaceHolder gameSurfaceHolder) {
        this.gameSurfaceHolder = gameSurfaceHolder;
    }

    /**
     * The last element is taken as the newest turn, so a batch whose last turn is not past
     * lastValidReceiveTurnNum is skipped whole. The list goes back to ActionRecyclePool in both
     * cases, so callers must not keep using it.
     */
    public void onPushAction2(List<ActionInfo> actionInfos) {
        int len = actionInfos.size();
        if (len > 0 && actionInfos.get(len - 1).turnNum > lastValidReceiveTurnNum) {
            for (int i = 0; i < len; i++) {
                onPushAction(actionInfos.get(i));
            }
        }
        ActionRecyclePool.pushArray(actionInfos);
    }

    public void onPushAction(final ActionInfo actionInfo) {
        doPushAction(actionInfo, false);
    }

    /**
     * Example: with lastValidReceiveTurnNum 10, turn 12 is parked; when turn 11 arrives it is
     * buffered, then the drain finds 12 equal to 11 + 1 and buffers it too, leaving 12 as the last
     * valid turn.
     */
    private void doPushAction(final ActionInfo actionInfo, boolean fromHistory) {
        if (actionInfo == null) {
            return;
        }
        int receivieTurnNum = actionInfo.turnNum;

        // Counted before the stale check, so duplicates and old turns still appear in the receive
        // statistics.
        GamePerformStaticsUtil.onReceive(receivieTurnNum);

        if (receivieTurnNum <= lastValidReceiveTurnNum) { //丢弃无效数据
            return;
        }
        // While resuming, nothing is buffered; frames only wait, and duplicates of the same turn
        // are kept out.
        if (GameStatus.isResuming()) {
            if (!isInDisorderEvents(receivieTurnNum)) {
                disorderEvents.add(actionInfo);//先放到乱序队列中
            }
            return;
        }
        if (receivieTurnNum > lastValidReceiveTurnNum + 1) {//出现乱序
            if (!isInDisorderEvents(receivieTurnNum)) {
                disorderEvents.add(actionInfo);//先放到乱序队列中
            }
            checkDisorderAndNetworkDrop(fromHistory);
        } else {//出现连续的数据
            addBuffer(actionInfo, fromHistory);
            checkDisorderAndNetworkDrop(fromHistory);
        }
    }

    /**
     * Linear scan by turn number, used only to keep one copy of each turn in the waiting list.
     */
    private boolean isInDisorderEvents(int actionTurn) {

        int l = disorderEvents.size();

        for (int i = 0; i < l; i++) {

            if (disorderEvents.get(i).turnNum == actionTurn) {
                return true;
            }
        }
        return false;
    }

    /**
     * After sorting, entries at or below the last valid turn are discarded, the entry exactly one
     * past it is buffered (which raises the mark so the next can follow), and the first gap stops
     * the loop with the remaining entries kept.
     */
    private void checkDisorderAndNetworkDrop(boolean fromHistory) {
        if (disorderEvents.size() == 0) {
            return;
        }

        Collections.sort(disorderEvents, actionComparator);//有序

        Iterator<ActionInfo> it = disorderEvents.iterator();
        while (it.hasNext()) {
            ActionInfo actionInfo = it.next();
            int actionTurn = actionInfo.turnNum;
            if (actionTurn < lastValidReceiveTurnNum + 1) {
                it.remove(); // 过期数据
            } else if (actionTurn == lastValidReceiveTurnNum + 1) {
                addBuffer(actionInfo, fromHistory);
                it.remove();
            } else {
                break; // 网络丢包,或者收到的数据不在意预期范围, 直接跳出
            }
        }
    }

    /**
     * Advancing lastValidReceiveTurnNum here is what lets the drain loop chain consecutive turns.
     */
    private void addBuffer(ActionInfo actionInfo, boolean fromHistory) {

        actionArray.add(actionInfo);
        lastValidReceiveTurnNum = actionInfo.turnNum;

        // History frames are not matched against sent actions, because their arrival time says
        // nothing about round trip.
        if (!fromHistory) {
            checkSendArray(actionInfo);//计算网络延时
        }

        // Turn 2 resets the render index so drawing starts from the beginning of the buffer.
        if (lastValidReceiveTurnNum == 2 && renderManager != null) {
            renderManager.curRenderIndex = 0;
        }

        OnlineUploadRepo.appendNoData(actionInfo.turnNum);
    }

    /**
     * Client-minus-server clock offset copied from GameStatus when a game starts;
     * getRealServerTime subtracts it from local time.
     */
    public static long mDiffCSTime;

    /**
     * Marks a player that has not joined with connect_type 2 before asking for history frames and
     * a snapshot.
     */
    public static void tryContinuePausedGame() {//尝试拉取快照
        LogUtils.e("999", "------>GameLogic getConfig success, tryContinuePausedGame");
        if (!GameStatus.isJoin()) {
            GameStatus.connect_type = 2;
        }
        GameConnect.re_rq_historyFrame_snapshot(1, GameStatus.gameInfo.isGameModeTeam());
    }

    /**
     * The flag is cleared first so another history request can be issued. If resuming, the frames
     * rebuild the whole game; otherwise they only fill gaps in the live stream.
     */
    public void onGetHistoryFrames(HistoryFrameInfo historyFrameInfo) {

        GameStatus.isGettingHistory = false;
        if (GameStatus.isResuming()) {
            LogUtils.e("999", "------>GameLogic onGetHistoryFrames 开始恢复游戏");
            startGameByHistoryFrame(historyFrameInfo);
            return;
        }

        historyCount++;
        GameCenter.refreshExtraInfo();

        LogUtils.e("999", "------>GameLogic onGetHistoryFrames 填充丢失的数据");

        //补充丢失的帧
        ArrayList<ActionInfo> actions = historyFrameInfo.actions;
        int la = actions.size();

        // Frames are pushed with fromHistory true, so they pass through the same stale and
        // out-of-order rules as live frames but skip RTT matching.
        if (la > 0) {
            int lastTurn = actions.get(la - 1).turnNum;
            if (lastTurn > lastValidReceiveTurnNum) {
                for (ActionInfo actionInfo : actions) {
                    doPushAction(actionInfo, true);
                }
            }
        }

    }

    /**
     * Order matters: configs must be ready, state is rebuilt from a snapshot or from scratch, the
     * history actions are replayed, and only then do timers start. Any early return leaves
     * GameStatus.isGameStart unset.
     */
    public void startGameByHistoryFrame(HistoryFrameInfo historyFrameInfo) {

        if (gameSurfaceHolder.getSnakeSurfaceView() == null) {
            PerfStaticsUtil.onNormalEvent("SurfaceNoCreateHistory");
            return;
        }

        GameFMS.setState(1);
        //渲染信息准备
        boolean isAiConfigPrepared = isRenderInfoPrepared(gameSurfaceHolder.getSnakeSurfaceView(), false);

        LogUtils.i("999", "----->startGameByHistoryFrame isRenderInfoPrepared =", isAiConfigPrepared);
        if (!isAiConfigPrepared) {
            return;
        }

        //清空stat信息
        GameStatus.clearStatInfo();
        GameStatus.setStatRelayInfo();

        int snapNum = historyFrameInfo.snapNum;
        // A positive snapNum means the render state starts from the snapshot turn rather than turn
        // zero.
        if (snapNum > 0) {//有快照

            byte[] snapshot = historyFrameInfo.snapshot;

            if (OGameConfig.ol_use_gzip) {
                snapshot = GZipUtil.decompress(snapshot);
            }

            Object proto = SnapUtil.getProtoMsgFromBytes(snapshot,
                    "com.talvavia.snake.net.tcp.packet.SnapshotPackets$snap_info");
            // An unparsable snapshot aborts the restore and asks for history frames again instead
            // of continuing with no state.
            if (proto == null) {
                GameConnect.re_rq_historyFrame(1);
                return;
            }

            SnapshotPackets.snap_info snapInfo = (SnapshotPackets.snap_info) proto;

            glResumeSnapRenderInfo(gameSurfaceHolder.getSnakeSurfaceView(), snapNum, snapInfo);

        } else {
            glInitRenderInfo(gameSurfaceHolder.getSnakeSurfaceView());
        }

        //算历史帧
        calculateGameInfo(historyFrameInfo.actions);

        if (renderManager == null) {
            return;
        }
        renderManager.refreshSnakeNode();

        restartGame(gameSurfaceHolder.getSnakeSurfaceView());
        GameStatus.isGameStart = true;
    }

    /**
     * Resets scale, seeds PseudoUtil with the game seed and refreshes the theme before building
     * the render manager, then copies its self snake reference.
     */
    private void glInitRenderInfo(OSnakeSurfaceView glSurfaceView) {
        //第一次初始化模型数据
        clear();
        OGameConfig.factor = OGameConfig.ol_map_scale_default;
        ScaleInfo.reset();
        PseudoUtil.initBySeed(GameStatus.gameInfo.seed);
        OTheme.refresh();
        resetRenderManager(glSurfaceView);
        renderManager.initFirstTurn();
        snakeSelf = renderManager.snakeSelf;
    }

    /**
     * Old textures are released and the surface render reset before a new manager is made; the
     * manager type follows the game mode.
     */
    protected void resetRenderManager(OSnakeSurfaceView glSurfaceView) {
        GameCenter.initView();

        TextureHelper.releaseTexture();
        glSurfaceView.resetRender();
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            renderManager = new ORobcoinRender(glSurfaceView);
        } else {
            renderManager = new RenderManager(glSurfaceView);
        }
    }

    /**
     * Returns true only when both the AI config and the game config are valid. A missing one
     * triggers a request for it; when only the AI config is missing, the game config is still
     * loaded into OGameConfig but the result is false.
     */
    public static boolean isRenderInfoPrepared(IGLThread iglThread, boolean isPrepareStart) {

        boolean isAiConfigPrepared = false;
        //AI配置是否准备好
        if (OGameAiConfigManager.getInstance().isAiConfigValid()) {
            isAiConfigPrepared = true;
        } else {
            OGameAiConfigManager.getInstance().refreshTeamAiConfig();
        }

        boolean isOtherConfigPrepared = OGameConfigManager.getInstance().isGameVersionValid();
        if (!isOtherConfigPrepared) {
            OGameConfigManager.getInstance().rqGameConfig(iglThread, isPrepareStart);
            return false;
        }

        OGameConfig.initFromProto(OGameConfigManager.getInstance().getGameConfig());

        return isAiConfigPrepared;
    }

    /**
     * Same readiness gate as the history path, but with no replay: rendering starts from turn zero
     * and the timer is aligned to the server start time.
     */
    public void startGameByPushStart() {//推送驱动


        if (gameSurfaceHolder.getSnakeSurfaceView() == null) {
            PerfStaticsUtil.onNormalEvent("SurfaceNoCreatePustart");
            return;
        }

        GameFMS.setState(1);
        boolean isAiConfigPrepared = isRenderInfoPrepared(gameSurfaceHolder.getSnakeSurfaceView(), false);

        LogUtils.i("999", "----->startGameByPushStart isRenderInfoPrepared =", isAiConfigPrepared);
        if (!isAiConfigPrepared) {
            return;
        }

        //清空stat信息
        GameStatus.clearStatInfo();
        GameStatus.setStatRelayInfo();

        glInitRenderInfo(gameSurfaceHolder.getSnakeSurfaceView());
        renderManager.refreshSnakeNode();
        startGame(gameSurfaceHolder.getSnakeSurfaceView());
        GameStatus.isGameStart = true;
    }

    /**
     * Returns without updating when the current render manager type does not match the game mode,
     * so the casts below cannot fail.
     */
    public void updateGameInfo() {

        if (GameStatus.gameInfo.isGameModeRobcoin() && !(renderManager instanceof ORobcoinRender)) {
            return;
        } else if (!GameStatus.gameInfo.isGameModeRobcoin() && !(renderManager instanceof RenderManager)) {
            return;
        }

        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            ORobcoinRender robcoinRender = (ORobcoinRender) renderManager;
            GameCenter.refreshRobcoinRank(robcoinRender.snakeManager.snakeArray, robcoinRender.aiManager.snakeArray);
        } else if (GameStatus.gameInfo.isGameModeTeam()) {
            RenderManager manager = (RenderManager) renderManager;
            GameCenter.refreshTeamInfo(manager.teamInfos, manager.snakeSelf);
        } else {
            RenderManager manager = (RenderManager) renderManager;
            GameCenter.refreshGameRank(manager.getAllSnakes());
        }

        GameCenter.updateSmallMap(renderManager.getSmallMapInfo());
    }

    /**
     * Passes the shared buffer with the last valid turn so the renderer draws only confirmed
     * frames.
     */
    public void draw(GLEngine renderEngine) {
        renderManager.onDrawFrame(lastValidReceiveTurnNum, actionArray, renderEngine);
    }

    public boolean hasShield() {
        return snakeSelf != null && snakeSelf.hasShield();
    }

    /**
     * Takes a pooled object and stamps the send time so checkSendArray can compute round-trip time
     * when the server echoes this degree.
     */
    private void addActionSendInfo(final int degree, final boolean speedUp) {
        synchronized (sendArray) {
            final ActionSendInfo sendInfo = getActionSendInfo();
            sendInfo.degree = degree;
            sendInfo.speed_up = speedUp;
            sendInfo.sendTime = System.currentTimeMillis();
            sendArray.add(sendInfo);
        }
    }

    /**
     * Reads this player's entry with a 1-based self number, so selfNum 3 reads index 2. A degree
     * of 511 is counted as an invalid action. Otherwise the first queued send with the same degree
     * gives the RTT, and it and every older entry are recycled.
     */
    public void checkSendArray(ActionInfo actionInfo) {
        synchronized (sendArray) {

            long rtt = 0;
            int selfNum = GameStatus.gameInfo.getSelfNum();
            int degree = actionInfo.actionArray[selfNum - 1];

            if (degree != 511) {
                int index = -1;
                int l = sendArray.size();
                ActionSendInfo sendInfo;
                for (int i = 0; i < l; i++) {
                    sendInfo = sendArray.get(i);
                    if (sendInfo.degree == degree) {
                        index = i;
                        long receiveTime = System.currentTimeMillis();
                        rtt = receiveTime - sendInfo.sendTime;

                        GameProfilerHelper.onReceiveNetFrameRtt(rtt);
                        break;
                    }
                }

                for (int i = 0; i <= index; i++) {
                    sendInfo = sendArray.remove(0);
                    sendRecyclePool.add(sendInfo); // 动作回收利用
                }

                // With no match, nothing is removed and a random RTT from 50 to 349 ms is used.
                if (index == -1) {
                    rtt = 50 + random.nextInt(300);
                    LogUtils.e("999", "------->GameLogic checkAction 未找到本地action, num=", actionInfo.turnNum, " degree=", degree);
                }
            } else {
                if (sendArray.size() > 0) {
                    ActionSendInfo sendInfo = sendArray.remove(0);
                    sendRecyclePool.add(sendInfo); // 动作回收利用
                }

                LogUtils.e("999", "------->GameLogic checkAction 收到无效 action num=", actionInfo.turnNum, " degree=", degree);
                rtt = 50 + random.nextInt(300);

                invalid_action_count++;

                GameStatus.statInfo.addServerActionMissCount();
                GameCenter.refreshExtraInfo();
            }

            // Values over 400 are replaced by 400 to 449, so one slow sample cannot skew the
            // average much.
            if (rtt > 400) {
                rtt = 400 + random.nextInt(50);
            }

            mRtt += rtt;
            checkCount++;

            // Reports the mean of each 20 samples and starts over, so the shown RTT updates every
            // 20 frames.
            if (checkCount >= 20) {
                GameCenter.showRtt(mRtt / 20);
                GameStatus.statInfo.addRtt(mRtt / 20);
                checkCount = 0;
                mRtt = 0;
            }
        }
    }

    /**
     * One shared instance returned by getPredictSendInfo and overwritten on each call, so callers
     * must copy the fields before calling again.
     */
    private static ActionSendInfo last_send_info = new ActionSendInfo();
    private static ArrayList<ActionSendInfo> teamSendArray = new ArrayList<>();

    /**
     * Returns null when nothing is pending. With more than three pending, only the newest three
     * are kept; with size 5 the loop copies indices 2 to 4. The oldest remaining entry is then
     * removed and recycled.
     */
    public static ActionSendInfo getPredictSendInfo() {
        synchronized (sendArray) {
            int size = sendArray.size();
            if (size == 0) {
                return null;
            }

            if (size > 3) {//出现延时, 只保留最后3个动作
                teamSendArray.clear();
                for (int i = size - 2 - 1; i < size; i++) {
                    teamSendArray.add(sendArray.get(i));
                }

                sendArray.clear();
                sendArray.addAll(teamSendArray);
                teamSendArray.clear();
            }

            ActionSendInfo sendInfo = sendArray.remove(0);
            last_send_info.degree = sendInfo.degree;
            last_send_info.speed_up = sendInfo.speed_up;

            sendRecyclePool.add(sendInfo); // 动作回收利用
            return last_send_info;
        }
    }

    /**
     * Also resets count, which restarts the 50-request budget in doSyncTimeRs, and stops all
     * timers.
     */
    public void clear() {
        lastValidReceiveTurnNum = 0;
        count = 0;

        actionArray.clear();
        disorderEvents.clear();
        synchronized (sendArray) {
            sendArray.clear();
        }
        renderManager = null;
        snakeSelf = null;

        stopTimer();
    }

    /**
     * Stops this class's two timers and the upload repo timer.
     */
    public void stopTimer() {
        closeActionTimer();
        closeCountDownTimer();
        OnlineUploadRepo.stopTimer();
    }

    private void startGameTimeTimer() {
        closeCountDownTimer();

        countDownTimer = new Timer();
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                int leftTime = lastValidReceiveTurnNum * 50 / 1000;

                final String timeString = GameTypeUtil.getTimeString(leftTime);
                GameCenter.doRefreshTime(timeString, leftTime <= 30);
            }
        }, 1000, 500);
    }

    static int count = 0;

    /**
     * Offset equals local receive time minus (server timestamp plus half the round trip). Example:
     * sent at 1000, back at 1100, server time 5000 gives delay 100 and offset 1100 − 5050 = −3950.
     * A zero diffCSTime means no sample yet; after that, a sample replaces it only if its delay is
     * no longer than the best so far.
     */
    public static void doSyncTimeRs(long sendTime, long receiveTime) { // 多次请求, 取延时最小的一次
        // A zero receiveTime gives no sample but still uses one of the 50 requests.
        if (receiveTime != 0) {
            long delayTime = (System.currentTimeMillis() - sendTime);
            long diffTime = System.currentTimeMillis() - (receiveTime + delayTime / 2);
            if (diffCSTime == 0) {
                count = 0;
                diffCSTime = diffTime;
                lastDelayTime = delayTime;
            }
            if (delayTime <= lastDelayTime) {
                lastDelayTime = delayTime;
                diffCSTime = diffTime;
                GameStatus.saveDiffCSTime(diffCSTime);
            }
        }
        count++;
        if (count < 50) {
            FrameApi.syncTime();
        } else {
            LogUtils.i("999", "------>GameLogic doSyncTimeRs end, diffCSTime=", GameStatus.getDiffCSTime());
        }
    }

    /**
     * The timer starts at the server start time converted to local time, 20 ms early. The GameFMS
     * state goes to 2 only after the render manager has been notified.
     */
    private void startGame(OSnakeSurfaceView glSurfaceView) {

        TeamUtil.refreshSrc();
        ORobcoinUtil.init();

        mDiffCSTime = GameStatus.getDiffCSTime();

        GameStatus.need_reshow_revive = false;

        long startTime = GameStatus.gameInfo.start_time + mDiffCSTime - 20; // 提前
        startActionTimer(startTime);

        glSurfaceView.isGameFirstStart = true;
        glSurfaceView.setRenderMode(1);
        OGameStaticInfo.showGamingCountDown = 2;
        OGameStaticInfo.needReturnDrawFrame = false;

        historyCount = 0;
        invalid_action_count = 0;

        showExtraInfo = SettingsView.isPaintEggOpen();

        GameCenter.refreshExtraInfo();
        GameCenter.resetProp();

        renderManager.onGameStart();

        SnapUtil.use_error_checksum = false;

        GameFMS.setState(2);
    }

    /**
     * A joining player sends a join command first; otherwise a self snake that is already dead is
     * reported as killed. Sending starts at once, because the game is already running.
     */
    private void restartGame(OSnakeSurfaceView glSurfaceView) {

        if (GameStatus.isJoin()) {
            GameCmdApi.joinGame(null);
        } else if (!snakeSelf.isAlive) {
            GameStatus.connect_type = 1;
            GameCenter.onBeKilled(snakeSelf, null, -1);
        }

        GameStatus.connect_type = 1;

        TeamUtil.refreshSrc();
        ORobcoinUtil.init();

        mDiffCSTime = GameStatus.getDiffCSTime();

        GameStatus.need_reshow_revive = false;

        long startTime = System.currentTimeMillis();
        startActionTimer(startTime);

        glSurfaceView.isGameFirstStart = true;
        glSurfaceView.setRenderMode(1);
        OGameStaticInfo.showGamingCountDown = 2;
        OGameStaticInfo.needReturnDrawFrame = false;

        historyCount = 0;
        invalid_action_count = 0;

        showExtraInfo = SettingsView.isPaintEggOpen();

        GameCenter.refreshExtraInfo();
        GameCenter.resetProp();

        renderManager.onGameStart();

        SnapUtil.use_error_checksum = false;

        GameFMS.setState(2);
    }

    /**
     * Sequence number for uploaded actions, reset to 1 by startActionTimer and incremented before
     * each send.
     */
    int sendNum = 0;
    private long mRtt = 0;
    private int checkCount = 0;
    private Random random = new Random();
    /**
     * Best round-trip delay seen so far and its matching clock offset, kept across doSyncTimeRs
     * calls.
     */
    static long lastDelayTime = 0, diffCSTime = 0;
    /**
     * The input from the last odd tick, repeated on even ticks when double sending is on.
     */
    int last_degree;
    boolean last_speed_up;

    /**
     * Local time minus the stored offset. With offset −3950 and local time 1100, this returns
     * 5050.
     */
    public static long getRealServerTime() {
        return System.currentTimeMillis() - mDiffCSTime;
    }//同步时间

    /**
     * Period is turn_time, halved when double action is configured, so a 100 ms turn sends every
     * 50 ms. A start time already in the past is clamped to now, and a non-positive turn_time
     * returns before anything is scheduled.
     */
    private void startActionTimer(long startTime) {
        closeActionTimer();
        actionTimer = new Timer();

        long cur_time = System.currentTimeMillis();
        if (startTime < cur_time) {
            LogUtils.e("999", "------->GameLogic startActionTimer 预期时间比当前时间小, startTime=", startTime, " curTime=", cur_time);
            startTime = cur_time;
        }

        int gameTurnTime = GameStatus.gameInfo.turn_time;
        if (gameTurnTime <= 0) {
            return;
        }

        long timerPeriod = gameTurnTime;

        boolean isActionDouble = ConfigManager.getInstance().getmConfig().olGameConfig.isUpActionDouble();
        if (isActionDouble) {
            timerPeriod = timerPeriod / 2;
        }

        sendNum = 1;

        final boolean finalIsActionDouble = isActionDouble;
        actionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Ticks while neither game activity is visible do nothing and do not advance
                // sendNum.
                if (!(OGameActivity.isShow || UGameActivity.isShow)) {
                    return;
                }

                // True only until the first visible tick advances sendNum, so the countdown starts
                // once per timer.
                if (sendNum == 1) {
                    if (!GameStatus.gameInfo.isGameModeTeam()) {
                        startCountdownTimer();//启动1秒倒计时, 剩余30秒时加大显示
                    }
                }

                // Once the game is no longer running, the timer cancels itself and the countdown
                // timer.
                if (!GameStatus.isGaming()) {
                    LogUtils.e("999", "------>GameLogic 游戏结束, 关闭定时器");
                    closeActionTimer();
                    closeCountDownTimer();
                    return;
                }

                int curDegress;
                int speedUp;

                // 双倍发送时, 偶数次重复上一次的动作
                if (finalIsActionDouble && sendNum % 2 == 0) {
                    curDegress = last_degree;
                    speedUp = last_speed_up ? 1 : 0;
                } else {
                    curDegress = OGameStaticInfo.curDegress;
                    speedUp = OGameStaticInfo.speedUp ? 1 : 0;

                    last_degree = curDegress;
                    last_speed_up = speedUp == 1;
                    addActionSendInfo(curDegress, speedUp == 1);
                }

                sendNum++;
                // Packs a 9-bit degree above a 1-bit speed flag. For example, degree 90 with
                // speed-up gives 180 | 1 = 181.
                final int actionCode = (curDegress & 0x01ff) << 1 | speedUp;
                // A failed send is only counted; the timer keeps running and the next tick sends
                // again.
                try {
                    ProtoCrashLogHelper.addSendMsgCount();
                    FrameApi.sendAction2(sendNum, actionCode, lastValidReceiveTurnNum);
                } catch (Exception e) {
                    ProtoCrashLogHelper.addSendMsgErrorCount();
                }

            }
        }, new Date(startTime), timerPeriod);

        OnlineUploadRepo.startPingInterval();

        LogUtils.i("999", "-------->GameLogic startActionTimer local startTime=", startTime,
                " local time=", System.currentTimeMillis(),
                " turn_time=", gameTurnTime,
                " period=" + timerPeriod);
    }

    private int remainSecond;

    /**
     * Remaining seconds come from the server end time minus synchronized server time; nothing is
     * scheduled if the game has already ended.
     */
    private void startCountdownTimer() {
        closeCountDownTimer();

        remainSecond = (int) ((GameStatus.gameInfo.getGameEndServerTime() - getRealServerTime()) / 1000);
        LogUtils.i("999", "------>GameLogic startCountdownTimer remainSecond=", remainSecond);
        if (remainSecond < 0) {//剩余时间小于0
            return;
        }

        countDownTimer = new Timer();
        // Recomputed each second instead of decremented, so timer drift does not build up. At 0 it
        // shows the final value and then stops, below 0 it stops without showing, and from 30
        // seconds down the display is emphasized.
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainSecond = (int) ((GameStatus.gameInfo.getGameEndServerTime() - getRealServerTime()) / 1000);

                if (remainSecond < 0) {
                    closeCountDownTimer();
                    return;
                }

                if (remainSecond == 0) {
                    closeCountDownTimer();
                }

                final String timeString = GameTypeUtil.getTimeString(remainSecond);
                GameCenter.doRefreshTime(timeString, remainSecond <= 30);
            }
        }, 1000, 1000);

    }

    /**
     * Nulling after cancel lets the next start create a fresh Timer, because a cancelled Timer
     * cannot schedule again.
     */
    private void closeActionTimer() {
        try {
            if (actionTimer != null) {
                actionTimer.cancel();
                actionTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeCountDownTimer() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the last valid turn to the final history turn and lets the render manager replay all of
     * them. With an empty list the mark keeps its reset or snapshot value.
     */
    private void calculateGameInfo(final ArrayList<ActionInfo> historyActions) {//状态同步
        long startTime = System.currentTimeMillis();

        LogUtils.i("999", "------->GameLogic calculateGameInfo size=", historyActions.size());

        int count = historyActions.size();
        if (count > 0) {
            lastValidReceiveTurnNum = historyActions.get(count - 1).turnNum;
            renderManager.calculateHistoryFrame(historyActions, lastValidReceiveTurnNum);
        }

        long endTime = System.currentTimeMillis();
        LogUtils.i("999", "------->GameLogic calculateGameInfo time=", (endTime - startTime), " lastValidReceiveTurnNum=", lastValidReceiveTurnNum);
    }

    /**
     * Reuses the oldest pooled object if any. It runs only inside the sendArray lock, which also
     * guards the pool.
     */
    private ActionSendInfo getActionSendInfo() {
        if (sendRecyclePool.size() > 0) {
            ActionSendInfo sendInfo = sendRecyclePool.get(0);
            sendRecyclePool.remove(0);
            return sendInfo;
        }
        return new ActionSendInfo();
    }

    /**
     * Same reset as glInitRenderInfo, but the renderer starts from the snapshot, and both it and
     * this class mark snapNum as the last valid turn so replay and live frames continue from
     * there.
     */
    private void glResumeSnapRenderInfo(OSnakeSurfaceView glSurfaceView, int snapNum, SnapshotPackets.snap_info snapInfo) {
        //恢复快照
        //清空数据并初始化模型数据
        LogUtils.e("999", "------>GameLogic 从快照恢复 snapNum=", snapNum);

        clear();
        OGameConfig.factor = OGameConfig.ol_map_scale_default;
        ScaleInfo.reset();
        PseudoUtil.initBySeed(GameStatus.gameInfo.seed);
        OTheme.refresh();

        resetRenderManager(glSurfaceView);
        renderManager.initSnapTurn(snapNum, snapInfo);
        renderManager.latestValidTurnNum = snapNum;
        lastValidReceiveTurnNum = snapNum;
        snakeSelf = renderManager.snakeSelf;
    }
}

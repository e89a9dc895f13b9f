/*
 * Keeps a snake's body as a tail-to-head list of trail points, built turn by turn from TurnInfo
 * segments, plus a predicted copy used once local prediction starts. Network turns enter through
 * addTurnInfo or addFirstTurnInfo and reach addDataByNet, which appends each segment's points to
 * allPoints and records the TurnInfo in curTurnInfos. addPredictData copies allPoints into
 * predictAllPoints once, then extends that copy with turns built from GameLogic's predicted input.
 * Render selection finds the newest point whose renderIndex fits a limit, then hands off to
 * SnakeAppear or walks back over the body. Expired TurnInfo objects go into a shared reuse list,
 * and allPoints must be initialized before any turn is added.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.controller.entity.ActionSendInfo;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.online.robcoin.ORobcoinRate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OBodyInfo {

    public static final int BODY_SMOOTH_COUNT = 2;   // 身体平滑的个数
    /**
     * New turns append at the head end, and doRecycle trims from the front, so both ends depend on
     * points staying in ascending turn order.
     */
    public ArrayList<OPointInfo> allPoints = new ArrayList<>();        // 所有的点 [尾,....(node个数),头]
    /**
     * initRenderPoints replaces this list wholesale, and initSnakePositionByStartTime first seeds
     * it with the first point of each node.
     */
    public ArrayList<GLPoint> renderPoints = new ArrayList<>();      // 将要渲染的点

    /**
     * 生成的渲染数据(用于渲染,每进入此调用一次,有新的数据生成)
     */
    public ArrayList<OPointInfo> tempRenderPoints = new ArrayList<>();
    /**
     * Holds the same OPointInfo objects as allPoints at the moment prediction begins; only
     * addPredictTurnInfo extends it afterwards.
     */
    public ArrayList<OPointInfo> predictAllPoints = new ArrayList<>();   // 所有的点（预测数据）
    public ArrayList<GLPoint> predictRenderPoints = new ArrayList<>();   // 将要渲染的点（预测数据）
    public ArrayList<OPointInfo> predictTempRenderPoints = new ArrayList<>();    // 生成的渲染数据（用于渲染）
    public ArrayList<TurnInfo> curTurnInfos = new ArrayList<>();           // 回合信息
    public ArrayList<TurnInfo> predictTurnInfos = new ArrayList<>(); // 预测回合信息
    /**
     * Shared by the real and predicted paths; entries are taken from the front and reset through
     * TurnInfo.doRecycle before they enter.
     */
    public ArrayList<TurnInfo> recycleTurnInfos = new ArrayList<>(); // 转身信息回收
    public OSnakeInfo snakeInfo;
    public int bodyCount;  // 身体个数
    /**
     * Once true, getRenderPoints returns the predicted list instead of the network-driven one.
     */
    public boolean isUsePredictData = false;    // 是否使用预测的数据
    public int lastPredictTurnNum;  // 最后一个预测的回合数据
    /**
     * Set by addDataByNet even when a turn is later overridden, and used by addPredictData to seed
     * predicted turn numbering.
     */
    public int lastAddTurnNum; // 最后一个真实的data数据

    public OBodyInfo(OSnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
    }


    /**
     * 添加网络数据（只有当索引大于当前最大索引，才会添加）
     *
     * @param turnNum       回合数
     * @param pointCount    点的数量
     * @param rad           目标角度（度数）
     * @param isSpeedUp     是否加速
     */
    public void addTurnInfo(int turnNum, int pointCount, int rad, boolean isSpeedUp) {
        // 只添加新的回合信息
        OPointInfo curLastPoint = allPoints.get(allPoints.size() - 1);
        // Needs at least one point in allPoints, or get(size - 1) throws; duplicate or stale turns
        // are dropped, e.g. head at turn 12 ignores 12 and accepts 13.
        if (turnNum <= curLastPoint.turnNum) {
            return;
        }

        TurnInfo turnInfo;
        // Reuses a pooled TurnInfo before allocating, so steady play creates few new objects.
        if (recycleTurnInfos.size() > 0) {      // 重复利用对象
            turnInfo = recycleTurnInfos.remove(0);
        } else {
            turnInfo = new TurnInfo(snakeInfo);
        }

        addDataByNet(turnInfo, turnNum, curLastPoint, pointCount, rad, isSpeedUp);
    }


    /**
     * 添加第一回合数据
     *
     * @param turnNum      回合数
     * @param targetRadian 目标角度（度数）
     */
    public void addFirstTurnInfo(int turnNum, int targetRadian) {
        // Unlike addTurnInfo, this skips the turn-number check and always allocates a fresh
        // TurnInfo.
        OPointInfo curLastPoint = allPoints.get(allPoints.size() - 1);
        TurnInfo turnInfo = new TurnInfo(snakeInfo);
        // The first segment spans the whole render delay, e.g. a delay of 3 turns at 5 points per
        // turn yields 15 points.
        int pointCount = GameStatus.gameInfo.render_delay * OGameConfig.ol_per_turn_points_count; // 一个回合的点数
        addDataByNet(turnInfo, turnNum, curLastPoint, pointCount, targetRadian, false);
    }

    /**
     * 添加预测身体转身信息
     */
    public void addPredictData() {
        // Runs only on the first call: it snapshots the real body and starts predicted numbering
        // from the last real turn.
        if (!isUsePredictData) {
            lastPredictTurnNum = lastAddTurnNum;
            predictAllPoints.clear();
            predictAllPoints.addAll(allPoints);
            isUsePredictData = true;
        }

        ActionSendInfo sendInfo = GameLogic.getPredictSendInfo();
        // With no predicted input nothing is appended, but the snapshot above has already been
        // taken.
        if (sendInfo == null) {
            return;
        }

        // Predicted turns continue past the real ones, e.g. last real turn 40 gives predicted turn
        // 41.
        lastPredictTurnNum += 1;
        int pointCount = OGameConfig.ol_per_turn_points_count; // 一个回合的点数
        addPredictTurnInfo(lastPredictTurnNum, pointCount, sendInfo.degree, sendInfo.speed_up);
    }

    /**
     * 生成转弯信息预测数据，并将生成的点加入预测点中
     *
     * @param turnNum       回合数
     * @param pointCount    点的数量
     * @param targetRad     目标角度（度数）
     * @param isSpeedUp     是否加速
     */
    public void addPredictTurnInfo(int turnNum, int pointCount, int targetRad, boolean isSpeedUp) {
        // Overwrites the counter, so calling this method directly also moves the predicted
        // numbering forward.
        lastPredictTurnNum = turnNum;
        OPointInfo curLastPoint = predictAllPoints.get(predictAllPoints.size() - 1);
        // 添加转身信息
        TurnInfo turnInfo;
        if (recycleTurnInfos.size() > 0) {      // 重复利用对象
            turnInfo = recycleTurnInfos.remove(0);
        } else {
            turnInfo = new TurnInfo(snakeInfo);
        }

        boolean isShowSpeedState = true;
        // Outside robcoin mode a snake at or below the minimum length cannot show speed-up, so the
        // result is the request only when both conditions allow it.
        if ((!GameStatus.gameInfo.isGameModeRobcoin() && snakeInfo.length <= OGameConfig.ol_speed_up_min_length)) {  // 长度太短，不能加速
            isShowSpeedState = false;
        }

        if (isShowSpeedState) {
            isShowSpeedState = isSpeedUp;
        }

        // The segment bends from the predicted head's direction toward the requested heading,
        // which is given in degrees and converted to radians.
        double startRad = curLastPoint.dir;

        double tempTargetRad = Math.toRadians(targetRad);
        turnInfo.addData(
                turnNum,
                curLastPoint.x, curLastPoint.y,
                pointCount, startRad, tempTargetRad, isShowSpeedState, snakeInfo.isInExtraSpeedState());

        // Predicted points never touch allPoints, so network data can rebuild the real body
        // independently.
        predictAllPoints.addAll(turnInfo.turnPoints);
        predictTurnInfos.add(turnInfo);
    }


    /**
     * 获取将要渲染的点
     */
    public ArrayList<GLPoint> getRenderPoints() {
        ArrayList<GLPoint> temp = renderPoints;
        if (isUsePredictData) {
            temp = predictRenderPoints;
        }

        // An empty list gets one pooled point so callers always have something to draw; this
        // mutates the list held in the field.
        if (temp.size() <= 0) {
            temp.add(OPointInfoPool.getInstance().pop());
            GameStaticesUtil.logException("render count <= 0  is Predict = " + isUsePredictData);
        }

        return temp;
    }


    /**
     * 添加身体及点信息
     *
     * @param turnInfo      回合信息
     * @param turnNum       回合数
     * @param curLastPoint  最后的点
     * @param pointCount    该回合的点个数
     * @param rad           目标角度（度数，511 表示沿用当前方向）
     * @param isSpeedUp     是否加速
     */
    protected void addDataByNet(TurnInfo turnInfo, int turnNum, OPointInfo curLastPoint, int pointCount, int rad, boolean isSpeedUp) {
        lastAddTurnNum = turnNum;
        double tStartRad = curLastPoint.dir;
        // By default the speed state carries over from the current head point.
        boolean tIsSpeedUp = curLastPoint.isSpeedUpPoint;
        double tTargetRad;

        // 511 means keep the current heading: the target equals the start direction, and only AI
        // snakes take the incoming speed flag.
        if (rad != 511) {
            tTargetRad = Math.toRadians(rad);
            tIsSpeedUp = isSpeedUp;
        } else {
            // 沿用当前方向，AI 仍使用传入的加速状态
            if (snakeInfo.isPlayerAi()) {
                tIsSpeedUp = isSpeedUp;
            }
            tTargetRad = tStartRad;
        }

        // Robcoin mode has no length limit; only remote snakes mirror the speed flag, and the
        // local snake's flags are left alone.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            if (!snakeInfo.isSnakeSelf) {
                snakeInfo.isOnlineSpeedUp = tIsSpeedUp;  // 修改加速标志位
            }

        } else {
            // Too short to speed up: the segment is forced to normal speed and the matching flag
            // is cleared, the global one for the local snake and isOnlineSpeedUp for others.
            if (snakeInfo.length <= OGameConfig.ol_speed_up_min_length) { // 长度太短，不可加速
                tIsSpeedUp = false;
                if (snakeInfo.isSnakeSelf) {
                    OGameStaticInfo.speedUp = false;
                } else {
                    snakeInfo.isOnlineSpeedUp = false;
                }
            } else {
                if (!snakeInfo.isSnakeSelf) {
                    snakeInfo.isOnlineSpeedUp = tIsSpeedUp;
                }
            }
        }

        // TurnInfo generates pointCount points starting at the current head position.
        turnInfo.addData(
                turnNum, curLastPoint.x, curLastPoint.y,
                pointCount, tStartRad, tTargetRad, tIsSpeedUp, snakeInfo.isInExtraSpeedState());

        // 添加到所有的点数据中
        allPoints.addAll(turnInfo.turnPoints);
        curTurnInfos.add(turnInfo);
    }


    /**
     * Both loops rely on ascending turn order and stop at the first entry at or after the cut-off,
     * so only a leading run is removed.
     */
    public void doRecycle(int currentTurnNum) {
        // 回收早于该回合的转身信息
        Iterator<TurnInfo> iterator = curTurnInfos.iterator();
        while (iterator.hasNext()) {

            TurnInfo turnInfo = iterator.next();
            if (turnInfo.turnNum >= currentTurnNum) {
                break;
            }

            // Resetting before pooling lets addTurnInfo and addPredictTurnInfo refill the object.
            turnInfo.doRecycle();
            recycleTurnInfos.add(turnInfo);
            iterator.remove();
        }

        // 所有点回收
        Iterator<OPointInfo> iteratorPoint = allPoints.iterator();
        while (iteratorPoint.hasNext()) {
            OPointInfo next = iteratorPoint.next();
            if (next.turnNum >= currentTurnNum) {
                break;
            }
            iteratorPoint.remove();
        }
    }

    /**
     * Cut-off is the turn of the last predicted render point minus 10, e.g. turn 50 keeps
     * predicted turns 40 and newer.
     */
    private void doPredictRecycle() {
        int size = predictRenderPoints.size();
        if (size <= 0) {
            return;
        }

        GLPoint gLPoint = predictRenderPoints.get(size - 1);
        // Only OPointInfo carries a turn number; any other GLPoint type skips recycling for this
        // frame.
        if (!(gLPoint instanceof OPointInfo)) {
            return;
        }

        int frame = ((OPointInfo) gLPoint).turnNum;

        frame = frame - 10;     // 保留最近10回合的数据
        Iterator<TurnInfo> iterator = predictTurnInfos.iterator();
        while (iterator.hasNext()) {

            TurnInfo turnInfo = iterator.next();
            if (turnInfo.turnNum >= frame) {
                break;
            }

            turnInfo.doRecycle();
            recycleTurnInfos.add(turnInfo);
            iterator.remove();
        }

        // 所有点回收
        Iterator<OPointInfo> iteratorPoint = predictAllPoints.iterator();
        while (iteratorPoint.hasNext()) {
            OPointInfo next = iteratorPoint.next();
            if (next.turnNum >= frame) {
                break;
            }
            iteratorPoint.remove();
        }
    }

    /**
     * Scans from the head for the newest point of the given turn; if none is found the index stays
     * 0 and the sample comes back empty. It then samples every upBackPointCount points toward the
     * tail and drops real data more than 100 turns older than the oldest sampled point, e.g.
     * oldest sample at turn 250 recycles everything before 150.
     */
    public ArrayList<OPointInfo> getTurnPoints(int turnIndex, int upBackPointCount) {
        int startPointIndex = 0;    // 开始点的索引

        // 找到插值开始位置点索引
        for (int i = allPoints.size() - 1; i >= 0; i--) {
            OPointInfo pointInfo = allPoints.get(i);
            if (pointInfo.turnNum == turnIndex) {
                startPointIndex = i;
                break;
            }
        }

        // The returned list is the shared tempRenderPoints buffer, so the next sampling or render
        // call clears it.
        ArrayList<OPointInfo> smoothData = getPointsByIndex(startPointIndex, upBackPointCount);
        ArrayList<OPointInfo> pointInfos = smoothData;
        if (pointInfos.size() == 0) {
            return pointInfos;
        }

        int bigFrame = pointInfos.get(pointInfos.size() - 1).turnNum;
        bigFrame = bigFrame - 100;

        // 保留最近100回合的数据
        doRecycle(bigFrame);
        return pointInfos;
    }


    /**
     * 初始化渲染信息（预测数据）并回收过期的预测数据
     *
     * @param maxTurnRange  渲染索引的上限
     * @param upBackPointCount  上下一帧的点
     */
    public void initPredictRenderPoints(int maxTurnRange, int upBackPointCount) {
        // Selection must run before recycling, because doPredictRecycle reads its cut-off from the
        // freshly chosen predictRenderPoints.
        ArrayList<GLPoint> pointInfos = getPredictRenderPointsByIndex(getPredictRenderIndex(maxTurnRange), upBackPointCount);
        predictRenderPoints = pointInfos;

        // 回收预测数据
        doPredictRecycle();
    }


    /**
     * 预测数据中渲染索引不超过上限的最后一个点索引
     *
     * @param maxTurnRange  渲染索引的上限
     * @return 获取渲染索引
     */
    private int getPredictRenderIndex(int maxTurnRange) {
        // Searches from the head for the first point not ahead of the limit, e.g. renderIndex
        // values 10.0, 10.5, 11.0 with limit 10 pick the point at 10.0; with no match it returns
        // 0.
        int index = 0;    // 开始点的索引

        // 找到插值开始位置点索引
        for (int i = predictAllPoints.size() - 1; i >= 0; i--) {
            OPointInfo pointInfo = predictAllPoints.get(i);
            if (pointInfo.renderIndex <= maxTurnRange) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * 渲染索引不超过上限的最后一个点索引
     *
     * @param maxTurnRange  渲染索引的上限
     * @return 获取渲染索引
     */
    private int getRenderIndex(int maxTurnRange) {
        // Same search as getPredictRenderIndex, applied to the real points.
        int index = 0;    // 开始点的索引

        // 找到插值开始位置点索引
        for (int i = allPoints.size() - 1; i >= 0; i--) {
            OPointInfo pointInfo = allPoints.get(i);
            if (pointInfo.renderIndex <= maxTurnRange) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取可以渲染的点(预测数据)
     */
    private ArrayList<GLPoint> getPredictRenderPointsByIndex(int lastIndex, int upBackPointCount) {
        if(snakeInfo != null){
            SnakeAppear snakeAppear = snakeInfo.snakeAppear;
            if (snakeAppear != null) {
                // When a SnakeAppear is present, it produces the render list from the full
                // predicted point list.
                return snakeAppear.getRenderPoints(snakeInfo.bodyGlRadius, predictAllPoints, OGameConfig.body_radius_default, OGameConfig.ol_snake_node_point_count, lastIndex, bodyCount);
            }
        }

        predictTempRenderPoints.clear();
        // 从最后一个点往前 (bodyCount + 1) 节范围内的所有点
        int step = OGameConfig.ol_snake_node_point_count;
        // Walks from lastIndex toward the tail over (bodyCount + 1) nodes of points, stopping
        // before index 0; e.g. lastIndex 100, bodyCount 4 and 10 points per node give indices 100
        // down to 51.
        for (int eachIndex = lastIndex; (eachIndex > lastIndex - (bodyCount + 1) * step) && eachIndex > 0; eachIndex--) {
            predictTempRenderPoints.add(predictAllPoints.get(eachIndex));
        }

        // Copies out of the reused buffer so the returned list survives the next call.
        ArrayList<OPointInfo> turnPoints = new ArrayList<>(predictTempRenderPoints);
        // Only happens when lastIndex is 0; a pooled point keeps the result non-empty.
        if (turnPoints.size() <= 0) {
            turnPoints.add(OPointInfoPool.getInstance().pop());
        }

        return new ArrayList<GLPoint>(turnPoints);
    }


    /**
     * 获取可以渲染的点
     */
    private ArrayList<GLPoint> getRenderPointsByIndex(int lastIndex, int upBackPointCount) {
        if(snakeInfo != null){
            SnakeAppear snakeAppear = snakeInfo.snakeAppear;
            if (snakeAppear != null) {
                return snakeAppear.getRenderPoints(snakeInfo.bodyGlRadius, allPoints, OGameConfig.body_radius_default, OGameConfig.ol_snake_node_point_count, lastIndex, bodyCount);
            }
        }

        tempRenderPoints.clear();
        // 从最后一个点往前 (bodyCount + 1) 节范围内的所有点
        int step = OGameConfig.ol_snake_node_point_count;
        // Same backward walk as the predicted version, over allPoints and the tempRenderPoints
        // buffer.
        for (int eachIndex = lastIndex; (eachIndex > lastIndex - (bodyCount + 1) * step) && eachIndex > 0; eachIndex--) {
            tempRenderPoints.add(allPoints.get(eachIndex));
        }

        ArrayList<OPointInfo> turnPoints = new ArrayList<>(tempRenderPoints);
        if (turnPoints.size() <= 0) {
            turnPoints.add(OPointInfoPool.getInstance().pop());
        }

        return new ArrayList<GLPoint>(turnPoints);
    }


    /**
     * 从索引开始往前，每隔一节身体的点数取一个点，最多取bodyCount个
     */
    private ArrayList<OPointInfo> getPointsByIndex(int lastIndex) {
        tempRenderPoints.clear();
        if (lastIndex == 0) {
            return tempRenderPoints;
        }

        int everyPointCount = OGameConfig.ol_snake_node_point_count;

        int eachIndex = lastIndex;

        for (int i = 1; i <= bodyCount; i++) {
            if (eachIndex < 0) {
                break;
            }
            OPointInfo turnPoint = allPoints.get(eachIndex);
            tempRenderPoints.add(turnPoint);
            eachIndex -= everyPointCount;
        }

        return tempRenderPoints;
    }


    /**
     * 从索引开始往前，每隔step个点取一个点，覆盖整个身体长度
     */
    private ArrayList<OPointInfo> getPointsByIndex(int lastIndex, int step) {
        tempRenderPoints.clear();
        // Index 0 also covers a turn that getTurnPoints could not find.
        if (lastIndex == 0) {
            return tempRenderPoints;
        }

        // Sample count = nodes × points per node ÷ step with integer division, e.g. 10 nodes × 8
        // points ÷ 4 gives 20 samples spanning 80 points; step must be positive or this throws
        // ArithmeticException.
        int bodyCount = this.bodyCount * OGameConfig.ol_snake_node_point_count / step;   // 需要取的点数
        // 每隔step个点取一个
        int everyPointCount = step;

        int eachIndex = lastIndex;

        for (int i = 1; i <= bodyCount; i++) {
            // Stops early once the walk passes the tail end of the list.
            if (eachIndex < 0) {
                break;
            }
            OPointInfo turnPoint = allPoints.get(eachIndex);
            tempRenderPoints.add(turnPoint);
            eachIndex -= everyPointCount;
        }

        return tempRenderPoints;
    }


    /**
     * 初始化身体信息
     */
    public void initStartPoints(int bodyCount) {
        initRandomStartPoint(0, 0, bodyCount);                                    // 出生点初始化
        // Turn 0 gets a random heading in [0, 360) degrees, which addFirstTurnInfo turns into a
        // full render-delay segment.
        addFirstTurnInfo(0, (int) (PseudoUtil.nextFloat() * 360));    // 初始化第一回合，随机方向

    }

    /**
     * 初始化出生点
     */
    public void initRandomStartPoint(double startIndex, int turnNum, int bodyCount) {
        // Robcoin snakes spawn inside the configured born region; other modes use a random head
        // position.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            OGameConfig.BornRegion snakeBornRegion = ORobcoinRate.snakeBornRegion;
            double randomX = PseudoUtil.getRegionX(snakeBornRegion.x1, snakeBornRegion.x2);      // 出生区域内随机
            double randomY = PseudoUtil.getRegionY(snakeBornRegion.y1, snakeBornRegion.y2);
            initSnakePositionByStartTime(startIndex, turnNum, randomX, randomY, bodyCount);
        } else {
            double randomX = PseudoUtil.getRandomHeadX();      // 随机位置产生
            double randomY = PseudoUtil.getRandomHeadY();

            initSnakePositionByStartTime(startIndex, turnNum, randomX, randomY, bodyCount);
        }
    }

    /**
     * 初始化渲染数据
     */
    public void initRenderPoints(int maxTurnRange, int upBackPointCount) {
        renderPoints = getRenderPointsByIndex(getRenderIndex(maxTurnRange), upBackPointCount);
    }

    /**
     * 初始化出生位置及动作
     *
     * @param startIndex 开始索引
     * @param turnNum    回合数
     * @param startX     x坐标
     * @param startY     y坐标
     */
    public void initSnakePositionByStartTime(double startIndex, int turnNum, double startX, double startY, int bodyCount) {
        // Lays bodyCount × node-size points on a horizontal line extending toward negative x from
        // the start, spaced by body_speed_gl and all facing direction 0.
        ArrayList<OPointInfo> turnPoints = new ArrayList<>();
        this.bodyCount = bodyCount;

        int pointCount = OGameConfig.ol_snake_node_point_count;
        double pointGap = OGameConfig.body_speed_gl;

        int size = (bodyCount) * pointCount;
        for (int i = 0; i < size; i++) {
            OPointInfo temp = OPointInfoPool.getInstance().pop();
            // i = 0 is the head at startX; larger i lies further back along the body.
            temp.x = startX - i * pointGap;
            temp.y = startY + 0.0;
            temp.turnNum = turnNum;
            temp.snakeInfo = snakeInfo;
            temp.renderIndex = startIndex;
            temp.isSpeedUpPoint = false;
            temp.dir = 0;
            turnPoints.add(temp);
            // Records the first point of each node, head first, e.g. indices 0, pointCount, 2 ×
            // pointCount.
            if (i % pointCount == 0) {
                renderPoints.add(temp);
            }
        }

        // 倒序加入，头部的点放在最后
        for (int i = turnPoints.size() - 1; i >= 0; i--) {
            OPointInfo turnPoint = turnPoints.get(i);
            // After reversal the tail comes first and the head last, matching the order every
            // reader of allPoints expects.
            allPoints.add(turnPoint);
        }

        TurnInfo turnInfo = new TurnInfo(snakeInfo);
        turnInfo.turnNum = turnNum;
        // Takes the first element of allPoints, which is the tail only when the list was empty
        // before this call.
        turnInfo.startX = allPoints.get(0).x;
        turnInfo.startY = allPoints.get(0).y;
        turnInfo.pointCount = size;
        turnInfo.startRad = 0;
        turnInfo.targetRad = 0;
        turnInfo.isSpeedUp = false;
        // The initial turn holds the laid-out points directly instead of generating them from
        // angles.
        turnInfo.isInitTurn = true;
        turnInfo.turnPoints.addAll(allPoints);

        curTurnInfos.add(turnInfo);
    }


    /**
     * 增加蛇段
     */
    public void addBodyNode(int count) {
        // Changes only the node count used when selecting render and sample points; allPoints
        // keeps its contents.
        this.bodyCount += count;
    }

    /**
     * 移除蛇段
     */
    public void removeBodyNode() {
        this.bodyCount--;
    }

    /**
     * 移除蛇段
     */
    public void removeBodyNode(int count) {
        this.bodyCount -= count;
    }


    /**
     * 通过快照消息包初始化
     *
     * @param infos     turn_info
     * @param bodyCount 蛇的身体节点数
     */
    public void initFromSnap(List<SnapshotPackets.turn_info> infos, int bodyCount) {
        // Rebuilds allPoints from scratch, so the snapshot turns alone define the body.
        this.bodyCount = bodyCount;

        allPoints.clear();

        int turnNum = 0;
        int infoSize = infos.size();
        for (int i = 0; i < infoSize; i++) {
            SnapshotPackets.turn_info turn_infos = infos.get(i);
            TurnInfo turnInfo = new TurnInfo(snakeInfo);
            // 是否为初始化转身
            turnInfo.isInitTurn = turn_infos.getIsInitTurn();

            //目标角度
            double targetRad = turn_infos.getTargetRad();
            //是否加速
            boolean isSpeedUp = turn_infos.getIsSpeedUp();
            // targetRad is passed on as read, without the toRadians conversion used on the network
            // path.
            boolean bigAiSpeedUp = turn_infos.getIsInBigAiSpeedState();
            int pointCount = turn_infos.getPointCount();

            double startX = 0, startY = 0, startRad = 0;
            // Only the first entry supplies an absolute turn number, position and direction; each
            // later entry takes the next turn number and continues from the previous head, e.g.
            // 30, 31, 32.
            if (i == 0) {
                turnNum = turn_infos.getTurnNum();
                startX = turn_infos.getStartX();
                startY = turn_infos.getStartY();
                startRad = turn_infos.getStartRad();
            } else {
                OPointInfo curLastPoint = allPoints.get(allPoints.size() - 1);

                turnNum++;
                startX = curLastPoint.x;
                startY = curLastPoint.y;
                startRad = curLastPoint.dir;

            }

            // Initial turns are built with addStartTurnData; every other turn uses the normal
            // addData.
            if (turnInfo.isInitTurn) {
                turnInfo.addStartTurnData(
                        turnNum,
                        startX, startY,
                        pointCount, startRad, targetRad, isSpeedUp, bigAiSpeedUp);
            } else {
                turnInfo.addData(
                        turnNum,
                        startX, startY,
                        pointCount, startRad, targetRad, isSpeedUp, bigAiSpeedUp);
            }

            // 添加到所有的点数据中
            allPoints.addAll(turnInfo.turnPoints);
            curTurnInfos.add(turnInfo);
        }

    }


    public double getCurDataIndex() {
        // Returns the head point's render index; throws if allPoints is empty.
        return allPoints.get(allPoints.size() - 1).renderIndex;
    }

    public double getCurPredictDataIndex() {
        return predictAllPoints.get(predictAllPoints.size() - 1).renderIndex;
    }
}

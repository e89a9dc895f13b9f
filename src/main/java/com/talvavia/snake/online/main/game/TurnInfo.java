/*
 * Builds the list of body points a snake's head passes through during one numbered turn. The
 * constructor fixes per-frame turn limits for the snake's kind. addData then fills turnPoints by
 * one of two algorithms, chosen by the game mode version, stepping the head forward by
 * body_speed_gl per point. Points come first from recyclePoints, which doRecycle fills from the
 * previous turnPoints, and otherwise from OPointInfoPool, so calling doRecycle before the next
 * addData lets point objects be reused.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;

import java.util.ArrayList;

import gamemode.GameModeVersions;

public class TurnInfo {
    // 是否是初始的第一个转弯信息，用来转弯信息非自己所有时，需要画的点重置
    public boolean isInitTurn = false;
    //不同速度下 points数量是不一样的
    // 该转弯的点集合
    public ArrayList<OPointInfo> turnPoints = new ArrayList<>();
    // 回收的点集合 用于避免重新分配
    private ArrayList<OPointInfo> recyclePoints = new ArrayList<>();
    // 该点所属的蛇
    public OSnakeInfo snakeInfo;
    // 第几个转弯
    public int turnNum;
    /**
     * These fields keep the turn's starting position; the add methods move local copies of the
     * coordinates, so the fields stay at the start.
     */
    public double startX;
    public double startY;
    //points包含了转弯多运动的点
    public int pointCount;
    //转弯开始的角度
    public double startRad;
    //转弯结束的角度
    public double targetRad;
    //是否是加速点
    public boolean isSpeedUp;
    //是否处于吃到能量的加速状态
    public boolean isInExtraSpeedState;

    //正常状态下每个frame的转弯角度
    private double per_frame_rad;
    //加速状态下每个frame的转弯角度
    private double speed_up_frame_rad;


    /**
     * Config limits are in degrees per frame and are converted to radians. Big AI snakes get their
     * own limits only when also marked as snake AI. Player AI shares the ordinary AI limits, and
     * every other snake uses the player limits.
     */
    public TurnInfo(OSnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;

        if (snakeInfo.isSnakeAi) {
            if (snakeInfo.isBigAi) {
                per_frame_rad = OGameConfig.ol_big_ai_max_dir_change_per_frame * Math.PI / 180;
                speed_up_frame_rad = OGameConfig.ol_big_ai_max_dir_change_per_frame_speedup * Math.PI / 180;
            } else {
                per_frame_rad = OGameConfig.ol_ai_max_dir_change_per_frame * Math.PI / 180;
                speed_up_frame_rad = OGameConfig.ol_ai_max_dir_change_per_frame_speedup * Math.PI / 180;
            }
        } else if (snakeInfo.isPlayerAi()) {
            per_frame_rad = OGameConfig.ol_ai_max_dir_change_per_frame * Math.PI / 180;
            speed_up_frame_rad = OGameConfig.ol_ai_max_dir_change_per_frame_speedup * Math.PI / 180;
        } else {
            per_frame_rad = OGameConfig.ol_max_direction_change_per_frame * Math.PI / 180;
            speed_up_frame_rad = OGameConfig.ol_max_direction_change_per_frame_on_speedup * Math.PI / 180;
        }
    }

    /**
     * Returns a signed rotation toward target, capped at speed, going the shorter way round. With
     * start 0.1, target 6.0 and speed 0.1, dif is 5.9, which is at least π, so the result is
     * -min(0.38, 0.1) = -0.1, turning backwards through zero. Callers add the result without
     * wrapping, so sums may leave the 0 to 2π range.
     */
    public static double getMoveRadDif(double start, double target, double speed){
        if (target == start) {
            return 0;
        }

        double rad = 0;
        if (target > start){
            double dif = target - start;
            if (dif < Math.PI){
                rad = Math.min(dif,speed);
            }else{
                rad = - Math.min(Math.PI* 2 - dif,speed);
            }
        }else{
            double dif = start - target;
            if (dif < Math.PI){
                rad = - Math.min(dif,speed);
            }else{
                rad = Math.min(Math.PI*2 - dif,speed);
            }
        }
        return rad;
    }

    /**
     * Returns the absolute angle after one rotation of at most speed toward target, wrapping into
     * 0 to 2π when the shorter way crosses zero; the speed parameter is reused to hold the result.
     */
    public static double getMoveRadLimit(double start, double target, double speed) {
        if (target == start) {
            return target;
        }
        double rad_diff = Math.abs(target - start);

        if (rad_diff <= speed){
            return target;
        }
        // 不小于0 ，不大于2pi
        if (Math.abs(rad_diff - 6.2831854820251465D) <= speed) {
            return target;
        }

        // Within half a circle the shorter way needs no wrap, because the step stops between start
        // and target.
        if (rad_diff <= 3.1415927410125732D) {
            if (start - target > 0.0D)
                speed = start - speed;
            else
                speed += start;
        } else {
            // Otherwise the shorter way crosses zero: with start 6.2, target 0.1 and speed 0.1,
            // the sum 6.3 wraps to about 0.017.
            if (start < 3.1415927410125732D)
                speed = start - speed;
            else
                speed += start;
            if (speed < 0.0D)
                speed += 6.2831854820251465D;
            if (speed >= 6.2831854820251465D)
                speed -= 6.2831854820251465D;
        }
        return speed;
    }

    private void log(OPointInfo info, int currentSpeedRad, boolean isSpeedUp) {
        FileIOUtil.writeFile2(info.turnNum + " " + PseudoUtil.getRandomCount()
                +   "   x=" + info.x + " y=" + info.y + "\r\n   degree=" + currentSpeedRad + " speedUp=" + isSpeedUp + "\r\n\r\n");
    }


    /**
     * An invalid current mode version selects the three-segment algorithm in addDataOld; a valid
     * one selects addDataNew.
     */
    public void addData(int turnNumber, double startX, double startY, int crossPointCount, double startRad, double targetRad, boolean isSpeedUp, boolean isInExtraSpeedState) {
        if (!GameModeVersions.isCurrentModeVersionValid()){
            addDataOld( turnNumber,  startX,  startY,  crossPointCount,  startRad,  targetRad,  isSpeedUp, isInExtraSpeedState);
        }else{
            addDataNew(turnNumber,  startX,  startY,  crossPointCount,  startRad,  targetRad,  isSpeedUp, isInExtraSpeedState);
        }
    }


    public void addDataNew(int turnNumber, double startX, double startY, int crossPointCount, double startRad, double targetRad, boolean isSpeedUp, boolean isInExtraSpeedState) {
        this.turnNum = turnNumber;
        this.startX = startX;
        this.startY = startY;
        this.pointCount = crossPointCount;
        this.startRad = startRad;
        this.targetRad = targetRad;
        this.isSpeedUp = isSpeedUp;
        this.isInExtraSpeedState = isInExtraSpeedState;

        // gl坐标系下的速度加速度用parts表示更方便一些
        double normalTurnHeadSpeedParts;
        // While speeding up, the render index advances by the reciprocal of the speed-up rate, so
        // one turn yields more points with closer indices. The rate comes from the robcoin prop,
        // the big-AI kill bonus or the normal speed-up setting.
        if (isSpeedUp) {
            if (GameStatus.gameInfo.isGameModeRobcoin()) {
                if (isInExtraSpeedState) {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_prop_accelerate_speed_rate;
                } else {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_snake_speedup_rate;
                }
            } else {
                if (isInExtraSpeedState) {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_big_ai_killed_speedup_rate;
                } else {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_snake_speedup_rate;
                }
            }
        } else {
            normalTurnHeadSpeedParts = 1f;
        }

        // The turn cap is speed times three and is applied once, so every point of the turn shares
        // one direction. Render indices run from ol_per_turn_points_count × turnNumber + 1 up to
        // crossPointCount − 1 beyond that.
        double speed = isSpeedUp ? speed_up_frame_rad : per_frame_rad;
        // 每个点的实际转弯编号
        double currentTurnHeadNum = OGameConfig.ol_per_turn_points_count * turnNumber + 1;
        // 转弯的终点 转弯转满crossPointCount
        double endNum = crossPointCount + currentTurnHeadNum - 1.0;
        double body_speed_gl = OGameConfig.body_speed_gl;

        // Previous points are dropped from turnPoints here, not recycled; doRecycle must run first
        // for them to be reused.
        turnPoints.clear();
        // 整个转弯使用同一个受限后的角度
        double velocityRadians = getMoveRadLimit(startRad, targetRad, speed * 3);

        // With crossPointCount 10 the loop makes 10 points at step 1, or 19 at step 0.5 (a
        // speed-up rate of 2); a count of 0 makes none, because endNum falls below the first
        // index.
        while (currentTurnHeadNum <= endNum) {
            double speed_x = Math.cos(velocityRadians) * body_speed_gl;
            double speed_y = Math.sin(velocityRadians) * body_speed_gl;
            OPointInfo tempInfo = null;
            // Reuses the oldest recycled point first, and only then takes one from the shared
            // pool.
            if (recyclePoints.size() > 0){
                tempInfo = recyclePoints.remove(0);
            } else {
                tempInfo = (OPointInfo) OPointInfoPool.getInstance().pop();
            }
            // The head moves before the point is stored, so the first point is already one step
            // past the start.
            startX += speed_x;
            startY += speed_y;
            tempInfo.x = startX;
            tempInfo.y = startY;
            tempInfo.turnNum = turnNumber;
            tempInfo.snakeInfo = snakeInfo;
            tempInfo.isSpeedUpPoint = isSpeedUp;
            tempInfo.dir = velocityRadians;
            tempInfo.renderIndex = currentTurnHeadNum;
            turnPoints.add(tempInfo);
            currentTurnHeadNum += normalTurnHeadSpeedParts;
        }
    }

    public void addDataOld(int turnNumber, double startX, double startY, int crossPointCount, double startRad, double targetRad, boolean isSpeedUp, boolean isInExtraSpeedState) {
        this.turnNum = turnNumber;
        this.startX = startX;
        this.startY = startY;
        this.pointCount = crossPointCount;
        this.startRad = startRad;
        this.targetRad = targetRad;
        this.isSpeedUp = isSpeedUp;
        this.isInExtraSpeedState = isInExtraSpeedState;

        // 每个点的实际转弯编号
        double currentTurnHeadNum = OGameConfig.ol_per_turn_points_count * turnNumber + 1;
        // 转弯的终点 转弯转满crossPointCount
        double endNum = crossPointCount + currentTurnHeadNum - 1.0;

        // gl坐标系下的速度加速度用parts表示更方便一些
        double normalTurnHeadSpeedParts;
        if (isSpeedUp) {
            if (GameStatus.gameInfo.isGameModeRobcoin()) {
                if (isInExtraSpeedState) {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_prop_accelerate_speed_rate;
                } else {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_snake_speedup_rate;
                }
            } else {
                if (isInExtraSpeedState) {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_big_ai_killed_speedup_rate;
                } else {
                    normalTurnHeadSpeedParts = 1.0 / OGameConfig.ol_snake_speedup_rate;
                }
            }
        } else {
            normalTurnHeadSpeedParts = 1f;
        }

        double speed = isSpeedUp ? speed_up_frame_rad : per_frame_rad;

        // 分三段逐步转向目标角度
        double prev_rad_1 = startRad + getMoveRadDif(startRad, targetRad, speed);
        // Each later direction starts from the one before, so the turn covers up to three
        // per-frame steps in total.
        double prev_rad_2 = prev_rad_1 + getMoveRadDif(prev_rad_1, targetRad, speed);
        double prev_rad_3 = prev_rad_2 + getMoveRadDif(prev_rad_2, targetRad, speed);
        double body_speed_gl = OGameConfig.body_speed_gl;

        double all_count = endNum - currentTurnHeadNum + 1.0;

        turnPoints.clear();
        while (currentTurnHeadNum <= endNum) {
            double velocityRadians;
            // Points are split into thirds by render index: with step 1 and 9 points ending at E,
            // indices E-8 and E-7 use the first direction, E-6 to E-4 the second, and E-3 to E the
            // third.
            if (currentTurnHeadNum < endNum - 2.0 * all_count / 3.0) {
                velocityRadians = prev_rad_1;
            } else if (currentTurnHeadNum < endNum - all_count / 3.0) {
                velocityRadians = prev_rad_2;
            } else {
                velocityRadians = prev_rad_3;
            }

            double speed_x = Math.cos(velocityRadians) * body_speed_gl;
            double speed_y = Math.sin(velocityRadians) * body_speed_gl;
            OPointInfo tempInfo = null;
            if (recyclePoints.size() > 0){
                tempInfo = recyclePoints.remove(0);
            } else {
                tempInfo = (OPointInfo) OPointInfoPool.getInstance().pop();
            }
            startX += speed_x;
            startY += speed_y;
            tempInfo.x = startX;
            tempInfo.y = startY;
            tempInfo.turnNum = turnNumber;
            tempInfo.snakeInfo = snakeInfo;
            tempInfo.isSpeedUpPoint = isSpeedUp;
            tempInfo.dir = velocityRadians;
            tempInfo.renderIndex = currentTurnHeadNum;
            turnPoints.add(tempInfo);
            currentTurnHeadNum += normalTurnHeadSpeedParts;
        }
    }

    // 在游戏初始化时获得第一个转弯,用来算蛇的位置的
    public void addStartTurnData(int turnNumber, double startX, double startY, int crossPointCount, double startRad, double targetRad, boolean isSpeedUp, boolean isInExtraSpeedState) {
        this.turnNum = turnNumber;
        this.startX = startX;
        this.startY = startY;
        this.pointCount = crossPointCount;
        this.startRad = startRad;
        this.targetRad = targetRad;
        this.isSpeedUp = isSpeedUp;
        this.isInExtraSpeedState = isInExtraSpeedState;

        // All start points share one render index, (turnNumber − 1) × ol_per_turn_points_count,
        // clamped so that turn 0 gives 0.
        long firstTurnIndex = (turnNumber - 1) * OGameConfig.ol_per_turn_points_count;
        if (firstTurnIndex < 0) {
            firstTurnIndex = 0;
        }
        double speed_x = OGameConfig.body_speed_gl;
        double speed_y = 0;
        // Lays crossPointCount points in a straight line along +x, starting exactly at startX and
        // spaced body_speed_gl apart, with direction 0 and no speed-up flag. They are appended to
        // turnPoints and always popped from the pool.
        for (int i = 0; i < crossPointCount; i++) {
            OPointInfo tempInfo = (OPointInfo) OPointInfoPool.getInstance().pop();
            tempInfo.x = i * speed_x + startX;
            tempInfo.y =  startY + i * speed_y;
            tempInfo.turnNum = turnNumber;
            tempInfo.snakeInfo = snakeInfo;
            tempInfo.renderIndex = firstTurnIndex;
            tempInfo.isSpeedUpPoint = false;
            tempInfo.dir = 0;
            turnPoints.add(tempInfo);
        }
    }

    /**
     * Moves the current points into recyclePoints for the next add call; points left over from an
     * earlier recycle are dropped from that list, and the turn stops counting as the initial one.
     */
    public void doRecycle() {
        recyclePoints.clear();
        recyclePoints.addAll(turnPoints);
        turnPoints.clear();
        isInitTurn = false;
    }


}

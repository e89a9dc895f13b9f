/*
 * Snapshots each snake's coin-robbing match statistics into parallel arrays, where index i is the
 * same snake in every array, and later copies them into a score report builder. The constructor
 * sizes the per-snake arrays to aliveSnake.length and the steal-snake array to
 * OGameConfig.ol_steal_coin_snake_count. It then calls fillData, which copies the values and logs
 * the whole snapshot through toString. Scalar values are copied at that moment, but
 * propEatCountArray holds the snakes' own SparseIntArray objects, so item counts reflect any later
 * change to them. fillSnakeReport reads only these arrays.
 */
package com.talvavia.snake.online.main.controller.entity;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OSnakeInfo;

public class RobCoinReportInfo {
    /**
     * Holds each snake's robcoinInitLength, not its current length; fillSnakeReport sends it in
     * the length list.
     */
    private int[] lengthArray;
    private int[] netEarningArray;      //盗宝赚得金币数
    private int[] reliveCountArray;
    private int[] killCountArray;
    private int[] maxCoinEverArray;
    /**
     * Peak alive time converted to time units (maxAliveTimeEver turns multiplied by turn_time),
     * not raw turns.
     */
    private int[] maxAliveTimeEverArray;
    private int[] remainCoinArray;
    private int[] killStealSnakeTimesArray;
    /**
     * Number of snakes whose isAlive flag is set when fillData runs; it is one match-wide value,
     * not per snake.
     */
    private int finalSurvivalSnakeCount = 0;
    private int[] killedArray;

    private String[] uidArray;
    /**
     * References to each snake's propEatCount map, shared rather than copied; fillSnakeReport and
     * toString require every entry to be non-null.
     */
    private SparseIntArray[] propEatCountArray;

    private int[] stealSnakeAliveTimeArray; // 盗宝蛇最大存活时间


    public RobCoinReportInfo(OSnakeInfo[] aliveSnake, OSnakeInfo[] stealSnake) {
        int length = aliveSnake.length;
        lengthArray = new int[length];
        netEarningArray = new int[length];
        reliveCountArray = new int[length];
        killCountArray = new int[length];
        maxCoinEverArray = new int[length];
        maxAliveTimeEverArray = new int[length];
        remainCoinArray = new int[length];
        killStealSnakeTimesArray = new int[length];
        uidArray = new String[length];
        propEatCountArray = new SparseIntArray[length];

        // Sized from config rather than stealSnake.length, so fillData reads exactly this many
        // entries and stealSnake must hold at least that many non-null snakes.
        stealSnakeAliveTimeArray = new int[OGameConfig.ol_steal_coin_snake_count];
        killedArray = new int[length];
        // Runs last because it writes into every array allocated above.
        fillData(aliveSnake, stealSnake);
    }

    private void fillData(OSnakeInfo[] aliveSnake, OSnakeInfo[] stealSnake) {
        int length = aliveSnake.length;
        for (int i = 0; i < length; ++i) {
            OSnakeInfo snakeInfo = aliveSnake[i];
            int length1 = snakeInfo.robcoinInitLength;
            // Each life (the first plus every relive) is charged one robcoinInitCoin, e.g. coin
            // 500, reliveCount 2, robcoinInitCoin 100 gives 500 - 3 * 100 = 200; the result can be
            // negative.
            int netEarning = snakeInfo.coin - (snakeInfo.reliveCount + 1) * snakeInfo.robcoinInitCoin;
            int reliveCount = snakeInfo.reliveCount;
            int killCount = snakeInfo.killNum;
            // Turns to time: maxAliveTimeEver 120 with turn_time 50 gives 6000;
            // GameStatus.gameInfo must already be set.
            int aliveTime = snakeInfo.maxAliveTimeEver * GameStatus.gameInfo.turn_time;
            int maxCoinEver = snakeInfo.maxCoinEver;
            int remainCoin = snakeInfo.coin;


            int killStealSnakeTimes = snakeInfo.killStealSnakeTimes;
            String uid = snakeInfo.uid;
            SparseIntArray sparseArray = snakeInfo.propEatCount;

            this.lengthArray[i] = length1;
            this.netEarningArray[i] = netEarning;
            this.reliveCountArray[i] = reliveCount;
            this.killCountArray[i] = killCount;
            this.maxCoinEverArray[i] = maxCoinEver;
            this.maxAliveTimeEverArray[i] = aliveTime;
            this.remainCoinArray[i] = remainCoin;

            this.killStealSnakeTimesArray[i] = killStealSnakeTimes;
            this.uidArray[i] = uid;
            this.propEatCountArray[i] = sparseArray;

            this.killedArray[i] = snakeInfo.killedNum;

            //记录存活下来的玩家数量
            if (snakeInfo.isAlive) {
                finalSurvivalSnakeCount++;
            }
        }


        // 盗宝蛇存活时间
        for (int i = 0; i < OGameConfig.ol_steal_coin_snake_count; i++) {
            // Same turns-to-time conversion as for the players, using the shared turn_time.
            int aliveTime = stealSnake[i].maxAliveTimeEver * GameStatus.gameInfo.turn_time;
            stealSnakeAliveTimeArray[i] = aliveTime;
        }



        LogUtils.i("RobCoinReportInfo", toString());
    }

    /**
     * Appends one robCoinScore and one entry in each of the length, kill, revive and killed lists
     * per snake, in array order, so those lists line up by position. itemScores are added only for
     * snakes with a non-empty uid and can therefore be shorter. Calling it twice on the same
     * builder appends everything again.
     */
    public void fillSnakeReport(GamePackets.rq_reportScore.Builder mReport, boolean isMask) {
        for (int i = 0; i < netEarningArray.length; ++i) {

            int length = lengthArray[i];
            int netEarning = netEarningArray[i];
            int reliveCount = reliveCountArray[i];
            int killCount = killCountArray[i];
            int remainCoin = remainCoinArray[i];
            int maxCoinEver = maxCoinEverArray[i];
            int maxAliveTimeEver = maxAliveTimeEverArray[i];
            int killStealSnakeTimes = killStealSnakeTimesArray[i];
            int killed = killedArray[i];


            //遮蔽时赚得金币数上报固定值
            if (isMask) {
                netEarning = 100;
            }

            GamePackets.robCoinScore.Builder builder = GamePackets.robCoinScore.newBuilder();
            builder.setNetEarning(netEarning);
            builder.setReviveCount(reliveCount);
            builder.setSurvivalTime(maxAliveTimeEver);
            // The packet names differ from the stored ones: coinCount receives the peak coins held
            // and addCoin the coins remaining at the snapshot, while survivalTime receives the
            // converted alive time.
            builder.setCoinCount(maxCoinEver);
            builder.setAddCoin(remainCoin);
            builder.setKillSnakeAiTimes(killStealSnakeTimes);

            mReport.addCoinScore(builder);

            // TextUtils.isEmpty treats null and "" alike, so snakes without a uid get no item
            // entry.
            if (!TextUtils.isEmpty(uidArray[i])) {
                GamePackets.itemScore.Builder itemScore = GamePackets.itemScore.newBuilder();
                itemScore.setUid(uidArray[i]);
                //key、value 交替写入，一一对应
                for (int k = 0; k < propEatCountArray[i].size(); k++) {
                    // Pairs are flattened in key order, e.g. counts {3: 2, 7: 1} become [3, 2, 7,
                    // 1].
                    itemScore.addItemScore(propEatCountArray[i].keyAt(k));
                    itemScore.addItemScore(propEatCountArray[i].valueAt(k));
                }

                mReport.addItemScores(itemScore);
            }


            mReport.addLengthList(length);
            mReport.addKillList(killCount);
            mReport.addReviveCount(reliveCount);
            mReport.addKilledNum(killed);
        }

        for (int i = 0; i < stealSnakeAliveTimeArray.length; i++) {
            // One value per configured steal snake, in the same order as the stealSnake array.
            mReport.addKillSnakeAiTime(stealSnakeAliveTimeArray[i]);
        }

        // Set once after the loop because it is a single count for the whole match.
        mReport.setRobCoinSurvivalCount(finalSurvivalSnakeCount);
    }


    @Override
    public String toString() {
        // Builds one line per snake; the survival count is repeated on every line, and the
        // steal-snake list ends with a trailing comma.
        String result = "RobCoinReportInfo{\n";
        for (int i = 0; i < lengthArray.length; ++i) {
            result += "uid = " + uidArray[i];
            result += " 长度 = " + lengthArray[i];
            result += " 击杀 = " + killCountArray[i];
            result += " 被击杀 = " + killedArray[i];
            result += " 赚得金币数 =" + netEarningArray[i];
            result += " 复活次数 = " + reliveCountArray[i];
            result += " 剩余金币数 = " + remainCoinArray[i];
            result += " 道具收集 = " + propEatCountArray[i].toString();
            result += " 击杀盗宝蛇数 = " + killStealSnakeTimesArray[i];
            result += " 最终存活蛇数量 = " + finalSurvivalSnakeCount;
            result += " 最长游戏时间 = " + maxAliveTimeEverArray[i];
            result += " 最大金币持有数 = " + maxCoinEverArray[i];
            result += "\n";
        }

        result += "\n 盗宝蛇存活时间 = [";

        for (int i = 0; i < stealSnakeAliveTimeArray.length; i++) {
            result += stealSnakeAliveTimeArray[i] + ",";
        }

        result += "]}";

        return result;
    }
}

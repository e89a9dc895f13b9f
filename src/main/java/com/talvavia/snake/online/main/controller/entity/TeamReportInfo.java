/*
 * Snapshots team-match statistics for each snake into parallel arrays, where index i is the same
 * snake in every array. It also awards title codes, builds one SRecordBean per snake with a uid,
 * and then fills a score report builder or uploads the records as JSON. fillData runs two passes
 * over the snakes. The first copies values and tracks match-wide maxima; the second awards titles
 * against those maxima, so every maximum is final before any title is decided. propEatCountArray
 * keeps the snakes' own SparseIntArray objects rather than copies.
 */
package com.talvavia.snake.online.main.controller.entity;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.http.api.ScoreApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeamReportInfo {
    private static final String TAG = "TeamReport";
    //新记录信息
    private int[] killArray;
    private int[] killedArray;
    private int[] destroyArray;
    private int[] killBossArray;
    /**
     * Snake lengths truncated to int, e.g. 12.9 becomes 12.
     */
    private int[] lengthArray;
    private int[] reliveCountArray;
    private int[] collectLengthArray;
    /**
     * Title codes per snake, filled in the second pass of fillData; an entry can be an empty list.
     */
    private ArrayList<String>[] titleArray;

    private double[] collect_star_score;      //吃大星星的总收益
    private double[] collect_color_dot_score;      //吃豆子的总收益
    private double[] collect_wreck_score;      //吃残骸的总收益
    private double[] kill_bonus_score;      //击杀的总收益

    private int[] hit_wall_times;      //撞墙的次数
    private int[] use_shield_times;      //使用护盾次数
    /**
     * Time since death, in turns multiplied by turn_time; 0 for a snake with no recorded death
     * turn.
     */
    private int[] user_die_time;      //未复活时间


    // 上报的对局记录
    private List<SRecordBean> sRecordBeans = new ArrayList<>();

    private SparseIntArray[] propEatCountArray;

    private String[] uidArray;


    /**
     * nowTime is compared with dieTurnNum in culDieTime, so it must be a turn number on the same
     * scale.
     */
    public TeamReportInfo(OSnakeInfo[] aliveSnake, int nowTime) {
        int length = aliveSnake.length;
        this.killArray = new int[length];
        this.killedArray = new int[length];
        this.destroyArray = new int[length];
        this.killBossArray = new int[length];
        this.lengthArray = new int[length];
        this.uidArray = new String[length];
        this.propEatCountArray = new SparseIntArray[length];
        this.reliveCountArray = new int[length];
        this.titleArray = new ArrayList[length];
        this.collectLengthArray = new int[length];

        this.collect_star_score = new double[length];
        this.collect_color_dot_score = new double[length];
        this.collect_wreck_score = new double[length];
        this.kill_bonus_score = new double[length];
        this.hit_wall_times = new int[length];
        this.use_shield_times = new int[length];
        this.user_die_time = new int[length];
        fillData(aliveSnake,nowTime);
    }

    private void fillData(OSnakeInfo[] aliveSnake, int nowTime) {

        //存活玩家数据汇报
        int maxTermination = 0; // 最多终结
        int maxAvengeCount = 0; // 最多复仇
        int maxKillCount = 0;
        // All maxima start at 0, so with no positive values every snake equals the maximum.
        int maxCollectLength = 0;

        for (int i = 0; i < aliveSnake.length; ++i) {
            OSnakeInfo snakeInfo = aliveSnake[i];
            int kill = snakeInfo.killNum;
            int killed = snakeInfo.killedNum;
            int destroy = snakeInfo.destroyLength;
            int killBoss = snakeInfo.killBoss;
            int reliveCount = snakeInfo.reliveCount;
            // The cast truncates the double collectLength, and this truncated value is also used
            // for the maximum and the tcw comparison.
            int collectLength = (int)snakeInfo.collectLength;
            String uid = snakeInfo.uid;
            int length = (int) snakeInfo.length;
            SparseIntArray sparseArray = snakeInfo.propEatCount;

            double scoreStarScore = snakeInfo.collect_star_score;
            double colorDotScore = snakeInfo.collect_color_dot_score;
            double wreckSCore = snakeInfo.collect_wreck_score;
            double killBonusScore = snakeInfo.kill_bonus_score;

            int hitWallTime = snakeInfo.hit_wall_times;
            int useShieldTime = snakeInfo.use_shield_times;

            killArray[i] = kill;
            killedArray[i] = killed;
            destroyArray[i] = destroy;
            killBossArray[i] = killBoss;
            lengthArray[i] = length;
            uidArray[i] = uid;
            propEatCountArray[i] = sparseArray;
            reliveCountArray[i] = reliveCount;
            collectLengthArray[i] = collectLength;

            collect_star_score[i] = scoreStarScore;
            collect_color_dot_score[i] = colorDotScore;
            collect_wreck_score[i] = wreckSCore;
            kill_bonus_score[i] = killBonusScore;

            hit_wall_times[i] = hitWallTime;
            use_shield_times[i] = useShieldTime;

            user_die_time[i] = culDieTime(snakeInfo.dieTurnNum, nowTime);

            // Running maxima; the title pass compares each snake against these final values.
            maxTermination = Math.max(maxTermination, snakeInfo.terminateCount);
            maxAvengeCount = Math.max(maxAvengeCount, snakeInfo.avengeCount);
            maxKillCount = Math.max(maxKillCount, snakeInfo.killNum);
            maxCollectLength = Math.max(maxCollectLength, (int) snakeInfo.collectLength);

            // Only snakes with a uid get a record, and each record scans the whole aliveSnake
            // array for the uids in its eatMap.
            if(!TextUtils.isEmpty(snakeInfo.uid)){
                SRecordBean sRecordBean = new SRecordBean();
                sRecordBean.fillData(snakeInfo, aliveSnake);
                sRecordBeans.add(sRecordBean);
            }

        }


        //称号相关数据
        for (int j = 0; j < aliveSnake.length; j++) {
            OSnakeInfo snakeInfo = aliveSnake[j];
            ArrayList<String> titleList = new ArrayList<>();
            if (snakeInfo.titlePentaKill) {
                titleList.add("ws");//无双
            }

            if (snakeInfo.titleLegendary) {
                titleList.add("cs");
            }

            if (snakeInfo.titleDragonSlayer) {
                titleList.add("tlz");
            }

            if (snakeInfo.titleFirstBlood) {
                titleList.add("dydx");
            }

            // Ties all win: two snakes with 3 terminations each both get zjz, while a top count of
            // 1 awards nobody.
            if(snakeInfo.terminateCount >= 2 && snakeInfo.terminateCount == maxTermination){
                titleList.add("zjz"); // 终结者
            }

            if(snakeInfo.avengeCount >= 2 && snakeInfo.avengeCount == maxAvengeCount){
                titleList.add("fcz"); // 复仇者
            }

            // Needs at least 5 kills and the match maximum, so a top kill count of 4 awards no ss.
            if(snakeInfo.killNum >= 5 && snakeInfo.killNum == maxKillCount){
                titleList.add("ss"); // 超级杀
            }

            // Has no minimum, so if every snake's collectLength truncates to 0, each of them gets
            // tcw.
            if((int) snakeInfo.collectLength == maxCollectLength) {
                titleList.add("tcw"); // 吞长王
            }

            titleArray[j] = titleList;
        }

        LogUtils.i("TeamReport", toString());

    }

    /**
     * Appends one value per snake to each per-stat list in array order, so those lists line up by
     * position. eventScore and itemScores entries are added only for snakes with a uid, so they do
     * not line up by index. With isMask, only the length is replaced by 100.
     */
    public void fillSnakeReport(GamePackets.rq_reportScore.Builder mReport, boolean isMask) {
        for (int i = 0; i < killArray.length; ++i) {
            int kill = killArray[i];
            int killed = killedArray[i];
            int destroy = destroyArray[i];
            int killBoss = killBossArray[i];
            int length = lengthArray[i];
            //遮蔽时长度上报固定值
            if (isMask) {
                length = 100;
            }
            int reliveCount = reliveCountArray[i];
            int collectLength = collectLengthArray[i];

            mReport.addKillList(kill);
            mReport.addKilledNum(killed);
            mReport.addDestroyLength(destroy);
            mReport.addBossKillNum(killBoss);
            mReport.addLengthList(length);
            mReport.addReviveCount(reliveCount);
            mReport.addEat(collectLength);

            // The double scores are truncated to int, e.g. 35.7 is sent as 35.
            mReport.addCollectStarScore((int) collect_star_score[i]);
            mReport.addCollectColorDotScore((int) collect_color_dot_score[i]);
            mReport.addCollectWreckScore((int) collect_wreck_score[i]);
            mReport.addKillBonusScore((int) kill_bonus_score[i]);

            mReport.addHitWallTimes(hit_wall_times[i]);
            mReport.addUseShieldTimes(use_shield_times[i]);
            mReport.addDieTime(user_die_time[i]);

            // A snake with a uid but no titles still gets an eventScore carrying only its uid.
            if (!TextUtils.isEmpty(uidArray[i])) {
                GamePackets.eventScore.Builder builder = GamePackets.eventScore.newBuilder();
                builder.setUid(uidArray[i]);
                for (int j = 0; j < titleArray[i].size(); j++) {
                    //noinspection WrongConstant
                    builder.addEventIds((titleArray[i].get(j)));
                }

                mReport.addEventScore(builder);
            }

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

        }
    }

    /**
     * Uploads the records only while the static OGameActivity reference still holds a live
     * activity; otherwise nothing is sent and nothing is queued.
     */
    public void reportRecordInfo() {
        // 玩家上报
        WeakReference<OGameActivity> activityRef = OGameActivity.oGameActivity;
        if(activityRef != null && activityRef.get() != null){
            // Sends all records as one JSON array of SRecordBean objects with the keys uid,
            // team_id and stat.
            ScoreApi.uploadOGameState(GsonInstance.getInstance().toJson(sRecordBeans));
        }
    }


    @Override
    public String toString() {
        String result = "TeamReportInfo{\n";
        for (int i = 0; i < killArray.length; ++i) {
            result += "uid = " + uidArray[i];
            result += " 长度 = " + lengthArray[i];
            result += " 击杀 = " + killArray[i];
            result += " 被击杀 = " + killedArray[i];
            result += " 摧毁长度 =" + destroyArray[i];
            result += " 击杀boss = " + killBossArray[i];
            result += " 复活次数 = " + reliveCountArray[i];
            result += " 累计长度" + collectLengthArray[i];
            result += " 称号 = " + titleArray[i].toString();
            result += " 道具收集 = " + propEatCountArray[i].toString();

            result += " 吃星星收益 = " + collect_star_score[i];
            result += " 吃豆子收益 = " + collect_color_dot_score[i];
            result += " 吃残骸收益 = " + collect_wreck_score[i];
            result += " 击杀收益 = " + kill_bonus_score[i];
            result += " 撞墙次数 = " + hit_wall_times[i];
            result += " 使用护盾次数 = " + use_shield_times[i];
            result += " 未复活时间 = " + user_die_time[i];
            result += "\n";
        }

        result += "}";

        return result;
    }

    /**
     * A dieTurnNum of -1, or a current turn not past it, yields 0; dying at turn 100 with current
     * turn 160 and turn_time 50 gives (160 - 100) * 50 = 3000.
     */
    private int culDieTime(int dieTurnNum, int nowTurn){
        if(dieTurnNum == -1 || nowTurn <= dieTurnNum) return 0;
        return (nowTurn - dieTurnNum) * GameStatus.gameInfo.turn_time;
    }
}

/*
 * Holds one round's single-player bonus state: a square bonus area, the chosen trigger condition
 * and its frame marks, the door side and width, frame counters, and scores. The caller advances
 * the counters with onFrame and changes phase with setState, which zeroes stateFrame. The door
 * animations read stateFrame to get the current width. checkTriggerCondition has to run before
 * setBonusFlow and the door animations, because it sets triggerCondition, configDoorWidth and the
 * timing marks. setBonusFlow also needs gameObjectManager to be assigned first. reset clears the
 * whole round, while resetNoneState clears a single bonus cycle.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.bonus;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.wormszone.BonusConfigV2;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.AroundTag;
import com.talvavia.snake.module.gameSingle.gameController.other.AroundTagText;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

import java.util.Random;

public class BonusDataModel {
    /**
     * 距离结束还剩多少帧算危险期
     */
    private static final int DangerTurn = 300;

    /**
     * Used only when setBonusFlow picks a random door side.
     */
    Random random = new Random();
    //分数
    //一局bonus的次数
    public int bonusCount = 0;
    //当前bonus得分
    public int bonusScore = 0;
    //局内bonus总得分
    public int recordScore = 0;

    //局内总共进入了多少次bonus(有一次进去了就算一次)
    public int recordEnter = 0;

    /**
     * Makes setEnterBonus count at most once per cycle; only resetNoneState clears it.
     */
    private boolean isEnter = false;

    //此局bonus里面是否关门过
    public boolean closeInBonus = false;

    //frame
    //总帧数
    public int frame;
    //本次bonus的帧数
    public int bonusFrame;
    //bonus准备剩余的帧数
    public int bonusPreFrame;
    //当前阶段的帧（自动重置）
    public int stateFrame;

    //当前状态
    public volatile int state = BonusConstants.StateNone;
    //当前bonus是否可用
    public boolean valid;
    //bonus配置
    public BonusConfigV2 bonusConfig = new BonusConfigV2();
    //进入bonus需要消耗的大蘑菇数量
    public int mushroomNum;
    //bonus需要消耗的大蘑菇ID
    public int mushroomId;
    //bonus区域所在的边，见AroundTag
    public int aroundTag = -1;
    //相关参数
    public BonusConfigV2.TriggerCondition triggerCondition;
    /**
     * Picked from the trigger condition's food level; a null value makes isFoodAvailable return
     * false.
     */
    public BonusConfigV2.BonusFood bonusFood;

    //bonus地图的宽度 单位：gl
    public float bonusWidth;
    public float bonusHeight;

    public float halfBWidth;
    public float halfBHeight;

    /**
     * Fully open door width; doorWidth is animated from and to this value.
     */
    private float configDoorWidth;
    public float doorWidth;
    public float halfDoorWidth;

    //bonus区域门的位置
    public float doorX;
    public float doorY;

    /**
     * One third of GameConfig.M and GameConfig.N using integer division, so 100 / 3 gives 33.
     */
    public int m;
    public int n;

    public GameObjectManager gameObjectManager;

    //消息展示
    public float tipsX;
    public float tipsY;
    /**
     * -1 marks a value not yet computed; the getters fill it once, and reset does not clear it.
     */
    public float visibleDoorDis = -1;
    public float pointerDis = -1;
    public boolean isBonusBg = false;

    //bonus 阶段总时间（不含空闲时间）
    protected int totalBonusTime;
    //关门时间点
    protected int closeTurn;
    //开始关门警告时间点
    protected int preCloseTurn;
    //AI出生在区域外时间点
    private int aiBornOutTurn;
    //可视范围维持时间点
    protected int mapVisibleTurn;

    /**
     * Makes the area square by taking the larger third of the map's GL size. For example, a 900 x
     * 600 map gives 300 and 200, so both sides become 300 and the halves 150.
     */
    public BonusDataModel() {
        GLRect glRect = MapBorderContacts.getMapRect();
        bonusWidth = (float) (glRect.getGLWidth() / 3d);

        bonusHeight = (float) (glRect.getGLHeight() / 3d);

        float max = Math.max(bonusWidth, bonusHeight);

        bonusWidth = max;
        bonusHeight = max;

        halfBWidth = halfBHeight = max * 0.5f;
        m = GameConfig.M / 3;
        n = GameConfig.N / 3;
    }

    /**
     * Clears one bonus cycle's data, including triggerCondition so a new one is chosen. Round
     * totals such as frame, bonusCount, recordScore and recordEnter are kept.
     */
    private void resetNoneState() {
        //state
        bonusPreFrame = 0;
        bonusFrame = 0;
        resetAroundTag();

        triggerCondition = null;

        bonusFood = null;
        //bonus 属性
        doorWidth = 0;
        halfDoorWidth = 0;
        //time
        totalBonusTime = 0;
        preCloseTurn = 0;
        closeTurn = 0;
        aiBornOutTurn = 0;
        isBonusBg = false;

        isEnter = false;
        mapVisibleTurn = 0;
    }

    /**
     * 尚未设置触发条件时，选取第一个分数未同时达到进度条和开门分数的触发条件，并计算bonus参数
     */
    public void checkTriggerCondition(int snakeScore) {

        // Once a condition is chosen it stays until resetNoneState, so a rising score cannot
        // switch conditions in the middle of a cycle.
        if (triggerCondition != null) {
            return;
        }

        // Conditions are tried in list order and the first one taken wins. If every condition is
        // already passed, triggerCondition stays null and getBonusStart and getBonusMax return
        // Integer.MAX_VALUE.
        for (BonusConfigV2.TriggerCondition item : bonusConfig.bonus_trigger_condition) {
            // A condition is skipped only when the score has reached both thresholds. For example,
            // a score of 500 takes thresholds of 400 and 600, since 500 is below 600.
            if (snakeScore >= item.score_show_progress && snakeScore >= item.score_show_door) {
                continue;
            }

            triggerCondition = item;
            bonusFood = bonusConfig.getBonusFood(item.bonus_food_level);

            // door_width is a fraction of the bonus area width, so 0.2 with a width of 300 gives
            // 60.
            configDoorWidth = bonusWidth * bonusConfig.map_border.door_width;

            totalBonusTime = triggerCondition.bonus_duration;
            // Each mark counts frames from the start of the bonus. For example, a duration of
            // 1800, a close animation of 120, a warning of 300 and an invisible time of 600 give
            // closeTurn 1680, preCloseTurn 1500, aiBornOutTurn 1500 and mapVisibleTurn 1200.
            closeTurn = totalBonusTime - bonusConfig.map_border.door_close_animation_duration;
            preCloseTurn = totalBonusTime - bonusConfig.map_border.door_close_warning_time;
            aiBornOutTurn = totalBonusTime - DangerTurn;
            mapVisibleTurn = totalBonusTime - bonusConfig.map_border.map_invisible_duration;
            break;
        }
    }

    /**
     * 找到aroundTag对应的边的位置
     */
    public void collectDoor() {
        // Only one coordinate is set for a side: Left and Right set doorX, Top and Bottom set
        // doorY. With aroundTag -1, both stay 0.
        doorX = 0;
        doorY = 0;
        if (aroundTag == 0) {
            doorX = MapBorderContacts.leftBorder();
        } else if (aroundTag == AroundTag.Right) {

            doorX = MapBorderContacts.rightBorder();
        } else if (aroundTag == AroundTag.Top) {

            doorY = MapBorderContacts.topBorder();

        } else if (aroundTag == AroundTag.Bottom) {
            doorY = MapBorderContacts.bottomBorder();
        }
    }

    /**
     * Converts 300 dp to GL units on the first call; later calls return the cached value and
     * ignore their argument.
     */
    public float getPointerDis(PosController tController) {
        if (pointerDis == -1){
            pointerDis = tController.toGlSize(ScreenUtil.dip2px(300.0f));
        }
        return pointerDis;
    }

    public float getVisibleDoorDis(PosController tController) {
        if (visibleDoorDis == -1){
            visibleDoorDis = tController.toGlSize(ScreenUtil.dip2px(bonusConfig.map_border.map_visible_distance));
        }
        return visibleDoorDis;
    }

    /**
     * 帧循环计时
     */
    public void onFrame() {
        // frame and bonusFrame count up on every call whatever the state; bonusPreFrame counts
        // down and stops at 0.
        frame++;
        bonusFrame++;
        stateFrame++;
        if (bonusPreFrame > 0) {
            bonusPreFrame--;
        }
    }

    /**
     * 蛇吃食物加分
     */
    public void onSnakeEat(double score) {
        // Compound assignment casts the int plus double sum back to int, so fractions are dropped
        // each time: 10 plus 2.7 stores 12.
        bonusScore += score;
        recordScore += score;
    }

    /**
     * 门关闭
     * @return 关门动画是否结束
     */
    public boolean refreshBonusCloseDoor() {
        int door_close_animation_duration = bonusConfig.map_border.door_close_animation_duration;

        // The width shrinks linearly with stateFrame. With a width of 60 and a duration of 120,
        // stateFrame 30 gives 60 - 0.25 * 60 = 45, and it reaches 0 when stateFrame equals the
        // duration.
        doorWidth = configDoorWidth - (stateFrame / (1.0f * door_close_animation_duration)) * configDoorWidth;
        halfDoorWidth = doorWidth * 0.5f;
        return stateFrame >= door_close_animation_duration;
    }

    /**
     * 门打开
     * @return 开门动画是否结束
     */
    public boolean refreshBonusOpenDoor() {
        int door_open_animation_duration = bonusConfig.map_border.door_open_animation_duration;

        // The width grows linearly from 0. With a width of 60 and a duration of 60, stateFrame 15
        // gives 15.
        doorWidth = (stateFrame / (1.0f * door_open_animation_duration)) * configDoorWidth;
        halfDoorWidth = doorWidth * 0.5f;

        return stateFrame >= door_open_animation_duration;
    }

    /**
     * 重置bonus状态
     */
    public void reset() {
        // Also clears the round totals that resetNoneState keeps; closeInBonus, valid, mushroomId
        // and the cached distances are left unchanged.
        state = BonusConstants.StateNone;
        frame = 0;
        stateFrame = 0;
        bonusCount = 0;
        bonusScore = 0;
        recordScore = 0;
        recordEnter = 0;
        mushroomNum = 0;
        resetNoneState();
    }

    public void resetAroundTag() {
        aroundTag = -1;
        doorX = 0;
        doorY = 0;
    }

    public void setBonusFlow(PointInfo item){
        // Without a trigger condition no side is chosen, and aroundTag keeps its old value.
        if (triggerCondition == null) {
            return;
        }

        // The through-wall side is kept out of both ways of choosing the door side.
        int throughWallTag = gameObjectManager.getThroughWallUtil().getThroughWallTag();

        if (triggerCondition.open_door_type == 1) {
            // Type 1 puts the door on the side nearest the point. d3 and d4 treat topBorder as the
            // larger y value, and a through-wall side gets Float.MAX_VALUE so it never wins.
            float d1, d2, d3, d4;
            //取到四条边距离中最小的，穿墙方向不参与
            d1 = throughWallTag == AroundTag.Left ? Float.MAX_VALUE : item.x - MapBorderContacts.leftBorder();
            d2 = throughWallTag == AroundTag.Right ? Float.MAX_VALUE : MapBorderContacts.rightBorder() - item.x;
            d3 = throughWallTag == AroundTag.Top ? Float.MAX_VALUE : MapBorderContacts.topBorder() - item.y;
            d4 = throughWallTag == AroundTag.Bottom ? Float.MAX_VALUE : item.y - MapBorderContacts.bottomBorder();

            float min = Math.min(d1, d2);
            min = Math.min(min, d3);
            min = Math.min(min, d4);

            // Ties resolve in the order Left, Right, Top, Bottom, so a point 50 from both Left and
            // Top gets Left.
            if (min == d1) {
                aroundTag = 0;
            } else if (min == d2) {
                aroundTag = 2;
            } else if (min == d3) {
                aroundTag = 1;
            } else {
                aroundTag = 3;
            }
            LogUtils.d("BonusDataModel", "throughWallTag : " + throughWallTag + ", aroundTag:" + aroundTag);
        } else {
            //随机获取，过滤穿墙方向
            aroundTag = random.nextInt(4);
            if (throughWallTag == aroundTag) {
                int nextInt = random.nextInt(3) + 1;
                aroundTag = (aroundTag + nextInt) % 4;
            }
        }

        // Must run after aroundTag is set, since the door coordinates are derived from it.
        collectDoor();
    }

    public void setEnterBonus() {
        // Counts one entry per bonus cycle, however often it is called.
        if (isEnter) {
            return;
        }

        recordEnter++;
        isEnter = true;
    }

    @CalculateThread
    public void setState(int state) {
        // state is volatile, so other threads see the new phase. stateFrame restarts so that phase
        // timing and door animations count from this call.
        this.state = state;
        stateFrame = 0;

        if (state == BonusConstants.StateNone) {
            resetNoneState();
        }

        //bonus预备阶段
        if (state == BonusConstants.StateBonusPre) {
            // A 180-frame prompt that onFrame counts down.
            bonusPreFrame = 180;
        }

        if (state == BonusConstants.StateDoorOpening) {
            // Each door opening starts a new bonus: its score and frame count restart, and
            // bonusCount rises by one.
            bonusScore = 0;
            bonusFrame = 0;
            bonusCount++;
            closeInBonus = false;
        }
    }

    /**
     * 取得阶段中文
     *
     * @return 阶段文字
     */
    public String getDebugStateText() {
        switch (state) {
            case BonusConstants.StateNone:
                return "cd 中";
            case BonusConstants.StateProgress:
                return "bonus进度条";
            case BonusConstants.StateBonusPre:
                return "准备开始Bonus";
            case BonusConstants.StateDoorOpening:
                return "开始开门";
            case BonusConstants.StateDoorOpened:
                return "开门成功";
            case BonusConstants.StateDoorClosing:
                return "开始关门";
            default:
                // Unknown codes return this text instead of throwing.
                return "错误状态";
        }
    }

    @Override
    public String toString() {
        return "阶段 : " + getDebugStateText() + "\n" +
                "bonus方向" + AroundTagText.getText(aroundTag) + "\n" +
                "游戏帧 : " + frame + "\n" +
                "bonus帧 : " + bonusFrame + "\n" +
                "阶段帧 : " + stateFrame + "\n" +
                "阶段得分 : " + bonusScore + "\n" +
                "一共多少次bonus了 : " + bonusCount + "\n";
    }

    public boolean bornAiOutBonus() {
        // aiBornOutTurn is 0 until a condition is chosen, so the result is then true because
        // bonusFrame is never negative.
        return bonusFrame >= aiBornOutTurn;
    }

    public int getBonusStart() {
        // Integer.MAX_VALUE keeps every score below the start threshold while no condition is set.
        return triggerCondition != null ? triggerCondition.score_show_progress : Integer.MAX_VALUE;
    }

    public int getBonusMax() {
        return triggerCondition != null ? triggerCondition.score_show_door : Integer.MAX_VALUE;
    }

    public int getBaseProgress() {
        // Returns the same value as getBonusStart.
        return triggerCondition != null ? triggerCondition.score_show_progress : Integer.MAX_VALUE;
    }

    public boolean isFoodAvailable() {
        return bonusFood != null;
    }

    public boolean isDangerTime() {
        // Danger starts when 300 or fewer frames remain, or at any point while the door is
        // closing. For example, a duration of 1800 with bonusFrame at 1500 leaves 300.
        return (totalBonusTime - bonusFrame) <= DangerTurn || state == BonusConstants.StateDoorClosing;
    }
}

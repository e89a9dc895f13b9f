/*
 * Event names for the teaching guide: basic and speed-mode lesson finishes and skips, welcome and
 * reward popups, and deaths during the guide. A helper sends an event with one death-count
 * parameter. It reuses BaseStaticsHelper's builder, so these events take the same path into
 * SensorDataUtil.
 */
package com.talvavia.snake.helper.statictics.part;

public class TeachGuideStaticsHelper extends BaseStaticsHelper {

    /**
     * These names are non-final static fields, so they can be reassigned at run time.
     */
    public static String GuideBaseTeachFinish = "GuideBaseTeachFinish";//基本教学完成触发次数

    public static String GuideBaseTeachSkip = "GuideBaseTeachSkip";// 基本教学跳过触发次数

    public static String GuideWelcomeShow = "GuideWelcomeShow";// 游戏界面欢迎图片与弹框次数

    public static String GuideWelcomeClick = "GuideWelcomeClick";// 点击欢迎图片与弹窗去教学次数

    /**
     * Used both as an event name and, by onNormalEvent below, as the parameter key inside
     * ext_data.
     */
    public static String GuideTeachParamDeath = "GuideTeachParamDeath";//游戏中死亡条数

    public static String GuideCloseAndGame = "GuideCloseAndGame";//死亡后右上角×参数是否自动触发游戏

    public static String GuideLimitTeach1Finish = "GuideLimitTeach1Finish";//极速教学第一部通过检验场景1次数

    public static String GuideLimitTeach2Finish = "GuideLimitTeach2Finish";//极速教学第二部通过检验场景1次数

    public static String GuideLimitTeachSkip = "GuideLimitTeachSkip";//极速教学跳过触发次数

    public static String GuideLimitTeachWholeFinish = "GuideLimitTeachWholeFinish";//极速教学全教程完成触发次数

    public static String GuideFinishRewardShow = "GuideFinishRewardShow";//完成奖励弹框弹出次数

    public static String GuideFinishRewardStartGame = "GuideFinishRewardStartGame";//完成奖励弹框中立即对弈按钮点击次数

    public static String GuideFinishRewardClose = "GuideFinishRewardClose";//完成奖励弹框中关闭按钮点击次数

    public static String GuideCloseAndGameAndFinish = "GuideCloseAndGameAndFinish";//玩家通过极速教学第二步后点击退出引导教学的再触发一次游戏或者打开完成教学弹框的次数

    public static String GuideStartGameAndFinish = "GuideStartGameAndFinish";//玩家同意引导教学的再触发一次游戏或者打开完成教学弹框的次数

    /**
     * 事件统计Builder
     */
    public  static class ScreenEventBuilder extends BaseEventBuilder {

    }

    /**
     *  事件信息回调统计
     * @param eventId 事件id
     * @param i 信息
     */
    public static void onNormalEvent(String eventId, int i) {
         // Whatever eventId is given, the int goes under the key GuideTeachParamDeath, e.g.
         // onNormalEvent(GuideBaseTeachFinish, 3) sends ext_data {"GuideTeachParamDeath":"3"}.
         new BaseStaticsHelper.BaseEventBuilder().eventId(eventId).addParam(GuideTeachParamDeath, String.valueOf(i)).excute();
    }
}

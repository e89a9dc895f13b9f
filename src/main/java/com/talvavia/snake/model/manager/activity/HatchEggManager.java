/*
 * Answers questions about the egg-hatching activity from HatchEggConfig and the eggs held by
 * HatchEggConfigHelper. These cover whether the entrance, floater or dialog should show, which egg
 * level a collected count reaches, and what each level is worth. It stores a per-day flag in user
 * preferences for whether the dialog was opened by hand. It also posts EventBus events so the home
 * icon can update its red dot, countdown and tips.
 */
package com.talvavia.snake.model.manager.activity;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.HatchEggConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.hatchegg.event.HatchEggCountdownEvent;
import com.talvavia.snake.module.hatchegg.event.HatchEggTipsEvent;
import com.talvavia.snake.module.hatchegg.event.RedDotChangeEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HatchEggManager {

    /**
     * The prefix is joined with the formatted day, giving one flag key per day.
     */
    private static final String Key_Opened_Hatch_Egg_Dialog = "Key_Open_Hatch_Egg_Dialog_";//开启孵蛋宝箱用户是否手动点击对话框

    public static volatile boolean isFloaterFully;

    //是否可以直接弹出孵蛋对话框
    public static boolean checkToShowHatchEggDialogDirect() {
        // Showing the dialog directly needs the activity open and in time, at least one egg held,
        // and no manual opening recorded today.
        return getConfig().isActivityOpen()
                && getConfig().isActiveTime()
                && HatchEggConfigHelper.getInstance().getAllEggInfo().size() > 0
                && !getInstance().getOpenHatchEggDialogTag();
    }

    public static void immediatelyHatchButtonStatics() {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("AppViewElement")
                .addParam("element_content", "立即孵化")
                .addParam("page_title", "无尽彩蛋活动")
                .addParam("page_url", "snake://eggAlert")
                .sendToSensor();
    }


    public boolean canDisplayEntrance() {
        HatchEggConfig config = getConfig();
        long start = config.startTime;
        long end = config.endTime;
        // Server-corrected time in seconds, the same unit as the config times.
        long now = ServerTimeHelper.getCorrectTime() / 1000; // 单位秒

        // && binds tighter than ||, so after the activity time the entrance stays for 24 hours
        // past endTime only while eggs remain. For example, endTime 1000 keeps it up until 87400
        // seconds. In every case now must be before disappearTime.
        boolean canJump = config.isActivityOpen()
                && now < getConfig().disappearTime//活动入口消失时间
                && (config.isActiveTime()
                || now >= start && now < end + 24 * 3600 && HatchEggConfigHelper.getInstance().getAllEggInfo().size() > 0);
        return canJump;
    }


    /**
     * 根据彩蛋等级，获取其价值
     */
    public int getEggDiamondValueByLevel(int eggLevel) {
        // Returns -1 when no entry has the level.
        List<HatchEggConfig.EggLevelInfo> list = getConfig().eggList;
        for (HatchEggConfig.EggLevelInfo info : list) {
            if (info != null && info.level == eggLevel) {
                return info.diamond_value;
            }
        }
        return -1;
    }

    /**
     * 根据蛋的总个数获取当前蛋的等级配置信息
     */
    public HatchEggConfig.EggLevelInfo getEggInfoByCount(int eggCount) {
        HatchEggConfig.EggLevelInfo info = null;
        HatchEggConfig config = getConfig();
        if (config.isActive()) {
            List<HatchEggConfig.EggLevelInfo> list = config.eggList;

            // Picks the first entry, in list order, whose needCollect is above the count; with
            // needCollect 3, 6, 10, a count of 5 gives the second entry.
            for (int i = 0; i < list.size(); i++) {
                HatchEggConfig.EggLevelInfo infoIndex = list.get(i);
                if (eggCount < infoIndex.needCollect) {
                    info = infoIndex;
                    break;
                }
            }

            //全部收集完返回最后一个蛋
            if (null == info) {
                // In that example a count of 10 or more matches none, so the last entry is
                // returned; an inactive config returns null instead.
                info = list.get(list.size() - 1);
            }
        }
        return info;
    }

    // 获取最后一个蛋的等级，无法获取配置，返回-1.
    public int getLastEggLevel() {
        HatchEggConfig config = getConfig();
        if (config.isActive()) {
            List<HatchEggConfig.EggLevelInfo> list = config.eggList;
            HatchEggConfig.EggLevelInfo eggLevelInfo = list.get(list.size() - 1);
            return eggLevelInfo.level;
        }
        return -1;
    }


    /**
     * 记录用户领取孵蛋宝箱时是否开启手动弹框
     */
    public void setOpenHatchEggDialogTag() {
        // Uses the device clock, not server time, so the day key follows local time.
        UserPrefUtil.getInstance().setBoolean(Key_Opened_Hatch_Egg_Dialog + TimeUtil.formatTimeDay(System.currentTimeMillis()), true);
    }

    public boolean getOpenHatchEggDialogTag() {
        boolean result = UserPrefUtil.getInstance().getBoolean(Key_Opened_Hatch_Egg_Dialog + TimeUtil.formatTimeDay(System.currentTimeMillis()), false);
        // When today's flag is missing, each key containing the prefix has the current uid text
        // removed and is then passed to clearKey, dropping flags from earlier days.
        if (!result) {//清除之前记录的弹框标记
            String[] allKeys = UserPrefUtil.getInstance().getAllKeys();
            for (String key : allKeys) {
                if (key.contains(Key_Opened_Hatch_Egg_Dialog)) {
                    String uidToDelete = key.replace(LoginHelper.getUid(), "");
                    UserPrefUtil.getInstance().clearKey(uidToDelete);
                }
            }
        }
        return result;
    }


    /**
     * 无尽彩蛋复活奖励数组
     */
    public List<RewardInfo> getRewardReviewList() {
        // Never returns null; a missing list becomes a new empty one.
        if (getConfig().rewardReviewList == null) {
            return new ArrayList<>();
        }
        return getConfig().rewardReviewList;
    }

    /**
     * 是否显示入口飘窗
     */
    public boolean isShowFloater() {
        int gameType = GameTypeUtil.getGameType();
        // Only game type 1 shows the floater, and only while fewer than three eggs are held.
        if (gameType != 1) return false;
        return getConfig().isActive() && !isFullEgg();
    }

    public static HatchEggConfig getConfig() {
        return ActivityConfig.getConfig().hatchEggConfig;
    }

    /********************************************************************************
     * init
     ********************************************************************************/
    //静态内部类的单例
    private static class SingleHolder {
        /**
         * Created on the first getInstance call; the JVM's class initialisation makes this
         * thread-safe.
         */
        private static final HatchEggManager holder = new HatchEggManager();
    }

    public static HatchEggManager getInstance() {
        return SingleHolder.holder;
    }

    public boolean isFullEgg() {
        // Three or more eggs count as full.
        return HatchEggConfigHelper.getInstance().getAllEggInfo().size() >= 3;
    }

    public void notifyHideHomeIconRedDot() {
        //隐藏红点
        EventBus.getDefault().post(new RedDotChangeEvent(RedDotChangeEvent.RedDotScene.Hatch_egg, false));
    }

    public void notifyShowHomeIconRedDot() {
        //显示红点
        EventBus.getDefault().post(new RedDotChangeEvent(RedDotChangeEvent.RedDotScene.Hatch_egg, true));
    }

    public void notifyStartHomeIconCountdown() {
        //启动倒计时文案
        EventBus.getDefault().post(HatchEggCountdownEvent.createProcessingEvent());
    }

    /**
     * 停止倒计时文案
     */
    public void notifyStopHomeIconCountdown() {
        EventBus.getDefault().post(HatchEggCountdownEvent.createStopEvent());
    }

    public void notifyTipsUpdate(HatchEggTipsEvent tipsConfig) {
        EventBus.getDefault().post(tipsConfig);
    }


}

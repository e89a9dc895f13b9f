/*
 * Shows the game-over roulette icon. It is visible only while the corrected server time is before
 * the configured endless_endtime. Clicking it opens the lottery web view at the configured
 * lottery_link. Closing that view copies the remaining free and ad counts back into the turntable,
 * then the red dot is refreshed on the main thread. The static helpers let callers check, before
 * building the icon, whether a banner link points at the roulette and whether the roulette config
 * is still live.
 */
package com.talvavia.snake.module.game.ui.gameover.act;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.game.TurnTable;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseGameEndIcon;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseIconInfo;
import com.talvavia.snake.module.reward.LotteryWebView;
import com.talvavia.snake.net.ServerTimeHelper;

/**
 * 游戏结束活动栏位：大转盘
 */

public class LotteryActiveIcon extends BaseGameEndIcon {


    /**
     * Taken from the score info in the constructor; stays null when that info is null, and then
     * clicks do nothing.
     */
    private TurnTable       mTurnTable;
    private OffGameScoreInfo mOffGameScoreInfo;

    /**
     * Expects extraParam like {"close_param":{"free_time":2,"ad_time":1}}, which sets 2 free and 1
     * ad spin. An empty string skips the update, any parse failure is logged with the raw text,
     * and the finally block refreshes the red dot in every case.
     */
    private LotteryWebView.ILotteryCloseListener lotteryCloseListener = new LotteryWebView.ILotteryCloseListener() {
        @Override
        public void onClose(String extraParam) {
            try {
                if (!TextUtils.isEmpty(extraParam)) {
                    JsonObject jsonObject = new JsonParser().parse(extraParam).getAsJsonObject();
                    JsonObject jsonObject1 = jsonObject.get("close_param").getAsJsonObject();
                    int freeTime = jsonObject1.get("free_time").getAsInt();
                    int adTime = jsonObject1.get("ad_time").getAsInt();
                    mTurnTable.setFree_times(freeTime);
                    mTurnTable.setAd_times(adTime);
                }
            } catch (Exception e) {
                CrashHelper.logException(new Exception(extraParam, e));
            } finally {
                hideLotteryWebView();
            }

        }
    };

    public LotteryActiveIcon(@NonNull Context context, OffGameScoreInfo offGameScoreInfo) {
        super(context);
        mOffGameScoreInfo = offGameScoreInfo;
        if (mOffGameScoreInfo != null) {
            mTurnTable = offGameScoreInfo.getTurntable();
        }

    }

    /**
     * True only when the url holds all four marker substrings; null or empty gives false.
     */
    public static boolean isLotteryIconJumpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("webBanner") && url.contains("game.example") && url.contains("cocos_activity") && url.contains("android_lucky_table");
    }

    /**
     * 大转盘配置有效
     *
     * @return true/false
     */
    public static boolean lotteryConfigIsValid() {

        // 判断活动栏位配置中是否含有大转盘icon
        boolean hasLottery = false;

        // A single game-end banner with a roulette link is enough.
        for (StartBanner startBanner : BannerManager.getInstance().getGameEndIconList()) {
            if (isLotteryIconJumpUrl(startBanner.btnLink)) {
                hasLottery = true;
                break;
            }
        }

        // 大转盘活动是否过期
        long serverTime = System.currentTimeMillis() / 1000;
        // Uses the device clock, unlike lotteryIsEnable, which uses the corrected server time; for
        // example, 1000 seconds now against an end time of 2000 still counts as active.
        boolean isActive = serverTime < ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig.getConfig().endless_endtime;
        return hasLottery && isActive;
    }

    private boolean lotteryIsEnable() {
        // Converts milliseconds to seconds so it compares with endless_endtime in the same unit.
        long serverTime = ServerTimeHelper.getCorrectTime() / 1000;
        return serverTime < ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig.getConfig().endless_endtime;
    }


    @Override
    public void doJump(BaseIconInfo info) {
        // Without turntable data there is no click event and no web view.
        if (mTurnTable == null) {
            return;
        }

        clickEvent();

        LotteryWebView.showDirect(ContextUtil.scanActivity(getContext()),
                ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig.getConfig().lottery_link,
                lotteryCloseListener);
    }


    @Override
    public boolean isNeedShowRedDot() {
        // The dot shows only while the roulette is active and the total roulette times from the ad
        // helper is above zero; the type below is fixed to the normal dot, so no number is drawn.
        int height = OffGameUserAdHelper.getInstance().getRouletteTotalTimes(getContext(), mTurnTable);
        if (lotteryIsEnable() && height > 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getRedDotType() {
        return BaseIconInfo.TYPE_NORMAL_RED_DOT;
    }


    /**
     * Posted so the refresh runs on the main thread after the close callback returns.
     */
    private void hideLotteryWebView() {
        MainHandlerUtil.post(this::refreshRedDot);

    }

    /**
     * Drives refreshIcon: when this is false the whole icon is hidden.
     */
    @Override
    public boolean canShow() {
        return lotteryIsEnable();
    }
}

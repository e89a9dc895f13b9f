/*
 * Decides whether vip cards should show a red dot. setVipRead stores the current server date as
 * "year_dayOfYear" in user preferences, keyed by the card id. needRedDot(card) returns true if the
 * card has never been marked read. Otherwise it returns true only for type 1 cards with under
 * 60*60*24 left, or type 2 cards with under three times that, that have not expired and were last
 * read on an earlier day. needRedDot() returns true if any card in VipCardModelRepo qualifies, and
 * the class is a lazily created singleton.
 */
package com.talvavia.snake.module.vipcard;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.article.good.articleModel.VipCardModel;
import com.talvavia.snake.model.repo.VipCardModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.Calendar;

/**
 * description: vip 卡 的红点管理类
 */
public class VipCardRedDotHelper {

    /**
     * 日期比较, 是否比系统时间早
     */
    private boolean compareDateToNow(int year, int day) {
        // Uses the server-corrected time, so changing the device clock does not change the result.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int curYear = calendar.get(Calendar.YEAR);
        // For example, a stored day 100 of year Y returns true on day 101 of Y and on any day of
        // year Y + 1. It returns false later on day 100 of Y, so the dot reappears at most once a
        // day.
        return curYear > year || curYear == year && currentDay > day;
    }


    /**
     * 获得与当前时间比较的时间字符串
     */
    private String getVal(VipCardModel model) {
        // The model argument is not used. The value depends only on today's server date, so day 45
        // of year Y is stored as "Y_45".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int curYear = calendar.get(Calendar.YEAR);
        return String.format("%s_%s", curYear, currentDay);
    }

    /**
     * 是否需要红点
     * false : 不需要
     */
    public boolean needRedDot() {
        // Stops at the first card that needs a dot, so one qualifying card is enough for the
        // overall dot.
        for (VipCardModel item : VipCardModelRepo.getInstance().getAllDataList()) {
            if (needRedDot(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否需要红点
     * false : 不需要
     */
    public boolean needRedDot(VipCardModel vipCardModel) {

        // 过期时间
        long expireLeftTime = vipCardModel.getBelongInfo().getExpireLeftTime();

        // The card id as a string is the preference key. No stored value means the card was never
        // marked read, so the dot is shown no matter what the type or expiry is.
        String val = UserPrefUtil.getInstance().getString(String.valueOf(vipCardModel.getId()));
        if (TextUtils.isEmpty(val)) {
            return true;
        }

        int year = -1;
        int day = -1;
        // Splits the stored "year_day" value written by getVal back into its two numbers.
        String[] split = val.split("_");
        if (split.length >= 1) {
            year = Integer.parseInt(split[0]);
            day = Integer.parseInt(split[1]);
        }

        // 存储的时间与当前时间对比 ， 满足条件 显示现在
        switch (vipCardModel.getInfo().getType()) {
            // Type 1 uses a threshold of 86400 (60*60*24), and expireLeftTime must be in the same
            // unit. The expireLeftTime > 0 check keeps already-expired cards from showing a dot.
            case 1:
                // 截至日期 少于 一天
                // 前提条件 还未过期 比现在大
                if (compareDateToNow(year, day) && (expireLeftTime < 60 * 60 * 24) && expireLeftTime > 0) {
                    return true;
                }
                break;
            // For example, a type 2 card read yesterday with 100000 left is below 259200
            // (60*60*24*3) and above 0, so it returns true.
            case 2:
                // 截至日期 少于 3 天
                // 前提条件 还未过期 比现在大
                if (compareDateToNow(year, day) && (expireLeftTime < 60 * 60 * 24 * 3) && expireLeftTime > 0) {
                    return true;
                }
                break;
            // Other card types never show a dot once they have been marked read.
            default:
                break;
        }
        return false;
    }

    /********************************     单例     *************************************/

    public static VipCardRedDotHelper getInstance() {
        // The holder class is initialized the first time it is used, so the single instance is
        // created on the first call, and class initialization makes that creation thread-safe.
        return VipCardRedDotHelper.InstanceHolder.holder;
    }

    private VipCardRedDotHelper() {
    }

    private static class InstanceHolder {
        private static VipCardRedDotHelper holder = new VipCardRedDotHelper();
    }

    /**
     * 用来更新已经查看
     */
    public void setVipRead(VipCardModel vipCardModel) {
        // Overwrites the stored date with today, which hides the dot until a later day.
        UserPrefUtil.getInstance().setString(String.valueOf(vipCardModel.getId()), getVal(vipCardModel));
    }
}

/*
 * Fetches month card state from the store API, formats remaining time as a day or hour label, and
 * reads month card settings from the global config. Each fetch writes two red-dot flags into the
 * per-user "user_pref" key-value store, and the tab badge check reads them back later. The config
 * getters return an empty string or null whenever the month card config section is absent.
 */
package com.talvavia.snake.store.ui.monthcard.helper;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.model.entity.article.good.server.productModel.MonthCardConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.storage.kv.KVStorageUtil;
import com.talvavia.snake.store.R;
import com.talvavia.snake.store.model.define.MonthCardResult;
import com.talvavia.snake.store.net.SKStoreApi;

import io.reactivex.rxjava3.core.Single;

/**
 * 商店月卡相关辅助类
 */
public class StoreMonthCardHelper {
    private static final int DAY_SECONDS = 86400;
    private static final int HOUR_SECONDS = 3600;

    public static Single<MonthCardResult.MonthCardInfo> fetchMonthCardInfo() {
        return NetAssemblyExt.getApi(SKStoreApi.class)
                .getMonthCard(HttpRqBody.create().build())
                .map(rsp -> {
                    // A null response, null data or null card info yields a fresh default
                    // MonthCardInfo instead of an error, so the next step always gets an object.
                    if (rsp == null || rsp.getData() == null || rsp.getData().monthCardInfo == null) {
                        return new MonthCardResult.MonthCardInfo();
                    }
                    return rsp.getData().monthCardInfo;
                })
                .map(monthCardInfo -> {
                    // This also runs for that default object, so an empty response still rewrites
                    // both red-dot flags from whatever the default reports.
                    if (monthCardInfo != null) {
                        //刷新目前的实际显示价格
                        monthCardInfo.syncPackPrice();
                        //处理缓存中小红点是否显示
                        setDailyRewardRedDot(monthCardInfo.canDailyRewardReceive());
                        setFreePackRedDot(monthCardInfo.hasActiveFreePack());
                    }
                    return monthCardInfo;
                });
    }

    /**
     * The value is read as seconds and truncated to whole days when at least one day remains,
     * otherwise to whole hours; e.g. 90000 gives 1 day, 7200 gives 2 hours and anything under 3600
     * gives 0 hours.
     */
    public static String getFormatTimeStr(long time) {
        int seconds = (int) time;
        int dayNum = seconds / DAY_SECONDS;
        if (dayNum > 0) {
            return ResHelper.getString(R.string.sk_month_card_time_left_day, dayNum);
        }
        int hourNum = seconds / HOUR_SECONDS;
        return ResHelper.getString(R.string.sk_month_card_time_left_hour, hourNum);
    }

    public static String getPageDesc() {
        if (!isConfigValid()) {
            return "";
        }
        return ConfigManager.getInstance().getmConfig().monthCardConfig.page_desc;
    }

    public static MonthCardConfig.MonthCard getSuperCard() {
        if (!isConfigValid()) {
            return null;
        }
        return ConfigManager.getInstance().getmConfig().monthCardConfig.superCard;
    }

    public static MonthCardConfig.MonthCard getValuableCard() {
        if (!isConfigValid()) {
            return null;
        }
        return ConfigManager.getInstance().getmConfig().monthCardConfig.valuableCard;
    }

    /**
     * This is the guard for every config getter and the tab badge; it calls getmConfig() directly,
     * so a loaded config object is required.
     */
    public static boolean isConfigValid() {
        return ConfigManager.getInstance().getmConfig().monthCardConfig != null;
    }

    /**
     * Both flags are stored per user under "user_pref"; a key never written reads as false.
     */
    public static boolean isFreePackRedDotShow() {
        return KVStorageUtil.getPersonKV("user_pref")
                .get("key_store_free_pack_red_dot_show", Boolean.FALSE, Boolean.class)
                .booleanValue();
    }

    public static boolean isShowDailyRewardRedDot() {
        return KVStorageUtil.getPersonKV("user_pref")
                .get("key_store_daily_reward_red_dot_show", Boolean.FALSE, Boolean.class)
                .booleanValue();
    }

    public static void setDailyRewardRedDot(boolean isShow) {
        KVStorageUtil.getPersonKV("user_pref")
                .put("key_store_daily_reward_red_dot_show", isShow, Boolean.class);
    }

    public static void setFreePackRedDot(boolean isShow) {
        KVStorageUtil.getPersonKV("user_pref")
                .put("key_store_free_pack_red_dot_show", isShow, Boolean.class);
    }

    /**
     * The tab badge shows only when month card config exists and at least one of the two stored
     * flags is true.
     */
    public static boolean showMonthCardTabRedDot() {
        return isConfigValid() && (isShowDailyRewardRedDot() || isFreePackRedDotShow());
    }
}

/*
 * Keeps the rob-coin mode state for the current player: the chosen site mode, skin, snake length
 * and entry fee restored from preferences, plus a cached rank snapshot from the server. Call
 * syncData first. It starts an asynchronous rank fetch and then reads the preferences, so the mode
 * fields are ready right away while the rank cache fills in later. getRobCoinRank stores the
 * snapshot and posts a RobCoinScoreChangeEvent. setTotalHappyCoin and setTodayInComeCoin then
 * change that same cached object in place. Nickname hiding, coin purchase and low-promise claims
 * look up the config or forward the call to RobCoinApi.
 */
package com.talvavia.snake.model.manager.game;

import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankDeatils;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.RobCoinApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinBuyCoinHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinLowPromiseHandler;
import com.talvavia.snake.online.eventbus.event.RobCoinScoreChangeEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.storage.PrefUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈钱模式manager单例
 */
public class RobCoinManager {
    private RobCoinManager() {}

    /**
     * Reads the level of the game in progress from GameStatus.gameInfo and checks whether that
     * site hides nicknames.
     */
    public static boolean hideNickName() {
        return getInstance().hideNickName(GameStatus.gameInfo.robcoin_level);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        static final RobCoinManager instance = new RobCoinManager();
    }

    public static RobCoinManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Mode values start at 1 and also serve as indexes into robCoinSiteCateList after subtracting
     * 1.
     */
    public static final int MODE_SITE_LOW = 1;
    public static final int MODE_SITE_MIDDLE = 2;
    public static final int MODE_SITE_HIGH = 3;
    /**
     * Each site keeps its own stored length position under one of these keys, chosen by
     * getSiteLengthKey.
     */
    public static final String PREF_NEW_LENGTH = "robcoin_new_length";
    public static final String PREF_MIDDLE_LENGTH = "robcoin_middle_length";
    public static final String PREF_HIGH_LENGTH = "robcoin_high_length";


    public RobCoinSiteCate siteCate;
    public int selfSkinId;
    public int siteMode;
    public int snakeLength;
    public int snakeFee;
    public boolean showPrompt;


    public static final String PREF_SKIN_ID = "robcoin_snake_id";
    public static final String PREF_SITE_MODE = "robcoin_site_mode";


    /**
     * Maps a site mode to its length preference key. Any other value returns an empty key.
     */
    public static String getSiteLengthKey(int siteMode) {
        switch (siteMode) {
            case RobCoinManager.MODE_SITE_LOW:
                return PREF_NEW_LENGTH;
            case RobCoinManager.MODE_SITE_MIDDLE:
                return PREF_MIDDLE_LENGTH;
            case RobCoinManager.MODE_SITE_HIGH:
                return PREF_HIGH_LENGTH;
            default:
                return "";
        }
    }

    /**
     * Restores the mode state from preferences. A missing value reads as -1.
     */
    public void syncData() {
        // 预加载一次排行
        getRobCoinRank(null);

        // 缓存的数据
        PrefUtil pref = PrefUtil.getInstance();
        selfSkinId = pref.getInt(PREF_SKIN_ID, -1);

        siteMode = pref.getInt(PREF_SITE_MODE, -1);
        RobCoinConfig globalConfig = ConfigManager.getInstance().getRobCoinConfig();
        // With a stored mode, the stored length position picks both the length and the fee. For
        // example, mode 2 with position 1 gives siteCate index 1, snakeLength (1+1)*50 = 100, and
        // the fee of lengthConfig[1].
        if (siteMode != -1) {
            siteCate = globalConfig.robCoinSiteCateList.get(siteMode - 1);
            int lengthPos = pref.getInt(getSiteLengthKey(siteMode), -1);
            snakeLength = (lengthPos + 1) * 50;
            snakeFee = siteCate.lengthConfig.get(lengthPos).fee;
        } else {
            // With no stored mode, it falls back to the first site, the shortest length of 50, and
            // that length's fee.
            siteMode = 1;
            siteCate = globalConfig.robCoinSiteCateList.get(siteMode - 1);
            snakeLength = 50;
            snakeFee = siteCate.lengthConfig.get(0).fee;
        }
    }

    /**
     * Stays null until a rank fetch succeeds or setTotalHappyCoin creates it. isDataEmpty and
     * getTotalHappyCoinVal test for that null.
     */
    private RobCoinRankInfo robCoinRankInfo;


    /**
     * 拉取排行榜信息
     */
    public void getRobCoinRank(final BaseHandler.Callback<RobCoinRankInfo> callback) {
        // On failure it shows the message as a toast and then passes it on. On success it caches
        // the data before calling the caller's callback, so the callback sees the new snapshot.
        RobCoinApi.getRobCoinRank(new BaseHandler.Callback<RobCoinRankInfo>() {
            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(RobCoinRankInfo data, String message) {
                robCoinRankInfo = data;
                if (callback != null) {
                    callback.onSuccess(data, message);
                }

                // The event carries the new total, with -1 as its second argument. It is posted
                // after the callback returns.
                EventBus.getDefault().post(RobCoinScoreChangeEvent.newInstance(data.totalHappyCoin, -1));
            }
        });
    }


    public void setTodayInComeCoin(int money) {
        // Writes into the cached snapshot, so a fetch or setTotalHappyCoin must have run first.
        robCoinRankInfo.todayWin = money;
    }

    /**
     * Updates the cached total, and also the player's own entry in today's income rank if one is
     * found. With nothing cached yet, it creates a snapshot that holds only the total, after which
     * isDataEmpty returns false.
     */
    public void setTotalHappyCoin(long totalHappyCold) {
        if (robCoinRankInfo != null) {
            robCoinRankInfo.totalHappyCoin = totalHappyCold;

            RobCoinRankDeatils selfRobCoinRankDeatils = findMyRankData(robCoinRankInfo.totayIncomeRank);
            if (!selfRobCoinRankDeatils.isEmpty()) {
                selfRobCoinRankDeatils.happycoin = totalHappyCold;
            }
        } else {
            robCoinRankInfo = new RobCoinRankInfo();
            robCoinRankInfo.totalHappyCoin = totalHappyCold;
        }
    }

    /**
     * Matches on the logged-in uid and returns the first matching entry. When the list is null or
     * empty, or no entry matches, it returns a new empty object instead of null, so callers check
     * isEmpty.
     */
    private RobCoinRankDeatils findMyRankData(List<RobCoinRankDeatils> rankList) {
        RobCoinRankDeatils result = new RobCoinRankDeatils();
        String myUid = LoginHelper.getUid();

        if (rankList != null && !rankList.isEmpty()) {
            for (RobCoinRankDeatils details : rankList) {
                if (myUid.equals(details.uid)) {
                    result = details;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Before any snapshot exists, it falls back to the coin count held by LoginHelper.
     */
    public long getTotalHappyCoinVal() {
        if (robCoinRankInfo == null) {
            return LoginHelper.getHappyCoin();
        }

        return robCoinRankInfo.totalHappyCoin;
    }

    /**
     * Returns the uid at the top of the wealth list, but only if its score reaches the
     * startCoinNum of the first configured title. For example, a threshold of "1000000" with a
     * score of 1200000 returns that uid. Otherwise it returns an empty string.
     */
    public String getGlobalTopUid() {
        if (robCoinRankInfo != null) {
            List<RobCoinRankDeatils> wealthList = robCoinRankInfo.wealthList;
            if (wealthList != null && !wealthList.isEmpty()) {
                RobCoinRankDeatils rankDeatils = robCoinRankInfo.wealthList.get(0);
                RobCoinTitle config = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList.get(0);
                if (rankDeatils.score >= Long.parseLong(config.startCoinNum)) {
                    return rankDeatils.uid;
                }

            }
        }
        return "";
    }

    public boolean isDataEmpty() {
        return robCoinRankInfo == null;
    }

    /**
     * 是否隐藏昵称
     */
    public boolean hideNickName(int levelId) {
        boolean hide = false;
        RobCoinConfig robCoinConfig = ConfigManager.getInstance().getRobCoinConfig();
        List<RobCoinSiteCate> robCoinSiteCateList = robCoinConfig.robCoinSiteCateList;
        if (robCoinSiteCateList == null || robCoinSiteCateList.size() == 0) {
            return false;
        }

        for (RobCoinSiteCate robCoinSiteCate : robCoinConfig.robCoinSiteCateList) {
            if (levelId == robCoinSiteCate.siteId) {
                if (robCoinSiteCate.hide_nickname == 1) {
                    hide = true;
                }
                break;
            }
        }

        return hide;
    }


    /**
     * Relays the purchase result from RobCoinApi. The callback is called without a null check, so
     * it must be given.
     */
    public void buyHappyCoin(String transactionId, String receipt, final RobCoinBuyCoinHandler.Callback callback) {
        RobCoinApi.buyHappyCoin(transactionId, receipt, new RobCoinBuyCoinHandler.Callback() {
            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onSuccess(int value, long total) {
                callback.onSuccess(value, total);
            }
        });
    }

    // 领取低保
    public void receiveLowPromiseCoin(final RobCoinLowPromiseHandler.Callback callback) {
        RobCoinApi.receiveLowPromiseHappyCoin(new RobCoinLowPromiseHandler.Callback() {
            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onSuccess(int todayPromiseCount, int promiseValue) {
                callback.onSuccess(todayPromiseCount, promiseValue);
            }
        });
    }

}

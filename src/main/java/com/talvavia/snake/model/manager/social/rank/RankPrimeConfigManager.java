/*
 * Keeps a RankMaxChallengerInfo describing the top of the world qualifying ranking. getPrimeInfo
 * refreshes it from RankApi no more often than the configured expiry, and updatePrimeInfo rebuilds
 * it from a qualifying list that has already been fetched. The rebuild maps the top-ranked uids to
 * their index and records the score of the last challenger within prime_king_range.
 */
package com.talvavia.snake.model.manager.social.rank;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.entity.social.rank.RankListModel;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.RankApi;
import com.talvavia.snake.net.http.handler.score_api.GetPrimeInfoHandler;

import java.util.List;

/**
 * 排位最大王
 */
public class RankPrimeConfigManager {
    /**
     * 0 means never fetched, so the first getPrimeInfo call always sends a request.
     */
    private long mPrimeLastTime = 0;
    private RankMaxChallengerInfo maxChallengerInfo = new RankMaxChallengerInfo();
    private static RankPrimeConfigManager instance;

    private RankPrimeConfigManager() {
    }

    public static RankPrimeConfigManager getInstance() {
        if (instance == null) {
            instance = new RankPrimeConfigManager();
        }
        return instance;
    }

    /**
     * 获取排位最大王配置信息
     *
     * @param handler
     */
    public void getPrimeInfo(final GetPrimeInfoHandler.Callback handler) {
        // Inside the expiry window the method returns without calling the handler at all, so
        // callers get no callback. The time is only recorded on success.
        if (System.currentTimeMillis() - mPrimeLastTime < ConfigManager.getInstance().getmConfig().apiExpireConfig.score_api.get_prime_info * 1000) {
            return;
        }
        RankApi.getPrimeInfo(new GetPrimeInfoHandler.Callback() {
            @Override
            public void onSuccess(RankMaxChallengerInfo info) {
                maxChallengerInfo = info;
                mPrimeLastTime = System.currentTimeMillis();
                if (handler != null) {
                    handler.onSuccess(info);
                }
            }

            @Override
            public void onFail(String info) {
                if (handler != null) {
                    handler.onFail(info);
                }
            }
        });
    }

    public RankMaxChallengerInfo getMaxChallengerInfo() {
        return maxChallengerInfo;
    }

    public void updatePrimeInfo(RankInfo rankInfo) {
        if (rankInfo == null) {
            return;
        }
        RankListModel worldModel = rankInfo.worldModel;
        if (worldModel == null) {
            return;
        }
        List<ScoreInfo> qualifyingList = worldModel.qualifyingList;
        if (qualifyingList == null) {
            return;
        }
        int checkListSize = qualifyingList.size();
        // Lists with fewer than three entries leave the previous info untouched.
        if (checkListSize < 3) {
            return;
        }
        // The old map is emptied before refilling. Entries with index up to 3 are added until the
        // first larger index, so the list must be ordered by index. Indexes 1, 2, 2, 4 map three
        // uids and stop at the 4.
        maxChallengerInfo.prime_list_v2.clear();

        //设置前三名
        for (int i = 0; i < checkListSize; i++) {
            if (rankInfo.worldModel.qualifyingList.get(i).index <= 3) {
                maxChallengerInfo.prime_list_v2.put(rankInfo.worldModel.qualifyingList.get(i).uid, rankInfo.worldModel.qualifyingList.get(i).index);
            } else {
                break;
            }
        }

        //拿到最后一名
        int checkPrime = ConfigManager.getInstance().getRankConfig().prime_king_range;
        if (checkListSize < checkPrime) {
            checkPrime = checkListSize;
        }
        for (int i = checkPrime - 1; i >= 0; i--) {
            ScoreInfo scoreInfo = rankInfo.worldModel.qualifyingList.get(i);
            if (scoreInfo.isChallenger()) {
                maxChallengerInfo.lowest_star = scoreInfo.score;
                return;
            }
        }
    }


    /**
     * 获取默认省份
     *
     * @return
     */
    public static String getDefaultProvince() {
        // Without a location province from LoginHelper, a fixed fallback string is returned.
        if (!TextUtils.isEmpty(LoginHelper.getLocationProvince())) {
            return LoginHelper.getLocationProvince();
        }
        return "海外";
    }
}

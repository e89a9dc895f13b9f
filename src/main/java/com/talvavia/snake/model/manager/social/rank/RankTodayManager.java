/*
 * Keeps today's rank result in memory so it is fetched only once. The first request goes out
 * through HttpUtil, and after a successful reply later calls are answered from the cached value. A
 * failure is passed straight to the caller and leaves the cache as it was.
 */
package com.talvavia.snake.model.manager.social.rank;

import com.talvavia.snake.model.entity.game.OfflineTodayRank;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.TodayRankHandler;

public class RankTodayManager {


    private static RankTodayManager instance;

    private OfflineTodayRank todayRank;

    private boolean isRefreshTodayWinner = false;

    private RankTodayManager() {
    }

    public static RankTodayManager getInstance() {
        if (instance == null) {
            instance = new RankTodayManager();
        }
        return instance;
    }

    public void getTodayRankInfo(final TodayRankHandler.TodayRankCallback callback) {
        // Both checks are needed because the flag turns on even when the server returned null. A
        // null reply therefore never counts as cached, and the next call fetches again.
        if (isRefreshTodayWinner && todayRank != null) {
            callback.onSuccess(todayRank);
            return;
        }
        HttpUtil.getTodayRankInfo(new TodayRankHandler.TodayRankCallback() {
            @Override
            public void onSuccess(OfflineTodayRank todayRank) {
                RankTodayManager.this.todayRank = todayRank;
                // On success the caller never receives null: a null reply is swapped for an empty
                // OfflineTodayRank, while the field keeps the null.
                callback.onSuccess(RankTodayManager.this.todayRank == null ? new OfflineTodayRank() : RankTodayManager.this.todayRank);
                isRefreshTodayWinner = true;
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        });
    }
}

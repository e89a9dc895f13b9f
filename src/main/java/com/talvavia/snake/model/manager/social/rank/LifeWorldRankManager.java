/*
 * Holds one in-memory copy of the life-mode world leaderboard. It is loaded from the local file
 * rank_life.a when the object is built and replaced by server responses. getServerRank returns
 * that copy until the configured expiry has passed since the last successful request; after that
 * it fetches, writes the raw response back to the same file and records the time.
 * updateSelfLifeRecord raises the player's own bests locally and resets the timer, and clear does
 * the same reset with an empty info object.
 */
package com.talvavia.snake.model.manager.social.rank;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.rank.RankLifeHandler;

/**
 * 刺激战场 排行榜 manager
 */
public class LifeWorldRankManager {

    /**
     * Starts as an empty object, so getCacheData never returns null, even when there is no file or
     * it cannot be parsed.
     */
    private LifeWorldRankInfo lifeWorldRankInfo = new LifeWorldRankInfo();


    private LifeWorldRankManager() {
        initLocal();
    }

    private void initLocal() {
        // Any read or parse failure leaves the empty default in place.
        try {
            String string = FileIOUtil.readFile("rank_life.a");
            if (TextUtils.isEmpty(string)) {
                return;
            }

            JsonElement jsonElement = new JsonParser().parse(string);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            lifeWorldRankInfo = LifeWorldRankInfo.parseJson(jsonObject);
        } catch (Exception e) {

        }

    }

    /**
     * The JVM's class initialisation builds the single instance the first time getInstance is
     * called.
     */
    private static class SingleHolder {
        public static final LifeWorldRankManager SINGLE_INSTANCE = new LifeWorldRankManager();
    }

    public static LifeWorldRankManager getInstance() {
        return SingleHolder.SINGLE_INSTANCE;
    }

    public void clear() {
        lifeWorldRankInfo = new LifeWorldRankInfo();
        clearRankCacheTime();
    }

    /**
     * Epoch milliseconds of the last successful fetch. The value 0 counts as expired.
     */
    private long mLastRequestTime = 0;

    public LifeWorldRankInfo getCacheData() {
        return lifeWorldRankInfo;
    }


    /**
     * 使记录过期，从而访问要请求网络的方法时返回新数据。
     */
    public void clearRankCacheTime() {
        LogUtils.i("999", "clearLifeWorldRankCacheTime: ");
        mLastRequestTime = 0;
    }

    /**
     * 获取服务器数据
     */
    public void getServerRank(boolean forceUpdate, BaseHandler.Callback<LifeWorldRankInfo> callback) {
        // The configured expiry is in seconds and is multiplied by 1000 to compare with elapsed
        // milliseconds; for example, 60 forces a fetch once 60000 ms have passed. A failed request
        // does not update the time, so the next call tries again.
        if (forceUpdate || lifeWorldRankInfo == null || System.currentTimeMillis() - mLastRequestTime >= ConfigManager.getInstance().getmConfig().apiExpireConfig.top_list_v2.get_top_list_v2 * 1000) {
            HttpUtil.getLifeRankList(new RankLifeHandler(new BaseHandler.Callback<LifeWorldRankInfo>() {
                @Override
                public void onSuccess(LifeWorldRankInfo data, String info) {
                    // The info string is saved as-is and later parsed as a JSON object by
                    // initLocal, so it has to be the response's JSON text.
                    FileIOUtil.writeFile("rank_life.a", info);
                    lifeWorldRankInfo = data;
                    mLastRequestTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onSuccess(data, info);
                    }

                }

                @Override
                public void onFail(String info) {
                    if (callback != null) {
                        callback.onFail(info);
                    }
                }
            }));
        } else {
            if (callback != null) {
                // Answers from memory with null info, so callers must not expect the raw text on
                // this path.
                callback.onSuccess(lifeWorldRankInfo, null);
            }
        }
    }


    /**
     * 更新自己刺激战场排行榜数据
     */
    public void updateSelfLifeRecord(int record) {

        //本周最好成绩更新
        if (this.lifeWorldRankInfo.weekBest < record) {
            // Only a strictly better record changes anything. For example, with weekBest 200 and
            // historyBest 350, a record of 300 updates the week values and leaves the history
            // values alone.
            this.lifeWorldRankInfo.weekBest = record;

            String uid = LoginHelper.getUid();
            // Every entry with the player's uid gets the new score. The list is not re-sorted, so
            // positions can end up out of score order until the next fetch.
            for (int i = 0; i < this.lifeWorldRankInfo.weekTopList.size(); i++) {
                if (uid.equals(lifeWorldRankInfo.weekTopList.get(i).uid)) {
                    this.lifeWorldRankInfo.weekTopList.get(i).score = record;
                }
            }
            clearRankCacheTime();
        }


        // 历史最好成绩更新
        if (this.lifeWorldRankInfo.historyBest < record) {
            this.lifeWorldRankInfo.historyBest = record;

            String uid = LoginHelper.getUid();
            for (int i = 0; i < this.lifeWorldRankInfo.historyTopList.size(); i++) {
                if (uid.equals(lifeWorldRankInfo.historyTopList.get(i).uid)) {
                    this.lifeWorldRankInfo.historyTopList.get(i).score = record;
                }
            }
            // Resetting the timer makes the next getServerRank call fetch the server's ranking.
            clearRankCacheTime();
        }

    }

}

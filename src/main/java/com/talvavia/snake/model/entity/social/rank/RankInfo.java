/*
 * Groups three ranking scopes, each a RankListModel, and picks one list from them by board and
 * scope index. parseJson decodes each scope only when its key holds a JSON object, leaving the
 * empty default otherwise. getData then selects the scope by subTitleId and the board by titleId,
 * returning a raw List whose element type depends on the board.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankInfo {
    @SerializedName("world_top_list")
    public RankListModel worldModel = new RankListModel();
    @SerializedName("history_best_top_list")
    public RankListModel historyModel = new RankListModel();
    @SerializedName("province_top_list")
    public RankListModel provinceModel = new RankListModel();

    /**
     * Builds each scope with its own Gson call. A key that is missing or not an object keeps the
     * empty RankListModel from the field initializer. data must not be null.
     */
    public static RankInfo parseJson(JsonObject data) {
        RankInfo result = new RankInfo();

        if (data.has("world_top_list") && data.get("world_top_list").isJsonObject()) {
            JsonObject wordlDataJson = data.get("world_top_list").getAsJsonObject();
            result.worldModel = new Gson().fromJson(wordlDataJson, RankListModel.class);
        }

        if (data.has("history_best_top_list") && data.get("history_best_top_list").isJsonObject()) {
            JsonObject historyDataJson = data.get("history_best_top_list").getAsJsonObject();
            result.historyModel = new Gson().fromJson(historyDataJson, RankListModel.class);
        }

        if (data.has("province_top_list") && data.get("province_top_list").isJsonObject()) {
            JsonObject provinceDataJson = data.get("province_top_list").getAsJsonObject();
            result.provinceModel = new Gson().fromJson(provinceDataJson, RankListModel.class);
        }

        return result;
    }

    /**
     * @param titleId   榜单 0排位 1皮肤 2无边 3挑战
     * @param subTitleId 范围 0城市 1最强 2激情
     */
    public List getData(int titleId, int subTitleId) {
        RankListModel cacheData = null;

        // Scope 0 reads provinceModel, 1 reads worldModel and 2 reads historyModel. Any other
        // value leaves cacheData null, so the method returns null.
        switch (subTitleId) {
            case 0:
                cacheData = provinceModel;
                break;
            case 1:
                cacheData = worldModel;
                break;
            case 2:
                cacheData = historyModel;
                break;
        }

        // Also covers a scope field that is null after direct deserialization.
        if(cacheData == null){
            return null;
        }

        switch (titleId) {
            case 0:
                return cacheData.qualifyingList;
            case 1:
                return cacheData.showList;
            case 2:
                // The endless board uses length_top_list for scope 2 and the v3 list through
                // getEndlessList for every other scope: getData(2, 1) returns
                // worldModel.endlessListV3.
                return subTitleId == 2 ? cacheData.endlessList : cacheData.getEndlessList();
            case 3:
                return cacheData.challengeList;
        }


        // Board ids outside 0..3 give null.
        return null;
    }
}

/*
 * Maps gift_illustration and then indexes its title list. parse returns a default instance when
 * the key is absent, and resolveTitleList stamps each TitleItem with its list position and fills
 * titleItemMap by id. inGuideTime compares corrected server time in seconds against guideEndTime.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftIllustrationConfig {

    /**
     * This default stays in place when the JSON omits guide_end_time.
     */
    @SerializedName("guide_end_time")
    public long guideEndTime = 1709222399L;
    @SerializedName("guide_url")
    public String guideUrl;
    @SerializedName("desc_url")
    public String descUrl;
    @SerializedName("title_list")
    public List<TitleItem> titleList = new ArrayList<>();
    @Expose(serialize = false, deserialize = false)
    public Map<Integer, TitleItem> titleItemMap = new HashMap<>();

    public static GiftIllustrationConfig parse(JsonObject data, Gson gson) {
        if (!data.has("gift_illustration")) {
            return new GiftIllustrationConfig();
        }
        GiftIllustrationConfig config = gson.fromJson(data.get("gift_illustration").getAsJsonObject(), GiftIllustrationConfig.class);
        if (config == null) {
            config = new GiftIllustrationConfig();
        }
        config.resolveTitleList();
        return config;
    }

    private void resolveTitleList() {
        if (titleList == null) {
            return;
        }

        // Every item gets its index, but for duplicate ids the map keeps the first item, so a
        // later duplicate is reachable only through titleList.
        for (int i = 0; i < titleList.size(); i++) {
            TitleItem titleItem = titleList.get(i);
            titleItem.index = i;// 标记在列表中的位置
            if (!titleItemMap.containsKey(titleItem.id)) {
                titleItemMap.put(titleItem.id, titleItem);
            }
        }
    }

    public boolean inGuideTime() {
        long correctServerTime = ServerTimeHelper.getCorrectTimeSeconds();
        // Returns false when the corrected time is zero or negative, and still returns true at
        // exactly guideEndTime.
        return correctServerTime > 0 && correctServerTime <= guideEndTime;
    }


    public static class TitleItem {
        public static final int TITLE_ALL = 1;

        @SerializedName("id")
        public int id;
        @SerializedName("img")
        public String img;
        @SerializedName("name")
        public String name;
        @Expose(serialize = false, deserialize = false)
        public int index;// 在列表中的位置
    }
}

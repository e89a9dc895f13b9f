/*
 * Reads the illustration titles from "show_illustration". After Gson fills titleList, it indexes
 * the titles by id into titleItems and records each item's list position. TitleItem.inActiveTime
 * checks a server-corrected clock against an optional time window.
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

public class ShowIllustrationConfig {
    @SerializedName("title_list")
    public List<TitleItem> titleList = new ArrayList<>();
    @SerializedName("desc_url")
    public String descUrl;

    @Expose(serialize = false, deserialize = false)
    public Map<Integer, TitleItem> titleItems = new HashMap<>();

    public static class TitleItem {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("img")
        public String img;
        @SerializedName("start_time")
        public long startTime;//seconds
        @SerializedName("end_time")
        public long endTime;//seconds

        @Expose(serialize = false, deserialize = false)
        public int index;

        /**
         * Items without a window always pass. Windowed items pass when the corrected server second
         * lies between the two ends, inclusive: with start 100 and end 200, second 200 passes and
         * 201 fails.
         */
        public boolean inActiveTime() {
            if (isActiveItem()) {
                long serverTime = ServerTimeHelper.getCorrectTimeSeconds();
                return (serverTime >= startTime && serverTime <= endTime);
            } else {
                return true;
            }
        }

        /**
         * Both ends must be non-zero; a zero at either end means the item has no window.
         */
        public boolean isActiveItem() {
            return startTime != 0 && endTime != 0;
        }
    }


    /**
     * A missing key or a null result gives an empty config; otherwise titleItems is built before
     * returning.
     */
    public static ShowIllustrationConfig parse(JsonObject json, Gson gson) {
        if (!json.has("show_illustration")) {
            return new ShowIllustrationConfig();
        }
        ShowIllustrationConfig config = gson.fromJson(json.get("show_illustration").getAsJsonObject(), ShowIllustrationConfig.class);
        if (config == null) {
            config = new ShowIllustrationConfig();
        }

        config.resolveTitleList();
        return config;
    }

    /**
     * On duplicate ids the first item stays in the map, though every item still gets its own
     * index.
     */
    private void resolveTitleList() {
        if (titleList != null) {
            for (int i = 0; i < titleList.size(); i++) {
                TitleItem item = titleList.get(i);
                item.index = i;
                if (!titleItems.containsKey(item.id)) {
                    titleItems.put(item.id, item);
                }
            }
        }
    }
}

/*
 * Parses the gift-wall section, its nameplate list and a description, from a config JSON object
 * with Gson. parse always returns an object and sorts the plates by id. getNamePlate then finds a
 * plate by id.
 */
package com.talvavia.snake.app.config.gift;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Describe: 配置数据 礼物墙
 */
public class GiftWallConfig {
    @SerializedName("nameplate_list")
    public List<NamePlate> namePlateList;

    @SerializedName("gift_wall_desc")
    public String desc;

    /**
     * One nameplate. namePlateType picks which of the three is* predicates is true, and any other
     * value matches none of them.
     */
    public static class NamePlate {
        @SerializedName("id")
        public int id;

        @SerializedName("imgurl")
        public String imgUrl;

        @SerializedName("name")
        public String name;

        // 1 是集齐本周礼物
        // 2 是集齐礼物墙  3  是点亮
        @SerializedName("nameplate_type")
        public int namePlateType;

        // 需要点亮的皮肤数量
        @SerializedName("need_star")
        public int needStar;

        public boolean isJixingWeekPlate() {
            return namePlateType == 1;
        }

        public boolean isJixingTotalPlate() {
            return namePlateType == 2;
        }

        public boolean isLightPlate() {
            return namePlateType == 3;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof NamePlate)) {
                return false;
            }
            NamePlate namePlate = (NamePlate) obj;
            return namePlate.id == this.id;
        }
    }

    /**
     * Never returns null. Null inputs, a missing gift_wall key or a null Gson result all give an
     * empty instance whose namePlateList is null.
     */
    public static GiftWallConfig parse(JsonObject jsonObject, Gson gson) {
        GiftWallConfig config = null;
        if (jsonObject == null || gson == null) {
            return new GiftWallConfig();
        }
        if (jsonObject.has("gift_wall")) {
            JsonElement jsonElement = jsonObject.get("gift_wall");
            config = gson.fromJson(jsonElement, GiftWallConfig.class);
            if (config != null) {
                config.sortNamePlate();
            } else {
                config = new GiftWallConfig();
            }
        } else {
            config = new GiftWallConfig();
        }
        return config;
    }

    public NamePlate getNamePlate(int plateId){
        if (namePlateList == null || namePlateList.isEmpty()){
            return null;
        }
        // Linear scan that returns the first plate with the id; a null or empty list, or no match,
        // gives null.
        for (NamePlate namePlate : namePlateList){
            if (namePlate.id == plateId){
                return namePlate;
            }
        }
        return null;
    }

    void sortNamePlate() {
        if (namePlateList != null && !namePlateList.isEmpty()) {
            // Ascending id order. For ids 5 and 2, 5 minus 2 is positive, so 2 sorts first.
            Collections.sort(this.namePlateList, (o1, o2) -> o1.id - o2.id);
        }
    }

}

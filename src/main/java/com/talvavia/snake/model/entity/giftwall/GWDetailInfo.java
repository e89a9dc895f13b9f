/*
 * Detail data filled by Gson: timestamps, a description, star counts, a gift record list and a
 * name plate list, with lookup and sorting over the name plates. Both lists are null when their
 * keys are missing, so the two methods check lightedNPList for null first. The nested GiftRecord
 * and NamePlate classes turn a state code and a flag into boolean helpers.
 */
package com.talvavia.snake.model.entity.giftwall;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class GWDetailInfo {
    @SerializedName("begin_timestamp")
    public long beginTimeStamp;
    @SerializedName("end_timestamp")
    public long endTimeStamp;
    @SerializedName("online_timestamp")
    public long onlineTimeStamp;

    @SerializedName("desc")
    public String desc;

    @SerializedName("total_star")
    public int totalStar;
    @SerializedName("week_star")
    public int weekStar;

    @SerializedName("light_num")
    public int lightNum;

    @SerializedName("gift_record")
    public List<GiftRecord> giftRecords;

    @SerializedName("nameplate")
    public List<NamePlate> lightedNPList;

    /**
     * Scans the list in order and returns the first plate whose id matches. It returns null when
     * the list is null, empty or has no match. Example: ids [3, 7] and id 7 return the second
     * plate.
     */
    public NamePlate getLightedNamePlate(int id) {
        if (lightedNPList != null) {
            if (!lightedNPList.isEmpty()) {
                for (NamePlate namePlate : lightedNPList) {
                    if (namePlate.id == id) return namePlate;
                }
            }
        }

        return null;
    }

    public void sortLightedPlate() {
        // Sorts the list in place by ascending id, found by subtracting the two ids. Example: ids
        // [9, 2, 5] become [2, 5, 9].
        if (lightedNPList != null && !lightedNPList.isEmpty()) Collections.sort(lightedNPList, (namePlate, namePlate1) -> namePlate.id - namePlate1.id);
    }

    public static class GiftRecord {
        @SerializedName("gift_id")
        public int giftId;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("star")
        public int star;

        @SerializedName("need_num")
        public int need;
        @SerializedName("progress_num")
        public int num;

        /**
         * 0 未点亮，1 已点亮，2 已收集满
         */
        @SerializedName("state")
        public int state;

        /**
         * The state codes are 0, 1 and 2. Any other value makes all three helpers return false.
         */
        public boolean isUnLighted() {
            return state == 0;
        }

        public boolean isLighted() {
            return state == 1;
        }

        public boolean isFullCollected() {
            return state == 2;
        }
    }

    public static class NamePlate {
        @SerializedName("id")
        public int id;

        @SerializedName("keep_cnt")
        public int weekTimes;

        @SerializedName("light")
        public boolean light;

        /**
         * Equality depends only on id, so plates that share an id but differ in weekTimes or light
         * count as equal for List.contains and indexOf.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof NamePlate)) return false;
            return id == ((NamePlate) obj).id;
        }

        public boolean isLighted() {
            return light;
        }
    }
}

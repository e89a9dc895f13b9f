/*
 * A list of id and num pairs filled by Gson. list starts empty, so it is non-null when the JSON
 * has no list key.
 */
package com.talvavia.snake.model.entity.gift;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SelfGiftRecordInfo {
    @SerializedName("list")
    public List<ListItem> list = new ArrayList<>();

    public static class ListItem {
        @SerializedName("id")
        public int id;

        @SerializedName("num")
        public int num;
    }
}

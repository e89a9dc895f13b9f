/*
 * Gson maps the JSON list array into PTEServerInfo entries, each a name and address pair.
 */
package com.talvavia.snake.model.entity.tool;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTEServerResult {
    @SerializedName("list")
    public List<PTEServerInfo> list;

    public static class PTEServerInfo {
        @SerializedName("name")
        public String name;

        @SerializedName("address")
        public String address;

        @NonNull
        @Override
        public String toString() {
            // Joins name and address with a full-width colon; a null field prints as the text
            // null.
            return name + "：" + address;
        }
    }
}

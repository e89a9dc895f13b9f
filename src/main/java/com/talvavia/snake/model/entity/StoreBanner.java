/*
 * Gson maps a store banner's image, link, colors and date range into these fields, plus a
 * string-to-string map taken from "list". The dates stay as unparsed strings.
 */
package com.talvavia.snake.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class StoreBanner {
    @SerializedName("type")
    public int type;

    @SerializedName("imgurl")
    public String imgurl;

    @SerializedName("link_url")
    public String link_url;

    @SerializedName("highlight_color")
    public String highlight_color;

    @SerializedName("default_color")
    public String default_color;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("finish_date")
    public String finish_date;

    /**
     * The map starts out empty, so it is not null when "list" is absent from the payload.
     */
    @SerializedName("list")
    public HashMap<String, String> map = new HashMap<>();
}

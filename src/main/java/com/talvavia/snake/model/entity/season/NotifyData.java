/*
 * Gson model for three links: top, bottom and jump. Each starts as an empty string, so a key
 * missing from the JSON leaves an empty string rather than null.
 */
package com.talvavia.snake.model.entity.season;

import com.google.gson.annotations.SerializedName;

public class NotifyData {

    @SerializedName("bottom")
    public String bottomUrl = "";
    @SerializedName("top")
    public String topUrl = "";
    @SerializedName("jumpurl")
    public String jumpUrl = "";
}

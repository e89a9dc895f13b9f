/*
 * One labelled entry of the user_info JSON array; KefuUserInfo reads only key and value, looking
 * for the nickname and avatar keys.
 */
package com.talvavia.snake.module.customerservice.model;

import com.google.gson.annotations.SerializedName;

public class KefuUserInfoItem {

    @SerializedName("key")
    public String key;

    @SerializedName("hidden")
    public boolean hidden;

    @SerializedName("label")
    public String label;

    @SerializedName("value")
    public String value;

    @SerializedName("href")
    public String href;

    @SerializedName("index")
    public int index;

}

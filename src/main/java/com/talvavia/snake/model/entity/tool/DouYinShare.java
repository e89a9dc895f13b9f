/*
 * Gson-mapped share response holding an auth flag and a share id.
 */
package com.talvavia.snake.model.entity.tool;

import com.google.gson.annotations.SerializedName;

public class DouYinShare {

    @SerializedName("need_auth")
    public boolean needAuth;

    @SerializedName("share_id")
    public String ShareId;
}

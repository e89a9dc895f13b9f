/*
 * Gson-mapped share response that carries only the need_auth flag.
 */
package com.talvavia.snake.model.entity.tool;

import com.google.gson.annotations.SerializedName;

public class KwaiShare {
    @SerializedName("need_auth")
    public boolean needAuth;
}

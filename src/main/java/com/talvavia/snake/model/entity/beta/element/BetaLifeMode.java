/*
 * Life-mode switch with a toast text; isActive is true only for state 1, which is also the
 * default.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

public class BetaLifeMode {

    //开关
    @SerializedName("state")
    public int state = 1;
    public boolean isActive() {
        return state == 1;
    }

    @SerializedName("toast")
    public String toast;
}

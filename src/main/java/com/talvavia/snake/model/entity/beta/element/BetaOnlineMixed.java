/*
 * Holds state, score_limit and visitor_state with defaults 2, 100 and 2; nothing here reads them.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

public class BetaOnlineMixed {
    //开关
    @SerializedName("state")
    public int state = 2;

    @SerializedName("score_limit")
    public int score_limit = 100;

    @SerializedName("visitor_state")
    public int visitor_state = 2;


}

/*
 * Holds one integer switch, single_ai_config, which stays 1 when the key is absent.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

public class BetaAbSwitch {

    //单机AI配置
    @SerializedName("single_ai_config")
    public int single_ai_config = 1;

}

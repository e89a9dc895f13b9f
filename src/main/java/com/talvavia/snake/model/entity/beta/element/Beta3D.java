/*
 * Config entry adding process_flag, default 0, to the beta_flag switch inherited from BetaFlag.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.internal.BetaFlag;

public class Beta3D extends BetaFlag{

    @SerializedName("process_flag")
    public int processFlag = 0;

}

/*
 * Adds a state switch, defaulting to 1, to the inherited use_mode_version field.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.internal.BetaUseVersion;

public class BetaOnlineGroup extends BetaUseVersion {

    //开关
    @SerializedName("state")
    public int state = 1;

}

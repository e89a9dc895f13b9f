/*
 * Gson-mapped mentorship link; isMaster is true for ship types 1 and 3, the two mentor kinds in
 * the listed codes.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

public class MentorShipInfo {

    /**
     * 这里的type，分为下面四种。
     * 1:导师
     * 2:徒弟
     * 3:尽孝导师
     * 4:尽孝徒弟
     */
    @SerializedName("ship_type")
    public int ship_type;

    @SerializedName("bond_value")
    public int bond_value;

    @SerializedName("is_fade")
    public boolean is_fade;

    public boolean hasMentorShip() {
        // 0 or a negative value means no link; a code above 4 still counts as having one.
        return ship_type > 0;
    }

    public boolean isMaster() {
        return ship_type == 1 || ship_type == 3;
    }

}

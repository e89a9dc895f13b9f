/*
 * Prop drop weights for one source, with one field per prop kind and a lazily computed total.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

public class APropWeightConfig {
    @SerializedName("type")
    public int prop_from_type; // 掉落来源类型

    // 磁铁
    @SerializedName("prop_weight_magnet")
    public int prop_weight_magnet = 0;
    // 头盔
    @SerializedName("prop_weight_helmet")
    public int prop_weight_helmet = 0;
    // 补药
    @SerializedName("prop_weight_cordial")
    public int prop_weight_cordial = 0;
    // 电池
    @SerializedName("prop_weight_battery")
    public int prop_weight_battery = 0;
    // 无敌
    @SerializedName("prop_weight_invincible")
    public int prop_weight_invincible = 0;
    // 双倍
    @SerializedName("prop_weight_double_score")
    public int prop_weight_double_score = 0;
    // 金币
    @SerializedName("prop_weight_coin")
    public int prop_weight_coin = 0;
    // 汉堡
    @SerializedName("prop_weight_hamburger")
    public int prop_weight_hamburger = 0;
    // 时间
    @SerializedName("prop_weight_time")
    public int prop_weight_time = 0;

    private int weight;

    public int getPropWeight() {
        // Example: magnet 10 and coin 30 give a total of 40. A 0 total means not yet computed, so
        // an all-zero config is summed again on each call, and once the total is nonzero, later
        // changes to the fields are ignored.
        if (weight == 0) {
            weight = prop_weight_magnet + prop_weight_helmet + prop_weight_cordial + prop_weight_battery
                    + prop_weight_invincible + prop_weight_double_score + prop_weight_coin
                    + prop_weight_hamburger + prop_weight_time;
        }
        return weight;
    }

    public int getRandomWeight() {
        // Returns 100 whatever the weight fields hold.
        return 100;
    }

}

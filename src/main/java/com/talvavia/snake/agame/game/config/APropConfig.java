/*
 * A stage's prop settings: drop weights for each source type, periodic spawn entries and a cap on
 * surviving props. The Type_From constants name the drop sources that are matched against
 * prop_from_type.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class APropConfig {
    @SerializedName("prop_weight_list")
    public List<APropWeightConfig> propWeightConfigs = new ArrayList<>(); // 道具权重列表

    @SerializedName("prop_born_infos")
    public List<APropBornInfo> propBornInfos = new ArrayList<>(); // 周期刷道具

    @SerializedName("prop_refresh_max_survival_count")
    public int prop_refresh_max_survival_count = 5; // 道具生存个数

    public static final int Type_From_Stone = 1; // 石墩
    public static final int Type_From_Normal_Snake = 2; // 普通蛇
    public static final int Type_From_Electricity_Snake = 3; // 闪电蛇
    public static final int Type_From_Missile_Snake = 4; // 导弹蛇
    public static final int Type_From_Electricity_Boss_Snake = 5; // 闪电蛇 Boss

    public APropWeightConfig getPropWeightConfigByType(int type) {
        for (APropWeightConfig propWeightConfig : propWeightConfigs) {
            if (type == propWeightConfig.prop_from_type) {
                return propWeightConfig;
            }
        }
        // An unmatched source gets a new config whose weights are all 0, so its getPropWeight
        // returns 0.
        return new APropWeightConfig();
    }

}

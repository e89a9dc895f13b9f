package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Describes a game prop. prop_type holds one of the listed numeric codes, game_mode and attribute
 * carry its mode and GamePropAttr values, and long_desc is read from JSON and exposed through
 * getLongDesc.
 */
public class GamePropInfoModel {

    public static final int MagnetProp = 301;// 磁铁
    public static final int InvincibleProp = 304;// 无敌
    public static final int DoubleScoreProp = 305;// 分数翻倍
    public static final int MushroomProp = 310;// 变大变小的蘑菇
    public static final int ShieldProp = 311;// 护盾道具
    public static final int SupperSpeedProp = 312;// 加速
    public static final int ReviveSnakeProp = 313;// 復活

    // 游戏道具，如磁铁
    public int prop_type;
    public int game_mode;

    public GamePropAttr attribute;

    @SerializedName("long_desc")
    private String long_desc;


    public String getLongDesc() {
        return long_desc;
    }

    /**
     * Returns false only for the mushroom (310) and revive (313) codes; every other prop_type,
     * including unknown codes and 0, gives true.
     */
    public boolean showPropBt() {
        if (prop_type == MushroomProp || prop_type == ReviveSnakeProp) {
            return false;
        }
        return true;
    }

}

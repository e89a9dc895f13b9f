package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

public class APropBornInfo {
    public static final int PropTypeMagnet = 1;
    public static final int PropTypeHelmet = 2;
    public static final int PropTypeCordial = 3;
    public static final int PropTypeBattery = 4;
    public static final int PropTypeInvincible = 5;
    public static final int PropTypeDoubleScore = 6;
    public static final int PropTypeCoin = 7;
    public static final int PropTypeHamburger = 8;
    public static final int PropTypeTime = 9;

    @SerializedName("prop_type")
    public int propType; // 1.magnet;2.helmet;3.cordial;4.battery
    @SerializedName("prop_count")
    public int propCount; // 数量
    @SerializedName("prop_born_time")
    public int propBornTime; // 出现时间（秒）
    @SerializedName("prop_refresh_time")
    public int propRefreshTime; // 刷新时间（秒）

    /**
     * -1 marks not computed. Both values are seconds times 60.
     */
    private int propBornTurnTime = -1;
    private int propRefreshTurnTime = -1;

    private int getPropBornTurnTime() {
        if (propBornTurnTime == -1) {
            propBornTurnTime = propBornTime * 60;
        }
        return propBornTurnTime;
    }

    private int getPropRefreshTurnTime() {
        if (propRefreshTurnTime == -1) {
            propRefreshTurnTime = propRefreshTime * 60;
        }
        return propRefreshTurnTime;
    }

    /**
     * True at the born turn and every refresh interval after it. For example, born 10 s and
     * refresh 20 s gives turns 600, 1800 and 3000. Turns before the born turn never match.
     * A refresh time of 0 matches only the born turn.
     */
    public boolean isTimeAddProp(int turn) {
        int offset = turn - getPropBornTurnTime();
        return turn == getPropBornTurnTime() || (offset > 0 && getPropRefreshTurnTime() != 0
                && (offset % getPropRefreshTurnTime()) == 0);
    }

}

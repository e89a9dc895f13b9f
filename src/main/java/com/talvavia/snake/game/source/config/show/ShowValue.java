/*
 * Six numeric show-skill bonuses, named for Gson by their JSON keys. Each getter caps its field at
 * a fixed maximum before applying it. Three of them add the capped value to a default the caller
 * passes in. Only an upper cap is applied, so negative values pass through unchanged.
 */
package com.talvavia.snake.game.source.config.show;

import com.google.gson.annotations.SerializedName;

public class ShowValue {
    private static final double MAX_LEN_PLUS = 90;
    private static final double MAX_REVIVAL_LEN = 60;
    private static final double MAX_FOOD_SCOPE = 60;
    /**
     * A float literal widened to double, so the cap is the float nearest 0.45 rather than exactly
     * 0.45.
     */
    private static final double MAX_KILL_ABSORB = 0.45f;
    private static final double MAX_MAGNET_TIME = 8000;
    private static final double MAX_SHIELD_TIME = 6000;

    @SerializedName("len_plus")
    public double len_plus = 0;

    @SerializedName("revival_len")
    public double revival_len= 0;

    @SerializedName("food_scope")
    public double food_scope= 0;

    @SerializedName("kill_absorb")
    public double kill_absorb= 0;

    @SerializedName("magnet_time")
    public double magnet_time= 0;

    @SerializedName("shield_time")
    public double shield_time= 0;

    public static ShowValue create() {
        return new ShowValue();
    }

    /**
     * Fixed factor that scales food_scope before it is added to the default scope in getEatScope.
     */
    private static double getFinalScreenRate() {
        return 0.0018518518190830946;
    }

    /**
     * Example: def_len 10 with len_plus 120 gives 10 + 90 = 100; with len_plus 30 it gives 40.
     */
    public double getInitLen(double def_len) {
        return def_len + clipMax(len_plus, MAX_LEN_PLUS);
    }

    public double getRevivalLen(double def_len) {
        return def_len + clipMax(revival_len, MAX_REVIVAL_LEN);
    }

    public double getEatScope(double def_scope) {
        return def_scope + clipMax(food_scope, MAX_FOOD_SCOPE) * getFinalScreenRate();
    }

    public double getKillAbsorbRate() {
        return clipMax(kill_absorb, MAX_KILL_ABSORB);
    }

    /**
     * Converts the capped time into a whole frame count, truncating; an interval of 0 is treated
     * as 50, so magnet_time 9000 gives 8000 / 50 = 160.
     */
    public int getMagnetFrameIncrease(int frameInterval) {
        frameInterval = (frameInterval == 0) ? 50 : frameInterval;
        return (int)(clipMax(magnet_time, MAX_MAGNET_TIME) / frameInterval);
    }

    public int getShieldFrameIncrease(int frameInterval) {
        frameInterval = (frameInterval == 0) ? 50 : frameInterval;
        return (int)(clipMax(shield_time, MAX_SHIELD_TIME) / frameInterval);
    }

    /**
     * Caps only from above; for example clipMax(-5, 60) returns -5.
     */
    private static double clipMax(double value, double max) {
        return (value > max) ? max : value;
    }
}

/*
 * Gson-mapped limits for minor players. Hide flags count only when exactly 1. orderCurator has no
 * initializer, so it is null when its key is absent.
 */
package com.talvavia.snake.app.config.user;

import com.google.gson.annotations.SerializedName;

/**
 * 未成年玩家限制
 */
public class MinorLimitConfig {

    /**
     * 18 applies when the server omits max_age.
     */
    @SerializedName("max_age")
    public int max_age = 18;

    @SerializedName("hide_friend_rank")
    public int hide_friend_rank;

    @SerializedName("hide_game_voice")
    public int hide_game_voice = 0;

    @SerializedName("order_curator")
    public OrderCurator orderCurator;

    public boolean hideFriendRank() {
        return hide_friend_rank == 1;
    }

    public boolean hideGameVoice() {
        return hide_game_voice == 1;
    }

    public static class OrderCurator {
        /**
         * These nested fields have no SerializedName, so the JSON keys must be exactly "need" and
         * "link". Because need defaults to 1, needPop stays true unless the server sends another
         * value.
         */
        public int need = 1;
        public String link;

        public boolean needPop() {
            return need == 1;
        }
    }
}

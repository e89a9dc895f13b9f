/*
 * New-user tuning read by Gson: a guide skip flag, a free revive count, general and
 * player-specific food-rate and node-growth values, guide candy count and score, and two images.
 * Gson builds the object through the no-arg constructor, so the defaults here hold whenever a key
 * is missing.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;

public class NewUserConfig {

    @SerializedName("guide_skip_flag")
    public int guideSkipFlag;

    @SerializedName("free_revive_game_count")
    public int free_revive_game_count;

    @SerializedName("eat_food_rate_change_scope")
    public int eat_food_rate_change_scope = 150; // equal : 15/10

    @SerializedName("eat_food_count_for_increase_node")
    public int eat_food_count_for_increase_node = 10;

    @SerializedName("player_eat_food_rate_change_scope")
    public int player_eat_food_rate_change_scope = 200; //equal : 20/10

    @SerializedName("player_eat_food_count_for_increase_node")
    public int player_eat_food_count_for_increase_node = 10;

    @SerializedName("guide_candy_total_count")
    public int guide_candy_total_count = 100;

    @SerializedName("guide_candy_score")
    public int guide_candy_score = 5;

    @SerializedName("new_user_img")
    public String newUserImg;

    @SerializedName("old_user_img")
    public String oldUserImg;
}

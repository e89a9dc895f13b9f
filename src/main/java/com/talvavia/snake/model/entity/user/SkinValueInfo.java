package com.talvavia.snake.model.entity.user;

import com.talvavia.snake.model.entity.game.ScoreInfo;

/**
 * Entry of the skin show-value rank (show_top_list): a ranked user and the show value.
 */
public class SkinValueInfo extends ScoreInfo {
    public int show_value;
}

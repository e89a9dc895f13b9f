package com.talvavia.snake.model.entity.social.rank;

/**
 * Weekly friend-rank reward info; week is the server's week number.
 */
public class RankRewardInfo {
    public int week;
}

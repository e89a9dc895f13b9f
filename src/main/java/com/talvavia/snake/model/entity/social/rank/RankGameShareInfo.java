package com.talvavia.snake.model.entity.social.rank;

/**
 * What the online game-over share picture shows.
 */
public class RankGameShareInfo {
    public int teamRank;
    public int length;
    public String percent;
    public boolean isMvp;
}

/*
 * One season honor of a clan: season, cup, index, rank and reward id. Equality and hashing use
 * only season, cup, index and rank. Two entries that differ only in rewardId are therefore equal,
 * which also affects how ClanInfo compares its honor lists.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanHonorInfo {

    @SerializedName("season")
    public String season;

    @SerializedName("cup")
    public int cup;

    @SerializedName("index")
    public int index;

    @SerializedName("rank")
    public int rank;

    @SerializedName("reward_id")
    public int rewardId;


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ClanHonorInfo that = (ClanHonorInfo) o;

        if (cup != that.cup) return false;
        if (rank != that.rank) return false;
        if (index != that.index) return false;
        return season != null ? season.equals(that.season) : that.season == null;

    }

    @Override
    public int hashCode() {
        int result = cup;
        result = 31 * result + rank;
        result = 31 * result + index;
        result = 31 * result + (season != null ? season.hashCode() : 0);
        return result;
    }
}

/*
 * An application to join a clan: the applicant's Person fields plus the max_star value and the
 * inviter, read from JSON.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class ClanApply extends Person {

    @SerializedName("max_star")
    public int maxStar;

    @SerializedName("inviter")
    public String inviter;

}

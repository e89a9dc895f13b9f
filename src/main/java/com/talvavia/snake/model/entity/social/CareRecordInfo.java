/*
 * Adds a status code to a Person record; isUnCare treats only status 0 as not cared, so any other
 * value counts as cared.
 */
package com.talvavia.snake.model.entity.social;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class CareRecordInfo extends Person {

    @SerializedName("status")
    public int status;

    /**
     * 是否未被关注
     */
    public boolean isUnCare() {
        return status == 0;
    }
}

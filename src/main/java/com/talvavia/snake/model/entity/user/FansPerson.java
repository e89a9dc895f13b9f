/*
 * Extends Person with a coin count, read from key coin, and a source code.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 粉丝信息
 */
public class FansPerson extends Person {
    public int coin;
    /**
     * 来源 0:其他 1:额外 2:冒泡
     */
    @SerializedName("source")
    public int source;

}

/*
 * A Person with an added friend remark.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class FriendInfo extends Person {

    /**
     * 好友备注
     */
    public String remark;
}

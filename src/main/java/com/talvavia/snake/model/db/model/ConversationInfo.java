/*
 * Stores one conversation row keyed by uid, with its order_index and unread_num, while
 * online_friend_state and onlineState carry no @DBField and are held only in memory.
 */
package com.talvavia.snake.model.db.model;

import com.talvavia.snake.lib.db.baseModel.SmartModel;
import com.talvavia.snake.model.entity.user.OnlineState;

public class ConversationInfo extends SmartModel {

    @DBField
    @DBPrimaryKey
    public String uid;
    @DBField
    public int order_index;
    @DBField
    public int unread_num;

    public int online_friend_state = 1;

    public OnlineState onlineState = new OnlineState();

}

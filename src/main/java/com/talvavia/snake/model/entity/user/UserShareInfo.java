package com.talvavia.snake.model.entity.user;

/**
 * The user's invite share (share_api/get_share_info).
 */
public class UserShareInfo {
    public String share_link;
}

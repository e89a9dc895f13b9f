package com.talvavia.snake.model.entity.social;

import java.io.Serializable;

/**
 * The current user's own clan state (login clan_info).
 */
public class SelfClanInfo implements Serializable {
    public String clan_id = "";
    /** true: locked, cannot join a clan now */
    public boolean clan_lock;
    /** 0: reward to get, 1: none */
    public int reward_state;
    /** 1: on, 2: off */
    public int clan_notify;
}

/*
 * Wraps the list of RobcoinUser entries from one match notice.
 */
package com.talvavia.snake.online.eventbus.event;

import com.talvavia.snake.online.eventbus.entity.RobcoinUser;

import java.util.List;

public class RobCoinMatchEvent {

    public List<RobcoinUser> robcoinUsers;


    /**
     * Keeps the passed list reference rather than copying it, so the event and the caller share
     * one list.
     */
    public static RobCoinMatchEvent newInstance(List<RobcoinUser> robcoinUsers){
        RobCoinMatchEvent robCoinMatchEvent = new RobCoinMatchEvent();
        robCoinMatchEvent.robcoinUsers = robcoinUsers;
        return robCoinMatchEvent;
    }

}

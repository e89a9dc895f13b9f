/*
 * Base for receivers of match and game events; every hook is an empty no-op, so a subclass
 * overrides only what it needs. TransmitManager calls the onMain* hooks on the main looper and the
 * onGL* hooks on the game surface's GL thread.
 */
package com.talvavia.snake.online.main.controller.callback;

import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.HistoryFrameInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.eventbus.entity.StartInfo;
import com.talvavia.snake.online.eventbus.event.SynTimeEvent;

import java.util.List;

public abstract class TransmitCallback {


    public void onMainSyncTime(SynTimeEvent event) {
    }

    public void onMainBindRelay(RelayBindInfo relayInfo) {

    }

    public void onMainMatchPush(MatchInfo info) {

    }


    public void onGLStart(StartInfo startInfo) {

    }

    public void onGLPushAction(ActionInfo actionInfo) {

    }

    public void onGLPushAction2(List<ActionInfo> actionInfo) {

    }

    public void onGLHistoryFrame(HistoryFrameInfo event) {

    }


}

/*
 * Reacts to a clan membership change without reading the payload.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.eventbus.clanTip.ClanRedDotEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanMemberChangeEvent;
import com.talvavia.snake.model.manager.social.clan.ClanMembersManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

public class CmdClanMemberChanged implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // Sets mLastRequestTime to zero before the change and red-dot events are posted, so their
        // listeners run after the reset.
        ClanMembersManager.getInstance().mLastRequestTime = 0L;
        EventBus.getDefault().post(new ClanMemberChangeEvent());
        EventBus.getDefault().post(new ClanRedDotEvent());
    }
}

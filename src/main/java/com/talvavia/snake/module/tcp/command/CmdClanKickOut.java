/*
 * Clears local clan state when the user is removed from a clan, then notifies screens through
 * EventBus events. The payload and command code are not read.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.eventbus.clanTip.ClanPopupEvent;
import com.talvavia.snake.model.eventbus.clanTip.ClanRedDotEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanKickOutEvent;
import com.talvavia.snake.model.manager.social.chat.ClanChatManager;
import com.talvavia.snake.model.manager.social.clan.ClanAllDataManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.storage.ClanPrefUtil;

import org.greenrobot.eventbus.EventBus;

public class CmdClanKickOut implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // Clan preferences and the stored clan id are cleared first, with the id set to an empty
        // string rather than null, and chat availability is refreshed only after that.
        ClanPrefUtil.reset();
        LoginHelper.setClanId("");
        ClanChatManager.getInstance().refreshClanChatAvailable();

        // 通知更新公会页面
        EventBus.getDefault().post(new ClanKickOutEvent());
        // Cached clan data is dropped after the kick-out event is posted and before the popup and
        // red-dot events are posted.
        ClanAllDataManager.clearAllClanCache();

        // 通知更新公会页面显示
        EventBus.getDefault().post(new ClanPopupEvent());
        EventBus.getDefault().post(new ClanRedDotEvent());
    }
}

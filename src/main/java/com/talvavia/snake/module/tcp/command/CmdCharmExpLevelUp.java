/*
 * Parses an integer charm level from the payload and stores it through LoginHelper. It then posts
 * a CharmExpLevelEvent with the current uid and that level on the default EventBus.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.eventbus.CharmExpLevelEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * 魅力等级通知
 */
public class CmdCharmExpLevelUp implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // A non-numeric payload throws before the update, so nothing is stored or posted and the
        // error is swallowed.
        try {
            int newLevel = Integer.parseInt(data);
            LoginHelper.updateCharmExpLevel(newLevel);

            // 通知相关页面刷新魅力等级数据
            CharmExpLevelEvent event = new CharmExpLevelEvent(LoginHelper.getUid(), newLevel);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
        }
    }
}

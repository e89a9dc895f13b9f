/*
 * Passes the raw payload string to AvatarManager.saveNewHeadFrame without parsing or checking it.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 服务器通知客户端获得新头像框
 */
public class CmdReceiveNewHeadFrame implements ICommandProcessor{

    @Override
    public void process(int cmd, String data) {
        AvatarManager.getInstance().saveNewHeadFrame(data);
    }
}

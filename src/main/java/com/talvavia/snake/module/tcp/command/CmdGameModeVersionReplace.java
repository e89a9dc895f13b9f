/*
 * Passes the raw payload string unchanged to OnlineBetaManager.setModeVersionContent and ignores
 * the command code.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

public class CmdGameModeVersionReplace implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        OnlineBetaManager.setModeVersionContent(data);
    }
}

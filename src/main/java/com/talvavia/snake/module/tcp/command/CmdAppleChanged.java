/*
 * Handles a push whose payload is a decimal integer by parsing it and storing the result through
 * LoginHelper.setDiamond.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

public class CmdAppleChanged implements ICommandProcessor{
    @Override
    public void process(int cmd, String data) {
        // Null or non-numeric data is caught and printed, and no value is stored.
        try {
            int num = Integer.parseInt(data);
            LoginHelper.setDiamond(num);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}

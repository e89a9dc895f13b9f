/*
 * Handles a coin update push by parsing the message body as a decimal integer and storing it
 * through LoginHelper.setColorfulBeanNum.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 推送更新金币数量
 */
public class CmdUpdateCoin implements ICommandProcessor {
    @Override
    public void process(int cmd, String msg) {

        int gold = 0;
        try {
            // A null or non-numeric body such as "12a" throws here and returns before the store is
            // touched, so the old count is kept.
            gold = Integer.parseInt(msg);
            LoginHelper.setColorfulBeanNum(gold);
        } catch (Exception ignore) {
            return;
        }
    }
}

/*
 * Hands the raw head-verification payload to VerifyHeadIconView.setPush without parsing it; the
 * command code is unused.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.ui.widget.VerifyHeadIconView;

public class CmdHeadVerifyState implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        VerifyHeadIconView.setPush(data);
    }
}

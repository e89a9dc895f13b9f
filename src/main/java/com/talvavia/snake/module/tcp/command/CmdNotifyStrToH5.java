package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.eventbus.PushStrToH5Event;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * 把推送的字符串转发给H5页面
 */
public class CmdNotifyStrToH5 implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // The payload is forwarded as is, without parsing or validation.
        EventBus.getDefault().post(new PushStrToH5Event(data));
    }
}

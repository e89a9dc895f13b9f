/*
 * Deserializes the payload into a HomePrivilegeBroadcast with GsonExt.parse, wraps it in a
 * HomePrivilegeBroadcastEvent and posts it on the default EventBus.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.home.HomePrivilegeBroadcast;
import com.talvavia.snake.model.eventbus.HomePrivilegeBroadcastEvent;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * 其他用户的马上获得权益通知推送
 */
public class CmdHomePrivilegeBroadcast implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // The parsed result is not checked; whatever GsonExt.parse returns is wrapped and posted
        // as is.
        HomePrivilegeBroadcast msgInfo = GsonExt.parse(data, TypeToken.get(HomePrivilegeBroadcast.class));
        HomePrivilegeBroadcastEvent msg = new HomePrivilegeBroadcastEvent(msgInfo);
        EventBus.getDefault().post(msg);
    }
}

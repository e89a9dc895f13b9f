/*
 * Reads an activity id from the JSON payload and posts a RefreshActivityRedDotEvent for that
 * single activity.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.eventbus.RefreshActivityRedDotEvent;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * 刷新单个活动的红点状态
 */
public class CmdRefreshActivityDot implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        try {
            JsonElement messageData = new JsonParser().parse(data);
            // A root that is not an object, or an object without id, returns quietly; other parse
            // errors are caught and printed below.
            if (!messageData.isJsonObject()) {
                return;
            }
            JsonObject messageObject = messageData.getAsJsonObject();
            if (!messageObject.has("id")) {
                return;
            }
            // getAsString also accepts a numeric id, so {"id":12} yields the string "12".
            String activityId = messageObject.get("id").getAsString();

            RefreshActivityRedDotEvent event = new RefreshActivityRedDotEvent(activityId);
            EventBus.getDefault().post(event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}

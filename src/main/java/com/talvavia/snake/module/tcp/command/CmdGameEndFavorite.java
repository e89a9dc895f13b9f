/*
 * Turns an end-of-game like push into a UserDianzanEvent that drives the like animation. Likes
 * sent by the current user are skipped.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏结束，有人点赞
 */
public class CmdGameEndFavorite implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        JsonObject messageObject = new JsonParser().parse(data).getAsJsonObject();
        String sender = messageObject.get("sender").getAsString();
        // The sender is checked against the logged-in uid before any other field is read, so a
        // self-sent like returns early.
        if (LoginHelper.getUid().equals(sender)) {
            return;
        }

        //显示点赞动画
        String senderName = messageObject.get("senderName").getAsString();
        String receiverName = messageObject.get("receiverName").getAsString();
        String receiver = messageObject.get("receiver").getAsString();
        // message is optional and becomes null when absent; senderName, receiverName and receiver
        // are read without a presence check.
        String message = messageObject.has("message") ? messageObject.get("message").getAsString() : null;


        UserDianzanEvent event = new UserDianzanEvent(senderName, receiverName, receiver, message);
        EventBus.getDefault().post(event);
    }
}

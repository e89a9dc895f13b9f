/*
 * Parses the push payload into a Gson JsonObject and passes it to the BarrageGiftManager
 * singleton's onBarrageMsgPush.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.manager.social.barrageGift.BarrageGiftManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

public class CmdBarrageWeddingRing implements ICommandProcessor {

    @Override
    public void process(int cmd, String data) {
        // Malformed JSON or a root that is not an object throws inside this block; the exception
        // is printed and the push is dropped.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            BarrageGiftManager.getInstance().onBarrageMsgPush(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

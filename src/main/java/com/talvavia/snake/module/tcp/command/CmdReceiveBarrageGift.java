/*
 * Parses the barrage gift payload into a JsonObject and passes it to
 * BarrageGiftManager.onBarrageMsgPush, the same handler the wedding ring push uses.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.manager.social.barrageGift.BarrageGiftManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

public class CmdReceiveBarrageGift implements ICommandProcessor{
    @Override
    public void process(int cmd, String data) {
        // Bad JSON or a root that is not an object is caught and printed, and the push is dropped.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            BarrageGiftManager.getInstance().onBarrageMsgPush(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

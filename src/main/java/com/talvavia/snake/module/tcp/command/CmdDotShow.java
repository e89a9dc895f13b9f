package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.eventbus.activitycenter.TabRedDotChangeEvent;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a TabRedDotChangeEvent that shows the red dot for the pushed id, but only when scene is 1.
 */
public class CmdDotShow implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();

        // A missing scene defaults to 0. For example, {"id":5} posts nothing, while
        // {"scene":1,"id":5} posts the event for id 5.
        int scene = 0;
        if(jsonObject.has("scene")){
            scene = jsonObject.get("scene").getAsInt();
        }

        if(jsonObject.has("id")){
            int id = jsonObject.get("id").getAsInt();
            if(scene == 1) {
                EventBus.getDefault().post(new TabRedDotChangeEvent(id, true));
            }
        }
    }
}

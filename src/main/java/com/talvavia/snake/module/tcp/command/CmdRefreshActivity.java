/*
 * Deserializes an activity progress push into an ActivityProgress and hands it to
 * ActivityCenterManager.updateTaskProgress.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.entity.activity.activity.ActivityProgress;
import com.talvavia.snake.module.activitycenter.ActivityCenterManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

public class CmdRefreshActivity implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        JsonParser parser = new JsonParser();
        // Parsing to a tree first makes a root that is not an object throw here, uncaught. The
        // tree is then serialized back to a string for Gson.fromJson.
        JsonElement jsonObject = parser.parse(data).getAsJsonObject();
        Gson gson = new Gson();
        ActivityProgress progress = gson.fromJson(jsonObject.toString(), ActivityProgress.class);
        ActivityCenterManager.getInstance().updateTaskProgress(progress);
    }
}

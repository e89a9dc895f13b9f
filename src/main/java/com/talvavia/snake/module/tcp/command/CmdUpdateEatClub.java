/*
 * Handles an EatClub progress push: the JSON body is parsed, bound to EatClubProgress with the
 * shared Gson instance, and passed to EatClubManager.updateFromPush.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.eatclub.EatClubProgress;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 推送更新 EatClub 进度
 */
public class CmdUpdateEatClub implements ICommandProcessor {

    @Override
    public void process(int cmd, String msg) {
        try {
            JsonParser parser = new JsonParser();
            // getAsJsonObject throws for JSON that is valid but not an object, such as an array;
            // that and malformed JSON are swallowed below, so no update happens.
            JsonElement obj = parser.parse(msg).getAsJsonObject();
            // The parsed tree is turned back into text before Gson binds it to the entity.
            EatClubProgress eatClubProgress = GsonExt.get().fromJson(obj.toString(),
                    EatClubProgress.class);
            EatClubManager.getInstance().updateFromPush(eatClubProgress);
        } catch (Exception ignore) {
            
        }
    }
}

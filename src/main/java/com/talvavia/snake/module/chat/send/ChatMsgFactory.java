/*
 * Parses a JSON message string into a DynamicEmojiInfo with a new Gson instance. Malformed JSON
 * makes Gson throw.
 */
package com.talvavia.snake.module.chat.send;

import com.google.gson.Gson;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;

public class ChatMsgFactory {

    public static DynamicEmojiInfo parseDynamicEmojiMsg(String message) {
        Gson gson = new Gson();
        return gson.fromJson(message, DynamicEmojiInfo.class);
    }
}

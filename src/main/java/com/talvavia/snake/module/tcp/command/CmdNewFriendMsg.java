/*
 * Parses a friend chat push into a ChatMsg and stores it as ChatManager's last friend message.
 * Messages with media type 11 or sent from ConversationManager.MY_TIP_UID are skipped.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ConversationManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 好友消息
 */
public class CmdNewFriendMsg implements ICommandProcessor {

    @Override
    public void process(int cmd, String data) {
        ChatMsg singleMsg = parseMsg(data);
        // The stored ChatMsg comes from a second parse of data, not from the singleMsg instance
        // checked here.
        if (singleMsg.getMediaType() != 11
                && !singleMsg.getSend_uid().equals(ConversationManager.MY_TIP_UID)) {
            ChatManager.getInstance().setLastFriendMsg(parseMsg(data));
        }
    }

    /**
     * Maps JSON keys to ChatMsg fields, such as sender to send uid, message_type to media type and
     * timestamp to time. Each missing key falls back to the empty string or zero passed as the
     * default.
     */
    private ChatMsg parseMsg(String str) {
        JsonParsing jsonParsing = new JsonParsing(str);
        ChatMsg msg = new ChatMsg();
        msg.setSend_uid(jsonParsing.get("sender", ""));
        msg.setRecv_uid(jsonParsing.get("receiver", ""));
        msg.setContent(jsonParsing.get("content", ""));
        msg.setChatType(jsonParsing.get("chat_type", 0));
        msg.setMediaType(jsonParsing.get("message_type", 0));
        msg.setChatId(jsonParsing.get("chat_id", 0));
        long time = jsonParsing.get("timestamp", 0L);
        msg.setTime(time);
        msg.setExt(jsonParsing.get("ext",""));

        long charm = jsonParsing.get("charm",0L);
        msg.setCharm(charm);
        msg.setSubType(jsonParsing.get("sub_type",0));

        return msg;
    }
}

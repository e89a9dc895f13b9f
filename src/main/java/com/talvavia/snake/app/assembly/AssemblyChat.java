/*
 * Records a successful gift send in chat and tells the Unity side about it.
 * onSendChatMsgSuccessful accepts either a GiftDataModel or a SendGiftRequest and reads the
 * source, receiver id and receiver name from it. It then chooses a chat store by source and sends
 * an OnSendGiftSuccess JSON message; migrateChatData simply delegates.
 */
package com.talvavia.snake.app.assembly;

import com.talvavia.snake.assembly.module.chat.IChatAssembly;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.eventbus.chat.ChatMsgResponseEvent;
import com.talvavia.snake.model.manager.social.chat.ChannelManager;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.module.chat.ChatDataMigrateHelper;
import com.talvavia.snake.module.gift.send.data.model.SendGiftRequest;
import com.talvavia.snake.module.gift.sendGift.GiftDataModel;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.greenrobot.eventbus.EventBus;

public final class AssemblyChat implements IChatAssembly {


    @Override
    public void onSendChatMsgSuccessful(Object o, int giftId, int count, int totalCoin, String content) {
        String uid;
        String name;
        int from;
        if (o instanceof GiftDataModel) {
            from = ((GiftDataModel) o).from;
            uid = ((GiftDataModel) o).uid;
            name = ((GiftDataModel) o).name;
        } else if (o instanceof SendGiftRequest) {
            from = ((SendGiftRequest) o).getFromSource();
            uid = ((SendGiftRequest) o).getReceiveId();
            name = ((SendGiftRequest) o).getReceiveName();
        } else {
            // Any other object type returns here, so neither chat storage nor the Unity message
            // happens.
            return;
        }
        // Sources 1, 3, 5 and 24 add a private gift message by uid and post a ChatMsgResponseEvent
        // carrying code 200 and the returned message id. Source 2 adds the gift to the channel by
        // name. Any other source skips chat storage but still notifies Unity below.
        switch (from) {
            case 1:
            case 3:
            case 5:
            case 24:
                String mid = ChatManager.getInstance().addGiftMsg(uid, giftId, count, totalCoin, content);

                ChatMsgResponseEvent event = new ChatMsgResponseEvent();
                event.code = 200;
                event.mid = mid;
                EventBus.getDefault().post(event);
                break;
            case 2:
                ChannelManager.getInstance().addGiftMsg(name, giftId, count, totalCoin, content);

                break;
        }

        JsonBuilder builder = new JsonBuilder();
        // A null uid or name is sent as an empty string, and totalCoin goes under the key index.
        // For example, gift 7 sent three times from source 2 yields gift_id 7, num 3 and from 2.
        String json = builder.put("uid", uid == null ? "" : uid)
                .put("name", name == null ? "" : name)
                .put("gift_id", giftId)
                .put("num", count)
                .put("index", totalCoin)
                .put("from", from)
                .put("reward_desc", content)
                .toJson();
        new UnityIPCMsg("OnSendGiftSuccess").sendReqData(json);
    }

    @Override
    public void migrateChatData(String dataFilePath) {
        ChatDataMigrateHelper.getInstance().migrateChatData(dataFilePath);
    }
}

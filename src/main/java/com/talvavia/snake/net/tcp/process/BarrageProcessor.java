/*
 * Turns a gift-barrage message response into BarrageMsg entities. It delivers the list, or a
 * TCPError built from the code and description, to the pid's callback on the main thread.
 */
package com.talvavia.snake.net.tcp.process;

import com.talvavia.snake.model.entity.social.barrageGift.BarrageMsg;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class BarrageProcessor extends ProcessorBase {

    private static List<BarrageMsg> parseMsglist(GamePackets.rs_getGiftBarrageMessage rs_getGiftBarrageMessage) {
        List<BarrageMsg> barrageMsgList = new ArrayList<>();
        // An empty V2 list still yields an empty, non-null list, so the caller gets success rather
        // than nothing.
        if (rs_getGiftBarrageMessage.getMessageListV2Count() <= 0) {
            return barrageMsgList;
        }
        List<GamePackets.giftBarrageMessage> messageList = rs_getGiftBarrageMessage.getMessageListV2List();
        for (GamePackets.giftBarrageMessage message : messageList) {
            BarrageMsg barrageMsg = new BarrageMsg(message);
            barrageMsgList.add(barrageMsg);
        }
        return barrageMsgList;
    }

    public static void rs_getGiftBarrageMessage(GamePackets.rs_getGiftBarrageMessage message) {
        int pid = message.getPid();
        // Returns before parsing when no valid callback is registered, so the list is never built
        // for an abandoned request.
        if (!existValidCallback(pid)) return;

        if (message.getCode() == 200) {
            // The list is built on the calling thread; only the callback is posted to the main
            // thread.
            ProcessorBase.onSuccess(pid, parseMsglist(message));
        } else {
            ProcessorBase.onFail(pid, new TCPError(message.getCode(), message.getDesc()));
        }
    }
}

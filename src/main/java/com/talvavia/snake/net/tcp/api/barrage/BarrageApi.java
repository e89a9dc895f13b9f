/*
 * Requests the gift barrage message list over the match TCP connection, registering the caller's
 * callback under a fresh pid that the packet carries, so the reply can reach that callback.
 */
package com.talvavia.snake.net.tcp.api.barrage;

import com.talvavia.snake.model.entity.social.barrageGift.BarrageMsg;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;

import java.util.List;

public class BarrageApi {


    public static void getBarrageMsgList(long oldId, long newId, PidHandler.Callback<List<BarrageMsg>> callback) {

        int pid = PidHandler.getInstance().getPid();
        PidHandler.getInstance().addCallback(pid, callback);


        // oldId and newId are sent as id and newId; type is always 1 here.
        final GamePackets.rq_getGiftBarrageMessage packet = GamePackets.rq_getGiftBarrageMessage.newBuilder()
                .setPid(pid)
                .setId(oldId)
                .setType(1)
                .setNewId(newId)
                .build();

        MatchConnector.getInstance().sendMsg(packet, pid);

    }

}

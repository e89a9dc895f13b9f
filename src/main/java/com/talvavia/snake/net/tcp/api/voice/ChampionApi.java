/*
 * Sends the local player's team voice state to the server, either as a routed SMatch request or as
 * a GamePackets packet.
 */
package com.talvavia.snake.net.tcp.api.voice;

import com.talvavia.snake.net.tcp.api.NetApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.online.main.controller.GameConnect;

public class ChampionApi {

    /**
     * The route name selects the handler. subscribe() with no handlers sends the request and
     * ignores its reply.
     */
    public static void sendMatchxTeamVoiceState(int voiceState){
        NetApi.sendReq(10, "match.SetVoiceState", SMatch.SetVoiceStateReq.newBuilder().setState(voiceState).build(),
                SMatch.SetVoiceStateRsp.class).subscribe();
    }

    /**
     * Tags the packet with GameConnect's current pid but registers no callback.
     */
    public static void sendTeamVoiceState(int voiceState){
        final int pid = GameConnect.getPid();
        GamePackets.rq_setVoiceState rq_setVoiceState = GamePackets.rq_setVoiceState.newBuilder()
                .setPid(pid)
                .setState(voiceState)
                .build();
        GameConnect.sendPacket(rq_setVoiceState, pid);
    }
}

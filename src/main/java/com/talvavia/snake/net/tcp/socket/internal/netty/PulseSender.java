/*
 * Supplies each heartbeat frame: an rq_heartbeat carrying the pid from PidHandler.getPid, packed
 * as a TCP frame. NettyTCPConnector installs this class as its pulse sender.
 */
package com.talvavia.snake.net.tcp.socket.internal.netty;

import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.socket.core.internal.ISender;

public class PulseSender implements ISender {
    @Override
    public byte[] parse() {
        int pid = PidHandler.getPid();
        return ProtoPacker.packTcp(GamePackets.rq_heartbeat.newBuilder().setPid(pid).build());
    }
}

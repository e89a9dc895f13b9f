/*
 * Game start timing, copied field by field from a GamePackets.startInfo by initByProto;
 * RelayBindInfo holds one of these as its startInfo.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class StartInfo {

    public long start_time;
    public int render_delay;
    public int turn_time;

    public void initByProto(GamePackets.startInfo startInfoProto) {
        start_time = startInfoProto.getStartTime();
        render_delay = startInfoProto.getRenderDelay();
        turn_time = startInfoProto.getTurnTime();
    }
}

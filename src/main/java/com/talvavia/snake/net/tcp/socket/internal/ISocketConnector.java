/*
 * Connection contract shared by the TCP and UDP connectors: connect or restart by address, send
 * protobuf messages or raw bytes, and feed or retune the heartbeat.
 */
package com.talvavia.snake.net.tcp.socket.internal;

import com.google.protobuf.GeneratedMessageV3;

public interface ISocketConnector {
    void close();

    void restartConnect(String ip, int port);

    void sendMsg(GeneratedMessageV3 msg, int pid, int timeout);

    void startConnect(String ip, int port);

    void startPulse();

    String getIp();

    int getPort();

    boolean isConnect();

    void updatePulseFrequency(int frequency);

    void pulseFeed();

    void sendData(byte[] data);
}

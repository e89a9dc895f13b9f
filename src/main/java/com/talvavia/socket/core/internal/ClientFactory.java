/*
 * Picks the client implementation from the manager's options, using one class for each ClientType
 * value.
 */
package com.talvavia.socket.core.internal;

import com.talvavia.socket.core.client.KCPClient;
import com.talvavia.socket.core.client.TCPClient;
import com.talvavia.socket.core.client.UDPClient;
import com.talvavia.socket.core.multipath.client.UdpMultiClient;

public final class ClientFactory {
    public static IClient create(IClientManager clientManager) {
        ClientOptions clientOptions = clientManager.options();
        IClient client = null;
        // Every enum constant has a case, so a non-null type always yields a client. A null client
        // type makes the switch throw NullPointerException.
        switch (clientOptions.getClientType()) {
            case KCP:
                client = new KCPClient(clientManager);
                break;
            case TCP:
                client = new TCPClient(clientManager);
                break;
            case UDP:
                client = new UDPClient(clientManager);
                break;
            case MultiUDP:
                client = new UdpMultiClient(clientManager);
                break;
        }
        return client;
    }
}

/*
 * Contract of the object that owns a client's options, sender, pulse and adapter managers and its
 * connection state, and that clients report their events to.
 */
package com.talvavia.socket.core.internal;

import com.talvavia.socket.core.manager.ActionAdapterManager;
import com.talvavia.socket.core.manager.PulseManager;
import com.talvavia.socket.core.multipath.MultiSocketManager;

import java.util.Map;

public interface IClientManager {
    /**
     * Connection state codes kept as plain int constants from 0 to 4. Nothing here enforces that a
     * state variable holds only these values.
     */
    int CONNECTED_NONE = 0;
    int CONNECTED_FAIL = 1;
    int CONNECTED_IDLE = 2;
    int CONNECTED_ING = 3;
    int CONNECTED_SUCCESS = 4;

    ClientOptions options();

    void setOptions(ClientOptions options);

    ClientSender clientSender();

    PulseManager getPulseManager();

    void release();

    void registerActionAdapter(ISocketActionAdapter adapter);

    void connect(String ip, int port);

    void send(byte[] data);

    void send(byte[] data, ISendDataListener listener);

    void appendFlag(String key, Object value);

    boolean isConnected();

    void reconnect();

    // 断开当前连接
    void closeConnect();

    Map<String, Object> getFlags();

    MultiSocketManager getMultiSocketManager();

    Logger logger();

    ActionAdapterManager adapterManager();
}

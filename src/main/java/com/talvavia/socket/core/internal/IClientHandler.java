/*
 * The contract IClient implements for event callbacks, options, logging and setting the channel
 * wrapper.
 */
package com.talvavia.socket.core.internal;

public interface IClientHandler {
    ClientOptions options();

    void onConnectSuccess();

    void onConnectFail();

    void onConnectFail(Throwable cause);

    void onReadResponse(byte[] responseData);

    void appendFlag(String key, Object value);

    Logger logger();

    void setChannelWrapper(final IChannelWrapper wrapper);
}

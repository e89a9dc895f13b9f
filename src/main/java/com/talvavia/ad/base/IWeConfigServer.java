package com.talvavia.ad.base;

/**
 * Fetches the server ad configuration.
 */
public interface IWeConfigServer {
    void getServerConfig(IServerConfigCallback callback);
}

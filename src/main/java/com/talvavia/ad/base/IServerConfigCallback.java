package com.talvavia.ad.base;

import com.talvavia.ad.entity.ADServerConfig;

/**
 * Receives the ad switch and slot grades fetched from the app server.
 */
public interface IServerConfigCallback {
    void callback(ADServerConfig config);
}

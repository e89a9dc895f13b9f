/*
 * Receives IPC events: once when the service connects, then once for each pushed result.
 */
package com.talvavia.skcocos.internal;

public interface ICocosRsp {
    void onServerConnect();
    void onRsp(boolean isMessage, String tag, int enum_id, String value);
}

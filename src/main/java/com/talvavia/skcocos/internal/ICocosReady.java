/*
 * Callback through which the group view tells its host the page may load.
 */
package com.talvavia.skcocos.internal;

public interface ICocosReady {
    void onReady(long engineId);
}

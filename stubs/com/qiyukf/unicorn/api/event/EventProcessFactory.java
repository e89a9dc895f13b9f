// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    /** The handler the app takes over for an SDK event type, or null to leave it to the SDK. */
    UnicornEventBase eventOf(int eventType);
}

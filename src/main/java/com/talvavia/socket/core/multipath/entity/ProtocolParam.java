/*
 * Pairs parsed frame data with a tag "sessionId-reqNum", built once at construction; for example,
 * session 7 and request 3 give "7-3".
 */
package com.talvavia.socket.core.multipath.entity;

public final class ProtocolParam {
    private ProtocolData data;
    private String tag;

    public ProtocolParam(ProtocolData data) {
        this.data = data;
        this.tag = data.getSessionId() + "-" + data.getReqNum();
    }

    public String getTag() {
        return tag;
    }

    public byte[] payload() {
        return data.getReqBuff();
    }
}

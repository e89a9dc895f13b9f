/*
 * Mutable holder for one frame's session id, request number and payload bytes. The array is stored
 * and returned as the same reference, so changes to it are seen by every holder.
 */
package com.talvavia.socket.core.multipath.entity;

public final class ProtocolData {

    private int sessionId;
    private int reqNum;
    private byte[] reqBuff;

    public ProtocolData(int sessionId, int reqNum, byte[] reqBuff) {
        this.sessionId = sessionId;
        this.reqNum = reqNum;
        this.reqBuff = reqBuff;
    }

    /**
     * Throws NullPointerException if the payload was set to null.
     */
    public int getBuffLen() {
        return reqBuff.length;
    }

    public byte[] getReqBuff() {
        return reqBuff;
    }

    public int getReqNum() {
        return reqNum;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setReqBuff(byte[] reqBuff) {
        this.reqBuff = reqBuff;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

}

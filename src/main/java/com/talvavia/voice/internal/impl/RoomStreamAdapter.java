/*
 * Builds a stream id as roomId_userId, e.g. "r1" and "u9" give "r1_u9".
 */
package com.talvavia.voice.internal.impl;

import com.talvavia.voice.internal.VoiceEngine;

public class RoomStreamAdapter implements VoiceEngine.IRoomStreamAdapter {
    @Override
    public String getStreamId(String rid, String uid) {
        return String.format("%s_%s", rid, uid);
    }
}

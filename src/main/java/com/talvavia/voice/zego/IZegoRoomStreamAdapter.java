/*
 * Extends the engine's room-stream adapter with stream-to-user lookups and the naming of each
 * room's background-music stream.
 */
package com.talvavia.voice.zego;

import com.talvavia.voice.internal.VoiceEngine;

public interface IZegoRoomStreamAdapter extends VoiceEngine.IRoomStreamAdapter {

    String getUserId(String roomId, String streamId);

    /**
     * @return 不一定为uid
     */
    String getUserIdByStreamId(String streamId);

    String getBgmStream(String roomId);

    boolean isBgmStream(String streamId);

}

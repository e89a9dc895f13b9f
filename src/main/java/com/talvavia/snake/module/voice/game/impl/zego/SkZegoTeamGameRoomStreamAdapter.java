/*
 * Maps users to Zego streams one to one: a user's stream ID is the user ID itself, so reverse
 * lookups hand the stream ID back unchanged. Empty stream IDs and streams that isBgmStream flags
 * map to an empty user ID.
 */
package com.talvavia.snake.module.voice.game.impl.zego;

import android.text.TextUtils;

import com.talvavia.voice.zego.ZegoDefaultRoomStreamAdapter;

public class SkZegoTeamGameRoomStreamAdapter extends ZegoDefaultRoomStreamAdapter {
    @Override
    public String getStreamId(String roomId, String userId) {
        return userId;
    }

    @Override
    public String getUserId(String roomId, String streamId) {
        // The roomId is ignored, so stream "u42" maps back to user "u42" in any room.
        if (TextUtils.isEmpty(streamId) || isBgmStream(streamId)) {
            return "";
        }
        return streamId;
    }

    @Override
    public String getUserIdByStreamId(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return "";
        }
        if (isBgmStream(streamId)) {
            return "";
        }
        return streamId;
    }
}

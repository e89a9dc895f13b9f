/*
 * Default stream naming, where a user stream is "<roomId>_<userId>" and the music stream is
 * "<roomId>_music_bgm". Both user lookups return "" for empty or music streams.
 */
package com.talvavia.voice.zego;

import android.text.TextUtils;

import com.talvavia.voice.internal.impl.RoomStreamAdapter;

public class ZegoDefaultRoomStreamAdapter extends RoomStreamAdapter implements IZegoRoomStreamAdapter {

    String BGM_STREAM_SUFFIX = "_music_bgm";

    @Override
    public String getUserId(String roomId, String streamId) {
        // Removes every "<roomId>_" occurrence, so roomId "r1" and stream "r1_u9" give "u9".
        return TextUtils.isEmpty(streamId) || isBgmStream(streamId) ? "" : streamId.replace(String.format("%s_", roomId), "");
    }

    @Override
    public String getUserIdByStreamId(String streamId) {
        // The music check comes first because "r1_music_bgm" would otherwise yield "bgm". "r1_u9"
        // gives "u9", and "a_b_c" gives "c".
        return TextUtils.isEmpty(streamId) || isBgmStream(streamId) || !streamId.contains("_")
                ? "" : streamId.substring(streamId.lastIndexOf("_") + 1);
    }

    @Override
    public String getBgmStream(String roomId) {
        return roomId + BGM_STREAM_SUFFIX;
    }

    @Override
    public boolean isBgmStream(String streamId) {
        return !TextUtils.isEmpty(streamId) && streamId.endsWith(BGM_STREAM_SUFFIX);
    }

}

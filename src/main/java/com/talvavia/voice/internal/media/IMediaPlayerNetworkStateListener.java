/*
 * Lets a player report when a network resource starts and stops buffering, each with optional
 * extra JSON; IMediaPlayerEventHandler includes it.
 */
package com.talvavia.voice.internal.media;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface IMediaPlayerNetworkStateListener {

    /** 网络资源 开始缓冲 */
    void onMediaPlayerNetworkBufferBegin(IMediaPlayer mediaPlayer, @Nullable JSONObject audioPlayExtendedData);

    /** 网络资源 缓冲结束 */
    void onMediaPlayerNetworkBufferEnded(IMediaPlayer mediaPlayer, @Nullable JSONObject audioPlayExtendedData);



}

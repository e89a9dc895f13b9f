/*
 * Holds a private copy of one encoded sample with its size, timestamp, flags and track index; the
 * ring buffer checks its timestamp and key-frame flag to choose where a clip starts.
 */
package com.huawei.game.replay.replayrecord.model;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class RingBufferInfo {
    public byte[] data;

    public MediaCodec.BufferInfo mBufferInfo;

    public int trackIndex;

    public static final int SEC_TO_MICRO = 1000000;

    public RingBufferInfo(ByteBuffer buffer, MediaCodec.BufferInfo info, int trackIndex) {
        mBufferInfo = new MediaCodec.BufferInfo();
        // Offset is reset to 0 because data holds only this sample's bytes, not the whole source
        // buffer.
        mBufferInfo.set(0, info.size, info.presentationTimeUs, info.flags);
        this.trackIndex = trackIndex;

        data = new byte[info.size];
        for (int i = 0, j = info.offset; j < info.offset + info.size; j++, i++) {
            data[i] = buffer.get(j);
        }
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return mBufferInfo;
    }

    public byte[] getData() {
        return data;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public boolean isExpire(long timeStampOfEnd, int duration) {
        // With duration 5 the window is 5,000,000 µs; only samples strictly older than that,
        // measured from timeStampOfEnd, count as expired.
        return (timeStampOfEnd - mBufferInfo.presentationTimeUs > (duration * SEC_TO_MICRO));
    }

    public boolean isKeyFrame() {
        return (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    }
}

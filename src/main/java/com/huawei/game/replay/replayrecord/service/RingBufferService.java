/*
 * Keeps the latest encoded samples of two tracks in a fixed-size ring and writes a window of them
 * to an MP4 file on demand. init must run first to size the ring and supply the callback and the
 * formats keyed 0 and 1; append then fills slots in cursor order under the object's monitor. clip
 * copies the ring under that same monitor, picks a start cursor on a key frame, and hands the
 * started muxer to a pool thread, which writes the samples and reports through the callback.
 */
package com.huawei.game.replay.replayrecord.service;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.replayrecord.callback.MediaMuxerClipCallback;
import com.huawei.game.replay.replayrecord.model.RingBufferInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class RingBufferService {
    public static final String TAG = RingBufferService.class.getSimpleName();

    public int firstTrackIndex;

    public int secondTrackIndex;

    public RingBufferInfo[] bufferInfos;

    public int bufferSize = 0;

    public String tag = "";

    /**
     * Counts appends since the last clear and never wraps; indexOf maps it to a slot, so cursor 9
     * with bufferSize 4 lands in slot 1.
     */
    public long mCursor = 0;

    public MediaMuxerClipCallback clipCallback;

    public Map<Integer, MediaFormat> map = new HashMap<>();

    public boolean isInit = false;

    /**
     * Serialises clip writers, since tag and clipInfos are shared fields read while writing.
     */
    private final Object clipLock = new Object();

    private RingBufferInfo[] clipInfos;

    private void runCopyAndWrite(long start, long end, String outPutFile, MediaMuxer muxer) {
        copyAndWrite(start, end, outPutFile, muxer);
    }

    private void copyAndWrite(long start, long end, String outPutFile, MediaMuxer muxer) {
        try {
            int finalIndex = indexOf(end);
            int index = indexOf(start);
            // The test sits at the bottom so a start and end that map to the same slot still write
            // the whole ring: bufferSize 4, start 6 and end 10 give slots 2, 3, 0, 1.
            do {
                RingBufferInfo ringBufferInfo = clipInfos[index];
                // Slots never filled or holding an empty sample are skipped without writing.
                if (ringBufferInfo == null || ringBufferInfo.getBufferInfo().size == 0) {
                    if (++index >= bufferSize) {
                        index = 0;
                    }
                    continue;
                }
                ByteBuffer buffer = ByteBuffer.wrap(ringBufferInfo.getData(), 0, ringBufferInfo.getBufferInfo().size);
                muxer.writeSampleData(getTrackIndex(ringBufferInfo.getTrackIndex()), buffer,
                    ringBufferInfo.getBufferInfo());
                if (++index >= bufferSize) {
                    index = 0;
                }
            } while (index != finalIndex);
            clipCallback.onClipped(ReplayErrorCode.SUCCESS.getCode(), outPutFile, tag);
        } catch (Exception e) {
            clipCallback.onClipped(ReplayErrorCode.CLIP_VIDEO_FAILED.getCode(), "", tag);
            LogUtils.e(TAG, "Clip video failed. tag:" + tag + ";detail:" + e.getMessage());
        }
        // The muxer is released on success and failure alike, after the callback has fired.
        tag = "";
        muxer.release();
    }

    /**
     * Walks back from the newest sample to the first key frame more than duration seconds older,
     * so the clip opens on a key frame. If there is none, the clip starts at the oldest sample still held. At least one
     * sample must have been appended, or the null slot throws and clip only logs.
     */
    private long findStartCursor(int duration, long end) {
        long start = end - 1;
        long oldest = Math.max(0, end - bufferSize);
        long timeStampOfEnd = bufferInfos[indexOf(start)].getBufferInfo().presentationTimeUs;
        do {
            RingBufferInfo point = bufferInfos[indexOf(start)];
            if (point != null && point.isKeyFrame() && point.isExpire(timeStampOfEnd, duration)) {
                break;
            }
            start--;
        } while (start >= oldest);

        return start < oldest ? oldest : start;
    }

    private int getTrackIndex(int index) {
        // Sample track numbers 0 and 1 map to the muxer tracks added in clip; any other number is
        // written to muxer track 0.
        if (index == 0) {
            return this.firstTrackIndex;
        } else if (index == 1) {
            return this.secondTrackIndex;
        }
        return 0;
    }

    private int indexOf(long cursor) {
        return (int) Math.abs(cursor % bufferSize);
    }

    public synchronized boolean append(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int trackIndex) {
        try {
            // Before init the null array or zero size throws here, and the catch turns that into
            // false.
            bufferInfos[indexOf(mCursor)] = new RingBufferInfo(buffer, bufferInfo, trackIndex);
            mCursor++;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public void init(int bufferSize, MediaMuxerClipCallback callback, Map<Integer, MediaFormat> map) {
        this.bufferSize = bufferSize;
        this.bufferInfos = new RingBufferInfo[bufferSize];
        // putAll merges into the existing map, and clear leaves the map and the callback in place.
        this.map.putAll(map);
        isInit = true;
        this.clipCallback = callback;
    }

    public void clear() {
        for (int i = 0; i < bufferSize; i++) {
            bufferInfos[i] = null;
        }

        mCursor = 0;
        isInit = false;
    }

    public void clip(String outPutFile, String tag, int duration) {
        MediaMuxer created = null;
        try {
            MediaMuxer muxer = new MediaMuxer(outPutFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            created = muxer;
            this.firstTrackIndex = muxer.addTrack(this.map.get(0));
            this.secondTrackIndex = muxer.addTrack(this.map.get(1));
            muxer.start();
            long end;
            RingBufferInfo[] snapshot;
            synchronized (this) {
                end = mCursor;
                // A shallow copy taken under the same monitor as append, so later appends replace
                // slots in the live array without changing what this clip writes.
                snapshot = bufferInfos.clone();
            }
            long start = findStartCursor(duration, end);
            // A failure before execute releases the muxer in the catch below; once queued,
            // copyAndWrite releases it.
            SdkThreadPool.DEFAULT_THREAD_POOL.defaultExecutor()
                .execute(() -> {
                    synchronized (clipLock) {
                        this.tag = tag;
                        this.clipInfos = snapshot;
                        runCopyAndWrite(start, end, outPutFile, muxer);
                    }
                });
        } catch (Exception e) {
            LogUtils.e(TAG, "clip video failed", e);
            if (created != null) {
                try {
                    created.release();
                } catch (Exception ex) {
                    LogUtils.e(TAG, "release muxer failed", ex);
                }
            }
        }
    }

}

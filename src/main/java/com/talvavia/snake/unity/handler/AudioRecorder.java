/*
 * Wraps the MsRecorder library to record WAV into a timestamped file and reports start, stop and
 * elapsed seconds to one RecordVolumeListener. startRecord sets the recording flag and starts a
 * timer thread that polls every 100 ms. stopRecord stops the recorder, notifies the listener and
 * clears the flag, path and recorder, which also ends the timer loop.
 */
package com.talvavia.snake.unity.handler;

import com.maple.recorder.recording.AudioChunk;
import com.maple.recorder.recording.AudioRecordConfig;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {

    /**
     * Read by the timer thread, so it is atomic.
     */
    AtomicBoolean mIsRecording = new AtomicBoolean(false);
    private RecordVolumeListener mRecordVolumeListener;
    private String mRecordPath;
    private Recorder mRecorder;
    long mStartTime = 0;

    public AudioRecorder(RecordVolumeListener listener) {
        super();
        mRecordVolumeListener = listener;
    }

    public void startRecord() {
        // A second start while recording reports failure and leaves the current recording running.
        if (mIsRecording.get()) {
            mRecordVolumeListener.onStartRecord(false);
            return;
        }

        boolean prepareSuccess = true;
        mRecordPath = generatePath();
        try {
            FileUtil.createFile(mRecordPath);
            mRecorder = MsRecorder.wav(
                    new File(mRecordPath),
                    new AudioRecordConfig(
                            1,
                            16000,
                            16,
                            2),
                    new PullTransport
                            .Default()
                            .setOnAudioChunkPulledListener(new PullTransport.OnAudioChunkPulledListener() {
                                @Override
                                public void onAudioChunkPulled(AudioChunk audioChunk) {

                                }
                            }));
            mRecorder.startRecording();
            mIsRecording.set(true);
            (new VolumeObserverThread()).start();
        } catch (Exception e) {
            prepareSuccess = false;
            // Cleared so getRecordPath returns null after a failed start.
            mRecordPath = null;
        }

        // Called on the caller's thread; on success the listener reads getRecordPath at this
        // point.
        mRecordVolumeListener.onStartRecord(prepareSuccess);
    }

    public synchronized void stopRecord() {
        Recorder recorder = mRecorder;
        // No-op when not recording, so repeated 60-second ticks or a duplicate stop send nothing.
        if (recorder == null || !mIsRecording.get()) {
            return;
        }
        String path = mRecordPath;
        boolean success;
        try {
            recorder.stopRecording();
            success = true;
        } catch (Exception e) {
            success = false;
            // A failed stop deletes the partial file.
            FileUtil.safeDeleteFile(path);
        }
        // The listener runs while the recording flag is still set and the path is not yet cleared.
        mRecordVolumeListener.onStopRecord(success);
        mIsRecording.set(false);
        mRecordPath = null;
        mRecorder = null;
    }

    private void clear() {
    }

    private String generatePath() {
        // The millisecond timestamp gives each recording its own file name.
        return FileContracts.AUDIO_BASE_FOLDER + "record_" + System.currentTimeMillis() + ".wav";
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    public interface RecordVolumeListener {
        /**
         * 该接口调用的线程与 startRecord 的线程相同
         */
        void onStartRecord(boolean success);

        void onStopRecord(boolean success);

        void onRecordTime(int duration);
    }

    private class VolumeObserverThread extends Thread {

        @Override
        public void run() {
            // Elapsed time counts from when this thread starts, not from startRecording.
            mStartTime = System.currentTimeMillis();
            // Ends once stopRecord clears the recorder or the flag.
            while (mRecorder != null && mIsRecording.get()) {
                long now = System.currentTimeMillis();
                // E.g. 2350 ms elapsed gives second 2.
                int second = (int) ((now - mStartTime)) / 1000;
                mRecordVolumeListener.onRecordTime(second);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Records microphone audio with AAC into a timestamped .m4a file and reports volume and elapsed
 * seconds to a listener on the main thread. startRecord sets isRecording, prepares and starts a
 * MediaRecorder, and on success starts a thread that polls amplitude every 100 ms. Polling stops
 * once the recorder field is cleared or isRecording drops. stopRecord detaches the recorder and
 * path, stops and releases the recorder, and deletes the file if stopping fails. It then posts
 * onStopRecord and clears isRecording only inside that post, so startRecord is refused until the
 * post runs.
 */
package com.talvavia.snake.module.chat.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;

public class ChatRecorder {
    public static final String TAG = ChatRecorder.class.getName();

    /**
     * With a base of 1 the raw amplitude feeds the decibel formula unscaled.
     */
    private static int BASE = 1;

    RecordVolumeListener volumeListener;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread even when posted
     * from the polling thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    volatile MediaRecorder mediaRecorder;
    volatile boolean isRecording = false;
    long startTime = 0;
    private String recordPath;

    public ChatRecorder(RecordVolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * 获得录音时长
     */
    public static int getAudioTime(Context context, String path) {
        // Returns the length in milliseconds, as MediaPlayer reports it, or 0 when the file is
        // missing, cannot be opened or any call throws.
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }

        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
            if (mediaPlayer == null) {
                return 0;
            }

            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();

            return duration;
        } catch (Exception e) {
            Log.e(ChatRecorder.TAG, e.toString());
            return 0;
        }
    }

    // 获取分贝
    static double getVolumeInDB(MediaRecorder recorder) {
        if (recorder != null) {
            double volume = (double) recorder.getMaxAmplitude() / ChatRecorder.BASE;
            // An amplitude of 1000 gives 20*log10(1000) = 60; amplitudes of 1 or less, including 0
            // for silence, give 0.
            return volume > 1.0 ? 20.0 * Math.log10(volume) : 0.0;
        }

        return 0.0;
    }

    /**
     * 开始录音线程
     */
    public boolean startRecord() {
        if (this.isRecording) {
            return false;
        }

        // Set before setup so a second call during setup is refused; the catch resets it when
        // setup fails.
        this.isRecording = true;

        boolean ret;
        try {
            this.recordPath = generatePath();
            FileUtil.createFile(this.recordPath);

            this.mediaRecorder = new MediaRecorder();
            this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.mediaRecorder.setOutputFormat(0);

            // 音频格式
            this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 32 kbps.
            this.mediaRecorder.setAudioEncodingBitRate(32 * 1000);

            this.mediaRecorder.setOutputFile(this.recordPath);
            this.mediaRecorder.prepare();
            this.mediaRecorder.start();

            ret = true;
        } catch (Exception e) {
            ret = false;
            this.isRecording = false;

            // Release and deletion of the half-made file run off the calling thread; the recorder
            // may still be null if its constructor threw, which ReleaseThread allows.
            Thread deleteThread = new ReleaseThread(this.mediaRecorder, this.recordPath);
            deleteThread.start();

            this.recordPath = null;
            this.mediaRecorder = null;
        }

        // The poller starts only when setup succeeded, since the catch cleared isRecording.
        if (this.isRecording) {
            VolumeObserverThread thread = new VolumeObserverThread();
            thread.start();
        }

        return ret;
    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        MediaRecorder tmpRecorder = this.mediaRecorder;
        String targetPath = this.recordPath;

        // Clearing the fields first makes the polling thread see null on its next pass and exit
        // before the recorder is stopped.
        this.mediaRecorder = null;
        this.recordPath = null;

        boolean ret;

        try {
            // If no recording is active, tmpRecorder is null and this throws inside the try, so
            // the catch reports false. stop() also throws when no valid audio was captured, such
            // as stopping right after start; that case deletes the file.
            tmpRecorder.stop();
            tmpRecorder.release();

            ret = true;
        } catch (Exception e) {
            Log.e(ChatRecorder.TAG, e.toString());
            if (tmpRecorder != null) {
                tmpRecorder.release();
            }
            FileUtil.safeDeleteFile(targetPath);

            ret = false;
        }

        final boolean finalRet = ret;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                volumeListener.onStopRecord(finalRet);
                // Cleared only after onStopRecord has run, so the listener sees the old state and
                // a new recording cannot start first.
                ChatRecorder.this.isRecording = false;
            }
        });
    }

    private static String generatePath() {
        return FileContracts.AUDIO_BASE_FOLDER + "record_" + System.currentTimeMillis() + ".m4a";
    }

    public String getRecordPath() {
        // Null once stopRecord or a failed startRecord has run, so read it before stopping.
        return this.recordPath;
    }

    public interface RecordVolumeListener {
        void onRecordTime(final int time);

        void onStopRecord(final boolean ret);

        void onVolumeChange(final int volume);
    }

    /**
     * 回收资源线程
     */
    private static class ReleaseThread extends Thread {
        String path;
        MediaRecorder recorder;

        ReleaseThread(MediaRecorder recorder, String path) {
            this.recorder = recorder;
            this.path = path;
        }

        @Override
        public void run() {
            // Reset errors are swallowed so the file is still deleted below.
            if (this.recorder != null) {
                try {
                    this.recorder.reset();
                    this.recorder.release();
                } catch (Exception e) {
                }
            }

            FileUtil.safeDeleteFile(this.path);
        }
    }

    /**
     * 音量大小监听线程
     */
    private class VolumeObserverThread extends Thread {
        @Override
        public void run() {
            // Taken when the thread starts, slightly after the recorder started, so reported times
            // can trail the real recording.
            startTime = System.currentTimeMillis();
            while (true) {
                MediaRecorder recorder = mediaRecorder;
                // Either signal ends the loop: stopRecord nulls the recorder, and a failed start
                // never sets either.
                if (recorder == null || !isRecording) {
                    return;
                }
                final double volumeDB;
                try {
                    volumeDB = getVolumeInDB(recorder);
                } catch (RuntimeException e) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        volumeListener.onVolumeChange((int) volumeDB);
                        // The millisecond difference is cast then divided, so 2500 ms reports 2
                        // seconds.
                        int delta = (int) (System.currentTimeMillis() - startTime) / 1000;
                        volumeListener.onRecordTime(delta);
                    }
                });

                try {
                    // About ten volume and time updates per second.
                    sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

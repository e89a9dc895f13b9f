/*
 * Captures mono 16-bit PCM from the microphone at 44.1 kHz on its own thread and feeds it to an
 * AAC encoder. prepareEncoder configures and starts the codec and only then starts the capture
 * thread. That thread keeps reading while the shared muxer wrapper reports running, and stamps
 * each chunk with the wrapper's current mark timestamp. The wrapper's own thread drains encoded
 * output through the base class, so the input and output sides of one codec run on different
 * threads. Capture idles while the wrapper is paused and frees the AudioRecord when its loop ends
 * or fails.
 */
package com.talvavia.snake.lib.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 录音编码线程
 */
public class MediaAudioEncoder extends MediaEncoder {

    private static final String MIME_TYPE = "audio/mp4a-latm";

    /**
     * Created once per encoder; since a Thread can be started only once, prepareEncoder must not
     * run twice on the same instance.
     */
    private AudioThread mAudioThread = new AudioThread();

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 64000;
    public static final int FRAMES_PER_BUFFER = 25;
    public static final int SAMPLES_PER_FRAME = 1024;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    public MediaAudioEncoder(MediaMuxerWrapper muxer) {
        super(muxer);
    }

    /**
     * Scans the device codec list in order and returns the first encoder whose supported types
     * match the MIME type ignoring case, or null when none does.
     */
    public static MediaCodecInfo selectCodec(String appMime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(appMime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    @Override
    protected void prepareEncoder() throws Exception {
        MediaCodecInfo audioCodecInfo = MediaAudioEncoder.selectCodec(MIME_TYPE);
        // Without a matching encoder it returns before creating mEncoder or starting capture, so
        // no audio is produced.
        if (audioCodecInfo == null) {
            Log.d(TAG, "not suport audio");
            return;
        }

        MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
        // Capture starts only after the codec is started, because the thread's encode calls
        // dequeue input buffers from mEncoder.
        mAudioThread.start();
    }

    @Override
    protected void setRecorderOptions(RecordOptions options) {
    }

    @Override
    protected void release() {
        super.release();
        Log.d(TAG, "release audio");
    }

    private class AudioThread extends Thread {
        private AudioRecord audioRecord;

        private void checkPause() {
            while (mMuxer.isPause()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                int min_buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        CHANNEL_CONFIG, AUDIO_FORMAT);
                // The default capture buffer is 1024 × 25 = 25600 bytes. If the platform minimum
                // is larger, say 30000, it becomes ((30000 / 1024) + 1) × 1024 × 2 = 30 × 2048 =
                // 61440 bytes, a multiple of 1024 above twice the minimum.
                int buffer_size = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
                if (buffer_size < min_buffer_size)
                    buffer_size = ((min_buffer_size / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;

                audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE,
                        CHANNEL_CONFIG, AUDIO_FORMAT, buffer_size);

                // Recording begins only if the wrapper was already marked running when this thread
                // got here; otherwise the thread goes straight to the finally block.
                if (mMuxer.isRunning() && audioRecord != null) {
                    audioRecord.startRecording();
                    final ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                    while (mMuxer.isRunning()) {
                        buf.clear();
                        // Each read asks for at most 1024 bytes into the direct buffer. The count
                        // read becomes the input length, and the wrapper's latest mark becomes the
                        // timestamp.
                        int readBytes = audioRecord.read(buf, SAMPLES_PER_FRAME);
                        if (readBytes > 0) {
                            // set audio data to encoder
                            buf.position(readBytes);
                            buf.flip();
                            encode(buf, readBytes, mMuxer.getMarkPTSUs());
                        }
                        // Blocks in 10 ms steps while paused, so no samples are read during a
                        // pause.
                        checkPause();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                Log.d(TAG, "release audio thread");
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
            }
        }
    }
}

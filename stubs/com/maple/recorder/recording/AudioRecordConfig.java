// Stand-in for the maple audio recorder library (com.maple.recorder), which the registries do not
// serve: only the members the app calls, recording through android.media.AudioRecord.
package com.maple.recorder.recording;

import android.media.AudioFormat;

/** Recording parameters in android.media.AudioRecord terms. */
public class AudioRecordConfig {
    private final int audioSource;
    private final int frequency;
    private final int channelConfig;
    private final int audioEncoding;

    public AudioRecordConfig(int audioSource, int frequency, int channelConfig, int audioEncoding) {
        this.audioSource = audioSource;
        this.frequency = frequency;
        this.channelConfig = channelConfig;
        this.audioEncoding = audioEncoding;
    }

    public int audioSource() {
        return audioSource;
    }

    public int frequency() {
        return frequency;
    }

    public int channelConfig() {
        return channelConfig;
    }

    public int audioEncoding() {
        return audioEncoding;
    }

    public int channels() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public int bitsPerSample() {
        return audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }
}

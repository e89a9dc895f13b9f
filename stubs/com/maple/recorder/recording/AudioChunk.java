// Stand-in for the maple audio recorder library (com.maple.recorder): one block of PCM samples
// read from the microphone.
package com.maple.recorder.recording;

public class AudioChunk {
    private final byte[] bytes;
    private final int length;

    public AudioChunk(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] toBytes() {
        return bytes;
    }

    public int readCount() {
        return length;
    }
}

// Stand-in for the maple audio recorder library (com.maple.recorder): a recording that can be
// started and stopped.
package com.maple.recorder.recording;

public interface Recorder {
    void startRecording();

    void stopRecording() throws java.io.IOException;
}

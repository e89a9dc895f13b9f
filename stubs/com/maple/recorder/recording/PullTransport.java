// Stand-in for the maple audio recorder library (com.maple.recorder): hands each block read from
// the microphone to an optional listener.
package com.maple.recorder.recording;

public interface PullTransport {

    void onChunk(AudioChunk chunk);

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private OnAudioChunkPulledListener listener;

        public Default setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onChunk(AudioChunk chunk) {
            if (listener != null) {
                listener.onAudioChunkPulled(chunk);
            }
        }
    }
}

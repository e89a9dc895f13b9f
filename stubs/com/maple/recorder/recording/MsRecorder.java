// Stand-in for the maple audio recorder library (com.maple.recorder): records PCM from
// android.media.AudioRecord on its own thread into a WAV file (header written on stop).
package com.maple.recorder.recording;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MsRecorder {

    public static Recorder wav(File file, AudioRecordConfig config, PullTransport transport) {
        return new WavRecorder(file, config, transport);
    }

    private static class WavRecorder implements Recorder {
        private final File file;
        private final AudioRecordConfig config;
        private final PullTransport transport;
        private volatile boolean running;
        private Thread thread;
        private AudioRecord audioRecord;
        private IOException error;

        WavRecorder(File file, AudioRecordConfig config, PullTransport transport) {
            this.file = file;
            this.config = config;
            this.transport = transport;
        }

        @Override
        public void startRecording() {
            int bufferSize = AudioRecord.getMinBufferSize(config.frequency(), config.channelConfig(), config.audioEncoding());
            if (bufferSize <= 0) {
                throw new IllegalStateException("unsupported audio config");
            }
            audioRecord = new AudioRecord(config.audioSource(), config.frequency(), config.channelConfig(),
                    config.audioEncoding(), bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
            running = true;
            final int size = bufferSize;
            thread = new Thread(() -> {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[44]);
                    byte[] buffer = new byte[size];
                    while (running) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            if (transport != null) {
                                transport.onChunk(new AudioChunk(buffer, read));
                            }
                        }
                    }
                } catch (IOException e) {
                    error = e;
                }
            }, "MsRecorder");
            thread.start();
        }

        @Override
        public void stopRecording() throws IOException {
            running = false;
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignore) {
                }
            }
            if (thread != null) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            if (error != null) {
                throw error;
            }
            writeWavHeader();
        }

        private void writeWavHeader() throws IOException {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                long dataLength = raf.length() - 44;
                int channels = config.channels();
                int bits = config.bitsPerSample();
                int rate = config.frequency();
                int byteRate = rate * channels * bits / 8;
                raf.seek(0);
                raf.writeBytes("RIFF");
                raf.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
                raf.writeBytes("WAVE");
                raf.writeBytes("fmt ");
                raf.writeInt(Integer.reverseBytes(16));
                raf.writeShort(Short.reverseBytes((short) 1));
                raf.writeShort(Short.reverseBytes((short) channels));
                raf.writeInt(Integer.reverseBytes(rate));
                raf.writeInt(Integer.reverseBytes(byteRate));
                raf.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
                raf.writeShort(Short.reverseBytes((short) bits));
                raf.writeBytes("data");
                raf.writeInt(Integer.reverseBytes((int) dataLength));
            }
        }
    }
}

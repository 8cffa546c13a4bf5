/*
 * Moves audio from a source into a stream. start opens the source's AudioRecord and loops on one
 * reused buffer. Each loop reads, hands the chunk to the optional listener, then writes it. stop,
 * called from another thread, ends the loop. The AudioRecord is always stopped and released when
 * the loop ends, even on an exception.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pulls audio from a PullableSource into an output stream until stopped.
 */
public interface PullTransport {

    /**
     * Blocks, pulling and writing, until stop() is called (returns at once if stop() came first).
     */
    void start(OutputStream outputStream) throws IOException;

    /**
     * Safe to call from any thread, because running is volatile and the loop checks it on every
     * pass.
     */
    void stop();

    PullableSource pullableSource();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final PullableSource pullableSource;
        private final OnAudioChunkPulledListener onAudioChunkPulledListener;
        // true from the start, so a stop() that comes before the recording thread reaches start() still ends it
        private volatile boolean running = true;

        public Default(PullableSource pullableSource, OnAudioChunkPulledListener onAudioChunkPulledListener) {
            this.pullableSource = pullableSource;
            this.onAudioChunkPulledListener = onAudioChunkPulledListener;
        }

        @Override
        public void start(OutputStream outputStream) throws IOException {
            AudioRecord audioRecord = pullableSource.preparedToBePulled();
            try {
                // The buffer is allocated once and reused. A listener must use the chunk before
                // its callback returns, because the next read overwrites it.
                byte[] buffer = new byte[pullableSource.pullSizeInBytes()];
                while (running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // Reads of zero bytes and negative error codes are skipped. While paused,
                    // reads still happen, which drains the AudioRecord, but the data is dropped.
                    if (read <= 0 || !pullableSource.isEnableToBePulled()) {
                        continue;
                    }
                    // The listener is optional, and it sees each chunk before it is written.
                    if (onAudioChunkPulledListener != null) {
                        onAudioChunkPulledListener.onAudioChunkPulled(new AudioChunk.Bytes(buffer, read));
                    }
                    outputStream.write(buffer, 0, read);
                }
            } finally {
                // Runs even when a write throws, so the microphone is always released.
                audioRecord.stop();
                audioRecord.release();
            }
        }

        @Override
        public void stop() {
            running = false;
            // Also clears the pull flag, so a read that finishes after stop is dropped rather than
            // written.
            pullableSource.isEnableToBePulled(false);
        }

        @Override
        public PullableSource pullableSource() {
            return pullableSource;
        }
    }
}

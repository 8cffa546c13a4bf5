/*
 * Creates and holds the AudioRecord for one recording, plus a volatile pull flag. Pause, resume
 * and stop write that flag from other threads, and the recording loop reads it. The pull size is
 * computed once, from the config, when the source is built.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

import android.media.AudioRecord;

/**
 * An AudioRecord that a PullTransport pulls audio from. While it is not enabled to be pulled
 * (paused), pulled audio is dropped.
 */
public interface PullableSource {

    AudioRecordConfig config();

    /**
     * The size of one pull, the AudioRecord's minimum buffer size.
     */
    int pullSizeInBytes();

    void isEnableToBePulled(boolean enabledToBePulled);

    boolean isEnableToBePulled();

    /**
     * Opens the AudioRecord, starts it and enables pulling.
     */
    AudioRecord preparedToBePulled();

    AudioRecord audioRecord();

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private final int pullSizeInBytes;
        /**
         * Volatile because it is written from the caller's thread and read by the recording
         * thread.
         */
        private volatile boolean enabledToBePulled;
        /**
         * Null until preparedToBePulled runs, and replaced on each call.
         */
        private AudioRecord audioRecord;

        public Default(AudioRecordConfig config) {
            this.config = config;
            // The minimum buffer size serves both as the AudioRecord's buffer and as the size of
            // each read, so one read asks for a full buffer.
            this.pullSizeInBytes = AudioRecord.getMinBufferSize(config.frequency(),
                    config.channelPositionMask(), config.audioEncoding());
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int pullSizeInBytes() {
            return pullSizeInBytes;
        }

        @Override
        public void isEnableToBePulled(boolean enabledToBePulled) {
            this.enabledToBePulled = enabledToBePulled;
        }

        @Override
        public boolean isEnableToBePulled() {
            return enabledToBePulled;
        }

        @Override
        public AudioRecord preparedToBePulled() {
            audioRecord = new AudioRecord(config.audioSource(), config.frequency(),
                    config.channelPositionMask(), config.audioEncoding(), pullSizeInBytes);
            // An uninitialised record throws here. Under AbstractRecorder, that exception is
            // printed and the recording thread ends.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                // Sets the flag to true whatever an earlier pauseRecording set it to.
                enabledToBePulled = true;
            } else {
                throw new IllegalStateException("AudioRecord could not be initialized");
            }
            return audioRecord;
        }

        @Override
        public AudioRecord audioRecord() {
            // The last record opened, which may already be released once the transport has
            // finished.
            return audioRecord;
        }
    }
}

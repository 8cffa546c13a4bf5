/*
 * The settings an AudioRecord is created with. Default stores four values, and derives bits per
 * sample and channel count from the encoding and the channel mask. The WAV header uses those two
 * derived values.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

import android.media.AudioFormat;

/**
 * The settings an AudioRecord is opened with.
 */
public interface AudioRecordConfig {

    int channelPositionMask();

    int audioEncoding();

    int audioSource();

    int frequency();

    /**
     * 8 for PCM 8 bit, else 16.
     */
    byte bitsPerSample();

    /**
     * 1 for mono, else 2.
     */
    int channelCount();

    /**
     * Holds the constructor's values unchanged. Only bitsPerSample and channelCount compute
     * anything.
     */
    class Default implements AudioRecordConfig {
        private final int audioSource;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        /**
         * @param audioSource         MediaRecorder.AudioSource value, e.g. 1 for the microphone
         * @param audioEncoding       AudioFormat encoding, e.g. 2 for PCM 16 bit
         * @param channelPositionMask AudioFormat channel mask, e.g. 12 for stereo, 16 for mono
         * @param frequency           sample rate in Hz
         */
        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int channelPositionMask() {
            return channelPositionMask;
        }

        @Override
        public int audioEncoding() {
            return audioEncoding;
        }

        @Override
        public int audioSource() {
            return audioSource;
        }

        @Override
        public int frequency() {
            return frequency;
        }

        @Override
        public byte bitsPerSample() {
            // Only ENCODING_PCM_8BIT gives 8. ENCODING_PCM_16BIT, and every other encoding value,
            // gives 16.
            return (byte) (audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
        }

        @Override
        public int channelCount() {
            // Only CHANNEL_IN_MONO gives 1. Every other mask, stereo included, gives 2. For
            // example, 12 gives 2 and 16 gives 1.
            return channelPositionMask == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        }
    }
}

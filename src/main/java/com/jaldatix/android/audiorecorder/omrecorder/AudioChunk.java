/*
 * A chunk of pulled audio together with its peak level. Bytes wraps the transport's reusable
 * buffer and the number of bytes the last read filled.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

/**
 * One pull of 16 bit PCM audio.
 */
public interface AudioChunk {

    /**
     * The largest absolute sample value in the chunk.
     */
    double maxAmplitude();

    byte[] toBytes();

    class Bytes implements AudioChunk {
        private final byte[] bytes;
        private final int readCount;

        Bytes(byte[] bytes, int readCount) {
            this.bytes = bytes;
            this.readCount = readCount;
        }

        @Override
        public double maxAmplitude() {
            int max = 0;
            // little-endian 16 bit samples
            for (int i = 0; i + 1 < readCount; i += 2) {
                // Example: bytes 0x10 and 0xFF combine to -240 as a short, so the sample is 240.
                // Bytes 0x00 and 0x80 give -32768, whose absolute int value is 32768.
                int sample = Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
                if (sample > max) {
                    max = sample;
                }
            }
            return max;
        }

        @Override
        public byte[] toBytes() {
            // Returns the whole array, which can be longer than readCount and is overwritten by
            // the next read.
            return bytes;
        }
    }
}

/*
 * Writes WAV files. It puts 44 zero bytes before the audio. Once the base class has closed the
 * stream, it reopens the file and overwrites those bytes with a header. The header's sizes come
 * from the file's final length.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Recorder for Recording to WAV format: a 44 byte header is reserved at the start and filled in
 * when recording stops.
 */
final class Wav extends AbstractRecorder {
    private static final int HEADER_SIZE = 44;

    public Wav(PullTransport pullTransport, File file) {
        super(pullTransport, file);
    }

    @Override
    protected void onStreamOpened(OutputStream outputStream) throws IOException {
        // A placeholder, so the audio starts at byte 44 and the header can later be written in
        // place.
        outputStream.write(new byte[HEADER_SIZE]);
    }

    @Override
    public void stopRecording() throws IOException {
        // The base call must finish first, so the stream is flushed and closed and the file length
        // is final.
        super.stopRecording();
        writeWavHeader();
    }

    private void writeWavHeader() throws IOException {
        AudioRecordConfig config = pullTransport.pullableSource().config();
        try (RandomAccessFile wavFile = new RandomAccessFile(file, "rw")) {
            // Example: a file of 32044 bytes holds 32000 bytes of audio.
            long dataLength = wavFile.length() - HEADER_SIZE;
            wavFile.seek(0);
            // Channels and bit depth come from the config the AudioRecord was opened with.
            wavFile.write(header(dataLength, config.frequency(), config.channelCount(), config.bitsPerSample()));
        }
    }

    private static byte[] header(long dataLength, int sampleRate, int channels, int bitsPerSample) {
        // Example: 16000 Hz, mono, 16 bit gives a byteRate of 32000 and a blockAlign of 2.
        long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        // The RIFF size counts everything after its own field. That is the 4 bytes of "WAVE", the
        // 24-byte fmt chunk and the 8-byte data header, which make 36, plus the data.
        long riffLength = dataLength + 36;
        byte[] h = new byte[HEADER_SIZE];
        h[0] = 'R'; h[1] = 'I'; h[2] = 'F'; h[3] = 'F';
        putInt(h, 4, riffLength);
        h[8] = 'W'; h[9] = 'A'; h[10] = 'V'; h[11] = 'E';
        h[12] = 'f'; h[13] = 'm'; h[14] = 't'; h[15] = ' ';
        putInt(h, 16, 16);
        // Two-byte fields get only their low byte written. Their high bytes stay zero from the new
        // array, which holds for these small values.
        h[20] = 1; // PCM
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        h[32] = (byte) blockAlign;
        h[34] = (byte) bitsPerSample;
        h[36] = 'd'; h[37] = 'a'; h[38] = 't'; h[39] = 'a';
        putInt(h, 40, dataLength);
        return h;
    }

    /**
     * Writes little-endian, low byte first. Only the low 32 bits of value are kept.
     */
    private static void putInt(byte[] h, int offset, long value) {
        h[offset] = (byte) (value & 0xff);
        h[offset + 1] = (byte) ((value >> 8) & 0xff);
        h[offset + 2] = (byte) ((value >> 16) & 0xff);
        h[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}

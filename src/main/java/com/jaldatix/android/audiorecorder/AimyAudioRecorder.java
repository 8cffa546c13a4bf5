/*
 * Wraps the omrecorder recorder behind a builder-configured API. build() turns the Builder's
 * settings into a pull-based audio source, a transport that reports each chunk's peak amplitude to
 * an optional listener, and an output file, then picks a PCM or WAV recorder. The isRecording and
 * isPaused flags sit between the public calls and that recorder, so repeated calls are not
 * forwarded twice.
 */
package com.jaldatix.android.audiorecorder;

import android.content.Context;

import com.jaldatix.android.audiorecorder.omrecorder.AudioRecordConfig;
import com.jaldatix.android.audiorecorder.omrecorder.OmRecorder;
import com.jaldatix.android.audiorecorder.omrecorder.PullTransport;
import com.jaldatix.android.audiorecorder.omrecorder.PullableSource;
import com.jaldatix.android.audiorecorder.omrecorder.Recorder;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class AimyAudioRecorder {
    private Recorder mRecorder;
    private String filePath;
    /**
     * Set by pauseRecording and cleared by resumeRecording or by a successful stop.
     */
    private boolean isPaused = false;
    /**
     * True from the first startRecording until stopRecording completes without an IOException; a
     * failed stop leaves it true.
     */
    private boolean isRecording = false;

    private AimyAudioRecorder(Context context, Builder builder) {
        PullableSource audioSource = audioSource(builder);
        // Reports each pulled chunk's peak amplitude, but only when a listener was set on the
        // builder.
        PullTransport.OnAudioChunkPulledListener onAudioChunkPulledListener = audioChunk -> {
            if (builder.mDataReciveListener != null)
                builder.mDataReciveListener.onDataReceived(audioChunk.maxAmplitude());
        };
        PullTransport pullTransport = new PullTransport.Default(audioSource, onAudioChunkPulledListener);
        // The file is created on disk here, before any recording starts, so getFilePath is valid
        // right after build.
        File file = getFile(context, builder);
        filePath = file.getAbsolutePath();
        // Only PCM selects the raw recorder; WAV, the builder default, selects the WAV recorder.
        if (builder.mAudioFileType.equals(AudioFileType.PCM)) {
            mRecorder = OmRecorder.pcm(pullTransport, file);
        } else {
            mRecorder = OmRecorder.wav(pullTransport, file);
        }
    }

    public static AimyAudioRecorder build(Context context, Builder builder) {
        return new AimyAudioRecorder(context, builder);
    }

    public String getFilePath() {
        return filePath;
    }

    public void record() {
    }

    /**
     * The first call starts the recorder; a later call while recording resumes only if paused, and
     * otherwise does nothing.
     */
    public void startRecording() {
        if (null != mRecorder) {
            if (!isRecording) {
                isRecording = true;
                mRecorder.startRecording();
            } else {
                if (isPaused)
                    resumeRecording();
            }
        }
    }

    public void stopRecording() {
        if (null != mRecorder && isRecording) {
            try {
                // Flags are reset only after the recorder stops cleanly; on IOException the trace
                // is printed and the state is kept.
                mRecorder.stopRecording();
                isPaused = false;
                isRecording = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseRecording() {
        if (!isPaused) {
            mRecorder.pauseRecording();
            isPaused = true;
        }
    }

    public void resumeRecording() {
        if (isPaused) {
            mRecorder.resumeRecording();
            isPaused = false;
        }
    }

    private PullableSource audioSource(Builder builder) {
        // Source and channel come from the builder enums and the rate from the chosen sample rate;
        // the second argument is always 2.
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        builder.mAudioSource.getSource(), 2, builder.mAudioChannel.getChannel(),
                        builder.mAudioSampleRate.getSampleRate()));
    }

    private File getFile(Context context, Builder builder) {
        String fileDir = builder.fileDir;
        // An empty or null directory falls back to the app cache directory; a given directory is
        // created if missing.
        if (StringUtils.isEmpty(fileDir)) {
            fileDir = context.getCacheDir().getAbsolutePath();
        } else
            FileUtils.createOrExistsDir(fileDir);
        String fileName = builder.fileName;
        // Without a name, one is built from the current time in millis plus the extension, such as
        // aimy_<millis>.pcm for PCM.
        if (StringUtils.isEmpty(fileName)) {
            fileName = "aimy_" + System.currentTimeMillis();
            if (builder.mAudioFileType.equals(AudioFileType.PCM))
                fileName = fileName + ".pcm";
            else
                fileName = fileName + ".wav";
        } else {
            // A given name keeps its extension when it already matches, ignoring case, so clip.WAV
            // stays as is while clip becomes clip.wav.
            if (builder.mAudioFileType.equals(AudioFileType.PCM)) {
                if (!fileName.toLowerCase().endsWith(".pcm"))
                    fileName = fileName + ".pcm";
            } else {
                if (!fileName.toLowerCase().endsWith(".wav"))
                    fileName = fileName + ".wav";
            }
        }
        String filePath = new StringBuilder(fileDir).append(File.separator).append(fileName).toString();
        FileUtils.createOrExistsFile(filePath);
        return new File(filePath);
    }

    public static class Builder {
        /**
         * Defaults are WAV, STEREO, HZ_16000 and MIC; the fields are package-private so the
         * enclosing class reads them directly.
         */
        AudioFileType mAudioFileType = AudioFileType.WAV;
        AudioChannel mAudioChannel = AudioChannel.STEREO;
        AudioSampleRate mAudioSampleRate = AudioSampleRate.HZ_16000;
        AudioSource mAudioSource = AudioSource.MIC;
        DataReceiveListener mDataReciveListener;
        String fileDir;
        String fileName;
        
        private Builder() {
            
        }

        public static Builder build() {
            return new Builder();
        }

        public Builder audioFileType(AudioFileType audioFileType) {
            this.mAudioFileType = audioFileType;
            return this;
        }

        public Builder audioChannel(AudioChannel audioChannel) {
            this.mAudioChannel = audioChannel;
            return this;
        }

        public Builder audioSampleRate(AudioSampleRate audioSampleRate) {
            this.mAudioSampleRate = audioSampleRate;
            return this;
        }

        public Builder audioSource(AudioSource audioSource) {
            this.mAudioSource = audioSource;
            return this;
        }

        public Builder fileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder dataReceiveListener(DataReceiveListener listener) {
            this.mDataReciveListener = listener;
            return this;
        }
    }

}

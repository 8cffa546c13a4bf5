/*
 * Remuxes an mp4 on a new single-thread executor for each start: compose opens an extractor on the
 * source and a muxer on the destination, adds every track, seeks and then copies samples until the
 * source ends, the clip end is passed or cancel is called. When compose returns the worker reports
 * completion or cancellation, and when it throws, the partly written destination is deleted and
 * the exception reported. The canceled flag is volatile because cancel is called from another
 * thread while the copy loop reads it.
 */
package com.jaldatix.android.mp4compose.composer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频合成：copies the tracks of an mp4 into a new mp4 on a worker thread, optionally only the
 * part between clip start and end (milliseconds; the copy begins at the key frame at or before
 * start). The samples are copied as they are, not re-encoded: the frame rate is written into the
 * video track's format only. Listener calls come from the worker thread.
 */
public class Mp4Composer {
    private final String srcPath;
    private final String destPath;
    /**
     * -1 keeps each track's own frame rate; only values above 0 are written.
     */
    private int frameRate = -1;
    private long clipStartMs = 0;
    /**
     * -1 means no clip end, so the copy runs to the end of the source.
     */
    private long clipEndMs = -1;
    private Listener listener;
    private ExecutorService executorService;
    private volatile boolean canceled = false;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer frameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public Mp4Composer clip(long startMs, long endMs) {
        this.clipStartMs = startMs;
        this.clipEndMs = endMs;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        canceled = false;
        // A new executor per start, shut down right after the task is queued, so its thread ends
        // with the task and start can be called again.
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            try {
                compose();
                // With no listener the worker simply ends once compose returns.
                if (listener == null) {
                    return;
                }
                if (canceled) {
                    // A canceled run is stopped cleanly by compose, then its output is deleted
                    // before onCanceled.
                    new File(destPath).delete();
                    listener.onCanceled();
                } else {
                    listener.onCompleted();
                }
            } catch (Exception e) {
                new File(destPath).delete();
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
        });
        executorService.shutdown();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void compose() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            // The buffer starts at 1024 × 1024 = 1,048,576 bytes and grows to the largest max
            // input size any track declares, so one buffer fits every sample.
            int maxInputSize = 1024 * 1024;
            long durationUs = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only video tracks get the frame rate.
                if (mime != null && mime.startsWith("video/") && frameRate > 0) {
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxInputSize = Math.max(maxInputSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                // Every track is selected and added in source order, so outTracks[i] gives the
                // muxer track for source track i.
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
            }
            // clip(2000, 5000) gives startUs 2,000,000 and endUs 5,000,000, so progress is
            // measured over 3,000,000 µs; with no clip end, progress uses the longest track
            // duration.
            long startUs = clipStartMs * 1000;
            long endUs = clipEndMs >= 0 ? clipEndMs * 1000 : Long.MAX_VALUE;
            if (endUs != Long.MAX_VALUE) {
                durationUs = endUs - startUs;
            }
            // Seeking to the previous sync sample starts the copy on a key frame, possibly before
            // the clip start, so the output can be decoded from its first frame.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstSampleUs = -1;
            // MediaMuxer needs all tracks added before start.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Cancel is checked before each sample, so a cancel stops at the next sample and the
            // muxer is still stopped and released.
            while (!canceled) {
                int size = extractor.readSampleData(buffer, 0);
                // A negative size means no samples are left.
                if (size < 0) {
                    break;
                }
                long sampleTime = extractor.getSampleTime();
                // The first sample of any track past endUs ends the copy for all tracks.
                if (sampleTime > endUs) {
                    break;
                }
                // Times are shifted so the first copied sample sits at 0: a key frame at 1,800,000
                // µs for a clip from 2000 ms becomes 0, and the sample at 2,000,000 µs becomes
                // 200,000.
                if (firstSampleUs < 0) {
                    firstSampleUs = sampleTime;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = Math.max(0, sampleTime - firstSampleUs);
                // Only the sync flag is carried over, as the muxer's key-frame flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                if (listener != null && durationUs > 0) {
                    // Clamped to 1 because samples before the clip start stretch the span: with
                    // the key frame at 1.8 s and the end at 5 s the last ratio is 3.2 / 3.0.
                    listener.onProgress(Math.min(1d, (double) (sampleTime - firstSampleUs) / durationUs));
                }
                // advance moves to the next sample across all selected tracks.
                extractor.advance();
            }
            // Reached after a cancel too, so the file is finished before start decides whether to
            // delete it.
            muxer.stop();
        } finally {
            // Both are released even when a step above throws.
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    public interface Listener {
        /**
         * @param progress from 0 to 1
         */
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}

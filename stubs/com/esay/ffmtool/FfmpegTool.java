// Stand-in for FfmpegTool (com.esay.ffmtool), a native ffmpeg wrapper no registry serves: only the members this
// app calls, done with Android's media classes. cmdRun runs only stream-copy cuts ("-ss A -t D -i IN -codec copy
// OUT", via MediaExtractor + MediaMuxer); commands that re-encode (libx264, -b:v ...) return 1 (failure).
// decodToImageWithCall saves evenly spaced frames (MediaMetadataRetriever) as dir/tempN.jpg.
package com.esay.ffmtool;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class FfmpegTool {
    private static FfmpegTool instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ImageDecodeing imageDecodeing;

    private FfmpegTool() {
    }

    public static synchronized FfmpegTool getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegTool();
        }
        return instance;
    }

    /** Returns 0 on success. */
    public static int cmdRun(String[] args) {
        List<String> list = Arrays.asList(args);
        int in = list.indexOf("-i");
        boolean copy = list.contains("copy") && !list.contains("libx264") && !list.contains("-b:v");
        if (args.length < 3 || !"ffmpeg".equals(args[0]) || in < 0 || in + 1 >= args.length || !copy) {
            return 1;
        }
        long startUs = timeUs(list, "-ss");
        long durationUs = timeUs(list, "-t");
        return remux(args[in + 1], args[args.length - 1], Math.max(0, startUs), durationUs) ? 0 : 1;
    }

    public void setImageDecodeing(ImageDecodeing imageDecodeing) {
        this.imageDecodeing = imageDecodeing;
    }

    /** Saves count frames spread from startTime (ms) to the end of the video, reporting each one on the main thread. */
    public void decodToImageWithCall(String videoPath, String imageDir, int startTime, int count) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = duration == null ? 0 : Long.parseLong(duration);
            new File(imageDir).mkdirs();
            for (int i = 0; i < count; i++) {
                long timeMs = startTime + (durationMs - startTime) * i / Math.max(1, count);
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                final String path = new File(imageDir, "temp" + i + ".jpg").getPath();
                try (OutputStream out = new FileOutputStream(path)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                }
                frame.recycle();
                final int index = i;
                mainHandler.post(() -> {
                    ImageDecodeing listener = imageDecodeing;
                    if (listener != null) {
                        listener.sucessOne(path, index);
                    }
                });
            }
        } catch (Exception ignored) {
            // frames that could not be read are simply not reported
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public interface ImageDecodeing {
        void sucessOne(String path, int index);
    }

    /** "hh:mm:ss.SSS" after the option, in microseconds; -1 when the option is absent. */
    private static long timeUs(List<String> args, String option) {
        int i = args.indexOf(option);
        if (i < 0 || i + 1 >= args.size()) {
            return -1;
        }
        double seconds = 0;
        for (String part : args.get(i + 1).split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (long) (seconds * 1_000_000);
    }

    /** Copies the audio and video samples from the sync frame at or before startUs, for durationUs (all if < 0). */
    private static boolean remux(String input, String output, long startUs, long durationUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            new File(output).delete();
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] trackMap = new int[extractor.getTrackCount()];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackMap.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackMap[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(input);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } finally {
                retriever.release();
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long baseUs = -1;
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                long timeUs = extractor.getSampleTime();
                if (baseUs < 0) {
                    baseUs = Math.min(timeUs, startUs);
                }
                if (durationUs >= 0 && timeUs > startUs + durationUs) {
                    break;
                }
                int track = trackMap[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = Math.max(0, timeUs - baseUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            new File(output).delete();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

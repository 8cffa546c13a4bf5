/*
 * Builds ffmpeg command lines for three jobs: re-encoding a video with a fixed key-frame interval,
 * cutting a time range without re-encoding, and compressing to a limited bitrate. Each method runs
 * its command through FfmpegTool.cmdRun. Each method logs the full command, splits it on runs of
 * spaces or tabs into an argument array, and returns true only when cmdRun returns 0. The methods
 * share no state and can be called in any order.
 */
package com.jaldatix.android.commonlibrary.view.video.clip;

import com.blankj.utilcode.util.LogUtils;
import com.esay.ffmtool.FfmpegTool;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 使用命令方式进行视频剪辑、压缩、插入I帧等操作
 */
public class FfmpegVideoProcessUtil {

    public static boolean addIFrames(FfmpegTool ffmpegTool, String ffmpegPath, String videoPath, int keyInterval) {
        // ffmpegPath is the input and videoPath the output. x264 re-encodes the video with keyint
        // as the longest gap in frames between key frames, audio is copied unchanged, and -y
        // overwrites an existing output.
        String cmd = String.format("ffmpeg -threads 32 -y -i " + ffmpegPath + " -c:v libx264 -preset superfast -x264opts keyint=" + keyInterval + " -acodec copy -f mp4 " + videoPath);
        LogUtils.i("ffmpeg cmd : " + cmd);
        String[] split = cmd.split("[ \\t]+");
        int cmdRun = FfmpegTool.cmdRun(split);
        return cmdRun == 0;
    }

    /**
     * 剪切视频,仅仅复制视频流,并没有编解码
     * @param outputPath    原始视频文件地址
     * @param targetPath    输出视频文件地址
     * @param min           开始时间 ms
     * @param max           结束时间 ms
     * @return false  剪切失败
     */
    public static boolean clipVideo(FfmpegTool ffmpegTool, String outputPath, String targetPath, long min, long max) {
        // 这样可以精确到毫秒
        SimpleDateFormat dateFormat = new SimpleDateFormat("00:mm:ss.SSS");
        // A millisecond count formatted as a date in the default time zone would have the zone
        // offset added, so UTC keeps 0 ms as 00:00:00.000 and the pattern reads as a duration with
        // a literal 00 hour field.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sMin = dateFormat.format(min);
        String sMax = dateFormat.format(max);
        // For example, min 65500 and max 125000 give -ss 00:01:05.500 and -t 00:00:59.500, so
        // ffmpeg seeks to the start and copies that length of every stream.
        String sClipTime = dateFormat.format(max - min);
        String cmd = String.format("ffmpeg -ss " + sMin + " -t " + sClipTime + " -accurate_seek -i " + outputPath + " -codec copy -avoid_negative_ts 1 " + targetPath);
        LogUtils.i("ffmpeg cmd : " + cmd);
        String[] split = cmd.split("[ \\t]+");
        int cmdRun = FfmpegTool.cmdRun(split);
        return cmdRun == 0;
    }

    /**
     * 压缩视频,比特率压缩
     * @param videoOriginalPath 原始视频文件地址
     * @param videoCompressPath 输出视频文件地址
     * @return false  压缩失败
     */
    public static boolean compressVideo(FfmpegTool ffmpegTool, String videoOriginalPath, String videoCompressPath) {

        String s = String.format("ffmpeg -threads 32 -y -i " + videoOriginalPath + " -b:v 1500k -bufsize 3000k -maxrate 2000k -preset superfast " + videoCompressPath);
        String regulation = "[ \\t]+";
        LogUtils.i("ffmpeg cmd : " + s);
        String[] split = s.split(regulation);
        int cmdRun = FfmpegTool.cmdRun(split);
        return cmdRun == 0;
    }
}

/*
 * Builds the app's storage paths under one root chosen by getAppPath and creates the fixed set of
 * subdirectories other code writes into. Every other getter appends a subdirectory name to
 * getAppPath, so they resolve against the same root initAppFile prepared as long as the SD card
 * state is unchanged between calls. Those getters return paths without a trailing separator.
 */
package com.jaldatix.android.commonlibrary.file;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SDCardUtils;

import java.io.File;

public class FilePathUtils {

    /**
     * The root is the first SD card path when SDCardUtils reports the card enabled, otherwise the
     * app's internal cache directory. The result always ends with a separator, e.g.
     * "<root>/aimyunion/jaldatix/", so callers append names straight to it.
     */
    public static String getAppPath(Context context){
        String rootPath;
        if (SDCardUtils.isSDCardEnableByEnvironment()){
            rootPath = SDCardUtils.getSDCardPathByEnvironment() + File.separator;
        }else {
            rootPath = context.getCacheDir().getPath() + File.separator;
        }

        return rootPath + "aimyunion" + File.separator + "jaldatix" + File.separator;
    }

    public static void initAppFile(Context context)
    {
        String appRoot = getAppPath(context);
        // createOrExistsDir leaves an existing directory in place, so calling this again, as
        // CacheUtil.clearFilter does after deleting, only restores what is missing.
        FileUtils.createOrExistsDir(appRoot + ".default");
        FileUtils.createOrExistsDir(appRoot + "giftshow/images");
        FileUtils.createOrExistsDir(appRoot + "images");
        FileUtils.createOrExistsDir(appRoot + ".files");
        FileUtils.createOrExistsDir(appRoot + "crash");
        FileUtils.createOrExistsDir(appRoot + ".localVideo");
        FileUtils.createOrExistsDir(appRoot + "crop");
        FileUtils.createOrExistsDir(appRoot + "temp");
        FileUtils.createOrExistsDir(appRoot + ".media");
        FileUtils.createOrExistsDir(appRoot + ".media/.default");
        FileUtils.createOrExistsDir(appRoot + ".filter");
        FileUtils.createOrExistsDir(appRoot + ".recorder");
        FileUtils.createOrExistsDir(appRoot + ".subtitles");
        FileUtils.createOrExistsDir(appRoot + ".upload");
        FileUtils.createOrExistsDir(appRoot + ".subtitles"+ File.separator + ".default");
        FileUtils.createOrExistsDir(appRoot + "oss_record");
        FileUtils.createOrExistsDir(appRoot + ".fancy");

    }


    /**
     * 获取媒体文件目录
     *
     * @param context
     * @return
     */
    public static File getMediaCacheDir(Context context) {
        // Only builds the File object; the directory exists on disk only once initAppFile has run.
        return new File(getAppPath(context)+".media");
    }

    /**
     * 获取媒体文件缓存目录
     *
     * @param context
     * @return
     */
    public static File getMediaClipCacheDir(Context context) {
        return new File(getAppPath(context)+".media/.default");
    }

    /**
     * 下载文件目录
     * @param context
     * @return
     */
    public static String getDownloadFileDir(Context context)
    {
        // No trailing separator, so callers add one before appending a file name.
        return getAppPath(context) + ".files";
    }


    /**
     * 上传文件目录
     * @param context
     * @return
     */
    public static String getUploadFileDir(Context context)
    {
        return getAppPath(context) + ".upload";
    }


    public static String getRecorderFileDir(Context context)
    {
        return getAppPath(context) + ".recorder";
    }

    public static String getTempFileDir(Context context)
    {
        return getAppPath(context) + "temp";
    }

    /**
     * 解析下载文件名
     *
     * @param url
     * @return
     */
    public static String clipFileName(String url)
    {
        // Keeps the part after the last '/' up to the first '?', e.g. "a/b.mp4?x=1" gives "b.mp4";
        // a string with no '/' or whose last segment has no '?' yields null.
        int start = url.lastIndexOf("/");
        if (start != -1)
        {
            String fn = url.substring(start + 1);
            if(fn.contains("?")) {
                return fn.substring(0,fn.indexOf("?"));
            }
        }
        return null;
    }
}

/*
 * Measures and empties the app's cache directories under FilePathUtils.getAppPath, plus the app's
 * external cache directory. getCacheSize adds up the byte length of a fixed set of subdirectories
 * and formats the total for display; clearCache lists the files it will remove, empties a wider
 * set of directories, asks the media scanner to rescan the removed paths and returns the new size
 * text. clearFilter and clearCutImage follow the same list, delete, rescan pattern for one
 * directory, the latter on a background thread. Every method reaches the Context through
 * Utils.getApp().
 */
package com.jaldatix.android.commonlibrary.utils;

import android.media.MediaScannerConnection;
import android.text.format.Formatter;

import com.jaldatix.android.commonlibrary.file.FilePathUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheUtil {

    /**
     * Runs on the calling thread; sums FileUtils.getLength for seven app subdirectories and the
     * external cache directory.
     */
    public static String getCacheSize(){
        long filesSize = 0;
        long imageSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+"giftshow/images");
        long downloadSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+".files");
        long recorderSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+".recorder");
        long crashSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+"crash");
        long tempSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+"temp");
        long cropSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+"crop");
        long mediaCacheSize = FileUtils.getLength(FilePathUtils.getAppPath(Utils.getApp())+".default");
        long externalCacheSize = FileUtils.getLength(Utils.getApp().getExternalCacheDir());
        filesSize += (imageSize + downloadSize + recorderSize + crashSize +
                tempSize + cropSize + mediaCacheSize + externalCacheSize);

        // Clamps a negative sum to zero so Formatter never renders a negative size.
        if (filesSize < 0){
            filesSize = 0;
        }
        // Turns the byte count into human-readable size text for the given context.
        return Formatter.formatFileSize(Utils.getApp(),filesSize);
    }

    public static String clearCache(){
        // Collects absolute paths of files about to be deleted so the media scanner can be told
        // about them afterwards.
        List<String> filePath = new ArrayList<>();

        String imageCachePath = FilePathUtils.getAppPath(Utils.getApp())+"giftshow/images";
        String downloadCachePath = FilePathUtils.getAppPath(Utils.getApp())+".files";
        String recorderCachePath = FilePathUtils.getAppPath(Utils.getApp())+".recorder";
        String crashPath = FilePathUtils.getAppPath(Utils.getApp())+"crash";
        String tempPath = FilePathUtils.getAppPath(Utils.getApp())+"temp";
        String cacheLocalVideoPath = FilePathUtils.getAppPath(Utils.getApp())+".default";
        String cropPath = FilePathUtils.getAppPath(Utils.getApp())+"crop";
        String filterPath = FilePathUtils.getAppPath(Utils.getApp())+".filter";
        String mediaCacheVideoPath = FilePathUtils.getAppPath(Utils.getApp())+".media";
        String cacheVideoPath = FilePathUtils.getAppPath(Utils.getApp())+".localVideo";
        File imageCacheFile = new File(imageCachePath);
        File downloadCacheFile = new File(downloadCachePath);
        File recorderCacheFile = new File(recorderCachePath);
        File crashFile = new File(crashPath);
        File tempFile = new File(tempPath);
        File cacheLocalVideoFile = new File(cacheLocalVideoPath);
        File cropFile = new File(cropPath);
        File filterFile = new File(filterPath);
        File mediaCacheVideoFile = new File(mediaCacheVideoPath);
        File cacheVideoFile = new File(cacheVideoPath);

        // listFiles returns null for a non-directory or on an I/O error, hence the guard; only
        // direct child files are recorded, not the contents of subdirectories.
        if (imageCacheFile.exists() && imageCacheFile.listFiles() != null){
            for (File file:imageCacheFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (downloadCacheFile.exists() && downloadCacheFile.listFiles() != null){
            for (File file:downloadCacheFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (recorderCacheFile.exists() && recorderCacheFile.listFiles() != null){
            for (File file:recorderCacheFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (crashFile.exists() && crashFile.listFiles() != null){
            for (File file:crashFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (tempFile.exists() && tempFile.listFiles() != null){
            for (File file:tempFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (cacheLocalVideoFile.exists() && cacheLocalVideoFile.listFiles() != null){
            for (File file:cacheLocalVideoFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (cropFile.exists() && cropFile.listFiles() != null){
            for (File file:cropFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (filterFile.exists() && filterFile.listFiles() != null){
            for (File file:filterFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }

        if (mediaCacheVideoFile.exists() && mediaCacheVideoFile.listFiles() != null){
            for (File file:mediaCacheVideoFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        if (cacheVideoFile.exists() && cacheVideoFile.listFiles() != null){
            for (File file:cacheVideoFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }

        // Deletion starts only after every path has been gathered, because the listings above need
        // the files to still exist.
        FileUtils.deleteAllInDir(imageCachePath);
        FileUtils.deleteAllInDir(downloadCachePath);
        FileUtils.deleteAllInDir(recorderCachePath);
        FileUtils.deleteAllInDir(crashPath);
        FileUtils.deleteAllInDir(tempPath);
        FileUtils.deleteAllInDir(cacheLocalVideoPath);
        FileUtils.deleteAllInDir(cropPath);
        FileUtils.deleteAllInDir(filterPath);
        FileUtils.deleteAllInDir(mediaCacheVideoPath);
        // The File overload of deleteAllInDir, aimed at the same .localVideo directory.
        FileUtils.deleteAllInDir(cacheVideoFile);
        // Also empties the app's external cache directory, which getCacheSize counts in its total.
        FileUtils.deleteAllInDir(Utils.getApp().getExternalCacheDir());

        // Scanning paths that no longer exist lets the media store drop their entries; null MIME
        // types and a null callback make the scan fire-and-forget.
        if (filePath.size() != 0){
            MediaScannerConnection.scanFile(Utils.getApp(),filePath.toArray(new String[0]),null,null);
        }
        // Recomputes the size after deletion, so the caller gets the remaining total rather than
        // the amount freed.
        return getCacheSize();
    }

    /**
     * Empties only the .filter directory, restores the app directory layout, then rescans the
     * removed files.
     */
    public static void clearFilter(){
        List<String> filePath = new ArrayList<>();
        String filterPath = FilePathUtils.getAppPath(Utils.getApp())+".filter";
        File filterFile = new File(filterPath);
        if (filterFile.exists() && filterFile.listFiles() != null){
            for (File file:filterFile.listFiles()){
                if (file != null && file.exists() && file.isFile()){
                    filePath.add(file.getAbsolutePath());
                }
            }
        }
        FileUtils.deleteAllInDir(filterPath);
        // Runs after the delete so any missing app directory is re-created before later writes.
        FilePathUtils.initAppFile(Utils.getApp());
        if (filePath.size() != 0){
            MediaScannerConnection.scanFile(Utils.getApp(),filePath.toArray(new String[0]),null,null);
        }
    }


    public static void clearCutImage(){
        // A new plain thread per call keeps the deletion off the caller's thread; nothing waits
        // for it or reports when it ends.
        new Thread(){
            @Override
            public void run() {
                List<String> filePath = new ArrayList<>();
                String imageCachePath = FilePathUtils.getAppPath(Utils.getApp())+"giftshow/images";
                File imageCacheFile = new File(imageCachePath);
                if (imageCacheFile.exists() && imageCacheFile.listFiles() != null){
                    for (File file:imageCacheFile.listFiles()){
                        // Only files directly in giftshow/images whose names start with
                        // "cut_head_" are removed; other files and subdirectories stay.
                        if (file != null && file.exists() && file.isFile() && file.getName().startsWith("cut_head_")){
                            // The path is recorded before delete, so it is scanned even if the
                            // deletion fails.
                            filePath.add(file.getAbsolutePath());
                            FileUtils.delete(file);
                        }
                    }
                }
                if (filePath.size() != 0){
                    MediaScannerConnection.scanFile(Utils.getApp(),filePath.toArray(new String[0]),null,null);
                }
            }
        }.start();
    }
}

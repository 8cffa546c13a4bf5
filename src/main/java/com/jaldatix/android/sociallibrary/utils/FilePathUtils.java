package com.jaldatix.android.sociallibrary.utils;

import android.content.Context;

import java.io.File;

public class FilePathUtils {
    private static final String APP_FOLDER = "jaldatix";

    private static final String COMPANY_FOLDER = "aimyunion";

    public static final String IMAGES = "images";

    /**
     * Returns a folder path that always ends with a separator, such as <root>/aimyunion/jaldatix/,
     * so callers can append a file name directly. The root is the first SD card path when
     * SDCardUtils reports a card, otherwise the app cache dir.
     */
    public static String getAppPath(Context context) {
        StringBuilder sb = new StringBuilder();
        String savePath;
        if (SDCardUtils.Companion.isSDCardEnable()) {
            savePath = SDCardUtils.Companion.getSdCardPaths().get(0) + File.separator;
        } else {
            savePath = context.getCacheDir().getPath() + File.separator;
        }
        sb.append(savePath).append(COMPANY_FOLDER)
                .append(File.separator).append(APP_FOLDER)
                .append(File.separator);
        return sb.toString();
    }
}

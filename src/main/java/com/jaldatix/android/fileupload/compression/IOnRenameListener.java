/*
 * Maps a source file path to the name its output should use.
 */
package com.jaldatix.android.fileupload.compression;

public interface IOnRenameListener {
    String rename(String filePath);
}

/*
 * Builds the metadata bean for a file to upload and generates task keys. createUploadInfoBean
 * reads size, modification time and extension from the raw file and hashes its contents. When a
 * compressed copy is given, it uses that copy's path and MD5 instead. createTaskKey hashes the
 * current time into a hex string.
 */
package com.jaldatix.android.fileupload;

import android.text.TextUtils;

import com.jaldatix.android.fileupload.entity.UploadInfoBean;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Utils {

    static UploadInfoBean createUploadInfoBean(String filePath, long uid, String compressFilePath) {
        UploadInfoBean infoBean = new UploadInfoBean();
        infoBean.setRawFilePath(filePath);
        String extCover;
        File imageFile = new File(filePath);
        long uploadTime = imageFile.lastModified();
        extCover = FileUtils.getFileExtension(imageFile);
        // A file with no extension is recorded as jpg.
        if (TextUtils.isEmpty(extCover)) {
            extCover = "jpg";
        }
        infoBean.setUid(String.valueOf(uid));
        infoBean.setFileSize(imageFile.length());
        infoBean.setFileCreateTime(imageFile.lastModified());
        infoBean.setFileExt(extCover);

        String md5Cover;
        String rawFileMd5 = EncryptUtils.encryptMD5File2String(imageFile).toLowerCase();

        // With a compressed copy, filePath and fileMd5 describe the copy, while rawFileMD5 still
        // describes the original file.
        if (!TextUtils.isEmpty(compressFilePath)) {
            File fileCompressImage = new File(compressFilePath);
            infoBean.setFilePath(fileCompressImage.getPath());
            md5Cover = EncryptUtils.encryptMD5File2String(fileCompressImage).toLowerCase();
        } else {
            infoBean.setFilePath(imageFile.getPath());
            md5Cover = rawFileMd5;
        }
        infoBean.setRawFileMD5(rawFileMd5);

        infoBean.setFirstUpLoadTime(uploadTime);
        infoBean.setFileMd5(md5Cover);
        final String key = "key";
        // The sign is the lowercase MD5 of the file MD5 followed by a fixed suffix.
        infoBean.setFileSign(EncryptUtils.encryptMD5ToString(md5Cover + key).toLowerCase());
        // The stored name is the file MD5, a dot, then the extension.
        infoBean.setDbFileName(String.format("%s.%s", infoBean.getFileMd5(), infoBean.getFileExt()));

        return infoBean;
    }


    /**
     * Returns the hex MD5 of the current millisecond time. If MD5 is unavailable, the plain
     * millisecond string is returned instead.
     */
    static String createTaskKey() {
        String key = "" + System.currentTimeMillis();

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(key.getBytes());

            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes the byte unsigned, and one-digit results are
                // zero-padded. For example, 0x0A gives "a" and then "0a", so an MD5 key has 32
                // characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }

            key = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return key;
    }

}

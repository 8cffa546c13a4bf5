/*
 * Holds the state of one file being uploaded: local paths, checksums, size, timestamps, resume
 * data, the resulting server path, progress and a cancel flag. The fields are plain, with getters
 * and setters. An upload task and its delegate share the object: the delegate reads the paths and
 * MD5 and writes back the server path on success. No validation is done, so fields stay null, zero
 * or false until set.
 */
package com.jaldatix.android.fileupload.entity;

public class UploadInfoBean {

    // 文件全路径  带名称 如 /mnt/sdcard/test.mp3
    private String filePath;

    /**
     * Up2ALiDelegate uses this as the key in progress, error and timeout callbacks, while filePath
     * names the file that is actually read and sent.
     */
    private String rawFilePath;

    // 文件的md5
    private String fileMd5;
    // 原文件的md5
    private String rawFileMD5;


    // 文件的大小 按字节
    private long fileSize;

    // 用户id
    private String uid;

    // 第一次存入数据库时间 毫秒值
    private long firstUpLoadTime;
    // 文件后缀
    private String fileExt;

    // 创建时间 毫秒值 通过MEDIA扫描获取的最后修改时间
    private long fileCreateTime;
    //  查询成功的 签名
    private String fileSign;
    // 质询返回的文件URI
    private String fileUri;
    // 续传IP 存入DB 上次续传失败的IP 如果失败要更新IP
    private String breakPointIP;
    // 续传偏移量  存入DB
    private long offSetSize;
    // 文件路径（服务器端所在路径）下载地址
    private String filePathService;
    //上传进度
    private int fileProgress;

    //上传 ， 单个是否被取消
    private boolean isCancelled;

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }

    public String getRawFileMD5() {
        return rawFileMD5;
    }

    public void setRawFileMD5(String rawFileMD5) {
        this.rawFileMD5 = rawFileMD5;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The delegate measures and uploads the file at this path, and its length decides between a
     * simple and a resumable upload.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * Used as the object key in storage and as the last segment of the server path, so two files
     * with the same MD5 map to the same object key.
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getFirstUpLoadTime() {
        return firstUpLoadTime;
    }

    public void setFirstUpLoadTime(long firstUpLoadTime) {
        this.firstUpLoadTime = firstUpLoadTime;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getFileSign() {
        return fileSign;
    }

    public void setFileSign(String fileSign) {
        this.fileSign = fileSign;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getBreakPointIP() {
        return breakPointIP;
    }

    public void setBreakPointIP(String breakPointIP) {
        this.breakPointIP = breakPointIP;
    }


    public long getOffSetSize() {
        return offSetSize;
    }

    public void setOffSetSize(long offSetSize) {
        this.offSetSize = offSetSize;
    }


    public String getFilePathService() {
        return filePathService;
    }

    /**
     * Set by Up2ALiDelegate on success to domain/md5, with the domain taken from the task's config
     * bean.
     */
    public void setFilePathService(String filePathService) {
        this.filePathService = filePathService;
    }


    public int getFileProgress() {
        return fileProgress;
    }

    /**
     * Up2ALiDelegate does not write this; it passes each progress percent straight to the task
     * instead.
     */
    public void setFileProgress(int fileProgress) {
        this.fileProgress = fileProgress;
    }


    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    /**
     * Package-private, unlike the other fields, so classes in this package can set it directly.
     */
    long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String dbFileName;

    public String getDbFileName() {
        return dbFileName;
    }

    public void setDbFileName(String dbFileName) {
        this.dbFileName = dbFileName;
    }


    /**
     * Omits rawFilePath, rawFileMD5, isCancelled, id and dbFileName, and abbreviates several
     * labels, e.g. fileMd5 prints as Fmd5 and firstUpLoadTime as Stime.
     */
    @Override
    public String toString() {
        return "UploadBean{" +
                "filePath='" + filePath + '\'' +
                ", Fmd5='" + fileMd5 + '\'' +
                ", Fsize=" + fileSize +
                ", Uid='" + uid + '\'' +
                ", Stime=" + firstUpLoadTime +
                ", FileExt='" + fileExt + '\'' +
                ", CreateTime=" + fileCreateTime +
                ", Sign='" + fileSign + '\'' +
                ", Uri='" + fileUri + '\'' +
                ", breakPointIP='" + breakPointIP + '\'' +
                ", offSetSize=" + offSetSize +
                ", filePathService='" + filePathService + '\'' +
                ", progress=" + fileProgress +
                '}';
    }
}

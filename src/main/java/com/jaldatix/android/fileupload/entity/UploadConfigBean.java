/*
 * Carries the storage settings a cloud upload needs: bucket name and type, the public domain, the
 * provider name, an upload token, and a nested set of temporary object-storage credentials.
 * Up2ALiDelegate reads the bucket name as the target bucket, the domain to build the server path
 * of a finished file, and the nested credentials to create or refresh its storage client.
 */
package com.jaldatix.android.fileupload.entity;

/**
 * 各个云供应商 bucket Name StsToken 详细参数
 */


public class UploadConfigBean {


    public static final String QI_NIU_ZONE = "qiniu";




    private String bucketName;//私有空间名
    private int bucketType; //0 私有，1 公有
    private String domain;//文件存储服务域名
    private String platform;//云存储服务器供应商
    /**
     * 上传 Token 一个经过 URI 安全的 Base64 编码过的签名字符串
     */
    private String upToken;
    //ali 上传
    private ALiOssTokenBean aliCredentialsDto;

    /**
     * Passed as the bucket of every put and resumable request that Up2ALiDelegate builds.
     */
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String mBucketName) {

        this.bucketName = mBucketName;
    }

    public int getBucketType() {
        return bucketType;
    }

    public void setBucketType(int mBucketType) {
        this.bucketType = mBucketType;
    }

    /**
     * Joined with the file MD5 as domain/md5 to form the stored server path after a successful
     * upload.
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String mDomain) {
        this.domain = mDomain;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String mPlatform) {
        this.platform = mPlatform;
    }

    public String getUpToken() {
        return upToken;
    }

    public void setUpToken(String mUpToken) {
        this.upToken = mUpToken;
    }

    /**
     * When this returns null, Up2ALiDelegate stops before uploading and reports a
     * NullPointerException through the task's error callback.
     */
    public ALiOssTokenBean getAliCredentialsDto() {
        return aliCredentialsDto;
    }

    public void setAliCredentialsDto(ALiOssTokenBean mAliCredentialsDto) {
        this.aliCredentialsDto = mAliCredentialsDto;
    }

    /**
     * Holds temporary credentials: the key id, secret and security token feed an STS credential
     * provider, and the endpoint names the service address the client connects to.
     */
    public static class ALiOssTokenBean {
        /**
         * endPoint地址
         */
        private String endpoint;
        /**
         * 身份标识
         */
        private String accessKeyId;
        /**
         * 密钥
         */
        private String accessKeySecret;
        /**
         * 安全令牌
         */
        private String securityToken;



        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String mEndpoint) {
            this.endpoint = mEndpoint;
        }


        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String mAccessKeyId) {
            this.accessKeyId = mAccessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String mAccessKeySecret) {
            this.accessKeySecret = mAccessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String mSecurityToken) {
            this.securityToken = mSecurityToken;
        }

    }
}

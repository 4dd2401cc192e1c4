/*
 * Stand-in for the Aliyun OSS SDK's upload request: the app's upload helper hands one to its listener; the
 * upload itself goes to the stand-in server.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    private final String mBucketName;
    private final String mObjectKey;
    private final String mUploadFilePath;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
        mUploadFilePath = uploadFilePath;
    }

    public String getObjectKey() {
        return mObjectKey;
    }
}

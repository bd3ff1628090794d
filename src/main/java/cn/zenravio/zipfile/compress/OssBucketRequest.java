/*
 * Request parameters for an OSS SDK call: bucket name, object key, upload id and a progress
 * callback, each with a plain getter and setter.
 */
package cn.zenravio.zipfile.compress;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssBucketRequest extends OSSRequest {

    public String bucketName;
    public String objectKey;
    public OssProgressCallback callback;
    /**
     * Starts null and stays so until setUploadId is called; no setter here checks its value
     * against the others.
     */
    public String uploadId;

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public OssProgressCallback getCallback() {
        return callback;
    }

    public String getBucketName() {
        return bucketName;
    }


    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setCallback(OssProgressCallback callback) {
        this.callback = callback;
    }


    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }


    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

}

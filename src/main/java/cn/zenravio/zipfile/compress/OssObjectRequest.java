/*
 * Request object carrying the bucket name, object key, optional progress callback and a CRC-check
 * flag for an OSS object operation, on top of OSSRequest.
 */
package cn.zenravio.zipfile.compress;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssObjectRequest extends OSSRequest {
    public String bucketName;
    public String objectKey;
    public OssProgressCallback progressCallback;
    /**
     * Neither constructor sets this flag, so it is false until assigned directly.
     */
    public boolean checkCrc;

    public OssObjectRequest(String bucketName, String objectKey) {
        this(bucketName, objectKey, null);
    }

    /**
     * Values go through the setters, so subclasses that override them see these values. The
     * two-argument form passes a null callback.
     */
    public OssObjectRequest(String bucketName, String objectKey, OssProgressCallback progressCallback) {
        setBucketName(bucketName);
        setObjectKey(objectKey);
        setProgressCallback(progressCallback);
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public OssProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OssProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}

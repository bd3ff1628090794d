package cn.zenravio.zipfile.compress;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import java.util.Map;

/**
 * Plain holder for bucket, object key, headers and query parameters. Nothing is validated, so any
 * of them may be null.
 */
public class OssObjectRequest2 extends OSSRequest {

    /**
     * The name of the bucket.
     */
    public String bucketName;

    /**
     * The name of the object.
     */
    public String objectKey;

    /**
     * The headers.
     */
    public Map<String, String> headers;

    /**
     * The queries.
     */
    public Map<String, String> parameters;

    /**
     * Constructs the instance of OssObjectRequest2.
     *
     * @param bucketName The name of the bucket.
     * @param objectKey  The name of the object.
     * @param headers    The headers.
     * @param parameters The queries.
     */
    public OssObjectRequest2(String bucketName, String objectKey, Map<String, String> headers, Map<String, String> parameters) {

        // Fields are assigned through the setters, so a subclass overriding them also sees the
        // constructor's values.
        setObjectKey(objectKey);
        setBucketName(bucketName);
        setHeaders(headers);
        setParameters(parameters);
    }

    /**
     * Gets the name of the object.
     *
     * @return The name of the object.
     */
    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Sets the name of the object.
     *
     * @param objectKey The name of the object.
     */
    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * Gets the name of the bucket.
     *
     * @return The name of the bucket.
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * Sets the name of the bucket.
     *
     * @param bucketName The name of the bucket.
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Gets the headers.
     *
     * @return The headers.
     */
    public Map<String, String> getHeaders() {
        // Returns the stored map itself, so changes made through it alter this request.
        return headers;
    }

    /**
     * Sets the headers.
     *
     * @param headers The headers.
     */
    public void setHeaders(Map<String, String> headers) {
        // Keeps the caller's map by reference, so later changes by the caller show up here.
        this.headers = headers;
    }

    /**
     * Gets the queries.
     *
     * @return The queries.
     */
    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Sets the queries.
     *
     * @param parameters The queries.
     */
    public void setParameters(Map<String, String> parameters) {
        // Keeps the caller's map by reference, so later changes by the caller show up here.
        this.parameters = parameters;
    }
}

// Stands in for the Aliyun OSS Android SDK's ServiceException: the storage service refused a request.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
}

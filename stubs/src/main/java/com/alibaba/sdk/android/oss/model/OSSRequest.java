// Stands in for the Aliyun OSS Android SDK's OSSRequest, the base of all requests.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
}

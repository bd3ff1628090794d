// Stands in for the Aliyun OSS Android SDK's OSSCredentialProvider (the local stand-in client
// checks no credentials).
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}

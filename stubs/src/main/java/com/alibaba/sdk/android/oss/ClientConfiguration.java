// Stands in for the Aliyun OSS Android SDK's ClientConfiguration (network settings of a client; the
// local stand-in client needs none).
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
}

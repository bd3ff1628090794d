package cn.zenravio.zipfile.compress;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

/**
 * Aliyun OSS client settings for uploads made with the temporary (STS) keys the backend hands out.
 */
public class OssConfig {

    public static OSSCredentialProvider getCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        return new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    public static ClientConfiguration getClientConfiguration() {
        return new ClientConfiguration();
    }
}

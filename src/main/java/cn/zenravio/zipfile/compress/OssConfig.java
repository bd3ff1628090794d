package cn.zenravio.zipfile.compress;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

/**
 * OSS client settings for uploads with the STS account the server hands out.
 */
public class OssConfig {

    /**
     * This wraps the temporary STS id, secret and token. Once the token expires, a new provider is
     * needed.
     */
    public static OSSCredentialProvider getCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        return new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    /**
     * Timeouts and retries keep the library defaults.
     */
    public static ClientConfiguration getClientConfiguration() {
        return new ClientConfiguration();
    }
}

// Stands in for the Aliyun OSS Android SDK's OSSClient: objects are put into a local folder,
// <app files dir>/oss/<bucket>/<object key>, instead of the cloud. Endpoint and credentials are
// not checked.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSClient {
    private final File root;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        root = new File(context.getFilesDir(), "oss");
    }

    /** Copies the request's file to the bucket folder under its object key (a blocking call). */
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        // This stub never throws ServiceException; the SDK throws one when the storage service
        // answers with an error.
        File source = new File(request.getUploadFilePath());
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        if (!source.isFile()) {
            throw new ClientException("[ErrorMessage]: The uploading file is inaccessible: " + source);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new ClientException("cannot create " + parent);
        }
        long total = source.length();
        long current = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, current, total);
                }
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return new PutObjectResult();
    }
}

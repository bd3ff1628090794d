/*
 * Serves a GET request by sending one file from FileUtils.fileDirectory as a download. handle
 * takes the request URI minus its first ten characters, URL-decodes it as UTF-8, resolves it under
 * that directory, and uses isInside to reject paths outside it before attaching the file.
 */
package cn.misatix.file.manager.wifi.handler;

import org.apache.http.protocol.HttpContext;
import org.apache.http.entity.FileEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import cn.misatix.file.manager.wifi.utils.FileUtils;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.RequestMethod;
import com.yanzhenjie.andserver.annotation.RequestMapping;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpException;

public class FileListHandler implements RequestHandler {

    @Override
    @RequestMapping(method = RequestMethod.GET)
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                    throws HttpException, IOException {

        //文件名
        String fileNameWithDecode = request.getRequestLine().getUri();
        // Drops a fixed ten-character prefix; a URI shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String fileName = fileNameWithDecode.substring(10, fileNameWithDecode.length());
        String decodeFileName = URLDecoder.decode(fileName,"utf-8");
        System.out.println("请求的URI是：" + fileNameWithDecode);
        System.out.println("文件名是：" + fileName);
        System.out.println("解码后的文件名：" + decodeFileName);
        //File文件数据放入FileEntity
        File requestedFile = new File(FileUtils.fileDirectory + "/" + decodeFileName);
        // Canonical paths make "../" segments that climb out of the directory fail here, and they
        // surface as FileNotFoundException.
        if (!isInside(new File(FileUtils.fileDirectory), requestedFile)) {
            throw new FileNotFoundException(decodeFileName);
        }
        FileEntity responseBody = new FileEntity(requestedFile);
        response.setHeader("Content-Disposition", "attachment;filename=" + decodeFileName);
        //放回给浏览器
        response.setEntity(responseBody);
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/files2/x" from matching base
        // "/data/files".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        // The length check rejects the base directory itself.
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }

}

/*
 * Deletes one file from FileUtils.fileDirectory in answer to a POST and replies with a text/html
 * message saying whether it worked. The handler drops the first five characters of the body,
 * URL-decodes the rest as UTF-8 to get the file name, and resolves that name under the directory.
 * isInside must accept the resolved path before any delete is tried.
 */
package cn.misatix.file.manager.wifi.handler;

import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.HttpResponse;
import cn.misatix.file.manager.wifi.utils.FileUtils;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.RequestMethod;
import com.yanzhenjie.andserver.annotation.RequestMapping;
import com.yanzhenjie.andserver.util.HttpRequestParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpException;

import android.text.TextUtils;

public class FileDeleteHandler implements RequestHandler {
    @Override
    @RequestMapping(method = RequestMethod.POST)
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        String requestContext = HttpRequestParser.getContentFromBody(request);
        System.out.println("请求体：" + requestContext);

        //有请求上下文获取需要删除的文件名
        String fileName = URLDecoder.decode(requestContext.substring(5, requestContext.length()),"utf-8");
        //删除文件
        File file = new File(FileUtils.fileDirectory + "/" + fileName);
        String resultStr;
        // Short-circuit order matters: delete runs only after the containment check passes, so a
        // name such as "../x" lands outside the directory and returns the failure text.
        if (isInside(new File(FileUtils.fileDirectory), file) && file.delete()){
            // htmlEncode keeps a client-supplied name from being read as markup in the text/html
            // reply.
            resultStr = "删除文件“" + TextUtils.htmlEncode(fileName) + "”成功！";
        }else {
            resultStr = "删除文件“" + TextUtils.htmlEncode(fileName) + "”失败！";
        }

        //响应一个信息字符串
        StringEntity responseBody = new StringEntity(resultStr,"utf-8");
        response.setEntity(responseBody);
        response.setHeader("Content-Type","text/html;charset=utf-8");
    }

    /**
     * Canonical paths resolve ".", ".." and symlinks before comparing. With base "/sd/f", the
     * prefix becomes "/sd/f/". So "/sd/f/a.txt" passes, "/sd/f2/a" fails because the separator
     * blocks sibling directories, and "/sd/f" itself fails the length test.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }
}

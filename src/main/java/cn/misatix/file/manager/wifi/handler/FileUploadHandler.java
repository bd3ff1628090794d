/*
 * Parses a multipart POST and saves each file part into FileUtils.fileDirectory, then replies with
 * a text/html status message. Parts are handled in request order. A form field seen earlier can
 * supply the name for later file parts, because formItemName lives across loop iterations. Each
 * target path must pass isInside before writing. After a successful run, an ImportFileEvent is
 * posted on the RxBus.
 */
package cn.misatix.file.manager.wifi.handler;

import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.zenravio.zipfile.compress.RxBus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.HttpResponse;
import cn.misatix.file.manager.wifi.utils.FileUtils;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.upload.HttpFileUpload;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.http.HttpException;

public class FileUploadHandler implements RequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) 
            throws HttpException, IOException {
        File uploadDirectory = new File(FileUtils.fileDirectory);
        
        /* 配置上传参数 */
        DiskFileItemFactory factory = new DiskFileItemFactory(1024 * 1024 * 10, uploadDirectory);
        // The factory keeps items up to 10 MB in memory and spills larger ones to temporary files
        // in the upload directory itself.
        HttpFileUpload fileUpload = new HttpFileUpload(factory);

        String errorMsg = "";
        // Turns true once any file is written and never resets. If a later part fails, the reply
        // still reports success while errorMsg holds the error.
        boolean isSuccess = false;
        try {
            List<FileItem> fileItems = fileUpload.parseRequest(request);
            String formItemName = null;
            for (FileItem item : fileItems) {
                if (item.isFormField()){ // 普通表单项。
                    formItemName = item.getName();
                    String formValue = item.getString();
                    System.out.println("上送的参数名：" + formItemName + ",参数值：" + formValue);
                    continue;
                }
                String fieldName = item.getFieldName(); // 表单名。
                long fileSize = item.getSize();
                String contentType = item.getContentType();
                // 名称过短时沿用上传文件自身的名称
                String fileName = formItemName;
                // A null or one-character name falls back to the name the file part reports for
                // itself.
                if (fileName == null || fileName.length() < 2){
                    fileName = item.getName();
                }
                System.out.println("上传的参数，文件大小：" + fileSize + "字节,文件名：" + fileName + "，类型：" + contentType + "，表单名字：" + fieldName);
                /* 保存上传文件 */
                File targetFile = new File(uploadDirectory, fileName);
                // This rejects names that resolve outside or onto the directory. The thrown
                // IOException is caught below and skips all remaining parts.
                if (!isInside(uploadDirectory, targetFile)) {
                    throw new IOException("文件名无效：" + fileName);
                }
                item.write(targetFile);
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();           
            // The exception message goes straight into the failure reply, and it may be null.
            errorMsg = e.getMessage();
        }
        
        /* 响应报文 */
        StringEntity responseBody;
        if (isSuccess) {
            responseBody = new StringEntity("文件上传完成！", "utf-8");

            // The event is posted only when at least one file was written, after the reply body is
            // built.
            RxBus.getDefault().post(new ImportFileEvent());
        } else {
            responseBody = new StringEntity("文件上传失败,服务器未接收到任何文件！" + "错误信息：" + errorMsg, "utf-8");
        }
      
        /* 响应给Web浏览器 */
        response.setEntity(responseBody);
        response.setHeader("Content-Type", "text/html;charset=utf-8");
    }

    /**
     * Same check as in the delete handler: the canonical target must sit strictly below the
     * canonical directory plus a trailing separator.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }

}

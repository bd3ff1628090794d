/*
 * Counts every directory below a folder, at any depth, as a fork/join task. Each task lists one
 * folder, counts its direct subdirectories, forks one child task per subdirectory and then adds
 * the children's totals. Under scoped storage the listing goes through DocumentFile, otherwise
 * through java.io.File.
 */
package cn.misatix.data.recover.core.utils;

import androidx.documentfile.provider.DocumentFile;

import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.UriConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

/**
 * 查询某文件夹中所包含的所有文件夹及其子孙文件夹的总个数。
 *
 *
 * 输入 file: 代表指定的文件夹。
 *
 * 输出: 返回值为0表示文件夹不存在或查询不到任何文件夹，
 * 返回值为 v(v > 0)表示查询到文件夹的总个数为 v。
 *
 */
public class FileDirUtils extends RecursiveTask<Long> {

    private File mFile;

    public FileDirUtils(File file) {
        this.mFile = file;
    }

    @Override
    public String toString() {
        return String.valueOf(mFile);
    }

    @Override
    public Long compute() {
        // Example: A holds B and C, and B holds D; B's task returns 1, C's returns 0, and A counts
        // 2 plus 1, so it returns 3. The starting folder itself is never counted.
        long count = 0;
        if (FileOpenUtils.isScopedStorage()) {
            DocumentFile documentFile = DocumentFile.fromFile(mFile);
            if (documentFile == null || !documentFile.isDirectory()) {
                return count;
            }
            List<FileDirUtils> files = new ArrayList<>();
            DocumentFile[] folderFiles = documentFile.listFiles();
            // A null listing adds nothing at this level.
            if (folderFiles != null) {
                for (DocumentFile file : folderFiles) {
                    if (file.isDirectory()) {
                        count++;
                        files.add(new FileDirUtils(UriConverter.toFile(file.getUri())));
                    }
                }
                // invokeAll runs all child tasks and waits for them, so join only collects results
                // that are already computed.
                for (FileDirUtils task : invokeAll(files)) {
                    count += task.join();
                }
            }
        } else {
            if (mFile == null || !mFile.isDirectory()) {
                return count;
            }
            List<FileDirUtils> files = new ArrayList<>();
            File[] folderFiles = mFile.listFiles();
            if (folderFiles != null) {
                for (File file : folderFiles) {
                    if (file.isDirectory()) {
                        count++;
                        files.add(new FileDirUtils(file));
                    }
                }
                for (FileDirUtils task : invokeAll(files)) {
                    count += task.join();
                }
            }
        }
        return count;
    }

}

/*
 * Declares an MVP pair for a folder screen with file operations. The presenter offers list
 * loading, copy, move and delete, plus three preview variants: encrypted, with a password, and
 * with an inner path. The view receives lists, operation results, a password request or a
 * temporary extraction path, and has its own refreshFileList.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.List;

/**
 * Contract between a folder list with file operations and ZipFileActionPresenter.
 */
public interface ZipFileOperateContract {

    interface ZipFileOperateView extends BaseView {

        void refreshFileList();

        void showFileList(List<FileBean> list);

        void showCopyFiles(List<String> paths);

        void showMoveFiles(List<String> paths);

        void showDelFile();

        /** The archive at path needs a password before it can be previewed. */
        void showNeedPsd(String path);

        void showTmpUnZipSuc(String unzipPath, String tmpUnzipPath, boolean isNeedPsd);
    }

    interface ZipFileOperatePresenter extends AbstractPresenter<ZipFileOperateView> {

        void moveFiles(List<String> files, String todir);

        void copyFiles(List<String> files, String todir);

        void deleteFiles(List<String> files);

        void previewZipEncrypted(String path);

        void previewZip(String path, String password);

        void previewZipGuarded(String path, String innerPath);

        void loadFileList(File folder, boolean onlySataFolder);
    }
}

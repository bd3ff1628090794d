/*
 * Declares the view and presenter pair for a file-management screen. The presenter loads, unzips,
 * deletes, moves, copies and renames files. The view receives file lists, copy and move results, a
 * temporary extraction path, a password request and a delete notice.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

public interface FileManageContract {


    interface View extends BaseView {

        void showFiles(List<FileBean> list);

        void showCopyFiles(List<String> files);
        void showMoveFiles(List<String> files);

        void showTmpUnZipSuc(String tmpOutPath, String fileUrl, boolean isForPreView);

        void showNeedPsd(String fileUrl);

        void showDelFile();
    }

    interface Presenter extends AbstractPresenter<View> {
        void loadFiles(int type);

        void unzipFile(String fileUrl);

        void deleteFiles(List<String> list);

        void moveFiles(List<String> list, String mvToPath);

        void copyFiles(List<String> list, String mvToPath);

        void renameFile(String fileUrl, String fileName);
    }
}

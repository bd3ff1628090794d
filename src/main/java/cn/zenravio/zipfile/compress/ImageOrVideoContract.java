/*
 * ImageOrVideoPresenter fills these callbacks: showFileList from scans, showFileDetail from items
 * the scanner emits, and showFilePaths from PathDelEvent. The Presenter interface adds nothing.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

public interface ImageOrVideoContract {

    /**
     * View contract for showing file lists, raw paths and a single file's details.
     */
    interface View extends BaseView{
        void showFileList(List<FileBean> paths);
        void showFilePaths(List<String> paths);
        void showFileDetail(FileBean fileBean);
    }

    interface Presenter extends AbstractPresenter<View> {

    }
}

/*
 * Pairs a view that takes a loaded FileBean list with a presenter that adds no methods beyond
 * AbstractPresenter's.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * MVP contract of the screens that show one loaded file list (the image pager).
 */
public interface FileListContract {

    interface View extends BaseView {
        void showFiles(List<FileBean> files);
    }

    interface Presenter extends AbstractPresenter<View> {
    }
}

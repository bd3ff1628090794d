/*
 * Declares only the callbacks a recent-files presenter sends to its view, nested in an otherwise
 * empty interface. Files arrive either as a flat FileBean list or grouped in DateGroup objects,
 * and the permission results carry an android View.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * View side of the recent-files list (NearestFragment with NearestPresenter).
 */
public interface FileEditView {

    interface FileEditViewCallback extends BaseView {
        void updataUserInfoView();

        void showGetFiles(List<FileBean> files);

        void showGetFiles1(List<DateGroup> groups);

        void showRegisteReadWritePermissionSucc(View view);

        void showRegisteReadWritePermissionErro(View view);

        void showDelFile();

        void showNeedPsd(String zipPath);

        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean needPassword);

        void showMoveFiles(List<String> paths);

        void showCopyFiles(List<String> paths);
    }
}

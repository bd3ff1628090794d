/*
 * MVP contract for the picture-tools home: the presenter runs the storage-permission request, and
 * the view shows login, ads, standard checks, file tasks and operation records.
 */
package cn.zenravio.zipfile.compress;


import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CheckStandardBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserOperationRecordBean;

import java.util.List;

/**
 * Contract between the picture-tools home and PicCompressPresenter.
 */
public interface PicCompressContract {

    /**
     * Screen side, driven by the presenter with beans from the common library.
     */
    interface View extends BaseView {
        /** Storage access granted after a tap on view: open its feature. */
        void onPermissionGranted(android.view.View view);

        void onPermissionDenied(android.view.View view);

        void logoutSuccessView();

        void updataUserInfoView();

        void showAdDislikeSelected();

        void showCheckStandardView(CheckStandardBean checkStandardBean);

        void showCheckStandardResultView(CheckStandardBean checkStandardBean);

        void showFileTaskView(long fileTaskId);

        void showUserOperationRecords(List<UserOperationRecordBean> list);

        void showAdList(List<GetAdBean> getAdBeans);
    }

    interface Presenter extends AbstractPresenter<View> {
        /**
         * Takes the tapped view, matching the view argument that onPermissionGranted and
         * onPermissionDenied receive.
         */
        void requestStoragePermission(android.view.View view);
    }
}

/*
 * Declares the callbacks that the home tab implements for its presenter: showing service entries
 * and ads, and updating the user info view. It also receives the result of a storage-permission
 * check for the entry that was tapped.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;

import java.util.List;

/**
 * Contract of the home tab (MainPageYzmFragment) with MainPresenter.
 */
public interface MainPageView {

    /**
     * Each permission result carries the view that started the check, so the tab knows which entry
     * to open.
     */
    interface PermissionCallback extends BaseView {
        void initServiceEntrance();

        void setAdList(List<GetAdBean> adList);

        void showRegisteReadWritePermissionSucc(View view);

        void showRegisteReadWritePermissionErro(View view);

        void showAdDislikeSelected();

        void updataUserInfoView();
    }
}

package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Contract between the home screen and its presenter.
 */
public interface HomeView {
    /**
     * Calls the presenter makes on the home screen to show files, ads, dialogs, button state and
     * update info.
     */
    interface View2 extends BaseView {

        void showRegisteReadWritePermissionSucc(View mMainView);
        void showRegisteReadWritePermissionErro(View mMainView);

        void showAd(BaseActivity baseActivity, ImageView ivAd,ViewGroup modeLayoutContainer,ViewGroup internalParent,int adNum);
        void showFiles(BaseActivity baseActivity, ArrayList<File> fileList);
        void refreshView(int code);
        void onRefresh();
        void showNextAd(int adSortLastNumber);
        void hideAd();
        void onStateChanged(boolean from);
        void showMessage(String msg);
        void updateButtonState(int count);
        void resetButtonState();
        void showGuideDialog(BaseActivity baseActivity, int hasShown);
        void showGoodsDetail(GoodsDetailForeverBean body);
        void showSoftUpdate(SoftUpdateBean softUpdateBean);
        void showLatestVersion();
        void showNotificationDialog();
        void onNotificationChecked();
    }

    /**
     * Loads the ad configuration and the ads for the home view.
     */
    interface Presenter extends BasePresenter2<View2> {
        void loadAdConfig(View mMainView);

        void loadAds();
    }
}

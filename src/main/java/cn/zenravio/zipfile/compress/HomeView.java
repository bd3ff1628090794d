/*
 * Declares the contracts between the main screen and its presenter. View2 lists what a home page
 * view must show, Listener lists the callbacks the main screen receives, and Presenter, typed with
 * Listener through AbstractPresenter, offers the update and storage permission checks. Each
 * implementation must also meet the BaseView or AbstractPresenter contract that these interfaces
 * extend.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import java.io.File;
import java.util.ArrayList;

public interface HomeView {
    interface View2 extends BaseView {

        /**
         * Permission results arrive as a success call and an error call, each carrying a View.
         */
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
     * What the presenter asks of the main screen (MainActivity).
     */
    interface Listener extends BaseView {
        void onVipStateChanged();
        void initUpdateCheck();
        void onCountdownChanged(int seconds);
        void onImportFile(String uri);
        void onBottomBarVisible(boolean visible);
        /**
         * View2 and Listener declare showSoftUpdate and both permission callbacks with matching
         * parameter types, so a class implementing both needs only one method for each.
         */
        void showSoftUpdate(SoftUpdateBean data);
        void showRegisteReadWritePermissionSucc(View view);
        void showRegisteReadWritePermissionErro(View view);
        void onShareFiles(BaseActivity activity, ArrayList<File> files);
        void onTabSelected(int index);
        void openFeedback();
        void onZipPageOpened();
        void onZipTabRequested();
        void onPraiseRequested(int location);
        void onForeverVipInfo(GoodsDetailForeverBean data);
        void onPageLoaded();
        void onDialogAction(BaseActivity activity, int type);
        void onBannerShown(BaseActivity activity, ImageView imageView, ViewGroup viewGroup, ViewGroup viewGroup2, int type);
    }

    /**
     * The update check and the storage permission check of the main screen.
     */
    interface Presenter extends AbstractPresenter<Listener> {
        void checkSoftUpdate();

        /**
         * Takes a View, the same type that the permission success and error callbacks carry.
         */
        void checkStoragePermission(View view);
    }
}

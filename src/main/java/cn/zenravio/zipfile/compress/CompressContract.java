/*
 * Pairs the callbacks the compress screen must implement with the presenter calls that start
 * compression, either under a given archive name or with an extra name argument. The screen
 * receives the result through showCompressSuccess, which carries the archive path, or
 * showCompressFailure, which carries a reason. The ad and VIP callbacks let it react to those
 * events between steps.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import java.util.List;

/**
 * Contract between the compress-confirm screen and ZipCompressPresenter.
 */
public interface CompressContract {

    interface CompressView extends BaseView {

        void initFormatList();

        void showRegisteReadWritePermissionSucc(View view);

        void showCompressSuccess(String zipPath);

        void showCompressFailure(String errReason);

        /** A rewarded video was watched: carry on with the action it unlocked. */
        void showRewardUnlocked();

        /** The interstitial ad of the given type has closed. */
        void onInsertAdClosed(int adType);

        void showUserVipInfo();
    }

    interface CompressPresenterContract extends AbstractPresenter<CompressView> {

        void compressFiles(List<String> files, String zipfilename, String password, String password2, int level, int splitSize);

        void compressFilesWithName(List<String> files, String zipfilename, String name, String password, String password2, int level, int splitSize);
    }
}

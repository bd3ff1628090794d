/*
 * Links the web screen and its presenter: the presenter reaches the screen through openAlbum,
 * resetFileCallbacks and getViewContext while handling file-chooser permission.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import androidx.fragment.app.FragmentActivity;

import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

public interface WebviewContract {
    public interface WebviewView extends BaseView {
        void resetFileCallbacks();
        void openAlbum();

        @Override
        FragmentActivity getViewContext();
    }

    public interface WebviewPresenter extends AbstractPresenter<WebviewView> {
        void downloadFile(String url);
    }
}

/*
 * Pairs a view, which receives the listed archive entries or a failure, password prompt or
 * user-info refresh, with a presenter typed to that view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

import com.ralnevex.rar.ListItem;

import java.util.List;

public interface ZipPreviewContract {

    interface ZipPreviewView extends BaseView {
        void showPreviewItems(List<ListItem> items);

        void showPreviewError();

        void showPasswordRequired();

        void refreshUserInfo();
    }

    interface ZipPreviewPresenter extends AbstractPresenter<ZipPreviewView> {

    }
}

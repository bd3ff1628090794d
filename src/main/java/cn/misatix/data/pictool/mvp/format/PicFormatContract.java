/*
 * Pairs the format-conversion view, which opens the album, with a presenter whose permission check
 * leads to it.
 */
package cn.misatix.data.pictool.mvp.format;

import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

public interface PicFormatContract {
    interface View2 extends BaseView {
        void openAlbum();
    }

    interface Presenter extends AbstractPresenter<PicFormatContract.View2> {
        void onPermissionCheck();
    }

}

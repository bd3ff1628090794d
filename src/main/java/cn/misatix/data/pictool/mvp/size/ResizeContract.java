/*
 * Pairs the resize view, which opens the album, with a presenter whose permission check leads to
 * it.
 */
package cn.misatix.data.pictool.mvp.size;

import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

public interface ResizeContract {

    interface View2 extends BaseView {
        void openAlbum();
    }

    interface Presenter extends AbstractPresenter<View2> {
        /**权限检查*/
        void onPermissionCheck();
    }

}

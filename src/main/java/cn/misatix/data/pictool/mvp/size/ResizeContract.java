package cn.misatix.data.pictool.mvp.size;

import cn.zenravio.zipfile.compress.BasePresenter2;
import cn.zenravio.zipfile.compress.BaseView;

/**
 * Contract between the resize screen and its presenter, matching the format contract.
 */
public interface ResizeContract {

    interface View2 extends BaseView {
        void openAlbum();
    }

    interface Presenter extends BasePresenter2<View2> {
        /**权限检查*/
        void onPermissionCheck();
    }

}

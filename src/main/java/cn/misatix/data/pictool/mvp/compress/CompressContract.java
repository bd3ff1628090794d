package cn.misatix.data.pictool.mvp.compress;

import cn.zenravio.zipfile.compress.BasePresenter2;
import cn.zenravio.zipfile.compress.BaseView;

public interface CompressContract {
    interface View2 extends BaseView {
        void openImagePicker();
    }

    /**
     * The presenter drives a View2, which opens the picker once storage access is available.
     */
    interface Presenter extends BasePresenter2<View2> {

        void start();
    }
}

/*
 * Pairs the compress screen's view, which can open an image picker, with a presenter whose start()
 * begins image selection.
 */
package cn.misatix.data.pictool.mvp.compress;

import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

public interface CompressContract {
    interface View2 extends BaseView {
        void openImagePicker();
    }

    interface Presenter extends AbstractPresenter<View2> {

        void start();
    }
}

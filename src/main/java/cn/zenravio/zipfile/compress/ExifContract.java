/*
 * Declares the callbacks that the EXIF-clearing screen receives. The presenter side adds no
 * methods beyond those of AbstractPresenter.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * Contract between the EXIF screen and ExifPresenter.
 */
public interface ExifContract {

    interface View extends BaseView {
        /** paths: the tag-stripped copies. */
        void onClearSuccess(List<String> paths);

        void hideLoading();
    }

    interface Presenter extends AbstractPresenter<View> {
    }
}

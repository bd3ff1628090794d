package cn.zenravio.zipfile.compress;

/**
 * Contract between the Zip tab (archives, compressed pictures, compressed videos) and
 * ZipPagePresenter.
 */
public interface ZipPageContract {

    interface View extends BaseView {

        /** Brings up page tab: 0 archives, 1 compressed pictures, 2 compressed videos. */
        void showTab(int tab);

        void exitEditMode();
    }
}

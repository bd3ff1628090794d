/*
 * MVP contract for the stitch-setup screen: the presenter checks storage or camera permission and
 * reports back through the album, loading, close and empty callbacks.
 */
package cn.zenravio.zipfile.compress;

/**
 * Contract between the stitch-setup screen and PicsSplicingCreatePresenter.
 */
public interface PicsSplicingCreateContract {

    interface CreateView extends BaseView {
        /** Storage access is there: pick the pictures. */
        void onOpenAlbum();

        void onLoadingDone();

        void onActivityClose(String name);

        void onDataEmpty();
    }

    interface Presenter extends AbstractPresenter<CreateView> {
        void requestStoragePermission();

        void requestCameraPermission();
    }
}

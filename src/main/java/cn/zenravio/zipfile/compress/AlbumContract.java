/*
 * Pairs an interface receiving album strings with one exposing load().
 */
package cn.zenravio.zipfile.compress;

public interface AlbumContract {

    interface AlbumView extends AbstractPresenter<Presenter> {

        void showAlbum(String albumEntity, String extra);
    }

    interface Presenter extends BaseView {

        void load();
    }
}

/*
 * Groups a page listener with start and stop hooks and an action listener that receives finish,
 * cancel, retry, pause, title and path events.
 */
package cn.zenravio.zipfile.compress;

public interface PhotoEvents {


    interface PageListener extends AbstractPresenter<ActionListener> {

        void onStart();

        void onStop();

    }

    //行为监听
    interface ActionListener extends BaseView {

        void onFinish();

        void onCancel();

        void onRetry();

        void onPause();

        void onTitleChanged(String title);

        void onPathChanged(String path);
    }

}

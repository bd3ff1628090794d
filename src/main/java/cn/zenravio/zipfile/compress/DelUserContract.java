/*
 * Groups the contracts of this screen: CompletionCallback is a presenter bound to View.
 */
package cn.zenravio.zipfile.compress;

public interface DelUserContract {
    interface CompletionCallback extends AbstractPresenter<View>{
        void onComplete();

    }

    interface View extends BaseView {

        void onFailure();

    }
}

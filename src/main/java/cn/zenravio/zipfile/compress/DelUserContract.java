package cn.zenravio.zipfile.compress;

/**
 * Pairs a presenter-side completion hook with a view-side failure hook.
 */
public interface DelUserContract {
    interface CompletionCallback extends AbstractPresenter<View2>{
        void onComplete();

    }

    interface View2 extends BaseView {

        void onFailure();

    }
}

package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Lists the user's feedback (marking the replies read) and submits new feedback.
 */
public class FeedBackPresenter extends BasePresenter<FeedBackView.OnLoginChangeListener> {

    @Override
    public void attachView(FeedBackView.OnLoginChangeListener view) {
        super.attachView(view);
        addSubscribe(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.onLoginChanged()));
        addSubscribe(RxBus.getDefault().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.onLoginChanged()));
    }

    public void loadFeedbacks(int page) {
        addSubscribe(apiService.userFeedbackList(String.valueOf(page))
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<List<UserFeedbackListBean>>(view) {
                    @Override
                    public void onNext(List<UserFeedbackListBean> list) {
                        view.showFeedbacks(list);
                        markAllRead();
                    }
                }));
    }

    private void markAllRead() {
        addSubscribe(apiService.getNotice()
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse response) {
                    }
                }));
    }

    /**
     * The contact comes first and the content second; the list is loaded again once the server
     * takes it.
     */
    public void submitFeedback(String contact, String content) {
        view.showLoadingDialog();
        addSubscribe(apiService.submitRecord(content, contact)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        view.dismissLoadingDialog();
                        view.showToast(response.getMsg());
                        if (response.getStatus() == BaseResponse.SUCCESS) {
                            loadFeedbacks(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }
}

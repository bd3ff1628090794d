/*
 * Runs the feedback and help-list requests through apiService for the attached view, showing a
 * loading dialog before each and dismissing it when a result or error arrives. Every subscription
 * goes through addSubscribe. Attaching a view also subscribes to UpdateServiceConfigEvent on
 * RxBus; these events are delivered on the main thread and relayed to the view as onSubmitFailed.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.RxTransformers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ServicePresenter extends BasePresenter<ServiceContract.View2> implements ServiceContract.Presenter {

    @Override
    public void submitFeedback(String remark, String linkMan) {
        view.showLoadingDialog();
        addSubscribe(apiService.submitRecord(remark, linkMan)
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseBean) {
                        view.dismissLoadingDialog();
                        // Status 1 counts as success. The server message is toasted either way,
                        // but only success calls onSubmitSuccess.
                        if (baseBean.getStatus() == 1) {
                            view.showToast(baseBean.getMsg());
                            view.onSubmitSuccess();
                        } else {
                            view.showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // BaseObserver's own error handling runs first, then the loading dialog is
                        // closed.
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void loadHelpList(String cate_id, String key) {
        view.showLoadingDialog();
        addSubscribe(apiService.getHelpList(cate_id, key)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<List<HelpListPageBean>>(view) {
                    @Override
                    public void onNext(List<HelpListPageBean> baseBean) {
                        view.dismissLoadingDialog();
                        view.showHelpList(baseBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * The event's contents are not read, so any UpdateServiceConfigEvent triggers onSubmitFailed.
     * The throws clause lets this method serve as the subscribe consumer.
     */
    private void onConfigUpdated(UpdateServiceConfigEvent event) throws Exception {
        view.onSubmitFailed();
    }

    // 在 attachView 方法中订阅更新事件
    public final void subscribeConfigEvents() {
        addSubscribe(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfigUpdated));
    }

    @Override
    public void attachView(ServiceContract.View2 view) {
        super.attachView(view);
        // Each attachView call adds one more event subscription.
        subscribeConfigEvents();
    }
}

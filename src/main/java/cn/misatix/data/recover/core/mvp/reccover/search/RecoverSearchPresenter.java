/*
 * Filters and counts selected FileSelectBean items, submits search records to the API service, and
 * copies or deletes files, reporting each outcome through the attached view. Each job is an Rx
 * chain passed through RxTransformers.applySchedulers and registered with addSubscribe, so a view
 * must be attached before any method runs. Attaching also subscribes to FileSelectEvent on the
 * RxBus and forwards each event to the view as a one-item deletion. Export and delete run their
 * file loops inside Observable.create and mark the end with a final onNext.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.BasePresenter;
import io.reactivex.ObservableEmitter;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.FileSelectEvent;
import cn.zenravio.zipfile.compress.FileTaskUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.RxTransformers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RecoverSearchPresenter extends BasePresenter<RecoverSearchContract.PresenterView> implements RecoverSearchContract.ResultView {

    /**
     * This receives the flag from each FileTaskUtils.copyAndScanFile callback. Only true is
     * recorded through AppSettings.onFileRecovered, and false is ignored.
     */
    public static void onCallbackResult(boolean z) {
        if (z) {
            AppSettings.onFileRecovered();
        }
    }

    /**
     * 统计选中的结果
     */
    @Override
    public void onCollectResult(List<FileSelectBean> list) {
        addSubscribe(Observable.just(list)
                .map((items) -> {
                    List<FileSelectBean> files = new ArrayList<>();
                    // 过滤掉未选中的文件,剩下选中的文件
                    for (int i = 0; i < items.size(); i++) {
                        // Null entries and unselected entries are both dropped, so for [a
                        // selected, null, b unselected] the view receives [a].
                        if (items.get(i) == null || !items.get(i).isSelected()) {
                            continue;
                        }
                        files.add(items.get(i));
                    }
                    return files;
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.onCollectResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * 根据类型和关键字搜索文件
     */
    public void searchFiles(String relation, String content) {
        view.showLoadingDialog();
        // The arguments go to submitRecord in the order content, relation, which is the reverse of
        // this method's parameters.
        addSubscribe(apiService.submitRecord(content, relation).compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                view.dismissLoadingDialog();
                // Status 1 is the success case and also refreshes the list. Any other status only
                // shows the server message.
                if (baseResponse.getStatus() == 1) {
                    view.showToast(baseResponse.getMsg());
                    view.refreshList();
                } else {
                    view.showToast(baseResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable th) {
                // The loading dialog is dismissed here too, after the base observer's own
                // handling, so a failed request does not leave it open.
                super.onError(th);
                view.dismissLoadingDialog();
            }
        }));
    }

    /**
     * 统计文件的信息
     */
    @Override
    public void countSelected(List<FileSelectBean> list) {
        // Counting uses the same null-and-unselected rule as onCollectResult. For example, three
        // entries with one selected give 1 to showSelectedCount.
        addSubscribe(Observable.just(list).map(items -> {
            int selectedCount = 0;
            for (int index = 0; index < items.size(); index++) {
                // 过滤掉未选中的文件
                if (items.get(index) == null || !items.get(index).isSelected()) {
                    continue;
                }
                selectedCount++;
            }
            return Integer.valueOf(selectedCount);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer num) {
                        view.showSelectedCount(num);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void exportOrRecoverFiles(List<FileSelectBean> list, int i) {
        // The title is reused in the progress text and the failure toast.
        String title = i == 1 ? "导出" : "恢复";
        view.showWheelProgressDialog(0, "正在努力" + title + "，请稍等......");
        addSubscribe(Observable.create((mq -> {
            recoverFilesInBackground(list, mq);
        })).compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<Object>(null) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                th.printStackTrace();
                view.closeWheelProgressDialog();
                view.showToast(title + "失败");
            }

            @Override
            public void onNext(Object t) {
                // Integers from the loop are running counts of processed files, and the single
                // Boolean marks the end. Both arrive on the same stream.
                if (t instanceof Integer) {
                    int integer = (int) t;
                    // Multiplying by 100 before the integer division gives whole percents: 2 of 3
                    // files gives 200/3 = 66. An empty list emits no Integer, so this line only
                    // runs with a non-empty list.
                    int percent = (integer * 100) / list.size();
                    view.showWheelProgressDialog(percent, "正在努力" + title + "，已" + title + integer + "个文件");
                } else if (t instanceof Boolean) {
                    view.closeWheelProgressDialog();
                    // 成功
                    view.onExportFinished(list.size());
                }
            }
        }));
    }

    private void recoverFilesInBackground(List<FileSelectBean> list, ObservableEmitter mq) throws Exception {
        int i = 0;
        for (FileSelectBean bean : list) {
            // Each copy result goes to onCallbackResult, and the counter advances either way. If
            // copyAndScanFile throws, the loop stops and the exception reaches onError, which
            // shows the failure toast.
            FileTaskUtils.copyAndScanFile(view.getViewContext(), bean.getFile(), (z) -> {
                onCallbackResult(z);
            });
            i++;
            mq.onNext(i);
        }
        // true is sent only after every file has been processed, and it tells the observer to
        // close the progress dialog.
        mq.onNext(true);
        mq.onComplete();
    }

    @Override
    public void showSelectedFiles(List<FileSelectBean> list) {
        addSubscribe(Observable.just(list)
                .map((items) -> {
                    List<FileSelectBean> selectedFiles = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        // This is the same filter as onCollectResult, but the result goes to
                        // onSelectedLoaded instead.
                        if (items.get(i) == null) {
                            continue;
                        }
                        if (items.get(i).isSelected()) {
                            selectedFiles.add(items.get(i));
                        }
                    }
                    return selectedFiles;
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.onSelectedLoaded(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void attachView(RecoverSearchContract.PresenterView presenterView) {
        super.attachView(presenterView);
        // The bus subscription is made on each attach, after super.attachView has set the view
        // that addSelectedFile calls into.
        subscribeFileEvents();
    }

    public final void subscribeFileEvents() {
        // Events are observed on the Android main thread because addSelectedFile calls straight
        // into the view.
        addSubscribe(RxBus.getInstance().toObservable(FileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> addSelectedFile(e)));
    }

    // 收到单个文件的事件后，交给视图按删除处理
    private void addSelectedFile(FileSelectEvent event) throws Exception {
        // The single bean is wrapped in a list so the view handles it through the same
        // onDeleteSelected path as a batch.
        List<FileSelectBean> info = new ArrayList<>();
        info.add(event.getSelectBean());
        view.onDeleteSelected(info);
    }

    /**
     * 获取删除内容，展示loading
     */
    public void deleteSelectedFiles(List<FileSelectBean> list) {
        // This dialog cannot be cancelled, so both onNext and onError dismiss it.
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        addSubscribe(Observable.create((mq) -> {
            deleteFilesInBackground(list, mq);
        }).compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<Object>(view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                th.printStackTrace();
                view.showToast("删除失败");
                view.dismissLoadingCustomMsgDialogOfNoCancelable();
            }

            @Override
            public void onNext(Object o) {
                view.dismissLoadingCustomMsgDialogOfNoCancelable();
                // The view receives the whole input list, since no per-file result is kept.
                view.onDeleteSelected(list);
            }
        }));
    }

    private void deleteFilesInBackground(List<FileSelectBean> list, ObservableEmitter mq) throws Exception {
        for (FileSelectBean bean : list) {
            // If deleteFile throws, the loop stops, later files are left in place, and onError
            // shows the deletion-failed toast.
            FileUtils4.deleteFile(bean.getFile());
        }
        // A single 0 is emitted only after all deletions. Its value is ignored, and only its
        // arrival matters.
        mq.onNext(0);
        mq.onComplete();
    }
}

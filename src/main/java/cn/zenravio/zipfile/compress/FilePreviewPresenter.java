/*
 * Lists a directory's files or an archive's entries in the background and hands the result to the
 * attached view. scanFile shows a loading dialog while the directory is read, then either shows
 * the list or shows a failure toast. loadArchiveEntries has no dialog or failure toast of its own.
 * After attachView, login and user-info events from the bus are handled on the main thread, and
 * each one hides the praise dialog. Every subscription goes through addSubscribe.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class FilePreviewPresenter extends BasePresenter<FilePreviewContract.FilePreviewView> implements FilePreviewContract.Presenter {

    @Override
    public void scanFile(String path) {
        view.showLoadingDialog();
        // The lambda runs only when the chain is subscribed, under whatever schedulers
        // applySchedulers sets. An exception thrown by emitContent is caught by Observable.create
        // and routed to onError.
        Observable<List<FileBean>> loadFile = Observable.create(mq -> emitContent(path, mq));
        addSubscribe(loadFile.compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {

                    @Override
                    public void onNext(List<FileBean> files) {
                        // The dialog is dismissed here and in onError, so it closes on success and
                        // on failure.
                        view.dismissLoadingDialog();
                        view.showFileList(files);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first, then the dialog is dismissed and the toast
                        // shown.
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Emits exactly one list and then completes. If listDirectory throws, neither call runs and
     * the error reaches onError.
     */
    private static void emitContent(String path, ObservableEmitter<List<FileBean>> mq) throws Exception {
        List<FileBean> files = MediaFileUtils.listDirectory(path);
        mq.onNext(files);
        mq.onComplete();
    }

    @Override
    public void attachView(FilePreviewContract.FilePreviewView view) {
        super.attachView(view);
        // Runs after the base attach, so the event handlers work on the view just attached.
        subscribeEvents();
    }

    /**
     * observeOn moves delivery to the main thread because both handlers touch the view.
     */
    public final void subscribeEvents() {
        addSubscribe(
                RxBus.getInstance().toObservable(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::reloadOnLogin));
        addSubscribe(
                RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::reloadOnUserInfoUpdate));
    }

    @Override
    public void loadArchiveEntries(String path) {
        // Failures here reach only BaseObserver's onError. An unsupported name still succeeds:
        // "notes.7z" delivers an empty list to onFilesLoaded.
        addSubscribe(Observable.just(path).map(name -> scanArchive(path, name)).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {

                    @Override
                    public void onNext(List<FileBean> beans) {
                        view.onFilesLoaded(beans);
                    }

                }));
    }

    // Only zip and rar archives are listed; any other name yields an empty list.
    private List<FileBean> scanArchive(String path, String name) throws Exception {
        // The suffix test is case-sensitive, so "A.ZIP" matches neither branch and yields an empty
        // list.
        if (name.endsWith(".zip")) {
            // RarExtractor lists through 7-Zip, which reads zip as well
            return RarExtractor.getInstance().listEntries(new File(path));
        } else if (name.endsWith(".rar")) {
            return RarExtractor.getInstance().listEntries(new File(path));
        }
        return new ArrayList<>();
    }

    /**
     * Both events have the same effect and do not reload anything.
     */
    private void reloadOnLogin(LoginEvent loginEvent) throws Exception {
        view.hidePraiseDialog();
    }

    private void reloadOnUserInfoUpdate(UpdataUserInfoEvent loginEvent) throws Exception {
        view.hidePraiseDialog();
    }

}

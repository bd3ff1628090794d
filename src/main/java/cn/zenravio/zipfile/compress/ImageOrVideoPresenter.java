/*
 * Loads image or video lists on a background scheduler along two paths. loadFileItems goes through
 * a FileScanner that can push single items through the same emitter before the final list.
 * loadFileListSingle uses MediaFileUtils queries chosen by type and sort. On attach it subscribes
 * to login events, whose handler is empty, and to path-delete events, whose paths go to
 * showFilePaths. detachView flags the most recent scanner as cancelled.
 */
package cn.zenravio.zipfile.compress;

import android.annotation.SuppressLint;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Runs file queries off the UI thread and delivers the results to the view; the scanner is kept so
 * onDestroy can cancel it.
 */
public class ImageOrVideoPresenter extends BasePresenter<ImageOrVideoContract.View> implements ImageOrVideoContract.Presenter {
    /**
     * Replaced on the worker thread by each loadFileItems run, so detachView can cancel only the
     * most recent scanner. It is null until a scan has started.
     */
    public FileScanner fileLoader;


    /**
     * Type 9 means videos and 10 means images; any other type emits an empty list. sort is not
     * used here.
     */
    public void loadFileItems(final int type, final int sort) {
        // The try covers only building the subscription. Anything thrown during the scan arrives
        // in onError instead.
        try {
            addSubscribe(Observable.<Object>create(emitter -> {
                loadFilesWithScanner(type, emitter);
            }).compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<Object>(view) {
                @Override
                public void onError(Throwable e) {
                    // Closes the loading dialog first, then runs the base handling, then toasts
                    // the error message.
                    view.dismissLoadingDialog();
                    super.onError(e);
                    view.showToast(e.getMessage());
                }

                @Override
                public void onNext(Object item) {
                    // The scanner may also emit single FileBean items through the emitter before
                    // the final list.
                    if (item instanceof FileBean) {
                        view.showFileDetail((FileBean) item);
                    }
                    if (item instanceof List) {
                        view.showFileList((List<FileBean>) item);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(AppContext.getContext(), e.getMessage());
        }
    }

    private void loadFilesWithScanner(int type, ObservableEmitter emitter) throws Exception {
        List<FileBean> files = new ArrayList<>();

        // 只处理当前需要的类型
        fileLoader = new FileScanner();

        // The view context must be a BaseActivity. The cast runs inside the create block, so a
        // failure reaches onError like any other scan error. The scanner is given the same
        // emitter.
        fileLoader.setCallbacks((BaseActivity) view.getViewContext(), emitter);
        if (type == 9) {
            files = fileLoader.queryVideosWithCallback();
        } else if (type == 10) {
            files = fileLoader.queryImagesWithCallback();
        }

        // The full list comes last. For a type other than 9 or 10 it is the empty list created
        // above.
        emitter.onNext(files);
        emitter.onComplete();
    }

    @SuppressLint("CheckResult")
    @Override
    public void attachView(ImageOrVideoContract.View view) {
        super.attachView(view);
        // Event subscriptions are added on every attach, into the same set as the load tasks.
        subscribeEvents();
    }

    public final void subscribeEvents() {
        // 订阅登录事件
        addSubscribe(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImageOrVideoPresenter::onLoginEvent));
        // Deleted paths from the event are shown as raw strings via showFilePaths.
        addSubscribe(RxBus.getInstance().toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((PathDelEvent event) -> this.onPathDeleted(event)));
    }

    public static void onLoginEvent(LoginEvent event) throws Exception {
    }

    @SuppressLint("CheckResult")
    private void onPathDeleted(PathDelEvent event) throws Exception {
        view.showFilePaths(event.getPath());
    }

    @SuppressLint("CheckResult")
    public void loadFileListSingle(int type, int sort) {
        addSubscribe(Observable.<List<FileBean>>create(emitter -> {
            loadFileList(type, sort, emitter);
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileList) {
                        // The loading dialog closes on success and on error alike.
                        view.dismissLoadingDialog();
                        view.showFileList(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        super.onError(e);
                    }
                }));
    }

    /**
     * Type 9 or 10 combined with sort 101 (by date) or 102 (by name) picks the query; any other
     * pair emits an empty list, not an error.
     */
    public static void loadFileList(int type, int sort, ObservableEmitter emitter) throws Exception {
        List<FileBean> files = new ArrayList<>();

        if (type == 9) {
            switch (sort) {
                case 101:
                    // For example, type 9 with sort 101 gives getVideosByDate, while type 9 with
                    // sort 103 leaves files empty.
                    files = MediaFileUtils.getVideosByDate();

                    break;
                case 102:
                    files = MediaFileUtils.getVideosByName();
                    break;
            }
        } else if (type == 10) {
            switch (sort) {
                case 101:
                    files = MediaFileUtils.getImageFolders();
                    break;
                case 102:
                    files = MediaFileUtils.getImageFoldersByName();
                    break;
            }
        }

        emitter.onNext(files);

        emitter.onComplete();
    }

    @Override
    public void detachView() {
        super.detachView();
        // 取消扫描器的任务
        if (fileLoader != null) {
            // Only the cancel flag is set on the scanner. Detach does not wait for the scan to
            // stop.
            fileLoader.setCancelled(true);
        }
    }
}

/*
 * Drives a video compression run for its attached view and reports progress, result or failure
 * back to it. attachView subscribes to award, user-info and login events from RxBus. compressVideo
 * shows a progress dialog and runs the compressor inside an Observable that emits Integer progress
 * values and finally a CompressResult, and onCompressResult handles both kinds. The cancelled flag
 * is shared between the cancel dialog, which sets it, and the progress listener, which then ends
 * the stream with an error. retryCount limits automatic retries on one error message.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;

import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import java.io.File;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class VideoCompressPresenter extends BasePresenter<VideoCompressContract.View> implements VideoCompressContract.Presenter {

    public ConfirmDialog cancelDialog;
    public boolean          cancelled  = false;

    public int retryCount = 0;

    /**
     * Only award events whose activity is the view's own context pass the filter. All three
     * streams are delivered on the main thread and registered through addSubscribe.
     */
    public final void subscribeEvents() {
        addSubscribe(RxBus.getInstance().toObservable(InsertAwardEvent.class)
                .filter(event -> event.getActivity() == view.getViewContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(insertAwardEvent -> onInsertAward(insertAwardEvent)));
        addSubscribe(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updataUserInfoEvent -> onUserInfoUpdated(updataUserInfoEvent)));
        addSubscribe(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLoginEvent(o)));
    }

    @Override
    public void attachView(VideoCompressContract.View view) {
        super.attachView(view);
        // Subscriptions are added on every attach, so attaching again adds another set.
        subscribeEvents();
    }

    public void compressVideo(String path, int outWidth, int outHeight, int rate, int bitRate, String noExtendstion) {
        new StringBuilder().append("compressVideo outWidth:").append(outWidth).append("outHeight:").append(outHeight)
                .append("rate:").append(rate).append("bitRate:").append(bitRate);
        view.showWheelProgressDialog(0, "正在压缩", true,
                new CancelCallback() {
                    @Override
                    public void onCancel() {
                        showCancelDialog();
                    }
                });
        // The output keeps the source's extension but takes its base name from noExtendstion and
        // lives in the temp directory; for example, if getFileExtension yields mp4 and
        // noExtendstion is "out", the path is COMPRESS_TEMP_DIR + "out.mp4".
        String extendstion = FileUtils4.getFileExtension(path);
        final String mOutPath = AppConstants.COMPRESS_TEMP_DIR + noExtendstion + "." + extendstion;
        FileUtils4.prepareFile(mOutPath);
        addSubscribe(Observable.create(emitter -> {
            CompressResult result = new CompressResult();
            result.setCompressBeforeSize(FileUtils4.getFileSize(path));
            // The flag is reset here so that a cancel from an earlier run does not stop a new or
            // retried one.
            cancelled = false;
            VideoCompressor.with(AppContext.getContext())
                    .setSourcePath(path)
                    .setOutputPath(mOutPath)
                    .setOutWidth(outWidth)
                    .setOutHeight(outHeight)
                    .setRate(rate)
                    .setBitRate(bitRate)
                    .setProgressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(float percent) {
                            // Once cancelled, each later progress callback signals the error and
                            // completion. The message "取消压缩" is what onCompressError matches to
                            // show the cancel toast.
                            if (cancelled) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ServerException("取消压缩"));
                                }
                                emitter.onComplete();
                            } else {
                                int progress = (int) (percent * 100);
                                // Progress is scaled to 0–100, and values of 99 and above are not
                                // emitted; for example, 0.985 gives 98 and is sent, while 0.995
                                // gives 99 and is dropped, which leaves the final CompressResult
                                // to close the dialog.
                                if (progress < 99) {
                                    emitter.onNext(progress);
                                }
                            }
                        }
                    }).start();
            result.setCompressAfterSize(FileUtils4.getFileSize(mOutPath));
            result.setResultPath(mOutPath);
            // Posting to the decor view runs the copy, the broadcast and the final emission on
            // the main thread.
            view.getViewContext().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getViewContext() == null) {
                        return;
                    }
                    // When needsVipRefresh is true, the temp output is copied to SAVE_DIR, the
                    // result points at the copy, and the media scanner is told about it.
                    if (AppSettings.needsVipRefresh()) {
                        String newPath = AppConstants.SAVE_DIR + noExtendstion + "."
                                + extendstion;
                        FileUtils4.copyFile(mOutPath, newPath);
                        result.setResultPath(newPath);
                        view.getViewContext().sendBroadcast(
                                new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(newPath))));
                    }
                    // The result is emitted after the copy, so the subscriber sees the final
                    // result path.
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }, 0);
        }).compose(RxTransformers.ioToMain())
                .subscribe(o -> onCompressResult(o),
                        throwable -> onCompressError(path, outWidth, outHeight, rate, bitRate,
                                noExtendstion, mOutPath, throwable)));
    }

    /**
     * Values arrive as Object because the stream mixes Integer progress with the CompressResult.
     * Each progress value redraws the dialog with the same cancel callback.
     */
    private void onCompressResult(Object o) throws Exception {
        if (o instanceof CompressResult) {
            view.closeWheelProgressDialog();
            CompressResult result = (CompressResult) o;
            String strPath = result.getResultPath();
            view.onCompressSuccess(result);
            AppContext
                    .getContext()
                    .sendBroadcast(
                            new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(strPath))));
        } else if (o instanceof Integer) {
            int progress = (Integer) o;
            view.showWheelProgressDialog(progress, "正在压缩", true,
                    new CancelCallback() {
                        @Override
                        public void onCancel() {
                            showCancelDialog();
                        }
                    });
        }
    }

    private void onCompressError(String path,int outWidth, int outHeight, int rate, int bitRate, String noExtendstion,
                                 String mOutPath,
                                 Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.closeWheelProgressDialog();
        throwable.getMessage();
        // Only the message "Error 0xfffffff4" triggers a retry, which reruns compressVideo with
        // the same arguments. retryCount is not reset anywhere in this class, so at most two
        // retries happen over the presenter's life.
        if ("Error 0xfffffff4".equals(throwable.getMessage()) && retryCount < 2) {
            retryCount++;
            compressVideo(path,outWidth, outHeight, rate, bitRate, noExtendstion);
        } else {
            if ("取消压缩".equals(throwable.getMessage())) {
                view.showToast("取消压缩");
            } else {
                view.showToast("压缩失败");
            }

            view.onCompressFailed();
            // On final failure the temp output is deleted, and an analytics event records the
            // failure message.
            FileUtils4.deleteFile(mOutPath);
            AnalyticsTracker.onEvent(
                    view.getViewContext(), "Um_Event_VideoStartZip",
                    "Um_Key_Failure", "失败原因:" + throwable.getMessage());
        }
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        view.onVipRefresh();
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        view.onVipRefresh();
    }

    private void onInsertAward(InsertAwardEvent insertAwardEvent) throws Exception {
        view.onAdResult(insertAwardEvent.getAdLocation());
    }

    public final void showCancelDialog() {
        // The dialog is built once and reused, and its listener is reattached on each show.
        // Confirming sets cancelled, which the running compressor's progress listener picks up on
        // its next callback.
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(view.getViewContext(), "视频正在压缩中", "确定要取消吗？",
                                             "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                cancelDialog.dismissDialog();
                cancelled = true;
                view.closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                cancelDialog.dismissDialog();
            }
        });
        cancelDialog.showDialog();
    }
}

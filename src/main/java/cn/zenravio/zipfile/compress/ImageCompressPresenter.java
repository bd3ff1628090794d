/*
 * Compresses images for a view: paths and CompressParams become one CompressTask per file, each
 * file runs through Tiny on an RxJava emitter, and the view gets progress indices and then a list
 * of CompressResult on the main thread. startCompress writes files with timestamp names.
 * startCompression names its outputs after a given name and can send small images that have a byte
 * target down a remote chain instead: STS credentials, an OSS upload, a server call, fetching the
 * returned URL into the cache, then copying it out. The cancel dialog and the worker loops share
 * only the public cancelled flag, which each run resets. The methods read the inherited view
 * field, which attachView hands to the base class along with the event subscriptions.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.ImageUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public class ImageCompressPresenter extends BasePresenter<ImageCompressContract.View> implements ImageCompressContract.Presenter {
    /**
     * 是否已取消压缩
     */
    public boolean cancelled = false;
    /**
     * Created lazily by showCancelDialog and reused across calls; getConfirmDialog returns this
     * same instance.
     */
    public ConfirmDialog confirmDialog;

    public static ConfirmDialog getConfirmDialog(ImageCompressPresenter presenter) {
        return presenter.confirmDialog;
    }

    /**
     * All eight static viewFor... accessors return the same presenter.view. They give the
     * anonymous observers and callbacks a named way to reach it.
     */
    public static ImageCompressContract.View viewForLoading(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForClose(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForDismiss(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForToast(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForSuccess(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForFailure(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForErrorToast(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    public static ImageCompressContract.View viewForResult(ImageCompressPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void attachView(ImageCompressContract.View view) {
        // The view goes to the base class before subscribing, because the award filter compares
        // each event with view.getViewContext().
        super.attachView(view);
        // Each call adds three new subscriptions through addSubscribe.
        subscribeEvents();
    }

    public final void subscribeEvents() {
        // Award events are acted on only when their activity is, by reference, the context this
        // view runs in, so events meant for other screens are dropped.
        addSubscribe(RxBus.getDefault()
                .toObservable(InsertAwardEvent.class)
                .filter(event -> event.getActivity() == view.getViewContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAward));
        // User-info updates and logins both end in view.onRefreshVip() on the main thread.
        addSubscribe(RxBus.getDefault()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));
        addSubscribe(RxBus.getDefault()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogin));
    }

    public final void showCancelDialog() {
        // The dialog is built once. Later calls reuse it but bind a fresh listener each time.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(view.getViewContext(), "图片正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirming closes the wheel dialog at once but does not stop the file being
                // compressed. The worker finishes that file, then sees the flag and emits an error
                // carrying the cancel text.
                confirmDialog.dismiss();
                view.closeWheelProgressDialog();
                // Set on the main thread and read by the worker loops only after each file's
                // result is added. Both compress methods set it back to false when they start, so
                // a cancel from an earlier run does not stop a new one.
                cancelled = true;
            }

            @Override
            public void onCancel() {
                // Declining only closes the dialog; compression keeps running.
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void startCompress(List<String> pathList, CompressParams params) {
        // No dialog is shown up front; the wheel dialog first appears with the first progress
        // index. compressFilesInBackground emits either an Integer index or the final result list,
        // and onCompressProgress tells them apart.
        addSubscribe(Observable.create(e -> compressFilesInBackground(pathList, params, e))
                .compose(RxTransformers.mainThreadTransformer())
                .subscribe(o -> onCompressProgress(pathList, o), this::onCompressError));
    }

    public void startCompression(List<String> pathList, CompressParams params, String content, int picSize) {
        // One path shows a plain loading message. Several paths show the wheel dialog at 0 so it
        // can advance. onCompressResult or onCompressFailure close both kinds.
        if (pathList.size() == 1) {
            view.showLoadingCustomMsgDialog("正在压缩中...");
        } else {
            view.showWheelProgressDialog(0, "正在压缩中...");
        }
        // content becomes the output name: the file name for one path, the folder name for
        // several. picSize is a target in KB, where 0 means none. onCompressResult compares
        // against picSize * 1024 bytes.
        addSubscribe(Observable.create(e -> compressPhotosInDirectory(pathList, params, content, picSize, e))
                .compose(RxTransformers.mainThreadTransformer())
                .subscribe(o -> onCompressResult(picSize, pathList, o), this::onCompressFailure));
    }

    public void uploadPicture(String path, int mPicSize, String outputName, String fileType) {
        // Chain: fetch STS credentials, upload the local file to OSS inside flatMap, then pass the
        // returned public URL to requestPhotoUpload. It is started from inside the compression
        // worker and runs as its own subscription.
        addSubscribe(apiService.getNewOSSStsAccount("124").compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioThreadTransformer())
                .flatMap(getStsAccountBean -> uploadToOss(path, getStsAccountBean))
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Called after super.onError. The single-file path shows this loading
                        // dialog, and no local result exists to close it when this branch fails.
                        viewForLoading(ImageCompressPresenter.this).dismissLoadingCustomDialog();
                    }

                    @Override
                    public void onNext(String imagePath) {
                        // path is the original local file. It is carried along so the final result
                        // can report its size as the before size.
                        requestPhotoUpload(path, imagePath, mPicSize, outputName, fileType);
                    }
                }));


    }

    public static ObservableSource<String> uploadToOss(String mCompressResultPath, GetStsAccountBean getStsAccountBean) throws Exception {
        // The client is built from this response's endpoint, key pair and security token, so each
        // upload uses the credentials just fetched.
        OSSClient ossClient = new OSSClient(AppContext.getContext(), getStsAccountBean.getEndpoint(),
                OssConfig.getCredentialProvider(getStsAccountBean.getAccesskey(), getStsAccountBean.getAccesskeysecret(),
                        getStsAccountBean.getSecuritytoken()), OssConfig.getClientConfiguration());
        // The object key is the STS file_dir, then this fixed prefix, the current milliseconds and
        // .jpg. For example, dir "a/" and time 1234 give "a/图片压缩_1234.jpg".
        String string = "图片压缩_" + System.currentTimeMillis() + ".jpg";
        String file = getStsAccountBean.getFile_dir() + string;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getStsAccountBean.getBucketname(), file, mCompressResultPath);
        // putObject blocks until the upload ends and throws on failure, which the flatMap delivers
        // as onError. The URL below is built only after success.
        ossClient.putObject(put);
        // The public URL is res_base_url followed by the same object key.
        String uploadedPhotoFilePath = getStsAccountBean.getRes_base_url() + file;
        return Observable.just(uploadedPhotoFilePath);
    }

    public void requestPhotoUpload(String originalPath, String remoteImgUrl, int photoSize, String outputName, String fileType) {
        // The ioThreadTransformer comes before the main-thread one, so the callbacks run on the
        // main thread.
        addSubscribe(apiService.uploadPhoto(remoteImgUrl, photoSize).compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioThreadTransformer())
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseObserver<PhotoResultBean>(view) {

                    @Override
                    public void onNext(PhotoResultBean photoResultBean) {
                        // The server's URL is fetched into the cache and copied into
                        // PathConstants.OUTPUT_DIR itself, under outputName's base name with
                        // fileType as its extension.
                        uploadCompressedPhoto(originalPath, photoSize, photoResultBean.getUrl(), PathConstants.OUTPUT_DIR, outputName, fileType);
                    }


                    @Override
                    public void onError(Throwable e) {

                        // super.onError is not called here, so the only feedback is closing the
                        // loading dialog and a toast with the raw message.
                        viewForDismiss(ImageCompressPresenter.this).dismissLoadingCustomDialog();
                        viewForToast(ImageCompressPresenter.this).showToast(e.getMessage());
                    }
                }));
    }

    public void uploadCompressedPhoto(String originalPath, int photoSize, String remoteImgUrl, String savePath, String outputName, String fileType) {
        // UploadBuilder is initialised with the view context before uploadImageForResult asks it
        // for an instance.
        UploadBuilder.init(view.getViewContext());
        addSubscribe(Observable.create(emitter -> {
            // The emitter receives one local path from the upload manager's success callback, or a
            // ServerException on failure.
            uploadImageForResult(remoteImgUrl, emitter);
        }).compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        viewForFailure(ImageCompressPresenter.this).dismissLoadingCustomDialog();
                        viewForErrorToast(ImageCompressPresenter.this).showToast("压缩失败");
                    }

                    @Override
                    public void onNext(Object o) {

                        // Only the String path emitted on success is handled.
                        if (o instanceof String) {
                            String path = (String) o;
                            // Example: savePath "/out/", outputName "photo.png" and fileType "jpg"
                            // give "/out/photo.jpg".
                            String outName = savePath + FileNameUtils.getNameWithoutExtension(outputName) + "." + fileType;
                            FileUtils4.copyFileByPath(path, outName);
                            List<CompressResult> compressResultList = new ArrayList<CompressResult>();
                            CompressResult compressResult = new CompressResult();
                            compressResult.setResultPath(outName);
                            compressResult.setCompressAfterSize(FileUtils3.getFileLength(outName));
                            // The before size is read from the original local file and the after
                            // size from the copy.
                            compressResult.setCompressBeforeSize(FileUtils3.getFileLength(originalPath));
                            compressResultList.add(compressResult);
                            // photoSize is in KB. With 200, the copy must be under 204800 bytes to
                            // count as success; otherwise the view gets onCompressComplete with
                            // the same one-item list.
                            if (compressResult.getCompressAfterSize() < photoSize * 1024) {
                                viewForSuccess(ImageCompressPresenter.this).onCompressSuccess(compressResultList);
                            } else {
                                viewForResult(ImageCompressPresenter.this).onCompressComplete(compressResultList);
                            }
                        }
                    }
                }));
    }


    private void uploadImageForResult(String remoteUri, ObservableEmitter emitter) throws Exception {
        List<UploadTask> uploaderList = new ArrayList<>();
        // A new directory under the cache path, named by the current milliseconds, keeps each
        // run's file apart.
        String targetDir = PathProvider.getCachePath() + System.currentTimeMillis();
        // One task, with id 1, the remote URL as source and that directory as target.
        uploaderList.add(UploadBuilder.getInstance()
                .source(remoteUri)
                .targetDir(targetDir)
                .id(1));
        UploadListener listener = new UploadListener() {
            @Override
            public void onPause(UploadTask task, int id, int total) {
            }

            @Override
            public void onStart(UploadTask task) {
            }

            @Override
            public void onResume(UploadTask task, int id, int total) {
            }

            @Override
            public void onProgress(UploadTask task, int id, int total) {

            }

            @Override
            public void onSuccess(UploadTask task) {
                int id = (Integer) task.getTag();
                String savePath = task.getPath();
                // Emitting the path and completing ends the Observable in uploadCompressedPhoto,
                // whose onNext then copies the file.
                emitter.onNext(savePath);
                emitter.onComplete();
            }

            @Override
            public void onError(UploadTask task, Throwable e) {

                e.printStackTrace();
                // Every failure becomes a ServerException with a fixed message.
                // uploadCompressedPhoto's onError shows its own failure toast instead of this
                // text.
                emitter.onError(new ServerException("保存失败"));
                emitter.onComplete();
            }
        };
        UploadManager manager = new UploadManager(listener);
        // The manager is reset and limited to one thread, since it holds a single task, before
        // that task is added and started.
        manager.reset();
        manager.setThreadCount(1);
        manager.addTasks(uploaderList);
        manager.start();
    }

    /**
     * Error handler for startCompression. Either dialog may be showing, so both are closed. The
     * cancel toast appears only when the message equals the cancel text the worker sends; any
     * other error shows a failure toast with its message and is logged to analytics with the
     * reason.
     */
    private void onCompressFailure(Throwable e) throws Exception {
        e.printStackTrace();
        view.closeWheelProgressDialog();
        view.dismissLoadingCustomDialog();
        if ("取消压缩".equals(e.getMessage())) {
            view.showToast("取消压缩");
        } else {
            view.showToast("压缩失败：" + e.getMessage());
        }
        e.printStackTrace();
        AnalyticsTracker.trackEvent(view.getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Failure", "失败原因:" + e.getMessage());
    }

    /**
     * Same as onCompressFailure but for startCompress. That path never shows the loading dialog,
     * so only the wheel dialog is closed.
     */
    private void onCompressError(Throwable e) throws Exception {
        e.printStackTrace();
        view.closeWheelProgressDialog();
        if ("取消压缩".equals(e.getMessage())) {
            view.showToast("取消压缩");
        } else {
            view.showToast("压缩失败：" + e.getMessage());
        }
        e.printStackTrace();
        AnalyticsTracker.trackEvent(view.getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Failure", "失败原因:" + e.getMessage());
    }

    /**
     * Handles both kinds of value from compressPhotosInDirectory: an Integer index of a finished
     * file, or the final List of CompressResult.
     */
    private void onCompressResult(int picSize, List pathList, Object o) {
        if (o instanceof List) {
            view.closeWheelProgressDialog();
            view.dismissLoadingCustomDialog();
            List<CompressResult> mResultBeans = (ArrayList<CompressResult>) o;
            if (picSize != 0) {
                // Only the first result is checked, so with several files the choice between
                // success and complete follows the first file's size.
                long compressPicSize = mResultBeans.get(0).getCompressAfterSize();
                // Example: with picSize 300 the limit is 307200 bytes. A first result of 250000
                // bytes gives onCompressSuccess; 320000 bytes gives onCompressComplete.
                if (compressPicSize < picSize * 1024) {
                    viewForResult(this).onCompressSuccess(mResultBeans);
                } else {
                    viewForResult(this).onCompressComplete(mResultBeans);
                }
            } else {
                // With no byte target, every finished list counts as success.
                viewForResult(this).onCompressSuccess(mResultBeans);
            }
        } else if (o instanceof Integer) {
            int curProgressAsInteger = (Integer) o;
            // The index is zero-based and is sent after each file. With 4 files the dialog shows
            // 0, 25, 50 and 75; the final list closes the dialog instead of a 100 step.
            int progress = (int) (((float) curProgressAsInteger / (float) pathList.size()) * 100);
            // The dialog's cancel callback opens the confirm dialog rather than cancelling
            // directly.
            view.showWheelProgressDialog(progress, "正在压缩", true, new CancelCallback() {
                @Override
                public void onCancel() {
                    cancelByDialog(ImageCompressPresenter.this);
                }
            });
        }
    }

    /**
     * 弹出取消压缩的确认框
     */
    public static void cancelByDialog(ImageCompressPresenter imageCompressPresenter) {
        imageCompressPresenter.showCancelDialog();
    }

    private void compressPhotosInDirectory(List pathList, CompressParams params, String photoName, int picSize, ObservableEmitter e) throws Exception {
        // Tasks line up with pathList by index. The loop relies on this when it passes
        // pathList.get(i) to Tiny and to uploadPicture.
        List<CompressTask> compressTasks = buildCompressTasksInDir(pathList, params, photoName);
        cancelled = false;
        // null means some image's size could not be read, and then nothing is compressed.
        if (compressTasks == null) {
            e.onError(new Throwable("图像文件损坏或不存在"));
            return;
        }
        List compressResultBeanList = new ArrayList();
        // The label lets the inner quality loop jump to the next file when it hands a file to the
        // upload path.
        files:
        for (int i = 0; i < compressTasks.size(); i++) {
            CompressTask task = compressTasks.get(i);
            int width = task.getSize()[0];
            int height = task.getSize()[1];
            Tiny.FileCompressOptions options = task.getOptions();
            if (picSize != 0) {
                // The target is also given to Tiny through options.size before the first
                // compression.
                options.size = picSize;
                // When a byte target is set and the source is under 1 MB and both sides are under
                // 1024 px, this task goes to the upload path instead of local compression. The
                // loop then moves on to the next task, so this task gives no local result.
                if (task.getOriginalSize() < 1 * 1024 * 1024 && width < 1024 && height < 1024) {
                    File outFile2 = new File(task.getOptions().outfile);
                    // This hand-off passes the name of the planned output file, and the task's
                    // target extension as the final type.
                    uploadPicture((String) pathList.get(i), picSize, outFile2.getName(), task.getNewExtension());
                    continue;
                }
            }
            // 使用Tiny压缩图片
            FileResult fileResult = Tiny.getInstance()
                    .source((String) pathList.get(i))
                    .asFile()
                    .withOptions(task.getOptions()).compressSync();
            // compressSync blocks this background thread. The reported outfile can differ from
            // options.outfile, which is why the file is moved further down.
            File outFile = new File(fileResult.outfile);
            // 压缩失败，文件不存在
            if (!outFile.exists()) {
                // tryOnError delivers the error only if the stream can still take it, and does not
                // throw when it has already ended or been disposed.
                e.tryOnError(new Throwable("压缩失败，文件不存在"));
                return;
            }

            // 如果还超过，就再次压缩
            if (outFile.length() > task.getOriginalSize()) {
                // An output larger than the source is re-encoded by compressBelowLimit, with the
                // source's byte size as the cap.
                outFile = compressBelowLimit(task, outFile);
                // 压缩失败，文件不存在
                if (outFile == null || !outFile.exists()) {
                    e.tryOnError(new Throwable("压缩失败，文件不存在"));
                    return;
                }
            }
            if (picSize != 0) {
                // Lowers quality by 10 from the current options.quality and recompresses the
                // source each time, until the file is under picSize KB. A negative step is raised
                // to 1 and tried once, then the loop stops. For example, a start of 75 tries 75,
                // 65, ..., 5 and then 1, and keeps the last file even if it is still over.
                for (int quality = options.quality; quality > -10; quality -= 10) {
                    if (outFile.length() < 1024 * picSize) {
                        break;
                    } else {
                        if (quality < 0) {
                            quality = 1;
                        }
                        options.quality = quality;
                        fileResult = Tiny.getInstance()
                                .source((String) pathList.get(i))
                                .asFile()
                                .withOptions(task.getOptions()).compressSync();
                        outFile = new File(fileResult.outfile);
                        if (outFile.exists() && outFile.length() < 1024 * picSize) {
                            break;
                        } else if (picSize != 0 && outFile.length() < 1 * 1024 * 1024 && width < 1024 && height < 1024) {
                            // Here the name comes from Tiny's latest output file, not from
                            // options.outfile.
                            uploadPicture((String) pathList.get(i), picSize, outFile.getName(), task.getNewExtension());
                            continue files;
                        } else {
                            if (quality == 1) {
                                break;
                            }
                        }
                    }
                }
            }

            File outFile2 = outFile;

            // compressBelowLimit writes into OUTPUT_DIR, and Tiny may write elsewhere, so the file
            // is moved to options.outfile and results land in the chosen folder.
            if (!outFile2.getAbsolutePath().equals(task.getOptions().outfile)) {
                // 移动到指定目录
                File destFile = new File(task.getOptions().outfile);
                FileUtils4.moveFile(outFile2, destFile);
                outFile2 = destFile;
            }

            // 修复jpg正反
            if (task.getOrientation() != -1) {
                // Orientation -1 means none was read: the file is not a jpg, or reading failed.
                // The tag read before compression is written back only when sampling was kept and
                // the source is a jpg.
                if (task.getOptions().isKeepSampling && task.getFileType().equalsIgnoreCase("jpg")) {
                    ExifInterface exifInterface = new ExifInterface(outFile2.getAbsolutePath());
                    // 对正反进行赋值
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(task.getOrientation()));
                    // 使修改生效
                    exifInterface.saveAttributes();
                }
            }

            // 修正后缀名
            String ext = FileUtils4.getFileExtension(outFile2);
            // Only the file name changes to the target extension. For example, photo.png with
            // target jpg becomes photo.jpg in the same folder.
            String newExt = task.getNewExtension();
            if (!ext.equalsIgnoreCase(newExt)) {
                String newFileName = FileUtils4.getFileNameNoExtension(outFile2) + "." + newExt;
                FileUtils4.renameFile(outFile2, newFileName);
                outFile2 = new File(outFile2.getParent(), newFileName);
            }
            // The media scan broadcast lets the gallery index the new file.
            AppContext.getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile2)));
            String compressResultFile = outFile2.getPath();
            // The copy path swaps OUTPUT_DIR for OUTPUT_DIR_ALT in the absolute path. When
            // needsVipRefresh is true the file is copied there and scanned too, and the result
            // points at the copy.
            String outputPath1 = outFile2.getAbsolutePath().replace(PathConstants.OUTPUT_DIR, PathConstants.OUTPUT_DIR_ALT);
            String newPath = compressResultFile;
            if (AppSettings.needsVipRefresh()) {
                File newDir = new File(outputPath1).getParentFile();
                if (!newDir.exists()) {
                    newDir.mkdirs();
                }
                FileUtils4.copyFileByPath(outFile2.getAbsolutePath(), outputPath1);
                view.getViewContext().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath1))));
                newPath = outputPath1;
            }
            //设置结果集
            CompressResult compressResultBean;

            // Math.min keeps the reported after size at or below the before size. With kept
            // sampling the reported dimensions are the source's orientation-corrected size;
            // otherwise they are the requested options width and height.
            if (task.getOptions().isKeepSampling) {
                compressResultBean = new CompressResult(
                        newPath,
                        task.getOriginalSize(),
                        Math.min(outFile2.length(), task.getOriginalSize()),
                        task.getSize()[0],
                        task.getSize()[1]);
            } else {
                compressResultBean = new CompressResult(
                        newPath,
                        task.getOriginalSize(),
                        Math.min(outFile2.length(), task.getOriginalSize()),
                        task.getOptions().width,
                        task.getOptions().height);
            }

            compressResultBeanList.add(compressResultBean);

            // Checked after this file's result was added, so the file in progress always finishes.
            // The subscriber then gets an error whose message is the cancel text, not the partial
            // list.
            if (cancelled) {
                e.onError(new ServerException("取消压缩"));
                // 告知订阅者完成工作
                e.onComplete();
                return;
            }
            // The index, not a count, is sent; the handler turns it into a percentage.
            e.onNext(i);
        }
        // The list is emitted only when at least one file was compressed locally. If every file
        // went to the upload path, nothing is emitted here.
        if (!compressResultBeanList.isEmpty()) {
            e.onNext(compressResultBeanList);
            // 告知订阅者完成工作
            e.onComplete();
        }
    }

    private void onInsertAward(InsertAwardEvent data) throws Exception {
        // The view acts on the ad location carried by the event.
        view.onPopupAction(data.getAdLocation());
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent data) throws Exception {
        view.onRefreshVip();
    }

    private void onLogin(LoginEvent data) throws Exception {
        view.onRefreshVip();
    }


    /**
     * Same per-file steps as compressPhotosInDirectory, but with no byte target and no upload
     * path. Output names come from buildCompressTasks and carry the timestamp and index.
     */
    private void compressFilesInBackground(List pathList, CompressParams params, ObservableEmitter e) throws Exception {
        // Reset before building tasks so an earlier cancel does not stop this run.
        cancelled = false;
        List<CompressTask> compressTasks = buildCompressTasks(pathList, params);
        if (compressTasks == null) {
            e.onError(new Throwable("图像文件损坏或不存在"));
            return;
        }

        List result = new ArrayList();

        for (int i = 0; i < compressTasks.size(); i++) {
            CompressTask task = compressTasks.get(i);

            // 使用Tiny压缩图片，这是耗时的
            FileResult fileResult = Tiny.getInstance()
                    .source((String) pathList.get(i))
                    .asFile()
                    .withOptions(task.getOptions()).compressSync();

            File outFile = new File(fileResult.outfile);
            // 压缩失败，文件不存在
            if (!outFile.exists()) {
                e.tryOnError(new Throwable("压缩失败，文件不存在"));
                return;
            }

            // 如果还超过，就再次压缩
            if (outFile.length() > task.getOriginalSize()) {
                outFile = compressBelowLimit(task, outFile);
                // 压缩失败，文件不存在
                if (outFile == null || !outFile.exists()) {
                    e.tryOnError(new Throwable("压缩失败，文件不存在"));
                    return;
                }
            }

            File outFile2 = outFile;

            if (!outFile2.getAbsolutePath().equals(task.getOptions().outfile)) {
                // 移动到指定目录
                File destFile = new File(task.getOptions().outfile);
                FileUtils4.moveFile(outFile2, destFile);
                outFile2 = destFile;
            }

            // 修复jpg正反
            if (task.getOrientation() != -1) {
                if (task.getOptions().isKeepSampling && task.getFileType().equalsIgnoreCase("jpg")) {
                    ExifInterface exifInterface = new ExifInterface(outFile2.getAbsolutePath());
                    // 对正反进行赋值
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(task.getOrientation()));
                    // 使修改生效
                    exifInterface.saveAttributes();
                }
            }

            // 修正后缀名
            String ext = FileUtils4.getFileExtension(outFile2);
            String newExt = task.getNewExtension();
            if (!ext.equalsIgnoreCase(newExt)) {
                String newFileName = FileUtils4.getFileNameNoExtension(outFile2) + "." + newExt;
                FileUtils4.renameFile(outFile2, newFileName);
                outFile2 = new File(outFile2.getParent(), newFileName);
            }

            AppContext.getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile2)));
            String outputPath = outFile2.getAbsolutePath().replace(PathConstants.OUTPUT_DIR, PathConstants.OUTPUT_DIR_ALT);
            String newPath = outFile2.getPath();
            if (AppSettings.needsVipRefresh()) {
                File newDir = new File(outputPath).getParentFile();
                if (!newDir.exists()) {
                    newDir.mkdirs();
                }
                FileUtils4.copyFileByPath(outFile2.getAbsolutePath(), outputPath);
                view.getViewContext().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
                newPath = outputPath;
            }


            // 设置结果集
            CompressResult compressResultBean;

            if (task.getOptions().isKeepSampling) {
                compressResultBean = new CompressResult(
                        newPath,
                        task.getOriginalSize(),
                        Math.min(outFile2.length(), task.getOriginalSize()),
                        task.getSize()[0],
                        task.getSize()[1]);
            } else {
                compressResultBean = new CompressResult(
                        newPath,
                        task.getOriginalSize(),
                        Math.min(outFile2.length(), task.getOriginalSize()),
                        task.getOptions().width,
                        task.getOptions().height);
            }

            result.add(compressResultBean);

            if (cancelled) {
                e.onError(new ServerException("取消压缩"));
                // 告知订阅者完成工作
                e.onComplete();
                return;
            }

            // Progress index for onCompressProgress. The final list follows after the loop only if
            // at least one result exists.
            e.onNext(i);
        }

        if (!result.isEmpty()) {
            e.onNext(result);
            // 告知订阅者完成工作
            e.onComplete();
        }
    }

    /**
     * Decodes outFile once and re-encodes it at quality 90, 80, ..., 0, ten tries, stopping at the
     * first result not above the task's original byte size. The winner is moved into OUTPUT_DIR
     * and outFile is deleted. null is returned when no quality fits or the move fails, and callers
     * report that as a missing file.
     */
    public final File compressBelowLimit(CompressTask task, File outFile) throws IOException {
        Bitmap bitmap = ImageUtils.getBitmap(outFile);
        // 创建临时文件夹
        File cacheDirFile = new File(AppContext.getContext().getFilesDir(), "CompressTempDir");
        // 创建文件夹
        FileUtils4.createDirIfAbsent(cacheDirFile);
        // 创建临时文件
        File tempFile = new File(cacheDirFile, System.currentTimeMillis() + "." + task.getFileType());
        // Every try overwrites the same temp file, named by the current milliseconds plus the
        // source type, under the app's CompressTempDir.
        for (int quality = 90; quality >= 0; quality -= 10) {
            byte[] bytes = ImageUtils.compressByQuality(bitmap, quality);
            FileOutputStream fos = new FileOutputStream(tempFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            IoUtils.closeQuietly(fos, bos);

            // 如果压缩到小了，则停止
            if (tempFile.exists() && tempFile.length() <= task.getOriginalSize()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // 移动到指定文件夹
                File destFile = new File(PathConstants.OUTPUT_DIR, FileUtils4.getFileName(tempFile));
                // The larger first output is deleted only after the move succeeds, so a failed
                // move leaves it in place.
                if (FileUtils4.moveFile(tempFile, destFile) && destFile.exists()) {
                    // 删掉之前那个大一点的图片
                    FileUtils4.deleteFile(outFile);
                    return destFile;
                } else {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * 使用 ImageUtils 以 90 的质量重新压缩图片[会有失真]
     *
     * @param newExt  新文件后缀
     * @param outFile 压缩后的文件
     * @return 压缩后新的文件
     */
    public final File saveCompressedBitmap(String newExt, File outFile) {
        // The new file sits next to outFile, named by the current milliseconds with newExt.
        // outFile is left in place, and null is returned if writing fails.
        Bitmap bitmap = ImageUtils.getBitmap(outFile);
        byte[] bytes = ImageUtils.compressByQuality(bitmap, 90, true);

        // 新文件名
        String newFileName = System.currentTimeMillis() + "." + newExt;
        File newImageFile = new File(outFile.getParent(), newFileName);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(newImageFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            // The streams are closed inside try so the file is complete before it is returned;
            // closeQuietly in finally covers the failure path.
            bos.close();
            fos.close();
            return newImageFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fos, bos);
        }
    }

    /**
     * Progress handler for startCompress. An Integer index becomes a wheel percentage, and the
     * final List is always reported as success because this path has no byte target.
     */
    private void onCompressProgress(List pathList, Object o) throws Exception {
        if (o instanceof List) {

            view.closeWheelProgressDialog();

            ArrayList<CompressResult> mResultBeans = (ArrayList<CompressResult>) o;
            viewForResult(this).onCompressSuccess(mResultBeans);

        } else if (o instanceof Integer) {
            int curProgressAsInteger = (Integer) o;
            int progress = (int) (((float) curProgressAsInteger / (float) pathList.size()) * 100);
            view.showWheelProgressDialog(progress, "正在压缩", true, new CancelCallback() {
                @Override
                public void onCancel() {
                    cancelByDialog(ImageCompressPresenter.this);
                }
            });
        }
    }

    /**
     * Returns {width, height} as displayed, or null if the image can't be decoded. For a jpg, EXIF
     * width and length are swapped for 90 or 270 orientation: 4000x3000 with rotate-90 returns
     * {3000, 4000}. Missing tags give 0, not null.
     */
    public int[] getImageSize(String it) {
        File file = new File(it);
        String fileType = FileUtils4.getFileType(file.getPath());

        if (fileType.equalsIgnoreCase("jpg")) {
            try {
                ExifInterface exif = new ExifInterface(it);
                int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                if (degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                    return new int[]{height, width};
                }
                return new int[]{width, height};
            } catch (IOException e) {
                // An unreadable EXIF block falls back to decoding the bitmap, the same as non-jpg
                // files.
                e.printStackTrace();
                Bitmap bitmap = ImageUtils.getBitmap(it);
                if (bitmap == null) return null;
                int[] size = new int[]{bitmap.getWidth(), bitmap.getHeight()};
                bitmap.recycle();
                return size;
            }

        } else {
            // The bitmap is decoded only to read its size and is recycled before returning.
            Bitmap bitmap = ImageUtils.getBitmap(it);
            if (bitmap == null) return null;
            int[] size = new int[]{bitmap.getWidth(), bitmap.getHeight()};
            bitmap.recycle();
            return size;
        }
    }

    /**
     * Builds one task per path, in order. Each task records the source byte size, extension, type,
     * orientation, Tiny options and target extension. Returns null as soon as any image size can't
     * be read, dropping the tasks built so far.
     */
    public final List<CompressTask> buildCompressTasks(List<String> pathList, CompressParams params) {
        // One timestamp per call, so outputs are OUTPUT_DIR + timestamp + index + source
        // extension. For example, stamp T, index 2 and png give T2.png.
        String timeStamp = System.currentTimeMillis() + "";
        // 构造压缩任务
        List<CompressTask> compressTasks = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            long size = file.length();
            // 文件路径
            String path = file.getAbsolutePath();
            String ext = FileUtils4.getFileExtension(file);
            String type = FileUtils4.getFileType(file.getPath());
            // Stays -1 for non-jpg files and when reading EXIF throws; later steps skip the
            // orientation rewrite on -1.
            int degree = -1;
            if (type.equalsIgnoreCase("jpg")) {
                try {
                    ExifInterface exifInterface = new ExifInterface(path);
                    degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                }
            }
            // 接着进行参数的具体配置
            Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
            // 压缩比例，100则不压缩
            int quality = params.getSizePercent();
            // 原始图片宽高
            int[] sizeWidthHeight = ImageUtils.getSize(path);


            float width = sizeWidthHeight[0];
            float height = sizeWidthHeight[1];

            // sizePercent 100 keeps the original sampling, 0 uses the explicit target size, and
            // any other value scales both sides. Example: 4000x3000 at 50 gives 2000x1500, or
            // 1500x2000 when EXIF says rotated 90 or 270.
            if (quality == 100) {
                options.isKeepSampling = true;
            } else {
                options.isKeepSampling = false;
                if (quality == 0) {
                    // 按指定尺寸压缩
                    options.width = params.getTargetSize()[0];
                    options.height = params.getTargetSize()[1];
                } else {
                    if (degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                        float targetWidth = width * (quality / 100f);
                        float targetHeight = height * (quality / 100f);
                        options.width = (int) targetHeight;
                        options.height = (int) targetWidth;
                    } else {
                        options.width = (int) (width * (quality / 100f));
                        options.height = (int) (height * (quality / 100f));
                    }
                }
            }

            // 指定压缩质量
            if (params.getMode() == 1) {
                // Only mode 1 sets an explicit quality; otherwise options.quality keeps its
                // initial value.
                options.quality = params.getQuality();
            }

            // 目标存储文件
            options.outfile = PathConstants.OUTPUT_DIR + timeStamp + i + "." + ext;
            // 如果目标文件夹不存在，提前进行创建
            FileUtils4.createDirectory(PathConstants.OUTPUT_DIR);

            CompressTask task = new CompressTask();
            task.setOriginalSize(size);
            task.setFilePath(path);
            task.setFileExtension(ext);
            task.setFileType(type);
            task.setOrientation(degree);
            task.setOptions(options);

            // 转换类型
            int targetFormat = params.getFormat();
            // Format 0 keeps the source extension, 1 gives png, 2 and 3 give jpg, 4 gives webp.
            // Any other value sets nothing. The output is first written with the source extension
            // and renamed after compression.
            switch (targetFormat) {
                // 原格式
                case 0:
                    task.setNewExtension(ext);
                    break;
                // PNG
                case 1:
                    task.setNewExtension("png");
                    break;
                // jpg
                case 2:
                case 3:
                    task.setNewExtension("jpg");
                    break;
                // webp
                case 4:
                    task.setNewExtension("webp");
                default:
                    break;
            }
            // Sizes come from getImageSize, so they are orientation-corrected. They also feed the
            // width and height limits of the upload path.
            int[] size2 = getImageSize(path);
            if (size2 == null) {
                return null;
            }

            task.setSize(size2);
            compressTasks.add(task);
        }
        return compressTasks;
    }


    /**
     * Same task building as buildCompressTasks, but outputs are named from photoName instead of a
     * timestamp.
     */
    public final List<CompressTask> buildCompressTasksInDir(List<String> pathList, CompressParams params, String photoName) {
        String outPutDir = PathConstants.OUTPUT_DIR;
        // Several paths go into a sub-folder named photoName. For example, a.jpg and b.png with
        // "trip" become OUTPUT_DIR/trip/a.jpg and OUTPUT_DIR/trip/b.png, each keeping its source
        // base name.
        if (pathList.size() > 1) {
            outPutDir += File.separator + photoName;
            FileUtils4.createDirectory(outPutDir);
        }
        // 构造压缩任务
        List<CompressTask> compressTasks = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            long size = file.length();
            // 文件路径
            String path = file.getAbsolutePath();
            String ext = FileUtils4.getFileExtension(file);
            String type = FileUtils4.getFileType(file.getPath());
            int degree = -1;
            if (type.equalsIgnoreCase("jpg")) {
                try {
                    ExifInterface exifInterface = new ExifInterface(path);
                    degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                }
            }
            // 接着进行参数的具体配置
            Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
            // 压缩比例，100则不压缩
            int quality = params.getSizePercent();
            // 原始图片宽高
            int[] sizeWidthHeight = ImageUtils.getSize(path);


            float width = sizeWidthHeight[0];
            float height = sizeWidthHeight[1];

            if (quality == 100) {
                options.isKeepSampling = true;
            } else {
                options.isKeepSampling = false;
                if (quality == 0) {
                    // 按指定尺寸压缩
                    options.width = params.getTargetSize()[0];
                    options.height = params.getTargetSize()[1];
                } else {
                    if (degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                        float targetWidth = width * (quality / 100f);
                        float targetHeight = height * (quality / 100f);
                        options.width = (int) targetHeight;
                        options.height = (int) targetWidth;
                    } else {
                        options.width = (int) (width * (quality / 100f));
                        options.height = (int) (height * (quality / 100f));
                    }
                }
            }

            // 指定压缩质量
            if (params.getMode() == 1) {
                options.quality = params.getQuality();
            }
            // 目标存储文件
            if (pathList.size() > 1) {
                options.outfile = outPutDir + File.separator + FileNameUtils.getNameWithoutExtension(file.getName()) + "." + ext;
            } else {
                // A single path is written as OUTPUT_DIR + separator + photoName with the source
                // extension.
                options.outfile = outPutDir + File.separator + photoName + "." + ext;
            }
            // The output file is created before compression.
            FileUtils4.createFile(options.outfile);

            CompressTask task = new CompressTask();
            task.setOriginalSize(size);
            task.setFilePath(path);
            task.setFileExtension(ext);
            task.setFileType(type);
            task.setOrientation(degree);
            task.setOptions(options);

            // 转换类型
            int targetFormat = params.getFormat();
            switch (targetFormat) {
                // 原格式
                case 0:
                    task.setNewExtension(ext);
                    break;
                // PNG
                case 1:
                    task.setNewExtension("png");
                    break;
                // jpg
                case 2:
                case 3:
                    task.setNewExtension("jpg");
                    break;
                // webp
                case 4:
                    task.setNewExtension("webp");
                default:
                    break;
            }
            // One unreadable image makes the whole build return null, and the caller then reports
            // damaged or missing files.
            int[] size2 = getImageSize(path);
            if (size2 == null) {
                return null;
            }

            task.setSize(size2);

            compressTasks.add(task);
        }
        return compressTasks;
    }
}

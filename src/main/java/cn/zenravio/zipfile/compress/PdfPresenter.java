/*
 * Presenter for the PDF screen that turns save, export, rename and copy requests from the view
 * into background work and reports the resulting path back to the view. Each operation builds an
 * Rx chain, composes it with RxTransformers.applyIoSchedulers and registers it through
 * addSubscribe. On success the path goes to view.openFile or view.onPdfReady; failures reach a
 * BaseObserver that carries a user-facing message. Login and user-info events from the bus make
 * the view reload its preview. attachView must run before any operation, because every callback
 * uses the view set there.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import java.io.FileNotFoundException;
import java.io.InputStream;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class PdfPresenter extends BasePresenter<PdfView.View> implements PdfView.Presenter {

    /**
     * Both event handlers only reload the preview, and they run on the main thread because of
     * observeOn in subscribeEvents.
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        view.reloadPreview();
    }

    private void onLogin(LoginEvent loginEvent) throws Exception {
        view.reloadPreview();
    }

    @Override
    public void attachView(PdfView.View view) {
        super.attachView(view);
        // Subscribes after super.attachView so the handlers find the view already set.
        subscribeEvents();
    }

    public final void subscribeEvents() {
        addSubscribe(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserInfoUpdated)
        );
        addSubscribe(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLogin)
        );
    }

    @Override
    public void saveFile(String saveDir, String fileName, String sourcePath) {
        // The dialog is shown before the work starts and dismissed in onNext or onError.
        view.showLoadingDialog();
        addSubscribe(
                Observable.just(sourcePath)
                        .map(val -> {
                            // Plain concatenation, so saveDir must end with a separator:
                            // "/sdcard/Out/" plus "a.pdf" gives "/sdcard/Out/a.pdf".
                            String saveFilePath = saveDir + fileName;
                            FileUtils4.createDir(saveDir);
                            // Under scoped storage, a source below Android/data is read through a
                            // DocumentFile stream instead of a direct path copy.
                            // openDocumentInputStream returns null when the document is missing.
                            if (FileOpenUtils.isScopedStorage() && sourcePath.contains("Android/data")) {
                                //沙盒文件拷贝
                                boolean isSave = FileUtils4.writeStream(saveFilePath, openDocumentInputStream(view.getViewContext(), DocumentFileUtils.getDocumentFile(view.getViewContext(), sourcePath)));

                                // A failed copy throws, so it reaches onError instead of
                                // emitting saveFilePath.
                                new StringBuilder().append("issave:").append(isSave);
                                if (!isSave) {
                                    throw new Exception("Could not save file: " + saveFilePath);
                                }
                            } else {
                                boolean isSave = FileUtils4.copyFile(val, saveFilePath);
                                new StringBuilder().append("saveFile: ").append(isSave);
                                if (!isSave) {
                                    throw new Exception("Could not save file: " + saveFilePath);
                                }
                            }

                            // The emitted value is the destination path, which onNext then opens.
                            return saveFilePath;
                        })
                        .compose(RxTransformers.applyIoSchedulers())
                        .subscribeWith(new BaseObserver<String>(view, "保存失败") {
                            @Override
                            public void onNext(String path) {
                                view.dismissLoadingDialog();
                                view.openFile(path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base observer handles the error first, then the dialog is
                                // closed.
                                super.onError(e);
                                view.dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }));
    }


    @Override
    public void exportFile(String sourcePath, String newName) {
        view.showLoadingDialog();
        addSubscribe(
                Observable.just(sourcePath)
                        .map(val -> exportPdfFile(newName, val))
                        .compose(RxTransformers.applyIoSchedulers())
                        .subscribeWith(new BaseObserver<String>(view, "保存失败") {
                            @Override
                            public void onNext(String path) {
                                view.dismissLoadingDialog();
                                view.openFile(path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        }));
    }

    /**
     * Returns null when the document is null, does not exist or cannot be opened. The stream is
     * not closed here, so any stream returned must be closed by the caller.
     */
    public static InputStream openDocumentInputStream(Context context, DocumentFile documentFile) {
        InputStream inputStream = null;
        try {
            if (documentFile != null && documentFile.exists()) {
                inputStream = context.getContentResolver()
                        .openInputStream(documentFile.getUri());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static String exportPdfFile(String newName, String sourcePath) throws Exception {
        // The name gets a .pdf suffix in the save directory, so "report" becomes the save path
        // plus "report.pdf".
        String targetFilePath = PathProvider.getSavePath() + newName + ".pdf";
        // An existing file with that name is deleted first, so the export replaces it.
        if (FileUtils4.isFileExists(targetFilePath)) {
            FileUtils4.deleteFile(targetFilePath);
        }
        if (!FileUtils4.copyFile(sourcePath, targetFilePath)) {
            throw new Exception("Could not save file: " + targetFilePath);
        }
        return targetFilePath;
    }

    @Override
    public void renameFile(String sourcePath, String zipName, String newName) {
        addSubscribe(
                Observable
                        .<String>create(mq -> moveFileAndEmit(zipName, sourcePath, newName, mq))
                        .compose(RxTransformers.applyIoSchedulers())
                        .subscribeWith(new BaseObserver<String>(view, "执行失败") {
                            @Override
                            public void onNext(String path) {
                                view.onPdfReady(path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        })
        );
    }

    @Override
    public void copyFile(String sourcePath, String newName) {

        // Same dialog pairing as saveFile: shown here and closed in onNext or onError.
        view.showLoadingDialog();
        addSubscribe(
                Observable.<String>create(mq -> copyFileAndEmit(sourcePath, newName, mq))
                        .compose(RxTransformers.applyIoSchedulers())
                        .subscribeWith(new BaseObserver<String>(view, "执行失败") {
                            @Override
                            public void onNext(String path) {
                                view.dismissLoadingDialog();
                                view.onPdfReady(path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    public static void moveFileAndEmit(String logoUrl, String sourcePath, String zipName, ObservableEmitter emitter) throws Exception {
        // The emitted value is this cache directory, not the path of the moved file.
        String cachePath = PathProvider.getCachePath();

        String logoPath = AppConstants.QRCODE_FILE_PATH;

        // The logo is downloaded only when no file exists at its fixed path, so later calls reuse
        // the first download.
        if (!FileUtils4.isFileExists(logoPath)) {
            AppUtils2.downloadImage(logoUrl, logoPath);
        }

        // Any exception thrown here or by the download escapes into Observable.create, which
        // delivers it to the observer's onError.
        FileUtils4.moveFile(sourcePath, cachePath, logoPath, zipName);

        emitter.onNext(cachePath);
        emitter.onComplete();
    }


    /**
     * Emits the path of the new copy in the cache directory.
     */
    public static void copyFileAndEmit(String sourcePath, String newName, ObservableEmitter emitter) throws Exception {
        String cachePath = PathProvider.getCachePath();
        FileUtils4.copyFile(sourcePath, cachePath, newName);
        // The path is cachePath joined directly to newName with no separator added.
        emitter.onNext(cachePath + newName);
        emitter.onComplete();
    }


}

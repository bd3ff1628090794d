/*
 * loadFiles wraps scanFiles in an Observable. The scanner gets the emitter, the query for the
 * chosen type runs, and its list is emitted last, just before completion. onNext sends a single
 * FileBean to appendFile and a List to showGetFiles.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Finds the files of one kind through the media store: 3 audio, 2 all documents, 21 Word, 22
 * spreadsheets, 23 presentations, 24 PDF, 25 text. Files found one by one arrive through
 * appendFile, the whole list through showGetFiles.
 */
public class ZipScanPresenter extends BasePresenter<ZipScanContract.View> {
    /**
     * Replaced by a new FileScanner on every scan and left public, so the scanner of the last scan
     * stays reachable.
     */
    public FileScanner scanner;

    public void loadFiles(int type, String format) {
        addSubscribe(Observable.create(emitter -> scanFiles(type, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onNext(Object result) {
                        if (result instanceof FileBean) {
                            view.appendFile((FileBean) result);
                        } else if (result instanceof List) {
                            view.showGetFiles((List<FileBean>) result);
                        }
                    }
                }));
    }

    private void scanFiles(int type, ObservableEmitter<Object> emitter) {
        scanner = new FileScanner();
        // The view's context must be a BaseActivity. Otherwise the cast throws inside
        // Observable.create and the stream ends in onError.
        scanner.setCallbacks((BaseActivity) view.getViewContext(), emitter);
        // Starts empty, so a type outside the switch, for example 7, still emits an empty list and
        // completes.
        List<FileBean> files = new ArrayList<>();
        switch (type) {
            case 3:
                files = scanner.queryAudioFiles();
                break;
            case 2:
                files = scanner.queryAllDocumentFiles();
                break;
            case 21:
                files = scanner.queryDocWordFiles();
                break;
            case 22:
                files = scanner.querySpreadsheetFiles();
                break;
            case 23:
                files = scanner.queryPresentationFiles();
                break;
            case 24:
                files = scanner.queryPdfFiles();
                break;
            case 25:
                files = scanner.queryTextFiles();
                break;
        }
        // The full list is sent only after the query has returned; then the stream completes.
        emitter.onNext(files);
        emitter.onComplete();
    }
}

/*
 * Two actions for a previewed video. recoverVideo copies the file into the videos folder behind a
 * loading dialog, then announces the copy to the media scanner. deleteVideo removes the file at
 * once, tells subscribers through RxBus and closes the preview.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;

import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;

import java.io.File;
import java.util.Collections;

import io.reactivex.Observable;

/**
 * Presenter of the video preview: exports (recovers) the video into the videos folder, or
 * deletes it.
 */
public class VideoPreviewPresenter extends BasePresenter<PreviewView.OnFeedbackListener> {

    public void recoverVideo(String path) {
        view.showLoadingDialog();
        addSubscribe(Observable.fromCallable(() -> {
                    FileUtils4.createOrExistsDir(PathRules.PATH_VIDEOS);
                    // Keeps the source's file name: /a/b/clip.mp4 becomes PATH_VIDEOS/clip.mp4.
                    String target = PathRules.PATH_VIDEOS + File.separator + new File(path).getName();
                    FileUtils3.copyFile(new File(path), new File(target));
                    return target;
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String target) {
                        view.dismissLoadingDialog();
                        // Asks the media scanner to index the new file so that it shows up in the
                        // gallery.
                        view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target))));
                        view.onRecoverSuccess(target);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lets BaseObserver handle the error first, then closes the dialog that
                        // recoverVideo opened.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void deleteVideo(String path) {
        FileUtils4.deleteFile(path);
        // Posts the one deleted path so that screens listening for PathDelEvent can drop it.
        RxBus.getDefault().post(new PathDelEvent(Collections.singletonList(path)));
        view.onClose();
    }
}

/*
 * Recovery copies the previewed image into the recovery folder on an IO thread and reports the
 * saved path on the main thread. Delete removes the file, posts an ImageEvent so subscribers can
 * drop it, and closes the page. Share first writes cache-type images to a JPEG in the share
 * folder, because they are saved through RecoverFileUtils rather than copied from their own path.
 */
package cn.zenravio.zipfile.compress;


import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import java.io.File;
import java.util.Collections;

import io.reactivex.Observable;

/**
 * Presenter of the photo preview: recovers the photo into the recovery folder, deletes it, or
 * shares it.
 */
public class PhotoPresenter extends BasePresenter<PhotoContract.View> {

    public void recoverPhoto(ImageInfo imageInfo) {
        // The loading dialog opened here is closed in either onNext or onError.
        view.showLoadingDialog();
        // savePhoto runs off the main thread, since it writes a whole file.
        addSubscribe(Observable.fromCallable(() -> savePhoto(imageInfo))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String path) {
                        view.dismissLoadingDialog();
                        view.onRecoverSuccess(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error goes to BaseObserver's handling first, then the loading dialog
                        // is closed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /** Same names as the scan list's export: img_type_WxH_1_millis.suffix. */
    private static String savePhoto(ImageInfo imageInfo) throws Exception {
        FileUtils4.createOrExistsDir(PathRules.recoverPath);
        // Built from the image type ordinal, width x height, a literal 1 and the current millis,
        // then the suffix. For ordinal 0, 640x480 and time t, the name starts "img_0_640x480_1_t".
        String savePath = PathRules.recoverPath + File.separator + "img_" + imageInfo.getImageType().ordinal() + "_"
                + imageInfo.getImgWidth() + "x" + imageInfo.getImgHeight() + "_1_" + System.currentTimeMillis()
                + imageInfo.getImageSuffix().getFileSuffix();
        // Cache images are saved through saveCacheImage; other types are copied from their own
        // path.
        if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
            RecoverFileUtils.saveCacheImage(imageInfo, savePath);
        } else {
            FileUtils3.copyFile(new File(imageInfo.getImgPath()), new File(savePath));
        }
        return savePath;
    }

    public void deletePhoto(ImageInfo imageInfo) {
        RecoverFileUtils.deleteFiles(Collections.singletonList(imageInfo));
        // Posted after the delete so that lists subscribed to ImageEvent can remove the item.
        RxBus.getDefault().post(new ImageEvent(imageInfo));
        view.closePage();
    }

    public void sharePhoto(ImageInfo imageInfo) {
        String path = imageInfo.getImgPath();
        // A cache image is written to a new JPEG in the share folder first. If that fails, a toast
        // is shown and nothing is shared.
        if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
            path = TempFiles.getShareDirPath();
            FileUtils4.createOrExistsDir(path);
            path = path + TempFiles.createJpgName();
            try {
                RecoverFileUtils.saveCacheImage(imageInfo, path);
            } catch (Exception e) {
                view.showToast("分享失败");
                return;
            }
        }
        ShareUtils.shareFile(view.getViewContext(), path);
    }
}

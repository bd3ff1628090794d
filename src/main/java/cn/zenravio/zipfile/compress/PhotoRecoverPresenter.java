/*
 * Drives a photo recovery screen. onImagesLoaded checks that something is selected and fits in
 * free storage. recoverImages then copies each selected image off the UI thread through an Rx
 * Observable, posting progress dialogs and media scanner broadcasts as paths arrive. scanPaths
 * sums the sizes of scan directories the same way and hands the total to the view. Storage
 * permission is checked in onFinished and requested through rxPermissions, and a shared preference
 * remembers a refusal so later checks send the user to settings instead.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.tbruyelle.rxpermissions2.Permission;

public class PhotoRecoverPresenter extends BasePresenter<RecoverCallbacks.ItemCallback> implements RecoverCallbacks.ListCallback {

    /**
     * Runs on the scheduler chosen by RxTransformers.applySchedulers. It emits each written path
     * as a String, then the counter as an Integer, then completes. The counter i counts every
     * non-null entry, selected or not, so file suffixes and the final count follow list position,
     * not the number copied. For a list of selected, unselected, selected, the files end in _1 and
     * _3 and the value 3 is emitted.
     */
    private void saveSelectedImages(List<ImageInfo> imageInfosList,ObservableEmitter<Object> emitter) throws Exception {
        File outFile = new File(PathRules.PHOTO_RECOVER_DIR);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        int i = 0;

        for (ImageInfo imageInfo : imageInfosList) {
            if (imageInfo == null){
                continue;
            }
            i++;
            if (imageInfo.isSelect()) {
                // Integer division over the full list size, nulls included: entry 1 of 3 gives 33,
                // and it reaches 100 only if the last non-null entry is selected and no nulls were
                // skipped.
                int progress = (i*100/imageInfosList.size());
                // Type ordinal, dimensions, list position and the current millis are joined, so
                // two images of the same type and size still get distinct names.
                final String outFileName = PathRules.PHOTO_RECOVER_DIR +
                        File.separator + "img_"+imageInfo.getImageType().ordinal()+"_" + imageInfo.getImgWidth()
                        + "x" + imageInfo.getImgHeight()
                        + "_" + i
                        + "_" + System.currentTimeMillis()
                        + imageInfo.getImageSuffix().getFileSuffix();
                FileUtils4.createDirs(PathRules.PHOTO_RECOVER_DIR);
                // the UI lambdas need an effectively final copy of the counter
                final int recoveredCount = i;
                // Only IMAGE and IMAGECACHE are handled; any other type still advances i but
                // writes no file and emits nothing.
                if (imageInfo.getImageType() == ImageType.IMAGE) {
                    // A failed copy is only printed, so the loop moves on to the next image and no
                    // path is emitted for this one.
                    try {
                        StorageFileUtils.copyFile(new File(imageInfo.getImgPath()), new File(outFileName));
                        view.getViewContext().runOnUiThread(() -> showRecoverProgress(progress, recoveredCount));
                        emitter.onNext(outFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    // The path is emitted and progress shown whatever copyImageCache returns.
                    boolean b = StorageFileUtils.copyImageCache(imageInfo, outFileName);
                    new StringBuilder("b:").append(b);
                    view.getViewContext().runOnUiThread(() -> showCachedRecoverProgress(progress, recoveredCount));
                    emitter.onNext(outFileName);
                }
            }
        }
        // This final Integer is what the subscriber in recoverImages treats as the end of the run;
        // it closes the wheel dialog on it.
        emitter.onNext(i);
        emitter.onComplete();
    }

    private void showRecoverProgress(int progress,int resNums) {
        view.showWheelProgressDialog(progress, "正在努力恢复，已恢复" + resNums + "张照片");
    }

    private void showCachedRecoverProgress(int progress,int i) {
        view.showWheelProgressDialog(progress, "正在努力恢复，已恢复" + i + "张照片");
    }

    /**
     * Each path is sized by a FileDirUtils task invoked on a new ForkJoinPool, and invoke blocks
     * until that task finishes. The Long results are added into an int, so a total beyond
     * Integer.MAX_VALUE wraps around. An empty list emits 0.
     */
    public static void countTotalSize(List<String> scanfilters,ObservableEmitter<Integer> emitter) throws Exception {
        ForkJoinPool forkJoinPool = new ForkJoinPool();
        int len = 0;
        for (String scanfilter : scanfilters) {
            File file = new File(scanfilter);
            FileDirUtils fileDirUtils = new FileDirUtils(file);
            Long size = forkJoinPool.invoke(fileDirUtils);
            len += size;
        }
        emitter.onNext(len);
        emitter.onComplete();
    }

    /**
     * Emits one Integer total, which goes to view.onItemDeselected. On failure it dismisses the
     * loading dialog and shows the scan_file_fail string.
     */
    public void scanPaths(List<String> pathes){
        saveSelectedImagesSubscribe(
                Observable.create(emitter -> countTotalSize(pathes,emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new  BaseObserver<Integer>(view){

                            @Override
                            public void onNext(Integer o) {
                                new StringBuilder("total:").append(o);
                                view.onItemDeselected(o);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                            }
                        })
        );
    }

    @Override
    public void onFinished() {
        // With storage permission the view starts at once; otherwise checkWritePermission chooses
        // between the settings dialog and the hint pop.
        if (PermissionCatalog.hasStoragePermission()) {
            view.onStart();
        } else {
            checkWritePermission();
        }
    }

    @Override
    public void onImagesLoaded(List<ImageInfo> imageInfos) {
        // This loop only finds whether any item is selected, stopping at the first one. An empty
        // list leaves isSelected false and shows the select-at-least-one prompt.
        boolean isSelected = false;
        for (ImageInfo item : imageInfos) {
            isSelected = item.isSelect();
            if (isSelected) {
                break;
            }
        }

        if (isSelected) {
            // Sizes of selected images only are summed in a long and compared with free storage
            // before any copying begins, so nothing is written when space is short.
            long allSize = 0;

            for (ImageInfo imageInfo : imageInfos) {
                if(imageInfo.isSelect()){
                    allSize += imageInfo.getImgSize();
                }
            }


            if(allSize > StorageFileUtils.getAvailableStorage()){
                view.showToast("手机存储空间不足,请您清理后恢复!");
            }else{
                recoverImages(imageInfos);
            }
        } else {
            view.showToast("请您至少选择一张恢复");
        }

    }

    @Override
    public void attachView(RecoverCallbacks.ItemCallback view) {
        super.attachView(view);
        onViewAttached();
    }

    public final void onViewAttached() {
    }

    public PermissionApplyHintPop permissionHintPop;

    public void checkWritePermission() {
        // The flag is set by requestStoragePermission after a refusal and defaults to false.
        boolean isRefuseWritePermission = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)));
        // The user is sent to system settings only when read permission is missing and a refusal
        // was recorded. Otherwise the hint pop is created once, kept in the field for reuse, and
        // hidden here.
        if (!rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)) && isRefuseWritePermission) {
            AppUtils2.showSettingsDialog(view.getViewContext(),
                    view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
            }
            permissionHintPop.hide();
        }
    }

    /**
     * The wheel dialog is shown at 0 before subscribing, so it is up before the first progress
     * post from saveSelectedImages.
     */
    public final void recoverImages(List<ImageInfo> imageInfos) {
        view.showWheelProgressDialog(0, "正在努力恢复，请稍等......");
        saveSelectedImagesSubscribe(
                Observable.create(emitter -> saveSelectedImages(imageInfos,emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new  BaseObserver<Object>(view){
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                view.dismissLoadingDialog();
                                view.closeWheelProgressDialog();
                            }

                            @Override
                            public void onNext(Object o) {
                                // Each String is a written file, announced to the media scanner so
                                // it shows up in galleries. The single Integer marks the end and
                                // carries the final counter.
                                if(o instanceof String){
                                    String outFileName = (String) o;
                                    view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(outFileName))));
                                }else if(o instanceof Integer){
                                    view.closeWheelProgressDialog();
                                    int selectedNum = (int) o;
                                    new StringBuilder("total:").append(selectedNum);
                                    view.onItemSelected(selectedNum);
                                }
                            }
                        })
        );
    }

    public final void requestStoragePermission() {
        // requestEachCombined yields one Permission covering both read and write, so granted means
        // both were granted.
        saveSelectedImagesSubscribe(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new  BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        // Granted starts the view and clears the refusal flag. A plain refusal
                        // only sets the flag. A refusal with the rationale suppressed also opens
                        // the settings dialog.
                        if (permission.granted) {
                            view.onStart();
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 第一次拒绝权限
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // 第一次拒绝了权限，并且勾选了“不再提示”
                            AppUtils2.showSettingsDialog(view.getViewContext(),
                                    view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    // Errors from the permission request end here with no handling and no call to
                    // super.
                    @Override
                    public void onError(Throwable t) {

                    }
                }));


    }




}

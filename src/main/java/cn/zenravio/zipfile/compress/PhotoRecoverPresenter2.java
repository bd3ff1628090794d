/*
 * Drives a photo recovery screen through the attached RecoverView. It gates work on storage
 * permission, counts, filters and toggles selection in ImageInfo lists, totals sizes under chosen
 * paths, copies selected images into PathRules.OUTPUT_DIR and turns drag-bar movement into list
 * scrolling. Many operations wrap their work in an RxJava Observable, pass it through
 * RxTransformers.applySchedulers, deliver results to the view in a BaseObserver and register the
 * Disposable with addSubscribe. Recovery emits each written path so the observer can request a
 * media scan, then one Integer that closes the progress dialog and shows the result.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import com.tbruyelle.rxpermissions2.Permission;

public class PhotoRecoverPresenter2 extends BasePresenter<RecoverContract.RecoverView> implements RecoverContract.RecoverPresenterContract {
    /**
     * Created on first use by checkPermission and reused afterwards; dismissed as soon as a
     * permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;


    /**
     * 权限检查
     */
    @Override
    public void onPermissionCheck() {
        // Skips the whole request flow when storage permission is already held.
        if (PermissionCatalog.hasStoragePermission()) {
            view.onPermissionGranted();
        } else {
            checkPermission();
        }
    }

    /**
     * 统计选中图片数量
     */
    @Override
    public void onCountSelected(List<ImageInfo> imageInfos) {

        Disposable disposable = Observable.just(imageInfos)
                .map((list) ->
                        {
                            // Null entries are skipped rather than counted, so a list containing
                            // nulls still yields the number of selected items.
                            int c = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null) {
                                    if (list.get(i).isSelect()) {
                                        c++;
                                    }
                                }
                            }
                            return c;
                        }
                )
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer c) {
                        view.showSelectedCount(c);
                    }
                });
        addSubscribe(disposable);
    }


    /**
     * 统计大小
     */
    @Override
    public void onScanFiles(List<String> pathList) {
        Disposable disposable = Observable.<Integer>create((mq) ->
                {
                    // Each path is walked as a FileDirUtils task on a pool created for this call.
                    // The Long results are summed into an int total, which the view receives as a
                    // single value.
                    ForkJoinPool forkJoinPool = new ForkJoinPool();
                    int total = 0;
                    for (String s : pathList) {
                        File file = new File(s);
                        FileDirUtils fileDirUtils = new FileDirUtils(file);
                        Long aLong = forkJoinPool.invoke(fileDirUtils);
                        total = (int) (total + aLong);
                    }
                    mq.onNext(total);
                    mq.onComplete();
                }
        )
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first; then the loading dialog is dismissed and a
                        // scan-failure toast is shown.
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));

                    }

                    @Override
                    public void onNext(Integer i) {
                        view.showScanTotal(i);
                    }
                });
        addSubscribe(disposable);
    }


    /**
     * 过滤已选列表
     */
    @Override
    public void onFilterSelected(List<ImageInfo> imageInfos) {
        Disposable disposable = Observable.just(imageInfos)
                .map((s) -> {
                            // Keeps the selected non-null items in their original order, in a new
                            // list.
                            List<ImageInfo> list = new ArrayList<>();
                            for (int i = 0; i < s.size(); i++) {
                                if (s.get(i) != null) {
                                    if (s.get(i).isSelect()) {
                                        list.add(s.get(i));
                                    }
                                }
                            }
                            return list;
                        }
                )
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<ImageInfo> list) {
                        view.showSelectedList(list);
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 全选或取消全选
     */
    @Override
    public void onSelectAll(boolean isAll, List<ImageInfo> imageInfos) {
        Disposable disposable = Observable.just(imageInfos)
                .map((s) -> {
                            List<ImageInfo> list = new ArrayList<>();
                            for (int i = 0; i < s.size(); i++) {
                                // Each item's flag is overwritten in place, so the caller's
                                // objects change too. The returned list holds those same objects
                                // in the same order.
                                ImageInfo imageInfo = s.get(i);
                                if (isAll) {
                                    imageInfo.setSelect(true);
                                } else {
                                    imageInfo.setSelect(false);
                                }
                                list.add(imageInfo);

                            }
                            return list;
                        }
                )
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<ImageInfo> list) {
                        view.showAllSelected(list);
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 恢复
     */
    @Override
    public void onRecoverClick(List<ImageInfo> imageInfoList) {

        // The loop stops at the first selected item. isSelect therefore ends true only if some
        // item is selected, and an empty list leads to the select-at-least-one toast.
        boolean isSelect = false;
        for (ImageInfo imageInfo : imageInfoList) {
            if ((isSelect = imageInfo.isSelect())) {
                break;
            }
        }

        if (isSelect) {

            // Sums the sizes of the selected items and refuses to start when they exceed
            // StorageFileUtils.getAvailableSize(); for example, three selected 2 MB images need 6
            // MB free.
            long size = 0;
            for (ImageInfo imageInfo : imageInfoList) {
                if (imageInfo.isSelect()) {
                    size += imageInfo.getImgSize();
                }
            }
            if (size > StorageFileUtils.getAvailableSize()) {
                view.showToast("手机存储空间不足,请您清理后恢复!");
                return;
            }
            startRecover(imageInfoList);
        } else {
            view.showToast("请您至少选择一张恢复");
        }
    }

    @Override
    public void attachView(RecoverContract.RecoverView view) {
        super.attachView(view);
        clearState();
    }


    /**
     * 恢复图片
     */
    public final void startRecover(List<ImageInfo> imageInfoList) {

        // The dialog starts at 0 percent; recoverImages raises it after each copied image.
        view.showWheelProgressDialog(0, "正在努力恢复，请稍等......");

        // The emitter carries two kinds of value, a String path for each copied image and then one
        // final Integer. onNext tells them apart by type.
        Disposable disposable = Observable.create((mq) -> this.recoverImages(imageInfoList, mq))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {

                        if (o instanceof String) {
                            String path = (String) o;
                            // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner
                            // to index the new file.
                            view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                        } else if (o instanceof Integer) {
                            view.closeWheelProgressDialog();
                            int total = (Integer) o;
                            view.showRecoverResult(total);
                        }
                    }
                });

        addSubscribe(disposable);
    }


    /**
     * 恢复图片
     */
    private void recoverImages(List<ImageInfo> mImageInfoList, ObservableEmitter mq) throws Exception {
        String outputFolderPath = PathRules.OUTPUT_DIR;
        File outputFolder = new File(outputFolderPath);
        // Creates the whole output directory tree when it is missing.
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }

        int index = 0;
        for (ImageInfo imageInfo : mImageInfoList) {
            if (imageInfo == null) {
                continue;
            }
            // index counts every non-null entry, selected or not, and it drives both the percent
            // and the file name. For example, the 3rd non-null entry in a 10-item list gives
            // 3·100/10 = 30 percent. Nulls still count in size(), so with nulls present the
            // percent stays below 100.
            index++;
            if (imageInfo.isSelect()) {
                int percent = (index * 100 / mImageInfoList.size());
                FileUtils4.ensureDir(outputFolderPath);
                // The name is img_<ImageType ordinal>_<width>x<height>_<index>_<current
                // millis><suffix>; index and the timestamp make it vary per item and per run.
                String imagePath = outputFolderPath + File.separator + "img_" + imageInfo.getImageType().ordinal() + "_" +
                        imageInfo.getImgWidth() + "x" + imageInfo.getImgHeight() + "_" + index + "_" +
                        System.currentTimeMillis() + imageInfo.getImageSuffix().getFileSuffix();
                if (imageInfo.getImageType() == ImageType.IMAGE) {
                    try {
                        StorageFileUtils.copyFile(new File(imageInfo.getImgPath()), new File(imagePath));
                        // percent and index change on every iteration, so they are copied into
                        // final locals that the lambda can capture. runOnUiThread posts the
                        // progress update to the UI thread.
                        final int finalPercent = percent;
                        final int finalIndex = index;

                        view.getViewContext().runOnUiThread(() -> {
                            PhotoRecoverPresenter2.this.showRecoverProgress(finalPercent, finalIndex);
                        });
                        mq.onNext(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy is logged and skipped: no path is emitted for it, and
                        // recovery moves on to the next item.
                        continue;
                    }
                } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    // Unlike the IMAGE branch, an exception here is not caught, so it ends the
                    // loop and reaches the observer's onError.
                    StorageFileUtils.copyImageCache(imageInfo, imagePath);
                    final int finalPercent = percent;
                    final int finalIndex = index;

                    view.getViewContext().runOnUiThread(() -> {
                        PhotoRecoverPresenter2.this.showRecoverProgressCache(finalPercent, finalIndex);
                    });
                    mq.onNext(imagePath);
                }
            }
        }
        // The final Integer is index, the number of non-null entries walked.
        mq.onNext(index);
        mq.onComplete();
    }

    private void showRecoverProgress(int percent, int index) {
        view.showWheelProgressDialog(percent, "正在努力恢复，已恢复" + index + "张照片");
    }

    private void showRecoverProgressCache(int percent, int index) {
        view.showWheelProgressDialog(percent, "正在努力恢复，已恢复" + index + "张照片");

    }


    /**
     * 滚动到指定比例
     */
    public void scrollToRatio(final RecyclerView recyclerView, ImageView dragBar, float ratio) {
        Disposable disposable = Observable.<String>create((mq) ->
                {
                    // offsetY is the list's scrollable distance (range minus extent), and offsetX
                    // is the drag bar's travel (extent minus bar height). Both are packed into one
                    // "a;b" string for onNext to split.
                    int offsetY = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
                    recyclerView.computeVerticalScrollOffset();
                    int offsetX = recyclerView.computeVerticalScrollExtent() - dragBar.getHeight();
                    mq.onNext(offsetY + ";" + offsetX);
                    mq.onComplete();
                }
        )
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(String s) {

                        String[] offsetStr = s.split(";");
                        Integer offsetY = Integer.valueOf(offsetStr[0]);
                        Integer offsetX = Integer.valueOf(offsetStr[1]);
                        try {

                            // Scales ratio by offsetY/offsetX. For example, range 5000, extent
                            // 1000 and a 100-pixel bar give 4000/900, so a ratio of 90 scrolls by
                            // 400 pixels.
                            recyclerView.scrollBy(0, (int) (offsetY * 1f / offsetX * ratio));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        addSubscribe(disposable);
        recyclerView.isComputingLayout();
    }


    public final void clearState() {

    }


    public void checkPermission() {
        boolean isRefusePermission = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        // A stored refusal combined with a missing read permission sends the user to the settings
        // dialog instead of requesting again.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefusePermission) {
            AppUtils3.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
            }
            permissionHintPop.show();
            requestStoragePermission();
        }
    }


    public final void requestStoragePermission() {
        // requestEachCombined delivers one Permission covering both permissions. It is granted
        // only if both are granted, and it reports a rationale if any denied permission can still
        // be asked for.
        Disposable disposable = rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // The is_refuse_write_permission preference records the outcome for
                        // checkPermission. It is cleared on grant and set on any denial, and the
                        // settings dialog opens only when no rationale can be shown.
                        if (permission.granted) {
                            view.onPermissionGranted();
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppUtils3.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }
                });
        addSubscribe(disposable);
    }

}

/*
 * Drives the compress screen by guarding image selection behind storage permission and running
 * compression as an RxJava Observable. start() opens the picker directly when permission is held.
 * Otherwise checkPermissions() either sends the user to settings, or shows a hint popup and
 * requests both storage permissions, opening the picker on a combined grant. startCompress() shows
 * a loading dialog; the emitted path or -1 becomes a success toast plus media scan, or a failure
 * toast. The is_refuse_write_permission preference links the permission paths across taps.
 */
package cn.misatix.data.pictool.mvp.compress;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.BasePresenter;
import io.reactivex.ObservableEmitter;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.PermissionCatalog;
import com.tbruyelle.rxpermissions2.Permission;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

public class PicCompressPresenter extends BasePresenter<CompressContract.View2> implements CompressContract.Presenter {

    public PermissionApplyHintPop permissionHintPop;

    public PicCompressPresenter() {

    }

    /**
     * Emits exactly one value and then completes: the output path if saving succeeds, or the
     * Integer -1 if it fails; exceptions from file or bitmap work go to the subscriber's error
     * handler.
     */
    private void compressImage(File imageFile, float percent, ObservableEmitter<Object> emitter) throws Exception {
        FileUtils4.createOrExistsDir(AppConstants.SAVE_DIR);
        // The output name joins SAVE_DIR, a fixed prefix, the current millisecond time and the
        // source file name, so repeated runs on one image get distinct names unless they fall in
        // the same millisecond.
        String zipPath = AppConstants.SAVE_DIR + File.separator + "压缩" + "_" + System.currentTimeMillis() + "_" + FileNameUtils.getFileName(imageFile.getPath());
        Bitmap bitmap = ImageUtils.getBitmap(imageFile);
        // Target byte size from the ratio; for example, a 2,000,000-byte file at 0.8 gives a
        // 1,600,000-byte limit for quality compression.
        long compressLength = (long) (imageFile.length() * percent);
        //实现压缩到指定大小
        byte[] byteArray = ImageUtils.compressByQuality(bitmap, compressLength);

        Bitmap compressedBitmap = ImageUtils.getBitmap(byteArray, 0);
        //保存到本地
        boolean isSave = ImageUtils.save(compressedBitmap, new File(zipPath), Bitmap.CompressFormat.JPEG, true);
        if (isSave) {
            emitter.onNext(zipPath);
        } else {
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    private void onCompressFinished(Context context, Object result) throws Exception {
        view.dismissLoadingDialog();
        // A String result is the saved path, and the media scan broadcast lets the gallery index
        // the new file.
        if (result instanceof String) {
            view.showToast("压缩成功，请前往相册查看");
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File((String) result))));

        } else {
            view.showToast("压缩失败");
        }

    }

    private void onCompressError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.dismissLoadingDialog();
        view.showToast("压缩失败");
    }

    @Override
    public void start() {
        if (PermissionCatalog.hasStoragePermission()) {
            view.openImagePicker();
        } else {
            checkPermissions();
        }
    }

    public final void requestPermissions() {
        addSubscribe(rxPermissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {

                    @Override
                    public void onNext(Permission fg) {
                        if (permissionHintPop != null)
                            permissionHintPop.dismiss();

                        // requestEachCombined emits one Permission for both requests: it is
                        // granted only when both are granted, and its rationale flag is set when a
                        // denial can still be asked again.
                        if (fg.granted) {
                            view.openImagePicker();
                        } else if (fg.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    public void checkPermissions() {
        // Every denied request sets this flag, so after one refusal, if read permission is still
        // missing, the user goes straight to the settings dialog instead of a new request.
        boolean isRefuseWritePermission = (Boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        boolean isGrantedReadStorage = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)&& isRefuseWritePermission) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(),
                    PermissionCatalog.getStoragePermissionList());
        }
        permissionHintPop.showPopupWindow();
        requestPermissions();
    }

    public void startCompress(final Context context, final File selectedFile, float compressRatio) {

        view.showLoadingDialog();
        // Observable.create catches exceptions thrown by compressImage and delivers them to
        // onCompressError, which also dismisses the loading dialog.
        addSubscribe(Observable.create(emitter -> compressImage(selectedFile, compressRatio, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result -> onCompressFinished(context, result),
                        error -> onCompressError(error)));
    }
}

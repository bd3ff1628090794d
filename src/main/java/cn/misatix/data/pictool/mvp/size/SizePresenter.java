/*
 * Scales a picked image to a given width and height, saves it as JPEG, and runs the same storage
 * permission flow as the format presenter. onPermissionCheck either calls view.openAlbum directly
 * or goes through checkStoragePermission. That method either shows the settings dialog, or shows
 * the hint popup and calls requestStoragePermission. resizePicture builds the output path and runs
 * resizeImage inside an Observable. A String path reaches onResizeResult, which sends a media scan
 * broadcast, while -1 or a thrown exception ends in a failure toast. The refusal flag in
 * SpConfigHelper links a denial in one request to the next check.
 */
package cn.misatix.data.pictool.mvp.size;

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
import cn.zenravio.zipfile.compress.BaseView;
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

public class SizePresenter extends BasePresenter<ResizeContract.View2> implements ResizeContract.Presenter{
    /**
     * Created lazily by checkStoragePermission and reused for later requests; it is dismissed when
     * the combined permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;


    @Override
    public void onPermissionCheck() {
        if (PermissionCatalog.hasStoragePermission()){
            view.openAlbum();
        }else {
            checkStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        // Asks for read and write together and reacts to one combined Permission. Granted opens
        // the album, and any denial stores the refusal flag. A denial without a rationale also
        // shows the settings dialog.
        addSubscribe(rxPermissions.requestEachCombined(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null)
                            permissionHintPop.dismiss();
                        if(permission.granted){
                            view.openAlbum();
                        }else if(permission.shouldShowRequestPermissionRationale){
                            SpConfigHelper.putPref("is_refuse_write_permission",true);
                        } else {
                            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission",true);
                        }
                    }

                    @Override public void onError(Throwable error) { }
                }));
    }

    public static BaseView getViewForPermission(SizePresenter sizePresenter) {
        return sizePresenter.view;
    }

    public static BaseView getViewForStart(SizePresenter sizePresenter) {
        return sizePresenter.view;
    }

    public static PermissionApplyHintPop getPermissionHintPop(SizePresenter sizePresenter) {
        return sizePresenter.permissionHintPop;
    }

    public static BaseView getViewForRefuse(SizePresenter sizePresenter) {
        return sizePresenter.view;
    }

    /**
     * Shows the loading dialog first; both the result and the error path dismiss it.
     */
    public void resizePicture(Context context, String srcPath, int width, int height) {
        view.showLoadingDialog();
        //图片目录地址
        String saveDir = AppConstants.SAVE_PATH;
        FileUtils4.ensureDir(saveDir);
        //图片名字
        String picName = FileNameUtils.getFileName(FileNameUtils.getFileName(srcPath));
        // For /x/cat.png at time t, if getFileName yields cat.png, the destination is
        // SAVE_PATH/改尺寸_t_cat.png; the timestamp separates repeated resizes of the same file.
        String dstPath = saveDir + File.separator + "改尺寸_" + System.currentTimeMillis() + "_"  + picName;
        addSubscribe(Observable.create(emitter -> resizeImage(srcPath, width, height, dstPath, emitter))
                        .compose(RxTransformers.ioToMain())
                .subscribe(status -> SizePresenter.this.onResizeResult(context, status),
                        error -> SizePresenter.this.onResizeError(error)));
    }

    public static void resizeImage(String srcPath, int width, int height, String dstPath, ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = ImageUtils.getBitmap(srcPath);
        // ImageUtils.scale produces exactly width by height, so a 400x300 source asked for 200x200
        // comes out 200x200 and its aspect ratio is not kept.
        Bitmap bTarget=ImageUtils.scale(bitmap,width,height);
        boolean success = ImageUtils.save(bTarget, dstPath, Bitmap.CompressFormat.JPEG);
        // Same contract as the format path: a String path on success, the Integer -1 on a failed
        // save, then completion; an exception goes to onResizeError.
        if (success) emitter.onNext(dstPath);
        else emitter.onNext(-1);
        emitter.onComplete();
    }

    private void onResizeError(Throwable error) throws Exception {
        // Closes the wheel progress dialog and the loading dialog opened in resizePicture.
        view.closeWheelProgressDialog();
        view.dismissLoadingDialog();
        view.showToast("修改尺寸失败");
    }

    private void onResizeResult(Context context, Object status) throws Exception {
        view.dismissLoadingDialog();
        // The instanceof check separates the saved path from the -1 marker; only a real path is
        // sent to the media scanner so the gallery can list it.
        if (status instanceof String) {
            view.showToast("修改尺寸成功，请前往相册查看");
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) status))));
        } else {
            view.showToast("修改尺寸失败");
        }
    }

    public void checkStoragePermission(){
        // Refusal flag written by the denial branches in requestStoragePermission; it defaults to
        // false.
        boolean hasPermission = (boolean) SpConfigHelper.getPref("is_refuse_write_permission",false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // After a recorded refusal, while READ is still not granted, the system request is skipped
        // and only the settings dialog is shown.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission){
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null){
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        // The hint popup goes up before the request starts and is dismissed in the request's
        // onNext.
        permissionHintPop.showPopupWindow();
        requestStoragePermission();
    }
}

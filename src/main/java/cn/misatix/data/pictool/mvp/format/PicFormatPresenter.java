/*
 * Converts a picked image to another bitmap format and runs the storage permission flow that
 * guards the album. onPermissionCheck either calls view.openAlbum at once or goes to
 * checkStoragePermission. That method either shows a settings dialog, or shows the hint popup and
 * then calls requestStoragePermission. saveAsFormat shows the loading dialog, builds the output
 * path and runs convertPicFormat inside an Observable. The emitted value goes to onConvertResult
 * and a thrown exception goes to onConvertError; both dismiss that dialog. The refusal flag in
 * SpConfigHelper carries a denial in one request over to the next check.
 */
package cn.misatix.data.pictool.mvp.format;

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

public class PicFormatPresenter extends BasePresenter<PicFormatContract.View2> implements PicFormatContract.Presenter{
    /**
     * Created once in checkStoragePermission and reused after that; it stays up while the system
     * request is pending and is dismissed when the combined result arrives.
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
        // requestEachCombined emits one Permission for both permissions together. It is granted
        // only when both are granted, and it carries the rationale flag when a denied permission
        // can still be asked for again.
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
                            // A denial without a rationale is treated as final, so the user is
                            // pointed to the settings dialog instead of being asked again.
                            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission",true);
                        }
                    }

                    @Override public void onError(Throwable error) { }
                }));
    }

    public void saveAsFormat(Context context, String origin, String suffix, Bitmap.CompressFormat format) {
        view.showLoadingDialog();
        //图片目录地址
        String saveDir = AppConstants.SAVE_PATH;
        FileUtils4.ensureDir(saveDir);
        //图片名字
        String picName = FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(origin));
        // For origin /x/cat.png with suffix .webp, where the name without extension is cat, the
        // target is SAVE_PATH/转格式_<millis>_cat.webp. The millisecond stamp keeps repeated
        // conversions of the same image from sharing a name unless they fall in the same
        // millisecond.
        String suffixPath = saveDir + File.separator + "转格式_" + System.currentTimeMillis() + "_" + picName + suffix;
        addSubscribe(Observable.create(emitter -> convertPicFormat(origin, suffixPath, format, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribe(path -> PicFormatPresenter.this.onConvertResult(context, path), error -> PicFormatPresenter.this.onConvertError(error)));
    }

    /**
     * Emits the saved path as a String on success and the Integer -1 when saving fails, then
     * completes; onConvertResult tells the two apart by type. Observable.create routes an
     * exception from decoding or saving to the error consumer instead.
     */
    public static void convertPicFormat(String origin, String path, Bitmap.CompressFormat format, ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = ImageUtils.getBitmap(origin);
        boolean success = ImageUtils.save(bitmap, path, format);
        if (success) emitter.onNext(path);
        else emitter.onNext(-1);
        emitter.onComplete();
    }

    private void onConvertError(Throwable error) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("转格式失败");
    }

    private void onConvertResult(Context context, Object path) throws Exception {
        view.dismissLoadingDialog();
        // Only a String is a real path; the -1 failure marker falls through to the failure toast,
        // and no scan is broadcast.
        if (path instanceof String) {
            view.showToast("转格式成功，请前往相册查看");
            // The scan broadcast points at the new file so the gallery can list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) path))));
        } else {
            view.showToast("转格式失败");
        }

    }

    public void checkStoragePermission(){
        // Holds the refusal flag that requestStoragePermission stores after a denial; it defaults
        // to false when nothing has been stored.
        boolean hasPermission = (boolean) SpConfigHelper.getPref("is_refuse_write_permission",false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // With a recorded refusal and READ still not granted, the system request is skipped and
        // only the settings dialog is shown. Otherwise the popup is shown before the request, so
        // its explanation is on screen when the system prompt appears.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission){
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null){
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        permissionHintPop.showPopupWindow();
        requestStoragePermission();
    }
}

/*
 * Gates opening the album behind storage and camera permissions; both permissions lead to
 * onOpenAlbum on the view. A request method opens the album at once when the permission is already
 * held; otherwise its check method runs. If the permission is missing and an earlier refusal was
 * recorded in preferences, it shows only a go-to-settings dialog. If not, it shows an explanatory
 * popup and asks through RxPermissions. The result handler dismisses the popup, opens the album on
 * grant and records every refusal, so the next check goes straight to the settings dialog.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import com.tbruyelle.rxpermissions2.Permission;

public class PicsSplicingCreatePresenter extends BasePresenter<PicsSplicingCreateContract.CreateView> implements PicsSplicingCreateContract.Presenter{
    /**
     * The popups are built on first use by the check methods, reused afterwards, and dismissed by
     * the result handlers.
     */
    public PermissionApplyHintPop cameraHintPop;
    public PermissionApplyHintPop storageHintPop;

    public final void onViewReady() {

    }

    /**
     * 请求存储权限
     */
    @Override
    public void requestStoragePermission() {
        if (PermissionCatalog.hasStoragePermission()) {
            view.onOpenAlbum();
        } else {
            checkStoragePermission();
        }
    }

    /**
     * 申请相机权限
     */
    @Override
    public void requestCameraPermission() {
        if (PermissionCatalog.hasCameraPermission()) {
            view.onOpenAlbum();
        } else {
            checkCameraPermission();
        }

    }

    @Override
    public void attachView(PicsSplicingCreateContract.CreateView view) {
        super.attachView(view);
        onViewReady();
    }
    public final void requestStorageAccess() {
        // requestEachCombined emits a single Permission summarising both storage permissions, so
        // granted is true only when read and write were both granted.
        addSubscribe(rxPermissions.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission fg) {
                        if (storageHintPop != null) {
                            storageHintPop.dismiss();
                        }
                        if (fg.granted) {
                            view.onOpenAlbum();
                        } else {
                            // A rationale still being allowed means the user denied without
                            // choosing never to be asked again. Both branches set the same refusal
                            // flag, and only the permanent-denial branch also shows the settings
                            // dialog.
                            if (fg.shouldShowRequestPermissionRationale) {
                                SpConfigHelper.putPref("is_refuse_write_permission", true);
                            } else {
                                AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                SpConfigHelper.putPref("is_refuse_write_permission", true);
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }


    public final void requestCameraAccess() {
        // Only one permission is requested, so onNext receives exactly one result.
        addSubscribe(rxPermissions.requestEach(
                Manifest.permission.CAMERA)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission fg) {
                        if (cameraHintPop != null) {
                            cameraHintPop.dismiss();
                        }

                        if (fg.granted) {
                            view.onOpenAlbum();
                        } else {
                            if (fg.shouldShowRequestPermissionRationale) {
                                SpConfigHelper.putPref("is_refuse_camera_permission", true);
                            } else {
                                AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
                                SpConfigHelper.putPref("is_refuse_camera_permission", true);
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    public void checkStoragePermission() {
        // This flag is written by requestStorageAccess whenever storage is refused.
        boolean refuseRead = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Both conditions must hold for the early return: the permission is missing and a refusal
        // was recorded. Then only the settings dialog appears and no system request is made. For
        // example, after a first denial stores true, the next call stops here.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && refuseRead) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));//提示申请读写文件
            return;
        }
        if (storageHintPop == null) {
            storageHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        // The popup is shown before the request starts; onNext dismisses it once the result
        // arrives.
        storageHintPop.showPopupWindow();
        requestStorageAccess();
    }

    public void checkCameraPermission() {
        boolean refuseRead = (boolean) SpConfigHelper.getPref("is_refuse_camera_permission", false);
        // Same rule as the storage check, using the camera refusal flag written by
        // requestCameraAccess.
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA) && refuseRead) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
            return;
        }
        if (cameraHintPop == null) {
            cameraHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getCameraPermissionList());
        }
        cameraHintPop.showPopupWindow();
        requestCameraAccess();
    }

}

/*
 * Checks storage permission before a page's file chooser opens the album, then reports back to the
 * view: openAlbum when permission is held or granted, and resetFileCallbacks when it is refused. A
 * refusal is stored in the preference is_refuse_write_permission. Once that flag is set and read
 * permission is still missing, later requests go straight to a settings dialog instead of asking
 * again. hintPop is created on first use, shown while the system prompt is open, and dismissed
 * when the result arrives.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.Manifest;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.PermissionCatalog;
import com.tbruyelle.rxpermissions2.Permission;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.SpConfigHelper;

public class WebviewPresenterImpl extends BasePresenter<WebviewContract.WebviewView> implements WebviewContract.WebviewPresenter {
    public PermissionApplyHintPop hintPop;

    @Override
    public void downloadFile(String url) {

    }

    public void checkPermission() {
        if (PermissionCatalog.hasStoragePermission()) {
            view.openAlbum();
        } else {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        // The preference defaults to false, so on a first request, for example, the flag is false
        // and the system prompt is shown.
        boolean isRefuse = (Boolean) SpConfigHelper.getPref("is_refuse_write_permission", Boolean.FALSE);
        // Both conditions must hold; if the flag is set but read permission has been granted
        // since, the normal request path runs.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuse) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            view.resetFileCallbacks();
            return;
        }

        // Created on first use and reused for later requests.
        if (hintPop == null) {
            hintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        hintPop.showPopupWindow();
        subscribeStoragePermission();
    }

    public final void subscribeStoragePermission() {
        // Requests read and write together; addSubscribe keeps the subscription with the
        // presenter, and the schedulers come from RxTransformers.applySchedulers.
        addSubscribe(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(final Permission permissionResult) {
                        // The hint is dismissed on the result; requestEachCombined emits a single
                        // combined result for both permissions, so onNext runs once.
                        if (hintPop != null) {
                            hintPop.dismiss();
                        }
                        if (permissionResult.granted) {
                            view.openAlbum();
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                            view.resetFileCallbacks();
                        } else {
                            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                            view.resetFileCallbacks();
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                    }
                }));
    }
}

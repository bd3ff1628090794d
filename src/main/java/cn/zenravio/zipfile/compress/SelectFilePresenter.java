package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Asks for storage permission before a picture or video shortcut of the file chooser opens the
 * media picker; the clicked view is handed back when permission is granted.
 */
public class SelectFilePresenter extends BasePresenter<SelectFileContract.FileSelectListener> {

    public void requestReadWritePermission(View clicked) {
        // requestEachCombined emits one Permission for both: granted only when read and write are
        // both granted.
        addSubscribe(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            view.showRegisteReadWritePermissionSucc(clicked);
                            // is_refuse_write_permission keeps the last answer: false after a
                            // grant, true after a refusal.
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else {
                            view.showRegisteReadWritePermissionErro(clicked);
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }
                }));
    }
}

package cn.zenravio.zipfile.compress;

import android.view.View;


/**
 * Presenter of choosing files to zip: asks for storage access before the image or video picker
 * opens.
 */
public class SelectFileZipPresenter extends BasePresenter<SelectFileZipContract.View> {

    public void checkReadWritePermission(View v) {
        // Access is already granted, so answer at once without a request.
        if (PermissionCatalog.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(v);
            return;
        }
        // granted is true only when both permissions are granted.
        addSubscribe(rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        view.showRegisteReadWritePermissionSucc(v);
                    } else {
                        view.showRegisteReadWritePermissionErro(v);
                    }
                }));
    }
}

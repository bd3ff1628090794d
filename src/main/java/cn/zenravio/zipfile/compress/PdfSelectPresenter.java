/*
 * Requests storage read and write through RxPermissions and tells the view whether access was
 * granted, passing back the clicked view.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.view.View;

/**
 * Presenter of the PDF picker: asks for storage access before the clicked action runs.
 */
public class PdfSelectPresenter extends BasePresenter<PdfSelectContract.View> {

    public void checkReadWritePermission(View clicked) {
        addSubscribe(rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // The result arrives asynchronously and is dropped if the view field has
                    // become null.
                    if (view == null) {
                        return;
                    }
                    if (granted) {
                        view.showRegisteReadWritePermissionSucc(clicked);
                    } else {
                        view.showRegisteReadWritePermissionErro(clicked);
                    }
                }));
    }
}

/*
 * Requests both storage permissions through the shared rxPermissions helper and tells the attached
 * view, together with the clicked tile, whether they were granted. The view can then open that
 * tile's feature or handle the refusal, and the subscription is registered through addSubscribe.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.view.View;

/**
 * Presenter of the picture-tools home: asks for storage access before a tile's feature opens.
 */
public class PicCompressPresenter extends BasePresenter<PicCompressContract.View> implements PicCompressContract.Presenter {

    @Override
    public void requestStoragePermission(View clicked) {
        addSubscribe(rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // A null view ends the callback without reporting either outcome.
                    if (view == null) {
                        return;
                    }
                    if (granted) {
                        view.onPermissionGranted(clicked);
                    } else {
                        view.onPermissionDenied(clicked);
                    }
                }));
    }
}

package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.view.View;

/**
 * Permission checks of the home tab: each answers the tapped entry with
 * showRegisteReadWritePermissionSucc or, when refused, showRegisteReadWritePermissionErro.
 */
public class MainPresenter extends BasePresenter<MainPageView.PermissionCallback> {

    /** Entries that browse, change or create files: read and write. */
    public void checkReadWritePermission(View entry) {
        requestPermissions(entry, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Media and browser entries: read. */
    public void checkMediaPermission(View entry) {
        requestPermissions(entry, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Both checks share this method. The tapped entry is handed back unchanged, so one pair of
     * view callbacks serves every entry. Granted is true only when every requested permission is
     * granted.
     */
    private void requestPermissions(View entry, String... permissions) {
        addSubscribe(rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                view.showRegisteReadWritePermissionSucc(entry);
            } else {
                view.showRegisteReadWritePermissionErro(entry);
            }
        }));
    }
}

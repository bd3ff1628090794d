package cn.zenravio.zipfile.compress.files;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's Environment has no external volumes behind isExternalStorageManager(), which then
 * fails; here it answers from the MANAGE_EXTERNAL_STORAGE grant, as Android does for an app whose
 * app-op is at its default.
 */
@Implements(Environment.class)
public class ShadowAllFilesAccess extends ShadowEnvironment {

    /**
     * Static replacement for Environment.isExternalStorageManager() in tests whose config names
     * this shadow. It answers false until MANAGE_EXTERNAL_STORAGE is granted to the application.
     */
    @Implementation
    protected static boolean isExternalStorageManager() {
        return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}

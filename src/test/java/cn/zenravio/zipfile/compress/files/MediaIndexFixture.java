/*
 * A base class for the file-list tests. It loads the image codecs once per class. Before each test
 * it runs Rx io and main-thread work on the calling thread, grants the two storage permissions,
 * empties MediaIndex.files and registers a fresh MediaIndex for the MediaStore authority. After
 * each test both Rx hooks are reset.
 */
package cn.zenravio.zipfile.compress.files;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The set-up the file-list tests share: storage permissions granted, Rx on the calling thread, and
 * the device's media index (MediaIndex) emptied and registered.
 */
public abstract class MediaIndexFixture {

    @BeforeClass
    public static void loadImageCodecs() {
        FileBrowserTest.loadImageCodecs();
    }

    @Before
    public void setUpMediaIndex() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared before registering, because the static list would otherwise still hold files
        // from an earlier test.
        MediaIndex.files.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.setupContentProvider(MediaIndex.class));
    }

    @After
    public void resetRx() {
        // Reset so later tests in the same JVM get the real schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}

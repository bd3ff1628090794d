/*
 * An abstract base that passes a picture-result stub and an optional listener to its superclass.
 * It also shares one camera logger named after this class.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.otaliastudios.cameraview.CameraLogger;

public abstract class CameraViewBaseFragment extends AsyncResultTask {
    public static final CameraLogger LOG = CameraLogger.create(CameraViewBaseFragment.class.getSimpleName());
    public static final String TAG = "o16";

    public CameraViewBaseFragment(@NonNull com.otaliastudios.cameraview.PictureResult.Stub builder, @Nullable Listener listener) {
        super(builder, listener);
    }
}

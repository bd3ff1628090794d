package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Adds only a shared logger and tag. Construction passes straight to the superclass.
 */
public abstract class CameraViewBaseFragment extends AsyncResultTask {
    public static final Logger2 LOG = Logger2.create(CameraViewBaseFragment.class.getSimpleName());
    public static final String TAG = "o16";

    public CameraViewBaseFragment(@NonNull com.otaliastudios.cameraview.OooO00o.OooO00o_2 builder, @Nullable Listener listener) {
        super(builder, listener);
    }
}

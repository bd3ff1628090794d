/*
 * Takes a non-null list of camera sizes and returns a non-null filtered list.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import java.util.List;
import com.otaliastudios.cameraview.size.Size;

public interface ItemFilter {
    @NonNull
    List<Size> filter(@NonNull List<Size> dimensions);
}

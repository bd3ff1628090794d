package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Neither the argument nor the returned list may be null.
 */
public interface ItemFilter {
    @NonNull
    List<Dimensions> filter(@NonNull List<Dimensions> dimensions);
}

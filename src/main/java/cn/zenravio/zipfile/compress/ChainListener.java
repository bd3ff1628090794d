/*
 * Callback receiving the ChainHandle and its int sequence number when a sequence completes; API 21
 * and up.
 */
package cn.zenravio.zipfile.compress;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public interface ChainListener {
    void onSequenceCompleted(@NonNull ChainHandle chain, int sequence);
}

/*
 * Callback contract, API 21 and up, for capture-session events: the session closing or being
 * configured, configuration failure and readiness reported with a ChainListener, and per-request
 * capture completion, partial progress and failure that carry the CaptureRequest and its results;
 * getState exposes an int state.
 */
package cn.zenravio.zipfile.compress;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public interface ChainHandle {
    /**
     * Equal to Integer.MAX_VALUE, 2147483647.
     */
    int MAX_INT = 0x7FFFFFFF;

    void onClosed(@NonNull CameraCaptureSessionWrapper session);

    void onConfigured(@NonNull CameraCaptureSessionWrapper session);

    void onConfigureFailed(@NonNull ChainListener callback);

    void onReady(@NonNull ChainListener callback);

    void onCaptureCompleted(@NonNull CameraCaptureSessionWrapper session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result);

    void onCaptureProgressed(@NonNull CameraCaptureSessionWrapper session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult);

    void onCaptureFailed(@NonNull CameraCaptureSessionWrapper session, @NonNull CaptureRequest request);

    int getState();
}

/*
 * Runs a list of CameraCaptureCallback objects one at a time as a single callback. Session and
 * capture events that reach the chain are handled by the superclass first and are then forwarded
 * only to the callback at currentIndex. Each active callback gets a ChainListener. When it reports
 * Integer.MAX_VALUE the chain moves on to the next callback, and after the last one the chain
 * reports Integer.MAX_VALUE itself.
 */
package cn.zenravio.zipfile.compress;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CaptureCallbackChain extends CameraCaptureCallback {

    /**
     * The list is held as passed in, not copied, and advance reads its size on every step.
     */
    public final List<CameraCaptureCallback> callbacks;
    /**
     * -1 means no callback is active yet, so the forwarding methods drop events. With an empty
     * list it stays -1, because advance then sees -1 == 0 - 1 and treats it as the last step.
     */
    public int currentIndex = -1;

    public CaptureCallbackChain(@NonNull List<CameraCaptureCallback> list) {
        this.callbacks = list;
        // Activates index 0 without calling its onConfigured. For an empty list it reports
        // Integer.MAX_VALUE at once, while the object is still being constructed.
        advance();
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSessionWrapper cameraCaptureSessionWrapper, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
        // The chain's own handling always runs before the active callback sees the event, and
        // every forwarding method below keeps this order.
        super.onCaptureCompleted(cameraCaptureSessionWrapper, captureRequest, totalCaptureResult);
        if (currentIndex >= 0) {
            callbacks.get(currentIndex).onCaptureCompleted(cameraCaptureSessionWrapper, captureRequest, totalCaptureResult);
        }
    }

    @Override
    public void onCaptureProgressed(@NonNull CameraCaptureSessionWrapper cameraCaptureSessionWrapper, @NonNull CaptureRequest captureRequest, @NonNull CaptureResult captureResult) {
        super.onCaptureProgressed(cameraCaptureSessionWrapper, captureRequest, captureResult);
        if (currentIndex >= 0) {
            callbacks.get(currentIndex).onCaptureProgressed(cameraCaptureSessionWrapper, captureRequest, captureResult);
        }
    }

    @Override
    public void onCaptureStarted(@NonNull CameraCaptureSessionWrapper cameraCaptureSessionWrapper, @NonNull CaptureRequest captureRequest) {
        super.onCaptureStarted(cameraCaptureSessionWrapper, captureRequest);
        if (currentIndex >= 0) {
            callbacks.get(currentIndex).onCaptureStarted(cameraCaptureSessionWrapper, captureRequest);
        }
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSessionWrapper cameraCaptureSessionWrapper) {
        super.onConfigured(cameraCaptureSessionWrapper);
        if (currentIndex >= 0) {
            callbacks.get(currentIndex).onConfigured(cameraCaptureSessionWrapper);
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSessionWrapper cameraCaptureSessionWrapper) {
        super.onConfigureFailed(cameraCaptureSessionWrapper);
        if (currentIndex >= 0) {
            callbacks.get(currentIndex).onConfigureFailed(cameraCaptureSessionWrapper);
        }
    }

    // Moves on to the next callback once the current one reports Integer.MAX_VALUE;
    // after the last one the chain itself reports Integer.MAX_VALUE.
    public final void advance() {
        boolean isFirstCallback = currentIndex == -1;
        // Example with three callbacks: successive advances move currentIndex to 0, 1 and 2. When
        // index 2 reports Integer.MAX_VALUE, 2 == 3 - 1, so the chain reports completion instead
        // of moving on.
        boolean isLastCallback = currentIndex == callbacks.size() - 1;

        if (isLastCallback) {
            dispatchResult(Integer.MAX_VALUE);
        } else {
            currentIndex++;
            callbacks.get(currentIndex).setChainListener(new ChainListener() {
                @Override
                public void onChainResult(ChainHandle chainHandle, int result) {
                    if (result == Integer.MAX_VALUE) {
                        // The listener removes itself before advancing, so a finished callback
                        // that reports again cannot move the chain forward a second time.
                        chainHandle.removeListener(this);
                        advance();
                    }
                }
            });
            // A callback reached later in the chain has missed the earlier session events, so it
            // is started at once through onConfigured with the current session. The first
            // callback skips this and waits for the real events.
            if (!isFirstCallback) callbacks.get(currentIndex).onConfigured(getSession());
        }
    }
}

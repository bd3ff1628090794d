package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

/**
 * Implementations start the crop for reqCode; the resultCode and data returned for that request go
 * to parseCropResult to get the cropped image URI.
 */
public interface ImageCropper {
    /**
     * start crop.
     *
     * @param context    context
     * @param fragment   fragment
     * @param cropOption crop option
     * @param sourcePath source image
     * @param reqCode    request code.
     */
    void startCrop(Context context, Fragment fragment, @NonNull BoxingCropOption cropOption, @NonNull String sourcePath, int reqCode);

    /**
     * To parse path from intent data which is returned by cropper.
     *
     * @param resultCode activity result code.
     * @param data       intent data.
     * @return uri of crop image.
     */
    Uri parseCropResult(int resultCode, Intent data);
}

/*
 * Static helpers check whether an Android Context can still be used and open the PictureSelector
 * gallery. Both selector methods build the same base configuration, with CompressEngine as the
 * image engine, no camera entry and three columns. They differ only in media type, selection mode
 * and extra image options, and deliver their result under the given request code.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

/**
 * 图片选择器助手
 */
public class PickerHelper {

    /**
     * Activity是否已销毁
     *
     * @param activity Activity
     * @return 是否已销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers need no separate null check.
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Context可用
     *
     * @param context Context
     * @return true为可用，false为不可用
     */
    public static boolean isContextAlive(Context context) {
        // Only an Activity, or a ContextWrapper whose direct base context is an Activity, can be
        // judged dead; deeper wrapper chains are not unwrapped.
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) ((ContextWrapper) context).getBaseContext());
            }
        }
        // Application and other non-Activity contexts, and null, are reported as alive.
        return true;
    }

    /**
     * Picks videos (the video compression entries use it with a limit of 1).
     */
    public static void openSingleSelector(BaseActivity activity, int requestCode, int maxNum) {
        // SINGLE selection mode is set regardless of maxNum, and only video MIME types are
        // queried.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(CompressEngine.create())
                .isDisplayCamera(false)
                .isPreviewZoomEffect(true)
                .setMaxSelectNum(maxNum)
                .setImageSpanCount(3)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isGif(false)
                .isPreviewVideo(true)
                .forResult(requestCode);
    }

    /**
     * Picks up to maxNum pictures, compressed by the picker's engine.
     */
    public static void openMultiSelector(BaseActivity activity, int requestCode, int maxNum, String... suffix) {
        // Each suffix is passed to setQueryOnlyMimeType as a MIME type filter, and CompressEngine
        // is also set as the compress engine, which the video picker does not do.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(CompressEngine.create())
                .isDisplayCamera(false)
                .isPreviewZoomEffect(true)
                .setMaxSelectNum(maxNum)
                .setImageSpanCount(3)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setQueryOnlyMimeType(suffix)
                .setCompressEngine(CompressEngine.create())
                .isPreviewImage(true)
                .isGif(false)
                .forResult(requestCode);
    }

}

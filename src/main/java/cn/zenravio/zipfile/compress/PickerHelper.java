package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;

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
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Only one wrapper level is unwrapped; a deeper-wrapped Activity is not checked and
            // counts as alive.
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) ((ContextWrapper) context).getBaseContext());
            }
        }
        // Contexts not tied to an Activity, such as the application context, are always treated as
        // usable.
        return true;
    }

    public static void openSingleSelector(BaseActivity activity, int requestCode, int maxNum) {
        PictureSelector.create(activity)
                .chooseType(MediaType.ofDefault())
                .setImageEngine(LoaderEngine.getInstance())
                .showCamera(false)
                .zoomAnim(true)
                .maxSelectNum(maxNum)
                .spanCount(3)
                .selectionMode(1)
                .configureCompress(true, 30, true)
                .showGif(false)
                .enablePreview(true)
                .forResult(requestCode);
    }

    public static void openMultiSelector(BaseActivity activity, int requestCode, int maxNum, String... suffix) {
        PictureSelector.create(activity)
                .chooseType(MediaType.ofFiltered())
                .setImageEngine(LoaderEngine.getInstance())
                .showCamera(false)
                .zoomAnim(true)
                .maxSelectNum(maxNum)
                .spanCount(3)
                .selectionMode(1)
                .filterSuffixes(suffix)//过滤
                .configureCompress(true, 30, true)
                .enablePreview(true)
                .showGif(false)
                .enablePreview(true)
                .forResult(requestCode);
    }

}

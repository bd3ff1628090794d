/*
 * Each action shows the loading dialog and runs its bitmap work in fromCallable on the IO
 * scheduler. Back on the main thread, it hides the dialog and reports the result or a failure
 * toast. Watermarking decodes each picture, draws on a mutable copy, saves that as a JPEG at a
 * temp path and records the path on the FileBean. Stitching goes through splice, which picks the
 * horizontal or vertical join with the logo text and QR code file, and throws if the JPEG was not
 * written.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.misatix.data.pictool.core.FileBean;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;

/**
 * Presenter of the stitch screen: stamps a text watermark on the pictures and stitches them into
 * one picture (type 1 side by side, otherwise one below the other), saved to the album or kept for
 * sharing.
 */
public class SplicingPresenter extends BasePresenter<SplicingContract.SplicingView> {

    /** Writes a watermarked copy of each picture as its processed picture. */
    public void addWatermark(List<FileBean> pics, String text) {
        view.showLoadingDialog();
        addSubscribe(Observable.fromCallable(() -> {
            for (FileBean pic : pics) {
                // decodeFile returns null for an unreadable file; copy then throws, which fails
                // the whole batch and shows the toast.
                Bitmap source = BitmapFactory.decodeFile(pic.getSrcImgPath());
                // A decoded bitmap may be immutable and a Canvas needs a mutable one, hence the
                // ARGB_8888 copy.
                Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
                drawWatermark(marked, text);
                String out = PathProvider.createTempImagePath();
                BitmapUtils.saveAsJpeg(marked, out, 100);
                BitmapUtils.recycleBitmap(source);
                BitmapUtils.recycleBitmap(marked);
                // The source path is kept; the watermarked file is recorded separately as the
                // processed path.
                pic.setOpImgPath(out);
            }
            return pics;
        }).compose(RxTransformers.ioToMain()).subscribe(result -> {
            view.dismissLoadingDialog();
            view.setPics(result);
        }, e -> {
            view.dismissLoadingDialog();
            view.showToast("添加水印失败");
        }));
    }

    /** Stitches the pictures into name.jpg for sharing. */
    public void saveSplicedPics(Context context, String name, List<FileBean> pics, int type, String watermarkText,
                                String logoText, String logoTextV) {
        view.showLoadingDialog();
        addSubscribe(Observable.fromCallable(() -> splice(context, PathProvider.getCachePath() + name + ".jpg",
                pics, type, logoText, logoTextV))
                .compose(RxTransformers.ioToMain()).subscribe(path -> {
                    view.dismissLoadingDialog();
                    view.shareFile(path);
                }, e -> {
                    view.dismissLoadingDialog();
                    view.showToast("分享失败");
                }));
    }

    /** Stitches the pictures into a new picture in the album. */
    public void saveToAlbum(Context context, List<FileBean> pics, int type, String watermarkText, String logoText,
                            String logoTextV, int appType) {
        view.showLoadingDialog();
        FileUtils4.createOrExistsDir(AppConstants.ALBUM_DIR);
        // The millisecond timestamp gives each save its own file name in the album directory.
        String path = AppConstants.ALBUM_DIR + File.separator + "拼图_" + System.currentTimeMillis() + ".jpg";
        addSubscribe(Observable.fromCallable(() -> splice(context, path, pics, type, logoText, logoTextV))
                .compose(RxTransformers.ioToMain()).subscribe(saved -> {
                    view.dismissLoadingDialog();
                    view.onSavedToAlbum(saved);
                }, e -> {
                    view.dismissLoadingDialog();
                    view.showToast("保存失败");
                }));
    }

    public static String splice(Context context, String path, List<FileBean> pics, int type, String logoText,
                                String logoTextV) {
        Bitmap joined = type == 1
                ? BitmapUtils.joinFileBeansHorizontal(context, pics, logoText, AppConstants.QRCODE_FILE_PATH)
                : BitmapUtils.joinFileBeansVertical(context, pics, logoTextV, AppConstants.QRCODE_FILE_PATH);
        String saved = BitmapUtils.saveAsJpeg(joined, path, 100);
        // The joined bitmap is freed before the check, so it is released even when writing failed.
        BitmapUtils.recycleBitmap(joined);
        // saveAsJpeg signals a failed write with null; throwing turns that into onError, which
        // shows the caller's toast.
        if (saved == null) {
            throw new IllegalStateException("cannot write " + path);
        }
        return saved;
    }

    /** Repeats the text in rows across the picture, half transparent. */
    public static void drawWatermark(Bitmap bitmap, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(96, 128, 128, 128));
        // The text size is one twentieth of the width, but at least 24 px: a 1080 px wide picture
        // gets 54, a 400 px wide one gets 24.
        paint.setTextSize(Math.max(24, bitmap.getWidth() / 20f));
        Canvas canvas = new Canvas(bitmap);
        // Rotating the canvas -30 degrees about the centre slants every row of text.
        canvas.rotate(-30, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        float step = paint.getTextSize() * 4;
        // Rows and columns run from minus one size to twice the size, so the rotated grid still
        // covers the corners. The step is four text sizes, so 54 px text gives 216 px between
        // rows, and each column moves on by the text width plus that step.
        for (float y = -bitmap.getHeight(); y < bitmap.getHeight() * 2; y += step) {
            for (float x = -bitmap.getWidth(); x < bitmap.getWidth() * 2; x += paint.measureText(text) + step) {
                canvas.drawText(text, x, y, paint);
            }
        }
    }
}

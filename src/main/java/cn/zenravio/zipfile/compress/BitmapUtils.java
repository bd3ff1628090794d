/*
 * Static Android bitmap helpers that decode images from files, raw resources, byte arrays and
 * Base64, then scale, rotate, mask, overlay, crop or join them and write the results out as JPEG
 * or PNG files or byte arrays. Several paths chain the same steps: decode, read the orientation
 * with getExifRotation, pass both to rotateBitmap, then save or return the bitmap. The join
 * methods first size a canvas from every input, then draw each scaled input at a running offset.
 * The bitmap variants may also add a logo-and-text band, depending on an app setting. The filter
 * methods choose a processing route from an integer filter index, and applyDefaultFilter is
 * synchronized because it works through one temporary image path.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.misatix.data.pictool.core.FileBean;

import com.blankj.utilcode.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Has no fields, so each method works only on its arguments and on files or settings it reads
 * during the call.
 */
public class BitmapUtils {
    /**
     * 计算出合适的缩放倍数
     */
    public static int calculateInSampleSize(int originalW, int originalH,
                                             int reqWidth, int reqHeight) {
        // Starts at 1, which is returned unchanged when neither side exceeds its request, for
        // example 800x600 against a 1000x1000 request.
        int inSampleSize = 1;
        if (originalH > reqHeight || originalW > reqWidth) {
            // These hold the full original sizes; the loop divides them by the current sample size
            // instead of changing them.
            int halfWidth = originalW;
            int halfHeight = originalH;
            // The loop keeps doubling while either sampled side is still larger than the request,
            // so the result is always a power of two. For example, 4000x3000 with a 1000x1000
            // request gives 2 (2000 and 1500), 4 (1000 and 750) and stops at 4.
            while ((halfHeight / inSampleSize) > reqHeight
                    || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        // A request of 0 on one side makes the loop run until the sample size exceeds that side,
        // provided the other side fits; for example, a height of 3000 against 0 gives 4096.
        return inSampleSize;
    }

    public static void applyColorMatrixFilter(ImageView imageView, int r, int g, int b, int a){

        // Each row of the 4x5 matrix is applied to the source pixel as R, G, B, A and 1. The first
        // three rows ignore the source colour and output the constants r, g and b, which are 0–255
        // offsets. The last row keeps only the source alpha, multiplied by a/255. The view is
        // therefore painted in one solid colour that follows its own alpha outline; for example,
        // a=128 gives roughly half the original opacity.
        float[] colorMatrix = new float[]{

                0, 0, 0, 0, r,

                0, 0, 0, 0, g,

                0, 0, 0, 0, b,

                0, 0, 0, (float) a/255, 0};
        // Replaces any colour filter already set on the view. The filter changes only how the view
        // is drawn, not the pixels of its drawable.
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * 把文件图片压缩缩放，将指定的图片织成指定的宽高
     * @param filePath 文件原始路径
     * @param targetDir 目标文件路径
     * @param filename 目标文件名
     * @return 返回目标文件的绝对路径
     */
    public static String compressAndSaveFile(String filePath, String targetDir, String filename,
                                             int reqWidth, int reqHeight) {
        // Decodes twice with one options object: the first pass reads only the bounds, and the
        // second reads the pixels at a reduced sample size, so the full-size image never has to
        // fit in memory. The result is turned upright by its EXIF orientation and saved as JPEG
        // quality 100 in targetDir under filename. The return value is the saved path, or null
        // when saveJpegToDir fails.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //只获取bitmap的宽高，并不读入内存
        options.inJustDecodeBounds = true;
        //计算图片的宽高
        BitmapFactory.decodeFile(filePath, options);
        //原始的图片宽高
        final int outWidth = options.outWidth;
        // The sample factor is the larger of the two integer ratios. For example, 4000x3000 into
        // 1000x1000 gives max(4, 3) = 4 and about a 1000x750 decode. Unlike calculateInSampleSize,
        // the factor need not be a power of two. An image smaller than the request gives a ratio
        // of 0, which falls back to 1.
        final int outHeight = options.outHeight;
        //计算可放下最大图片的缩放倍数
        int inSample = Math.max(outWidth / reqWidth, outHeight / reqHeight);
        //只设置缩放倍数最小为1
        options.inSampleSize = inSample > 0 ? inSample : 1;
        //设置图片的 像素数据请求
        options.inPurgeable = true;
        //现在图片的宽高，读入内存
        options.inJustDecodeBounds = false;
        //再次读取并解码压缩后的图片
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        //获取文件的旋转角度
        int exifRotation = BitmapUtils.getExifRotation(filePath);
        //重新调整文件的旋转
        bitmap = BitmapUtils.rotateBitmap(exifRotation, bitmap);
        //存在压缩后的图片到目标路径
        String resultPath = BitmapUtils.saveJpegToDir(bitmap, targetDir, filename, 100);

        //返回压缩后的独立地址
        return resultPath;
    }

    /**
     * 按比例缩放文件图片，使其放入指定的宽高内，并保存到目标路径
     * @param filePath 文件原始路径
     * @param targetDir 目标文件路径
     * @param filename 目标文件名
     * @return 返回目标文件的绝对路径
     */
    public static String scaleAndSaveFile(String filePath, String targetDir, String filename,
                                          int reqWidth, int reqHeight) {
        // Reads only the bounds first, then scales with a matrix by the smaller of the two ratios,
        // so the whole image fits inside the request with its aspect ratio kept. It scales up as
        // well as down. The result goes through saveJpegToDir at quality 100, which returns the
        // saved path or null.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //只获取bitmap的宽高，并不读入内存
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Floats so that the ratios below divide without integer truncation.
        float outWidth = options.outWidth;
        float outHeight = options.outHeight;
        //取宽高中较小的缩放比例
        Matrix matrix = new Matrix();
        // For example, 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25 and 1000x750. A
        // 500x400 image gives min(2, 2.5) = 2 and 1000x800.
        float scale = Math.min(reqWidth / outWidth, reqHeight / outHeight);
        matrix.postScale(scale, scale);
        options.inJustDecodeBounds = false;
        // RGB_565 takes two bytes per pixel and has no alpha channel; the JPEG output has none
        // either.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Passes the whole decoded bitmap with its original bounds, so nothing is cropped; the
        // matrix applies the scale with bilinear filtering turned on.
        return saveJpegToDir(Bitmap.createBitmap(bitmap, 0, 0, (int) outWidth, (int) outHeight, matrix, true),
                targetDir, filename, 100);
    }

    /**
     * Writes the whole array to filePath and replaces any existing content. An open failure is
     * only printed and a write failure is ignored, so the method neither returns nor throws
     * anything on failure.
     */
    public static void writeBytesToFile(byte[] data, String filePath) {
        try {
            OutputStream os = new FileOutputStream(filePath);
            os.write(data, 0, data.length);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // 写入失败时忽略
        }
    }

    /**
     * Saves the bitmap as JPEG at the given quality as file Rename inside targetDir, creating
     * missing directories first. It returns the absolute path, or null when targetDir is null, the
     * file cannot be opened, or flushing or closing fails.
     */
    public static String saveJpegToDir(Bitmap bitmap, String targetDir, String Rename, int quality) {
        if (targetDir == null) {
            return null;
        }
        File path = new File(targetDir);
        // mkdirs also creates missing parents. If the directory still cannot be made, opening the
        // file below fails and null is returned.
        if(!path.exists()){
            path.mkdirs();
        }
        File file = new File(targetDir, Rename);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            return null;
        }
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Works like saveJpegToDir, but takes one full file path and creates no directories, so the
     * parent must already exist. Failures are printed and then returned as null.
     */
    public static String saveAsJpeg(Bitmap bitmap, String filename, int quality) {
        if (filename == null) {
            return null;
        }
        File file = new File(filename);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Same flow as saveAsJpeg but encodes PNG. PNG is lossless, and Android ignores the quality
     * argument for it.
     */
    public static String saveAsPng(Bitmap bitmap, String filename, int quality) {
        if (filename == null) {
            return null;
        }
        File file = new File(filename);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 判断Bitmap是否有效
     * @param b Bitmap对象
     * @return bitmap 无效则返回true
     */
    public static boolean isBitmapInvalid(Bitmap b) {
        // Only null or a zero width or height counts as invalid; the recycled state is not
        // examined.
        return b == null || b.getWidth() == 0 || b.getHeight() == 0;
    }

    /**
     * 回收制定图片资源的内存
     * @param bitmap 要回收的图片
     */
    public static void recycleBitmap(Bitmap bitmap){
        // Accepts null, and the isRecycled guard makes repeated calls on the same bitmap do
        // nothing.
        if( bitmap != null && !bitmap.isRecycled() ){
            bitmap.recycle();
        }
    }

    /**
     * 图片文件的旋转角度
     */
    public static int getExifRotation(String fileName) {
        // Only the three pure rotation tags map to degrees. Normal, mirrored and transposed
        // orientations, a missing tag and any read failure all leave 0.
        int exifRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);

            //获取当前的图片 的旋转角度,不同角度需要做不同的处理
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable path, is only logged, so the caller receives 0
            // and leaves the image unrotated.
            e.printStackTrace();
        }
        return exifRotation;
    }

    /**
     * 旋转bitmap
     * @param rotation 旋转角度
     * @param bitmap   要旋转的bitmap
     * @return 旋转后的Bitmap
     */
    public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        // Rotates about the origin; createBitmap then moves the rotated bounds back to 0,0. A 90
        // or 270 rotation swaps the sides, so 400x300 becomes 300x400. Filtering smooths the
        // resampled edges.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the raw resource in RGB_565, closes the stream, and wraps the bitmap in a
     * BitmapDrawable that takes its density from the same resources.
     */
    public static Drawable rawResourceToDrawable(int rawRes, Context context){

        //------为了降低图的质量对内存的影响，可以采用以下方法加载图片------------
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(rawRes);
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        try {
            is.close();
        } catch (IOException e) {
            // 资源图输入流关闭失败
        }

        return new BitmapDrawable(context.getResources(),bitmap);
    }

    /**
     * Same decode as rawResourceToDrawable but returns the bare bitmap. This is null when the
     * resource cannot be decoded as an image.
     */
    public static Bitmap decodeRawResource(Context context, int id){
        //------为了降低图的质量对内存的影响，可以采用以下方法加载图片------------
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        try {
            is.close();
        } catch (IOException e) {
            // 资源图输入流关闭失败
        }
        return  bitmap;
    }

    /**
     * Decodes the whole file at full resolution in RGB_565, with no sampling. The result is null
     * if the file is missing or is not a decodable image.
     */
    public static Bitmap decodeFileRgb565(String filePath){
        //------为了降低图的质量对内存的影响，可以采用以下方法加载图片------------
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath,opt);

        return  bitmap;
    }

    /**
     * Reads the file twice: once for the pixels and once for the EXIF orientation. The returned
     * bitmap is upright and its sides are swapped for 90 and 270 degrees.
     */
    public static Bitmap decodeFileRotated(String filePath){
        //------为了降低图的质量对内存的影响，可以采用以下方法加载图片------------
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath,opt);
        //获取文件的旋转角度
        int exifRotation = BitmapUtils.getExifRotation(filePath);
        //重新调整文件的旋转
        bitmap = BitmapUtils.rotateBitmap(exifRotation, bitmap);
        return  bitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap, not a copy, so recycling the result also breaks
     * that drawable. Any other drawable is rendered into a new ARGB_8888 bitmap of its intrinsic
     * size. A side with no intrinsic size, reported as 0 or less (a ColorDrawable reports -1),
     * becomes 50 pixels.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        if (drawable == null){
            return null;
        }
        try {
            if (drawable instanceof BitmapDrawable){
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            //没有固有宽高时使用默认的50
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth <= 0 ? 50 : intrinsicWidth,
                    intrinsicHeight <= 0 ? 50 : intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Overwrites the drawable's previous bounds, which anything else that draws it will
            // see.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Uses the view's current size, so the view must already be laid out; a zero width or height
     * makes createBitmap throw. The white fill makes transparent areas come out white. Calling
     * layout also moves the view to 0,0 at its current size.
     */
    public static Bitmap viewToBitmap(View view){
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 文件图片横向合成，统一缩放到相同的高度
     * @param context
     * @param fileBeans
     * @param text
     * @param logoPath
     */
    public static Bitmap joinFileBeansHorizontal(Context context, List<FileBean> fileBeans, String text, String logoPath){
        // Joins the images side by side, each scaled to one shared height: the tallest upright
        // height, capped at 1920. Sizes come from the file bounds, with sides swapped for quarter
        // turns. Each image is then loaded, turned upright, scaled, drawn at a running x offset
        // and recycled.
        int xOffset = 0;
        //求最大的高
        int maxHeight = 0;
        for (FileBean fileBean : fileBeans) {
            // getSize gives width then height as stored. For a 90 or 270 degree file the stored
            // width is the upright height, so index 0 is used.
            int height = ImageUtils.getSize(getImagePath(fileBean))[isQuarterTurn(fileBean) ? 0 : 1];
            if (maxHeight < height){
                maxHeight = height;
            }
        }
        // With the cap, a 4000-pixel-tall photo is drawn 1920 pixels tall, and shorter images are
        // scaled up to the same height.
        if (maxHeight > 1920){
            maxHeight = 1920;
        }

        new Paint().setColor(context.getResources().getColor(R.color.white));

        //求出合并后的宽
        int sumWidth = 0;
        for (FileBean fileBean : fileBeans) {
            int[] size = ImageUtils.getSize(getImagePath(fileBean));
            boolean turned = isQuarterTurn(fileBean);
            // Converts each upright width to the shared height using integer math. For example, a
            // stored 4000x3000 file marked 90 degrees is 3000x4000 upright, and with height 1920
            // it adds 3000*1920/4000 = 1440.
            sumWidth += size[turned ? 1 : 0]*maxHeight/size[turned ? 0 : 1];
        }

        //加载二维码图片
        Bitmap qrcode = decodeFileRgb565(logoPath);
        int qrSize = maxHeight/8;
        scaleBitmap(qrcode, qrSize, qrSize);

        // The canvas size comes only from the bounds pass; no pixels have been loaded yet.
        Bitmap bitmap = Bitmap.createBitmap(sumWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (FileBean fileBean : fileBeans) {
            Bitmap src = ImageUtils.getBitmap(getImagePath(fileBean));
            //按照文件的旋转角度调整
            int rotation = getExifRotation(getImagePath(fileBean));
            // A 180-degree turn keeps the sides, while 90 and 270 swap them. This matches the
            // upright sizes used for sumWidth.
            if (rotation == 90 || rotation == 180 || rotation == 270){
                src = ImageUtils.rotate(src, rotation, src.getWidth()/2f, src.getHeight()/2f);
            }
            //缩放
            Matrix matrix = new Matrix();
            // The ratio is taken from the upright bitmap's height, so every drawn image ends up
            // close to maxHeight tall.
            float scale = (float) maxHeight / src.getHeight();
            matrix.postScale(scale, scale);
            // Filtering is off, so the scaling uses nearest-neighbour sampling.
            Bitmap scaled = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
            canvas.drawBitmap(scaled, xOffset, 0, null);
            // Advances by the width createBitmap actually produced, which is rounded, while
            // sumWidth was built by truncating division, so the two can differ by about a pixel
            // per image.
            xOffset += scaled.getWidth();
            // Both bitmaps are loaded here and owned by this loop, so they are released right
            // after drawing.
            src.recycle();
            scaled.recycle();
        }
        return bitmap;
    }

    /**
     * 文件图片纵向合成，统一缩放到相同的宽度
     * @param context
     * @param fileBeans
     * @param text
     * @param logoPath
     */
    public static Bitmap joinFileBeansVertical(Context context, List<FileBean> fileBeans, String text, String logoPath){
        // Vertical version of joinFileBeansHorizontal. Each image is scaled to one shared width,
        // the widest upright width capped at 1080, and stacked at a running y offset.
        int yOffset = 0;
        //求最大的宽
        int maxWidth = 0;
        for (FileBean fileBean : fileBeans) {
            // For a quarter-turned file the stored height is the upright width, so index 1 is
            // used.
            int width = ImageUtils.getSize(getImagePath(fileBean))[isQuarterTurn(fileBean) ? 1 : 0];
            if (maxWidth < width){
                maxWidth = width;
            }
        }
        if (maxWidth > 1080){
            maxWidth = 1080;
        }

        new Paint().setColor(context.getResources().getColor(R.color.white));

        //求出合并后的高
        int sumHeight = 0;
        for (FileBean fileBean : fileBeans) {
            int[] size = ImageUtils.getSize(getImagePath(fileBean));
            boolean turned = isQuarterTurn(fileBean);
            // For example, an unrotated 4000x3000 file at width 1080 adds 3000*1080/4000 = 810 to
            // the height.
            sumHeight += size[turned ? 0 : 1]*maxWidth/size[turned ? 1 : 0];
        }

        //加载二维码图片
        Bitmap qrcode = decodeFileRgb565(logoPath);
        int qrSize = maxWidth/7;
        scaleBitmap(qrcode, qrSize, qrSize);

        // The canvas size comes only from the bounds pass.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, sumHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (FileBean fileBean : fileBeans) {
            Bitmap src = ImageUtils.getBitmap(getImagePath(fileBean));
            //按照文件的旋转角度调整
            int rotation = getExifRotation(getImagePath(fileBean));
            if (rotation == 90 || rotation == 180 || rotation == 270){
                src = ImageUtils.rotate(src, rotation, src.getWidth()/2f, src.getHeight()/2f);
            }
            //缩放
            Matrix matrix = new Matrix();
            // The ratio is taken from the upright bitmap's width, so each image ends up about
            // maxWidth wide.
            float scale = (float) maxWidth / src.getWidth();
            matrix.postScale(scale, scale);
            Bitmap scaled = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
            canvas.drawBitmap(scaled, 0, yOffset, null);
            // Advances by the real scaled height, which may differ from the truncated sum by about
            // a pixel per image.
            yOffset += scaled.getHeight();
            src.recycle();
            scaled.recycle();
        }
        return bitmap;
    }

    /**
     * 图片合成，用于合并版的水印添加
     * @param context
     * @param fileBeans
     * @param text
     * @param logoPath
     */
    public static Bitmap joinBitmapsHorizontal(Context context,List<Bitmap> fileBeans, String text, String logoPath){
        //求最大的高
        int minHeight = 0;
        // Despite its name, minHeight ends up as the tallest input height, capped at 4000. Every
        // input is scaled to it, so shorter inputs are enlarged.
        for (Bitmap bitmap : fileBeans) {
            if(minHeight < bitmap.getHeight()){
                minHeight = bitmap.getHeight();
            }
        }
        //限制最大高度

        minHeight = minHeight > 4000? 4000:minHeight;

        //背景画笔
        Paint paint = new Paint();
        // White fill for the watermark band on the right.
        paint.setColor(Color.parseColor("#ffffff"));

        //求出合并后的宽
        int sumWidth = 0;
        for (Bitmap bitmap: fileBeans) {
            // For example, inputs of 1000x500 and 800x1000 give a height of 1000 and widths of
            // 2000 and 800, for a sum of 2800.
            sumWidth += bitmap.getWidth()*minHeight/bitmap.getHeight();
        }

        //加载二维码图片
        Bitmap qrcode = decodeFileRgb565(logoPath);
        //图片缩放
        qrcode = scaleBitmap(qrcode,qrcode.getWidth()*3/5,qrcode.getHeight()*3/5);

        // The logo has already been reduced to 3/5 of its size, so 500x500 becomes 300x300. The
        // band is added only when AppSettings.needsVipRefresh() returns false, and it widens the
        // canvas by the logo width plus 30.
        if(!AppSettings.needsVipRefresh()){
            sumWidth+=qrcode.getWidth()+30;//30用于画线和写字的间隔
        }

        //构建写入的目标
        Bitmap bitmap = Bitmap.createBitmap(sumWidth, minHeight, Bitmap.Config.ARGB_8888);

        //获取画布
        Canvas canvas = new Canvas(bitmap);

        //合并图片
        int xOffset = 0;
        for (Bitmap b : fileBeans) {
            //缩放
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps each input's aspect ratio.
            matrix.postScale((float) minHeight / b.getHeight(), (float) minHeight / b.getHeight());
            //生成缩放后的图片
            Bitmap scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, false);
            //绘制
            canvas.drawBitmap(scaled, xOffset, 0, null);
            //累加所有图片的宽
            xOffset += scaled.getWidth();

            // Inputs are recycled as soon as they are drawn, so the caller's bitmaps are consumed
            // and must not be used afterwards.
            b.recycle();
        }

        if(!AppSettings.needsVipRefresh()){
            // Whitens everything right of the last image, the strip that was added for the band.
            canvas.drawRect(xOffset,0, sumWidth, minHeight, paint);
            //绘制水印图片
            xOffset+=15;
            // Places the logo 15 pixels in from the band's left edge and 15 pixels above the
            // canvas bottom.
            canvas.drawBitmap(qrcode,xOffset,minHeight-qrcode.getHeight()-15,null);
            //创建TextPaint
            final TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.parseColor("#000000"));
            // The text size is a third of the logo width, and the layout below wraps to a column
            // of that same width, so each line holds only a few characters.
            textPaint.setTextSize(qrcode.getWidth() / 3f);

            //创建文字的layout
            StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) (qrcode.getWidth() / 3f), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            //计算layout的高度
            float textWidth = staticLayout.getWidth();
            // Measured after wrapping, so the height grows with the number of lines.
            float textHeight = staticLayout.getHeight() ;
            //绘制文字
            canvas.save();
            // Centres the column over the logo: with a 300-pixel logo the column is 100 wide and
            // starts 100 in. The column's bottom sits 30 above the logo's position, which leaves a
            // 15-pixel gap above the logo's top.
            canvas.translate(xOffset+(qrcode.getWidth()-textWidth)/2, minHeight-qrcode.getHeight()-textHeight-30);
            staticLayout.draw(canvas);
            // Undoes the translation so that anything drawn later uses canvas coordinates again.
            canvas.restore();
        }


        //回收资源
        for (Bitmap b : fileBeans) {
            b.recycle();
        }

        return bitmap;
    }

    /**
     * 图片纵向合成
     * @param context
     * @param fileBeans
     * @param text
     * @param logoPath
     */
    public static Bitmap joinBitmapsVertical(Context context,List<Bitmap> fileBeans,String text,String logoPath){
        //求最大的宽
        int minWidth = 0;
        // minWidth ends up as the widest input width, capped at 2000, and every input is scaled to
        // it.
        for (Bitmap bitmap : fileBeans) {
            if(minWidth < bitmap.getWidth()){
                minWidth = bitmap.getWidth();
            }
        }
        //限制最大宽度

        minWidth = minWidth > 2000? 2000:minWidth;

        //背景画笔
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));

        //求出合并后的高
        int sumHeight = 0;
        for (Bitmap bitmap: fileBeans) {
            // For example, inputs of 2000x1000 and 1000x1000 give a width of 2000 and heights of
            // 1000 and 2000.
            sumHeight += bitmap.getHeight()*minWidth/bitmap.getWidth();
        }

        //加载二维码图片
        Bitmap qrcode = decodeFileRgb565(logoPath);
        //图片缩放
        qrcode = scaleBitmap(qrcode,qrcode.getWidth()*3/5,qrcode.getHeight()*3/5);

        // The logo has already been reduced to 3/5 of its size, and the band appears only when the
        // setting returns false.
        if(!AppSettings.needsVipRefresh()){
            // When the watermark is shown, the canvas grows by the logo height plus 30 pixels,
            // which leaves 15 pixels of margin above and below the logo.
            sumHeight+=qrcode.getHeight()+30;//30用于画线和写字的间隔
        }

        //构建写入的目标
        Bitmap bitmap = Bitmap.createBitmap(minWidth, sumHeight, Bitmap.Config.ARGB_8888);

        //获取画布
        Canvas canvas = new Canvas(bitmap);

        //合并图片
        int yOffset = 0;
        for (Bitmap b : fileBeans) {
            //缩放
            Matrix matrix = new Matrix();
            // Uniform scale by the width ratio, so each input keeps its aspect ratio.
            matrix.postScale((float) minWidth / b.getWidth(), (float) minWidth / b.getWidth());
            //生成缩放后的图片
            Bitmap scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, false);
            //绘制
            canvas.drawBitmap(scaled, 0, yOffset, null);
            //累加所有图片的高
            yOffset += scaled.getHeight();

            // Each input is recycled after drawing, so the caller's list is consumed.
            b.recycle();
        }

        if(!AppSettings.needsVipRefresh()){
            // The band below the images is filled white before the logo and text are drawn on it.
            canvas.drawRect(0,yOffset, minWidth, sumHeight, paint);
            //绘制水印图片
            yOffset+=15;
            // The logo sits 15 pixels in from the band's right edge and 15 pixels below its top.
            canvas.drawBitmap(qrcode,minWidth-qrcode.getWidth()-15,yOffset,null);
            //创建TextPaint
            final TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.parseColor("#000000"));
            // The text size is a third of the logo height.
            textPaint.setTextSize(qrcode.getHeight() / 3f);

            //创建文字的layout
            StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) Math.ceil(textPaint.measureText(text)), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            //计算layout的高度
            float textWidth = staticLayout.getWidth();
            // The layout width equals the measured text width, so the text stays on one line
            // unless it contains line breaks.
            float textHeight = staticLayout.getHeight() ;
            //绘制文字
            canvas.save();
            // The text line is centered beside the logo and ends 30 pixels left of the logo's left
            // edge.
            canvas.translate(minWidth-qrcode.getWidth()-15-textWidth-30, yOffset+(qrcode.getHeight()-textHeight)/2);
            // Drawn in translated coordinates; restore then returns the canvas to its own origin.
            staticLayout.draw(canvas);
            canvas.restore();
        }


        for (Bitmap b : fileBeans) {
            b.recycle();
        }

        return bitmap;
    }


    /**
     * 根据宽高缩放bitmap
     * @param bitmap    要缩放的bitmap
     * @param newWidth  缩放后的：宽
     * @param newHeight 缩放后的：高
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Scales to exactly newWidth by newHeight with independent factors, so the aspect ratio
        // can change: 1000x500 to 300x300 uses 0.3 and 0.6. It returns null for null input, and
        // filtering is off.
        if (bitmap == null){
            return null;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                false);
        return newbm;
    }

    /**
     * Differs from scaleBitmap only in having bilinear filtering on and no null check; a null
     * bitmap throws here.
     */
    public static Bitmap scaleBitmapKeepSource(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return newbm;
    }

    /**
     * 根据画笔和文本计算宽高
     * @param paint   画笔
     * @param desStr  要计算的文本
     * @return
     */
    public static Rect measureTextBounds(Paint paint, String desStr) {
        // Fills a new Rect with the bounds the paint reports for the selected character range. The
        // rect is relative to the text origin on the baseline, so its top is usually negative.
        Rect bound = new Rect();
        //获取字体的边界
        paint.getTextBounds(desStr, 0, desStr.length() - 1, bound);
        return bound;
    }

    /**
     * Encodes JPEG at quality 100 into memory, and any alpha is lost.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            return imageBytes;
    }

    /**
     * Creates a bitmap of the same size and config filled with color. It passes that bitmap and
     * the original to ImageUtils.addImageWatermark at 0,0 with alpha 255, then recycles the filled
     * bitmap and returns the library's result.
     */
    public static Bitmap withBackgroundColor(Bitmap original, int color){

        Bitmap newBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        newBitmap.eraseColor(color);
        final Bitmap finalBitmap = ImageUtils.addImageWatermark(newBitmap, original, 0, 0, 255);
        newBitmap.recycle();
        return finalBitmap;
    }

    /**
     * Draws both overlays onto a mutable copy of the background at their own offsets with the
     * given alpha, from 0 to 255. Nothing is drawn unless both overlays are valid. An invalid
     * background returns null and is not recycled, even when shouldRecycleBackground is true.
     */
    public static Bitmap overlayBitmaps(Bitmap backgroundBitmap, Bitmap overlayBitmap, Bitmap overlayBitmap2, int x1, int y1, int x2, int y2, int alpha, boolean shouldRecycleBackground){
        if (isBitmapInvalid(backgroundBitmap)){
            return null;
        }
        Bitmap newBitmap = backgroundBitmap.copy(backgroundBitmap.getConfig(), true);
        if (!isBitmapInvalid(overlayBitmap) && !isBitmapInvalid(overlayBitmap2)){
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(newBitmap);
            paint.setAlpha(alpha);
            canvas.drawBitmap(overlayBitmap, x1, y1, paint);
            canvas.drawBitmap(overlayBitmap2, x2, y2, paint);
        }
        // The copy has already been made, so recycling the source here does not affect the
        // returned bitmap.
        if (shouldRecycleBackground && !backgroundBitmap.isRecycled())
            backgroundBitmap.recycle();
        return newBitmap;
    }

    /**
     * Scales the mask to the bitmap's size, hands both to ImageUtils.addImageWatermark at 0,0 with
     * alpha 255, and recycles the scaled mask after that call.
     */
    public static Bitmap maskBitmap(Bitmap bitmap, Bitmap mask){

        final Bitmap mb = ImageUtils.scale(mask, bitmap.getWidth(), bitmap.getHeight());
        Bitmap currentFilteredBitmap = ImageUtils.addImageWatermark(mb, bitmap, 0, 0, 255);
        mb.recycle();
        return currentFilteredBitmap;
    }

    /**
     * Decodes the file at full size in RGB_565, then shrinks it so the longer side is 799 whenever
     * it is 800 or more. For example, 4000x3000 uses 799/4000 and gives 799x599. Smaller images
     * keep their size.
     */
    public static Bitmap decodeScaled800(String path){
        final Bitmap bitmap = decodeFileRgb565(path);
        int maxWidth = bitmap.getWidth()>bitmap.getHeight()?bitmap.getWidth():bitmap.getHeight();
        float scale = 1f;

            if (maxWidth>=800){
                scale = 799f/maxWidth;
            }

        return scaleBitmap(bitmap, (int) (bitmap.getWidth()*scale), (int) (bitmap.getHeight()*scale));
    }

    public static Bitmap decodeScaled4000(String path){
        final Bitmap bitmap = decodeFileRgb565(path);
        int maxWidth = bitmap.getWidth()>bitmap.getHeight()?bitmap.getWidth():bitmap.getHeight();
        float scale = 1f;

        // A strict greater-than comparison, so a side of exactly 4000 is left alone; 5000x2500
        // becomes 4000x2000.
        if (maxWidth>4000){
            scale = 4000f/maxWidth;
        }

        return scaleBitmap(bitmap, (int) (bitmap.getWidth()*scale), (int) (bitmap.getHeight()*scale));
    }

    public static Bitmap decodeScaled1280(String path){
        final Bitmap bitmap = decodeFileRgb565(path);
        int maxWidth = bitmap.getWidth()>bitmap.getHeight()?bitmap.getWidth():bitmap.getHeight();
        float scale = 1f;
        // A side of 1280 or more becomes 1279; for example, 2560x1440 gives 1279x719.
        if (maxWidth>=1280){
            scale = 1279f/maxWidth;
        }

        return scaleBitmap(bitmap, (int) (bitmap.getWidth()*scale), (int) (bitmap.getHeight()*scale));
    }

    /**
     * The filter index comes from the scanner default setting. The input is saved as JPEG to the
     * temporary path before any branch. Index 0 returns the input as is. Indexes 1 and 2 run
     * FilterProcessor on that file with codes 1 and 16, decode the file again and delete it. Any
     * other index goes through GPUImage and returns a new bitmap.
     */
    public static synchronized Bitmap applyDefaultFilter(Context context, Bitmap bitmap){
        int defpicFilterIndex = FilterSettings.getScannerDefFilters();
        final String path = PathProvider.getTempImagePath();
        saveAsJpeg(bitmap, path, 100);
        Bitmap bmp = bitmap;
        GPUImage gpuImage;
        if (defpicFilterIndex==0){
            // 不使用滤镜
        }else if(defpicFilterIndex==1){
            final FilterProcessor filterProcessor = FilterProcessor.getInstance();
            filterProcessor.applyFilter(path, 1);
            bmp = decodeFileRgb565(path);
            FileUtils4.deleteFile(path);
        }
        else if(defpicFilterIndex==2){
            final FilterProcessor filterProcessor = FilterProcessor.getInstance();
            filterProcessor.applyFilter(path, 16);
            bmp = decodeFileRgb565(path);
            FileUtils4.deleteFile(path);
        }else {
            gpuImage = new GPUImage(context);
            GpuFilterPresets.applyFilterMode(gpuImage, defpicFilterIndex);
            bmp = gpuImage.getBitmapWithFilterApplied(bitmap);
        }

        return bmp;
    }

    /**
     * Reads the scanner default filter index and applies that filter to the file in place.
     */
    public static String applyFilterToFile(Context context, String path){
        final int defpicFilterIndex = FilterSettings.getScannerDefFilters();
        return applyFilterInPlace(context, path, defpicFilterIndex);
    }

    /**
     * Rewrites the image file at path and returns the same path. Index 0 leaves the file
     * unchanged, and indexes 1 and 2 let FilterProcessor change the file directly. Other indexes
     * decode it, filter it with GPUImage, delete it, and save the result as JPEG under the same
     * path.
     */
    public static String applyFilterInPlace(Context context, String path, int defpicFilterIndex){
        final String finalPath = path;
        GPUImage gpuImage;
        if (defpicFilterIndex==0){
            // 不使用滤镜
        }else if(defpicFilterIndex==1){
            final FilterProcessor filterProcessor = FilterProcessor.getInstance();
            filterProcessor.applyFilter(finalPath, 1);
        }
        else if(defpicFilterIndex==2){
            final FilterProcessor filterProcessor = FilterProcessor.getInstance();
            filterProcessor.applyFilter(finalPath, 16);
        }else {
            gpuImage = new GPUImage(context);
            GpuFilterPresets.applyFilterMode(gpuImage, defpicFilterIndex);
            final Bitmap bitmap = ImageUtils.getBitmap(finalPath);
            Bitmap nb = gpuImage.getBitmapWithFilterApplied(bitmap);
            FileUtils4.deleteFile(finalPath);
            ImageUtils.save(nb, finalPath, Bitmap.CompressFormat.JPEG);
            recycleBitmap(nb);
        }

        return finalPath;
    }

    /**
     * Decodes and scales a given image
     *
     * @param imageData  The image file in bytes
     * @param scaleDestX width of the destination image
     * @param scaleDestY height of the destination image
     * @return the decoded and scaled image
     */
    public static Bitmap decodeSampledBytes(byte[] imageData, int scaleDestX, int scaleDestY) {
        // if not interested in the dimension of the image, simply
        // decode the image without scaling
        int scaleX = scaleDestX > 0 ? scaleDestX : Integer.MAX_VALUE;
        // A size of zero or less on a side is treated as no limit on that side.
        int scaleY = scaleDestY > 0 ? scaleDestY : Integer.MAX_VALUE;
        Bitmap img = null;

        // With one limit set, only that side drives the sample size. For example, 4000x3000 with a
        // width of 1000 and a height of 0 gives a factor of 4 and about 1000x750.
        if (scaleX < Integer.MAX_VALUE || scaleY < Integer.MAX_VALUE) {
            // first decode the dimensions of the image
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o2);

            // calculate scale factor
            int scale = calculateInSampleSize(o2.outWidth, o2.outHeight, scaleX, scaleY);

            // check if we need to scale the image
            if (scale > 1) {
                // decode again with inSampleSize
                BitmapFactory.Options o3 = new BitmapFactory.Options();
                o3.inSampleSize = scale;
                // The decoder shrinks the image only by the power-of-two factor, so each side ends
                // up at or below its limit but is not resized to it exactly.
                img = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o3);
            } else {
                // scale is equal to 1. image does not need to be scaled.
                img = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
        } else {
            // Neither side is limited, so the bytes are decoded at full size without reading the
            // bounds first.
            img = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }

        return img;
    }

    /**
     * Re-encodes only when the input is at least maxKbSize*1024 bytes; for example, with 200 the
     * limit is 204800 bytes. Smaller input is just decoded, and an undecodable input gives null.
     */
    public static Bitmap decodeAndCompress(byte[] bytes, int maxKbSize){
        Bitmap bitmap = null;
        if (bytes != null && bytes.length > 0 && bytes.length>=(maxKbSize*1024)) {
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
            bitmap = compressToMaxKb(bitmap, maxKbSize);
        }else {
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
        }
        return bitmap;
    }

    public static Bitmap compressToMaxKb(Bitmap bitmap, int maxKbSize){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The first encode at 100 only measures the size. If it already fits, the loop is skipped
        // and the quality-100 JPEG is decoded again.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int quality = 90;
        // Each pass re-encodes the original bitmap at a quality 10 lower, starting at 90, until
        // the output size in KB is no larger than maxKbSize or quality 0 has been tried.
        while (os.toByteArray().length / 1024 > maxKbSize && quality >= 0) {  //循环判断压缩后图片是否大于maxKbSize,大于继续压缩
            os.reset();//重置os即清空os
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);//这里压缩quality%，把压缩后的数据存放到os中
            quality -= 10;//每次都减少10
        }

        // The result is a new bitmap decoded from the last JPEG. It keeps the original dimensions;
        // only its encoded size was limited, which can still exceed the limit if quality 0 was not
        // enough.
        Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, null);
        return bmp;
    }

    /**
     * Returns whole mebibytes by integer division, so 1000x1000 in ARGB_8888, which is 4,000,000
     * bytes, gives 3. On API 19 and later it counts the full allocation, which can exceed the
     * pixel bytes for a reused bitmap.
     */
    public static int getBitmapSizeMb(Bitmap bitmap){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount()/1048576;//API 19
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount()/1048576; // API 12
        }
        // earlier version
        return bitmap.getRowBytes() * bitmap.getHeight()/1048576;
    }

    /**
     * Chooses a ratio by size in KB: below 900 gives 0.85, below 2047 gives 0.6, below 3275 gives
     * 0.44, and anything larger gives 0.4. For example, 1500 gives 0.6.
     */
    public static double getSizeCompressRatio(long fileKbSize){
        double ratio = 0.4;
        if (fileKbSize<900){
            ratio = 0.85;
        }else if (fileKbSize<2047){
            ratio = 0.6;
        }else if (fileKbSize<3275){
            ratio = 0.44;
        }

        return ratio;
    }

    public static String getImagePath(FileBean fileBean){
        String path = "";
        // TextUtils.isEmpty treats null and "" alike, so the processed path is used only when it
        // holds text. Otherwise the source path is returned as is, even if that is null.
        if (TextUtils.isEmpty(fileBean.getOpImgPath())){
            path = fileBean.getSrcImgPath();
        }else {
            path = fileBean.getOpImgPath();
        }
        return path;
    }

    private static boolean isQuarterTurn(FileBean fileBean){
        // Reads the EXIF data each time it is called, so the join methods open each file's EXIF
        // several times.
        int rotation = getExifRotation(getImagePath(fileBean));
        return rotation == 90 || rotation == 270;
    }

    /**
     * Draws ten copies of src at original size in 2 rows of 5 on white, with a 70-pixel border, 30
     * pixels between columns and 30 between rows. A 200x300 source gives 5*200+4*30+140 = 1260 by
     * 2*300+140+30 = 770.
     */
    public static Bitmap buildFiveCopyGrid(Context context, Bitmap src){
        int w = src.getWidth();
        int h = src.getHeight();

        //对应的小格的边框
        int brleft = 70;
        int brtop = 70;
        int brright = 70;
        int brbottom = 70;
        //每列之间的间距
        int miniPadding = 30;

        //两行之间的间距
        int miniw = 30;

        int oh = h*2;
        int ow = w*5+miniPadding*4;

        int obh = oh+brtop+brbottom+miniw;
        int obw = ow+brleft+brright;

        Bitmap dras = Bitmap.createBitmap(obw, obh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dras);

        Paint pb = new Paint();
        pb.setColor(context.getResources().getColor(R.color.bg_gray_999999));
        pb.setStrokeWidth(3);
        c.drawColor(context.getResources().getColor(R.color.white));
        Paint paint = new Paint();
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());

        for (int i = 1; i<6; i++){

            // The column x position is the border plus full widths and gaps; the third column of a
            // 200-wide source is at 2*200+2*30+70 = 530.
            int x = (i-1)*w+miniPadding*(i-1)+brleft;

            Rect dstr = new Rect(x, brtop, x+w, brtop+h);
            c.drawBitmap(src, srcRect, dstr, paint);
        }

        for (int i = 1; i<6; i++){

            int x = (i-1)*w+miniPadding*(i-1)+brleft;
            // The second row starts one image height plus the row gap below the first row's top.
            int y = brtop+h+miniw;

            Rect dstr2 = new Rect(x, y, x+w, y+h);
            c.drawBitmap(src, srcRect, dstr2, paint);
        }
        return dras;
    }

    /**
     * 把图片裁剪成居中的圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float right;
        float left;
        float bottom;
        // For a square or portrait source, the square is taken from the top; for a landscape
        // source it is centred horizontally. For example, 400x300 gives left 50, right 350, a
        // 300x300 output and a radius of 150.
        if (width <= height){
            // Integer division happens before the float conversion, so an odd width of 301 gives a
            // radius of 150.
            roundPx = width / 2;
            right = width;
            left = 0;
            bottom = right;
        }else {
            roundPx = height / 2;
            left = (width - height) / 2;
            bottom = height;
            right = width - left;
            width = height;
        }
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcRect = new Rect((int) left, 0, (int) right, (int) bottom);
        Rect dstRect = new Rect(0, 0, (int) bottom, (int) bottom);
        RectF rectF = new RectF(dstRect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rect whose radius is half its side draws a full circle, which then serves as
        // the opaque area.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted and leaves the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return output;
    }

    public static Bitmap base64ToBitmap(String base64){
        Bitmap bitmap;
        // Any exception, including malformed Base64 or a null string, results in null. Bytes that
        // decode but are not an image also give null, from decodeByteArray.
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

}

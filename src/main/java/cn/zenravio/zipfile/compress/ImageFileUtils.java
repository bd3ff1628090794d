/*
 * Turns image files and bitmaps into files on disk. compressImage copies or JPEG-recompresses an
 * image into the cache folder, makeThumbnail shrinks larger files into the thumbnail folder,
 * saveBitmap writes a Bitmap to a path, and saveImageToGallery copies a file into the shared image
 * collection through the ContentResolver. saveBitmap relies on ensureNewFile, which calls
 * ensureDirectory, to replace any existing target and create its parent folders before writing.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers for compressing, thumbnailing and saving images.
 */
public class ImageFileUtils {
    public static String printLabel = "打印";

    /**
     * Returns the path of the new cache file. Quality starts at 90 and is lowered to 60 above five
     * times FILE_SIZE_LIMIT_SMALL, otherwise to 70 above FILE_SIZE_LIMIT_LARGE. The five-times
     * check runs first, so it wins when both limits are exceeded.
     */
    public static String compressImage(Context context, String sourceImagePath) {
        int[] widthAndHeight = ImageUtils.getSize(sourceImagePath);
        int width = widthAndHeight[0];
        int height = widthAndHeight[1];
        long SIZE = FileUtils4.getFileLength(sourceImagePath);
        String rootCacheFolder = PathProvider.getRootCacheFolder();
        String imageName = PathProvider.newImageName();
        int quality = 90;
        // Small images are only copied, not recompressed
        if (SIZE < AppConstants.FILE_SIZE_LIMIT_SMALL && width < 1500) {
            // The copy always gets a .jpg name, whatever the source format. An image under the
            // size limit but 1500 px or wider skips this copy and is recompressed to fit 1500 by
            // 3000.
            String fileName = rootCacheFolder + imageName + ".jpg";
            FileUtils4.copyFile(sourceImagePath, fileName);
            return fileName;
        }
        if (SIZE > AppConstants.FILE_SIZE_LIMIT_SMALL * 5L) {
            quality = 60;
        } else if (SIZE > AppConstants.FILE_SIZE_LIMIT_LARGE) {
            quality = 70;
        }
        return new ImageCompressor.Builder(context).setMaxWidth(1500.0f).setMaxHeight(3000.0f).setQuality(quality).setDestinationDirectoryPath(rootCacheFolder).setFileName(imageName).setCompressFormat(Bitmap.CompressFormat.JPEG).build().compressToFile(new File(sourceImagePath)).getPath();
    }

    /**
     * Returns true only when a fresh empty file now exists; it returns false for null, for an
     * existing file that cannot be deleted, for a parent that cannot be made, or when creation
     * fails or throws. Any old file is deleted first, so its content is lost even if later writing
     * fails.
     */
    public static boolean ensureNewFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        // A path with no parent component gives a null parent, which ensureDirectory rejects, so
        // such a file is never created.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            boolean isCreated = file.createNewFile();
            return isCreated;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An existing path counts only if it is a directory. mkdirs creates every missing ancestor.
     */
    public static boolean ensureDirectory(File dirs) {
        if (dirs != null) {
            if (dirs.exists()) {
                return dirs.isDirectory();
            }
            boolean isCreated = dirs.mkdirs();
            return isCreated;
        }
        return false;
    }

    public static File makeThumbnail(Context context, File original) {
        // 30720 bytes is 30 × 1024, so files of 30 KB or less come back as the same File object,
        // uncompressed; larger ones are scaled to fit 300 by 300.
        if (FileUtils4.getFileSize(original) > 30720L) {
            return new ImageCompressor.Builder(context).setMaxWidth(300.0f).setMaxHeight(300.0f).setQuality(90).setDestinationDirectoryPath(PathProvider.getThumbnailFolder()).setFileName("thumb_" + System.currentTimeMillis()).setCompressFormat(Bitmap.CompressFormat.JPEG).build().compressToFile(original);
        }
        return original;
    }

    public static boolean saveBitmap(Bitmap bitmap, File targetFile, Bitmap.CompressFormat format, boolean recycle) {
        boolean result = false;
        if (isBitmapEmpty(bitmap) || !ensureNewFile(targetFile)) {
            StringBuilder sb = new StringBuilder();
            sb.append("create or delete file <").append(targetFile).append("> failed.");
            return false;
        }
        OutputStream out = null;
        try {
            try {
                out = new BufferedOutputStream(new FileOutputStream(targetFile));
                // Quality is fixed at 80 whatever format is passed. The bitmap is recycled only
                // after compress returns and only when recycle is set, so a failed open leaves it
                // usable.
                result = bitmap.compress(format, 80, out);
                if (recycle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    public static void saveImageToGallery(Context context, String path, String folderpath) {
        String filename = FileUtils4.getFileName(path);
        // Inserts a row with relative_path and the file's name as _display_name, then writes the
        // whole file, read as one byte array, into that row's stream. Any exception is printed and
        // swallowed, so the caller gets no signal of failure.
        Uri external = MediaStore.Images.Media.getContentUri("external");
        ContentValues values = new ContentValues();
        StringBuilder sb = new StringBuilder();
        sb.append("folderpath:").append(folderpath);
        values.put("relative_path", folderpath);
        values.put("_display_name", filename);
        ContentResolver resolver = context.getContentResolver();
        Uri insert = resolver.insert(external, values);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("insert:").append(insert);
        try {
            OutputStream outStream = resolver.openOutputStream(insert);
            BufferedOutputStream bos = new BufferedOutputStream(outStream);
            bos.write(FileReadHelper.readBytes(path));
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wraps the native scanner helper PicToolGscannerHelp for document images. Building an instance
 * initialises the scanner. Images are loaded from bytes or a file, then corners are found, the
 * image is clipped, filtered, rotated or scaled, and finally read back, saved and recycled. Most
 * methods forward an int handler and their arguments unchanged and turn the helper's int result
 * into a boolean, a null or a remapped code.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.Bitmap;

import cn.misatix.data.pictool.PicToolGscannerHelp;

import java.io.File;
import java.io.FileInputStream;

public class ImageProcessor {
    public static final int FILTER_MODE_10 = 10;
    public static final int FILTER_MODE_15 = 15;
    public static final int FILTER_MODE_16 = 16;
    public static final int FILTER_MODE_17 = 17;
    public static final int FLAG_ENABLED = 1;
    public static final int NO_FILTER = -1;
    public ImageProcessor(Context context){
        initScanner(context);
    }

    /**
     * The array is sized from File.length cast to int and filled in one read call. Any exception
     * prints a stack trace and returns null.
     */
    public static byte[] readFileBytes(String path){
        try {
            int length = (int)new File(path).length();
            byte[] bytes = new byte[length];
            try (FileInputStream input = new FileInputStream(path)) {
                input.read(bytes);
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float[] intsToFloats(int[] ints) {
        float[] floats = new float[ints.length];
        for (int i = 0; i < ints.length; i++) {
            floats[i] = ints[i];
        }
        return floats;
    }

    /**
     * The cast truncates toward zero, so 2.9f gives 2 and -2.9f gives -2.
     */
    public static int[] floatsToInts(float[] floats) {
        int[] ints = new int[floats.length];
        for (int i = 0; i < floats.length; i++) {
            ints[i] = (int) floats[i];
        }
        return ints;
    }

    /**
     * Points are passed from offset 0, and any non-negative result counts as success.
     */
    public boolean clipImage(int handler, int duxNum, int[] points, int length) {
        return PicToolGscannerHelp.clipTheImg(handler, duxNum, points, 0, length) >= 0;
    }

    public int createScanThread() {
       return PicToolGscannerHelp.createGKImgThread();
    }

    public void destroyScanThread(int handler){
        PicToolGscannerHelp.destroyGKImageThread(handler);
    }

    /**
     * Returns the 8-slot array the helper fills, or null when the helper reports a negative code.
     */
    public int[] findCorners(int handler, int duxNum) {
        int[] corners = new int[8];
        int ret = PicToolGscannerHelp.findFromLoad(handler, duxNum, corners, 0);
        return ret < 0 ? null : corners ;
    }

    /**
     * NO_FILTER returns true without calling the helper.
     */
    public boolean filterBitmap(int handler, Bitmap output, int mode) {
        return mode == NO_FILTER || PicToolGscannerHelp.applyFilterToBitmap(handler, output, mode);

    }

    public int filterToBitmap(int handler, Bitmap bitmap, int mode){
        return PicToolGscannerHelp.fliter2Bitmap(handler, bitmap, mode);
    }

    /**
     * NO_FILTER loads nothing and still reports success.
     */
    public boolean loadFilter(int handler, int point, int mode) {
        if (mode == NO_FILTER) {
            return true;
        }
        // FILTER_MODE_17 is replaced by the mode the helper picks for this handler and point
        // before loading.
        if (mode == FILTER_MODE_17) {
            mode = PicToolGscannerHelp.findBetterFliterMode(handler, point);
        }

        int ret = PicToolGscannerHelp.fliterLoadImg(handler, point, mode);
        return ret >= 0;
    }

    /**
     * Helper codes -1, -2 and -3 become 102, 205 and 103, and other values pass through, so 0
     * stays 0. The constructor ignores this result.
     */
    public int initScanner(Context context){
        int ret = PicToolGscannerHelp.initGKScan(context, "");
        if(ret == -1){
            ret = 102;
        }else if(ret == -2){
            ret = 205;
        }else if(ret == -3){
            ret = 103;
        }
        return ret;
    }

    public int detectBytes(byte[] bytes) {
        int ret = PicToolGscannerHelp.loadImageFromBytes(bytes);
        // Positive codes and codes of -5 or lower are kept, while -4 through 0 all collapse to 0.
        // For example, -3 gives 0 and -7 stays -7.
        if(ret > 0 || ret <=-5){
            return ret;
        }
        return 0;
    }

    public void recycleImage(int handler) {
        PicToolGscannerHelp.recyclerImage(handler);
    }

    public int detectFile(String path){
        // If the file cannot be read, readFileBytes returns null, and that null is handed to the
        // helper.
        int ret = PicToolGscannerHelp.loadImageFromBytes(readFileBytes(path));
        if(ret > 0 || ret <=-5){
            return ret;
        }
        return 0;
    }

    public int rotateAndScale(int handler, int num, float num2) {
        return PicToolGscannerHelp.rotateAndScaleTheImg(handler, num, num2);
    }

    public byte[] getImageBytes(int handler, int brightness) {
        return PicToolGscannerHelp.getImgBytes(handler, brightness);
    }

    public void saveImage(int handler, String path, int quality) {
        File file = new File(path);
        // Missing parent directories are created first, and the result of mkdirs is not checked.
        if (file.getParentFile()!=null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        PicToolGscannerHelp.saveImg2Path(handler, path, quality, false);
    }
}

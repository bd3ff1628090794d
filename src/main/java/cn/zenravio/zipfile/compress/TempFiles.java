/*
 * Builds temporary file names from a random number, the current time in milliseconds and a second
 * random number, and resolves the app's external share directory.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;

public class TempFiles {


    public static final String TEMP_SHARE_DIR = "temp_share";

    public static String createJpgName(){
        return "img_"+randomNumber()+System.currentTimeMillis()+randomNumber() + ".jpg";
    }

    public static String createImageName(){
        return "img_"+randomNumber()+System.currentTimeMillis()+randomNumber() ;
    }

    public static String createZipName(){
        return "img_"+randomNumber()+System.currentTimeMillis()+randomNumber() + ".zip";
    }

    public static int randomNumber(){
        // Math.random is in [0,1), so this yields 1 to 100000; for example 0.5 gives 50001.
        return (int)(Math.random() * 100000 + 1);
    }

    public static String getShareDirPath(){
        // The returned path ends with a separator, so callers can append a file name directly.
        return AppContext.getContext().getExternalFilesDir(TEMP_SHARE_DIR).getAbsolutePath()+ File.separator;
    }


}

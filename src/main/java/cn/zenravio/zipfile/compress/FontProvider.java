/*
 * Font lookups where both the path method and the Typeface method return null for any argument.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Typeface;

public class FontProvider {

    public String resolveFontPath(String fontFamily){
        return null;
    }

    public Typeface getTypeface(String fontRegisteredUrl){
        return  null;
    }

}

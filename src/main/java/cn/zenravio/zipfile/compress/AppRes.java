/*
 * Nests a string-resource holder class with one integer constant named app_name.
 */
package cn.zenravio.zipfile.compress;

public final class AppRes {

    public static final class StringRes {
        public static final int app_name = 2131755092;
    }

}

package cn.zenravio.zipfile.compress;

/**
 * Lists and values shared by the file screens.
 */
public class ExtensionLists {

    /** The time in seconds when the app started, which VIP end times are compared with. */
    public static long currentTime = System.currentTimeMillis() / 1000;
}

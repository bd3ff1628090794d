package cn.zenravio.zipfile.compress;

import java.nio.charset.Charset;

/** This class holds useful information regarding ASCII text files. */
public final class TextConstants {

    /** Unicode UTF-8 charset */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /** ASCII characters (7-bits) */
    public static final Charset US_ASCII = Charset.forName("US-ASCII");

    /** ASCII-8 or LATIN1 */
    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /** ASCII space character (32) */
    public static final int SPACE = 32;

    /** ASCII tab character (9) */
    public static final int TAB = 9;

    /** ASCII line feed (LF) character (10) */
    public static final int LINE_FEED = 10;

    /** ASCII carriage return (CR) character (13) */
    public static final int CARRIAGE_RETURN = 13;
}

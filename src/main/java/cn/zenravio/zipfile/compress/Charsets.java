/*
 * Shared Charset constants, each looked up by name once when the class initializes.
 */
package cn.zenravio.zipfile.compress;

import java.nio.charset.Charset;

public final class Charsets {

    /**
     * Charset.forName throws for an unsupported name, which fails initialization of the whole
     * class.
     */
    public static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    public static final Charset UTF_16 = Charset.forName("UTF-16");
    public static final Charset UTF_16BE = Charset.forName("UTF-16BE");
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UCS_2 = Charset.forName("ISO-10646-UCS-2");
}

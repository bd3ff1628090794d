/*
 * Groups seventeen empty nested annotation types with no elements. None declares @Retention or
 * @Target, so each gets the default class-file retention, is not visible through reflection at run
 * time, and may be placed on most declarations.
 */
package cn.zenravio.zipfile.compress;

public class CompressMarkers {
    public static @interface Marker01 {

    }

    public static @interface Marker02 {

    }

    public static @interface Marker03 {

    }

    public static @interface Marker04 {

    }

    public static @interface Marker05 {

    }

    public static @interface Marker06 {

    }

    public static @interface Marker07 {

    }

    public static @interface Marker08 {

    }

    public static @interface Marker09 {

    }

    public static @interface Marker10 {

    }

    public static @interface Marker11 {

    }

    public static @interface Marker12 {

    }

    public static @interface Marker13 {

    }

    public static @interface Marker14 {

    }

    public static @interface Marker15 {

    }

    public static @interface Marker16 {

    }

    public static @interface Marker17 {

    }
}

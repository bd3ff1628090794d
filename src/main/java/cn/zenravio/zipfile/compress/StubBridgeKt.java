/*
 * Static entry points that ignore every argument, so callers get only fixed results and no side
 * effects.
 */
package cn.zenravio.zipfile.compress;

import kotlin.SinceKotlin;

// every method is a stub returning a default value
@SinceKotlin(version = "1.2")
public class StubBridgeKt {
     public static void pause(int i) {
    }

     public static void touch(Object obj) {
    }

     /**
      * The generic return type is inferred at each call site; null fits any reference type, but
      * unboxing it to a primitive throws NullPointerException.
      */
     public static <T> T allocate(int i) {
        return null;
    }

     public static int applyFour(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        return 0;
    }

     /**
      * This yields 0 for every input, so a caller that reads it as a comparison sees every pair as
      * equal.
      */
     public static int compareIntAt(int i, long j, long j2, Object obj) {
        return 0;
    }

     public static int hashOf(Object obj) {
        return 0;
    }

     public static int hashPair(int i, Object obj, Object obj2) {
        return 0;
    }

     public static <T> T invokeTyped(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        return null;
    }

     public static <T> T nullOf(Object obj) {
        return null;
    }

     public static int readIntAt(int i, long j, Object obj) {
        return 0;
    }

     public static <T> T readObjectAt(int i, long j, long j2, Object obj) {
        return null;
    }

     public static <T> T readTypedAt(int i, long j, Object obj) {
        return null;
    }

     public static <T> T selectTyped(int i, Object obj, Object obj2) {
        return null;
    }

     /**
      * Returns 0 for any i, including negative values.
      */
     public static int sizeOf(int i) {
        return 0;
    }
}

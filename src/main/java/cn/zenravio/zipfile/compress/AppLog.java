/*
 * Holds a process-wide logging switch and builds log lines tagged with the calling method and
 * line, taken from element 1 of a stack trace. Every log method first checks isEnabled, which
 * starts false until setEnabled turns it on. logFatal hands its text to Android's Log.wtf, using
 * the caller's file name as the tag.
 */
package cn.zenravio.zipfile.compress;

import android.util.Log;

public class AppLog {
    /**
     * Read by every log method; stays false until setEnabled is first called with true.
     */
    public static boolean enabled;
    /**
     * Counts setEnabled calls and is never decremented, so calls after the first only raise it;
     * e.g. setEnabled(true) then setEnabled(false) leaves refCount 2 and enabled true.
     */
    public static int refCount;

    public static boolean isEnabled() {
        return enabled;
    }

    // Only the first call decides whether logging is enabled.
    public static void setEnabled(boolean enabled2) {
        refCount++;
        if (refCount <= 1) {
            enabled = enabled2;
        }
    }

    /**
     * Uses the caller's file name as the tag and the short form as the message, and writes only
     * when enabled.
     */
    public static void logFatal(String format, Object... args) {
        if (isEnabled()) {
            CallerInfo callerInfo = callerInfo(new Throwable().getStackTrace());
            Log.wtf(callerInfo.className, formatShort(callerInfo, format, args));
        }
    }

    /**
     * Element 0 is the frame that created the throwable, so element 1 is its caller; for a
     * throwable made inside a log method, that is the code that called the logger. A file name
     * such as Foo.java loses its five-character suffix to become Foo. With fewer than two
     * elements, all fields keep their defaults of null and 0.
     */
    public static CallerInfo callerInfo(StackTraceElement[] stackTrace) {
        CallerInfo callerInfo = new CallerInfo();
        if (stackTrace.length > 1) {
            callerInfo.className = stackTrace[1].getFileName();
            if (callerInfo.className != null && callerInfo.className.endsWith(".java")) {
                String className = callerInfo.className;
                callerInfo.className = className.substring(0, className.length() - 5);
            }
            callerInfo.methodName = stackTrace[1].getMethodName();
            callerInfo.lineNumber = stackTrace[1].getLineNumber();
        }
        return callerInfo;
    }

    /**
     * Produces e.g. [Foo.bar():42]done, with no space between the bracketed caller and the
     * message.
     */
    public static String formatFull(CallerInfo callerInfo, String format, Object... args) {
        return "[" + callerInfo.className + "." + callerInfo.methodName + "():" + callerInfo.lineNumber + "]" + format(format, args);
    }

    /**
     * Same as formatFull without the class name, e.g. [bar():42]done.
     */
    public static String formatShort(CallerInfo callerInfo, String format, Object... args) {
        return "[" + callerInfo.methodName + "():" + callerInfo.lineNumber + "]" + format(format, args);
    }

    /**
     * With no arguments the format is returned untouched, so text containing % can be passed
     * alone; with arguments, String.format parses it and throws IllegalFormatException on a bad
     * specifier.
     */
    public static String format(String format, Object... args) {
        return args.length != 0 ? String.format(format, args) : format;
    }

    public static void logError(String format, Object... args) {
        if (isEnabled()) {
            CallerInfo callerInfo = callerInfo(new Throwable().getStackTrace());
            formatShort(callerInfo, format, args);
            String className = callerInfo.className;
        }
    }

    public static void logTaggedError(String tag, String format, Object... args) {
        if (isEnabled()) {
            formatFull(callerInfo(new Throwable().getStackTrace()), format, args);
        }
    }

    public static void logThrowableError(Throwable t) {
        if (isEnabled()) {
            String className = callerInfo(t.getStackTrace()).className;
        }
    }

    public static void logWarn(String format, Object... args) {
        if (isEnabled()) {
            CallerInfo callerInfo = callerInfo(new Throwable().getStackTrace());
            formatShort(callerInfo, format, args);
            String className = callerInfo.className;
        }
    }

    public static void logTaggedWarn(String tag, String format, Object... args) {
        if (isEnabled()) {
            formatFull(callerInfo(new Throwable().getStackTrace()), format, args);
        }
    }

    public static void logThrowableWarn(Throwable t) {
        if (isEnabled()) {
            String className = callerInfo(t.getStackTrace()).className;
        }
    }

    public static void logStackTrace(String tag) {
        if (isEnabled()) {
            Log.getStackTraceString(new Throwable());
        }
    }

    public static void logInfo(String format, Object... args) {
        if (isEnabled()) {
            CallerInfo callerInfo = callerInfo(new Throwable().getStackTrace());
            formatShort(callerInfo, format, args);
            String className = callerInfo.className;
        }
    }

    public static void logTaggedInfo(String tag, String format, Object... args) {
        if (isEnabled()) {
            formatFull(callerInfo(new Throwable().getStackTrace()), format, args);
        }
    }

    public static void logThrowableInfo(Throwable t) {
        if (isEnabled()) {
            String className = callerInfo(t.getStackTrace()).className;
        }
    }

    public static void logDebug(String format, Object... args) {
        if (isEnabled()) {
            CallerInfo callerInfo = callerInfo(new Throwable().getStackTrace());
            formatShort(callerInfo, format, args);
            String className = callerInfo.className;
        }
    }

    public static void logTaggedDebug(String tag, String format, Object... args) {
        if (isEnabled()) {
            formatFull(callerInfo(new Throwable().getStackTrace()), format, args);
        }
    }

    public static void logThrowableDebug(Throwable t) {
        if (isEnabled()) {
            String className = callerInfo(t.getStackTrace()).className;
        }
    }

    public static void logVerbose(String format, Object... args) {
        if (isEnabled()) {
            CallerInfo callerInfo = callerInfo(new Throwable().getStackTrace());
            formatShort(callerInfo, format, args);
            String className = callerInfo.className;
        }
    }

    public static void logTaggedVerbose(String tag, String format, Object... args) {
        if (isEnabled()) {
            formatFull(callerInfo(new Throwable().getStackTrace()), format, args);
        }
    }

    public static void logThrowableVerbose(Throwable t) {
        if (isEnabled()) {
            String className = callerInfo(t.getStackTrace()).className;
        }
    }

    /**
     * Filled by callerInfo; className holds the source file name minus .java, not a fully
     * qualified class name.
     */
    public static class CallerInfo {
        public String className;
        public int lineNumber;
        public String methodName;
    }
}

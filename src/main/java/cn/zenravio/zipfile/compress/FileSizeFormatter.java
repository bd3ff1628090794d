/*
 * Formats a byte count as a short readable string in 1024-based units, choosing the largest unit
 * the size reaches and falling back to plain bytes below 1024.
 */
package cn.zenravio.zipfile.compress;

public class FileSizeFormatter {
    private static final long BYTE = 1;
    private static final long KB = 1024 * BYTE;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    public static String formatFileSize(long size) {
        float value;
        String format;

        if (size >= GB) {
            value = (float) size / (float) GB;
            return String.format("%.2f GB", value);
        }
        else if (size >= MB) {
            value = (float) size / (float) MB;
            // Values above 100 drop the decimal: 157286400 bytes is 150.0 MB and prints "150 MB",
            // while 5242880 bytes prints "5.0 MB".
            format = value > 100 ? "%.0f MB" : "%.1f MB";
            return String.format(format, value);
        }
        else if (size >= KB) {
            value = (float) size / (float) KB;
            format = value > 100 ? "%.0f KB" : "%.1f KB";
            return String.format(format, value);
        }
        else {
            return String.format("%d B", size);
        }
    }
}

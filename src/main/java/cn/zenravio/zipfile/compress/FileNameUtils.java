/*
 * Static helpers for showing and checking file names in the UI. They split names into base and
 * extension, replace or test characters, convert between half- and full-width text, and format
 * sizes and video durations. They also shorten long names around their extension so the names fit
 * a TextView. No state is kept here: containsForbiddenWord reads its symbol list from stored
 * preferences, and the ellipsizing methods measure with the view's own paint.
 */
package cn.zenravio.zipfile.compress;

import android.media.MediaMetadataRetriever;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class FileNameUtils {
    public static final String[] FORBIDDEN_SYMBOLS = {"$", "(", ")", "*", "+", "[", "]", "?", "/", "^", "{", "}", "\\", "\n", "@", "：", "；", "，", ",", "“", "”", ";", ":", "。", "（", "）", "＂", "、", "#", "%", "*", "=", "|", "~", "＜", "＞", "<", ">", "€", "^", "•", "'", "&"};

    public static String replaceIllegalChars(String name) {
        // Each of : \ * ? " < > | becomes "_". replaceAll takes a regex, hence the escaped ? and
        // |, while replace treats \ and * literally. For example, "a:b?.zip" gives "a_b_.zip".
        return name.replaceAll(":", "_").replace("\\", "_").replace("*", "_").replaceAll("\\?", "_").replaceAll("\"", "_").replaceAll("<", "_").replaceAll(">", "_").replaceAll("\\|", "_");
    }

    public static boolean contentEquals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first != null && second != null) {
            int length = first.length();
            if (length == second.length()) {
                // Two Strings of equal length use String.equals; any other CharSequence pair is
                // compared char by char.
                if (first instanceof String && second instanceof String) {
                    return first.equals(second);
                }
                for (int i = 0; i < length; i++) {
                    if (first.charAt(i) != second.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // first may be null only when second is the same reference; otherwise a null first throws.
        return first == second || second != null && first.length() == second.length() && first.regionMatches(true, 0, second, 0, second.length());
    }

    public static String getFileName(String path) {
        // Takes everything after the last "/"; with no slash, lastIndexOf is -1, so the whole path
        // comes back.
        return isEmpty(path) ? "" : path.substring(path.lastIndexOf("/") + 1);
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static String formatFileSize(int size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Uses steps of 1024 with two decimals from "#.00": 512 gives "512B", 1536 gives "1.50KB"
        // and 3145728 gives "3.00MB"; no unit above MB is used.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return decimalFormat.format((size * 1.0d) / 1024.0d) + "KB";
        } else {
            return decimalFormat.format((size * 1.0d) / 1048576.0d) + "MB";
        }
    }

    public static String getNameWithoutExtension(String name) {
        // A name without a dot is returned as it is (the archive preview strips twice: "a.zip"
        // gives "a", then "a").
        return isEmpty(name) ? "" : name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String getExtension(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // With no dot, lastIndexOf is -1 and the whole name counts as the extension, and any
        // result longer than six characters becomes "". So "a.tar.gz" gives "gz", "notes" gives
        // "notes" and "a.backup7" gives "".
        String substring = name.substring(name.lastIndexOf(".") + 1);
        return substring.length() > 6 ? "" : substring;
    }

    /** "." and the extension that getExtension finds, or "" when it finds none. */
    public static String getDotExtension(String name) {
        String extension = getExtension(name);
        return isEmpty(extension) ? "" : "." + extension;
    }

    public static String toFullWidth(String str) {
        if (isEmpty(str)) {
            return str;
        }
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < length; i++) {
            // A space maps to 12288, and printable ASCII '!'..'~' (33..126) shifts up by 65248
            // into 65281..65374, so 'A' (65) becomes 65313; every other char stays as it is.
            if (charArray[i] == ' ') {
                charArray[i] = 12288;
            } else if ('!' <= charArray[i] && charArray[i] <= '~') {
                charArray[i] = (char) (charArray[i] + 65248);
            } else {
                charArray[i] = charArray[i];
            }
        }
        return new String(charArray);
    }

    public static String toHalfWidth(String str) {
        if (isEmpty(str)) {
            return str;
        }
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < length; i++) {
            // This is the exact inverse of toFullWidth: 12288 goes back to a space, and
            // 65281..65374 moves down by 65248 into '!'..'~'.
            if (charArray[i] == 12288) {
                charArray[i] = ' ';
            } else if (65281 <= charArray[i] && charArray[i] <= 65374) {
                charArray[i] = (char) (charArray[i] - 65248);
            } else {
                charArray[i] = charArray[i];
            }
        }
        return new String(charArray);
    }

    public static String capitalize(String str) {
        if (isEmpty(str) || !Character.isLowerCase(str.charAt(0))) {
            return str;
        }
        // Subtracting ' ' (32) moves an ASCII lower-case letter to upper case, so "zip" gives
        // "Zip". A string that does not start with a lower-case letter is returned unchanged.
        return String.valueOf((char) (str.charAt(0) - ' ')) + str.substring(1);
    }

    public static String decapitalize(String str) {
        if (isEmpty(str) || !Character.isUpperCase(str.charAt(0))) {
            return str;
        }
        // Adding 32 turns a leading ASCII upper-case letter into lower case, so "Zip" gives "zip".
        return String.valueOf((char) (str.charAt(0) + ' ')) + str.substring(1);
    }

    public static String getYenSymbol() {
        return "¥";
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String removeExtension(String name) {
        if (name != null && name.length() > 0) {
            // 46 is '.', so the name is cut at its last dot: "a.tar.gz" gives "a.tar", while null,
            // "" and names without a dot come back as passed.
            int lastIndexOf = name.lastIndexOf(46);
            new StringBuilder().append("dot:").append(lastIndexOf);
            if (lastIndexOf > -1 && lastIndexOf < name.length()) {
                return name.substring(0, lastIndexOf);
            }
        }
        return name;
    }

    public static int length2(CharSequence charSequence) {
        if (charSequence == null) {
            return 0;
        }
        return charSequence.length();
    }

    public static boolean containsForbiddenWord(String name) {
        // The preference holds a comma-separated symbol list. An unset or empty preference rejects
        // no name, and because of the split a comma can never itself be one of the symbols.
        String forbiddenSymbols = (String) SpConfigHelper.getPref("filename_forbid_symbol", "");
        if (TextUtils.isEmpty(forbiddenSymbols)) {
            return false;
        }
        for (String symbol : forbiddenSymbols.split(",")) {
            if (name.contains(symbol)) {
                return true;
            }
        }
        return false;
    }

    public static boolean validatePasswordLength(String password, Context context) {
        // Accepts 6 to 30 characters inclusive and shows a short toast when the length is
        // rejected.
        if (password.length() < 6 || password.length() > 30) {
            Toast.makeText(context, "密码长度只能是6-30位", 0).show();
            return false;
        }
        return true;
    }

    public static void ellipsizeMiddle(String name, TextView textView) {
        float nameWidth = textView.getPaint().measureText(name);
        // The name may use 69.1% of the screen width, truncated to whole pixels. Names that fit
        // and names without a dot are shown unshortened.
        float availableWidth = (int) (ScreenUtils.getScreenWidth(textView.getContext()) * 0.691d);
        if (availableWidth >= nameWidth) {
            textView.setText(name);
            return;
        }
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf == -1) {
            textView.setText(name);
            return;
        }
        // Keep the two characters before the dot together with the extension
        if (lastIndexOf > 2) {
            lastIndexOf -= 2;
        }
        String head = name.substring(0, lastIndexOf);
        String tail = "...." + name.substring(lastIndexOf, name.length());
        float headWidth = textView.getPaint().measureText(head);
        float tailWidth = textView.getPaint().measureText(tail);
        if (tailWidth > availableWidth) {
            textView.setText(name);
            return;
        }
        // One char at a time is dropped from the head until head plus tail fit. The tailWidth
        // check above guarantees this ends before the head runs out, since an empty head measures
        // 0. For example, "holiday_photos_final.zip" keeps "....al.zip" as its tail, giving
        // something like "holiday_ph....al.zip".
        while (availableWidth - headWidth < tailWidth) {
            head = head.substring(0, head.length() - 1);
            headWidth = textView.getPaint().measureText(head);
        }
        new StringBuilder().append(head).append(tail);
        textView.setText(head + tail);
    }

    public static String reverse(String str) {
        int length = length2(str);
        if (length <= 1) {
            return str;
        }
        // Each char in the first half is swapped with its mirror, and an odd length leaves the
        // middle char in place, so "abc" gives "cba". Null and one-char strings come back as
        // passed.
        int half = length >> 1;
        char[] charArray = str.toCharArray();
        for (int i = 0; i < half; i++) {
            char c = charArray[i];
            int mirror = (length - i) - 1;
            charArray[i] = charArray[mirror];
            charArray[mirror] = c;
        }
        return new String(charArray);
    }

    public static void ellipsizeMiddleWithRatio(String name, TextView textView, float screenRatio) {
        float nameWidth = textView.getPaint().measureText(name);
        // Same steps as ellipsizeMiddle, with the screen fraction taken from screenRatio instead of 0.691.
        float availableWidth = (int) (ScreenUtils.getScreenWidth(textView.getContext()) * screenRatio);
        if (availableWidth >= nameWidth) {
            textView.setText(name);
            return;
        }
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf == -1) {
            textView.setText(name);
            return;
        }
        // Keep the two characters before the dot together with the extension
        if (lastIndexOf > 2) {
            lastIndexOf -= 2;
        }
        String head = name.substring(0, lastIndexOf);
        String tail = "...." + name.substring(lastIndexOf, name.length());
        float headWidth = textView.getPaint().measureText(head);
        float tailWidth = textView.getPaint().measureText(tail);
        if (tailWidth > availableWidth) {
            textView.setText(name);
            return;
        }
        while (availableWidth - headWidth < tailWidth) {
            head = head.substring(0, head.length() - 1);
            headWidth = textView.getPaint().measureText(head);
        }
        new StringBuilder().append(head).append(tail);
        textView.setText(head + tail);
    }

    /**
     * Shows a file name on one line, shortened in the middle so the extension stays visible.
     */
    public static void setFileName(String name, TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        view.setText(name);
    }

    /**
     * Play time of a video file as "mm:ss", read from the file itself.
     */
    public static String getDurationText(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration comes back as text in milliseconds. A missing value, an unreadable file
            // or a parse failure all format as 0, and release runs on every path.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return DateUtil.formatMinutesSecondsLong(duration == null ? 0 : Long.parseLong(duration));
        } catch (Exception e) {
            return DateUtil.formatMinutesSecondsLong(0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The path itself when nothing is there yet, else the first free "path(1)", "path(2)", ...
     */
    public static String uniquePath(String path) {
        String unique = path;
        // The counter is appended after the whole path, extension included: if "a.zip" and
        // "a.zip(1)" both exist, the result is "a.zip(2)".
        for (int i = 1; new java.io.File(unique).exists(); i++) {
            unique = path + "(" + i + ")";
        }
        return unique;
    }
}

/*
 * Stateless static helpers for text: null and empty checks, splitting file names on the last '/'
 * or '.', formatting byte sizes, flipping the case of the first letter, reversing, and mapping
 * between full-width and half-width characters. Two of them touch the UI: checkPasswordLength
 * shows a toast through a Context, and setEllipsizedText measures text with a TextView's Paint
 * against the screen width from ScreenUtils. The methods share no state and can be called in any
 * order. Several reuse isNullOrEmpty or lengthOrZero so that null is handled the same way
 * everywhere.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * String helpers for file names, sizes, case, full/half-width conversion and text ellipsizing;
 * most treat null and "" alike.
 */
public class StringUtils {
    /**
     * Whitespace counts as content here, so " " is not empty; isBlank is the check that trims
     * first.
     */
    public static boolean isNullOrEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean contentEquals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        // Lengths are compared before any char is read, so the loop below never indexes past the
        // end of the shorter sequence.
        int length = first.length();
        if (length != second.length()) {
            return false;
        }
        // Two Strings go straight to String.equals; other CharSequence types are compared char by
        // char.
        if ((first instanceof String) && (second instanceof String)) {
            return first.equals(second);
        }
        for (int i = 0; i < length; i++) {
            if (first.charAt(i) != second.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when both are the same reference, including both null. Otherwise the lengths
     * must match before regionMatches with ignoreCase true compares every char, so "Zip" and "zIP"
     * match while "Zip" and "Zips" do not.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        if (first == second) {
            return true;
        }
        return second != null && first.length() == second.length() && first.regionMatches(true, 0, second, 0, second.length());
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none; null and ""
     * give "".
     */
    public static String getFileName(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        // With no slash lastIndexOf gives -1, and -1 + 1 = 0 keeps the whole string. So
        // "a/b/c.zip" gives "c.zip", and "dir/" gives "".
        int lastSlash = str.lastIndexOf("/");
        return str.substring(lastSlash + 1);
    }

    /**
     * A leading dot counts as the extension dot: ".cfg" has its last dot at index 0 and gives "".
     */
    public static String stripExtension(String str) {
        int lastDot;
        // 46 is '.'. Null, "" and names without a dot come back unchanged (null stays null), so
        // "a.tar.gz" gives "a.tar".
        return (str == null || str.length() <= 0 || (lastDot = str.lastIndexOf(46)) <= -1 || lastDot >= str.length()) ? str : str.substring(0, lastDot);
    }

    /**
     * Under 1024 prints raw bytes; otherwise two decimals in KB or MB, e.g. 1536 gives "1.50KB"
     * and 3145728 gives "3.00MB".
     */
    public static String formatFileSize(int size) {
        // The "#.00" pattern always prints two decimals, and every value formatted here is at
        // least 1.00 because smaller sizes take the bytes branch. A value just under a boundary
        // can round up inside the smaller unit: 1048575 is 1023.999 KB and prints as "1024.00KB".
        // The decimal separator comes from the default locale. Negative sizes also take the bytes
        // branch, and an int stops near 2048MB, so there is no larger unit.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return size < 1024 ? size + "B" : size < 1048576 ? decimalFormat.format((1.0d * size) / 1024.0d) + "KB" : decimalFormat.format((1.0d * size) / 1048576.0d) + "MB";
    }

    /**
     * Unlike stripExtension, null gives "" here rather than null.
     */
    public static String getFileNameWithoutExtension(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        // The cut is at the last '.' anywhere in the string, so "a.tar.gz" gives "a.tar" and
        // "notes" is returned whole.
        int dot = str.lastIndexOf(".");
        if (dot == -1) {
            return str;
        }
        return str.substring(0, dot);
    }

    /**
     * With no dot the whole string counts as the extension; a result longer than 6 chars is
     * treated as no extension, so "a.tar.gz" gives "gz" and "notes" gives "notes".
     */
    public static String getFileExtension(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        // Without a dot lastIndexOf returns -1, so the substring starts at 0 and the whole input
        // becomes the candidate extension before the length check.
        String extension = str.substring(str.lastIndexOf(".") + 1);
        return extension.length() > 6 ? "" : extension;
    }

    public static boolean isBlank(String str) {
        // trim drops only chars up to ' ' (32), so text holding just full-width spaces is not
        // blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Each entry is exactly one char; "\\" in source is a single backslash. Characters such as '|'
     * and '-' are absent, so isSpecialRegexChar returns false for them.
     */
    public static final String[] regexMetaChars = {"$", "(", ")", "*", "+", ".", "[", "]", "?", "/", "^", "{", "}", "\\"};

    /**
     * Matches the whole string against single-character tokens, so any string longer than one char
     * returns false.
     */
    public static boolean isSpecialRegexChar(String str) {
        // str must not be null, because equals is called on it, not on the array entry.
        int i = 0;
        while (true) {
            String[] metaChars = regexMetaChars;
            if (i >= metaChars.length) {
                return false;
            }
            if (str.equals(metaChars[i])) {
                return true;
            }
            i++;
        }
    }

    public static int lengthOrZero(CharSequence charSequence) {
        return charSequence == null ? 0 : charSequence.length();
    }

    public static String decapitalize(String str) {
        // Null, "" and text whose first char is not upper case come back unchanged, so "zip" and
        // "7z" are returned as they are.
        if (!isNullOrEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            // Adds the fixed ASCII case offset 32, e.g. 'A' (65) becomes 'a' (97).
            char lowerCase = (char) (str.charAt(0) + 32);
            str = lowerCase + str.substring(1);
        }
        return str;
    }
    /*** 检测密码长度*/
    public static boolean checkPasswordLength(String password, Context context) {
        boolean valid = true;
        int maxLength = 30;
        int minLength = 6;
        // The bounds are inclusive: "abc12" (5 chars) fails and shows the toast, while "abc123"
        // (6) passes silently. password must not be null.
        if (password.length() < minLength || password.length() > maxLength) {
            Toast.makeText(context, "密码长度只能是" + minLength + "-" + maxLength + "位", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }


    /*** 倒转文字*/
    public static String reverse(String str) {
        int length = lengthOrZero(str);
        // Null, "" and one-char strings are returned as the same object, so null stays null.
        if (length <= 1) {
            return str;
        }
        // Swaps pairs from both ends up to the midpoint; for "abcde" half is 2, so the middle 'c'
        // stays put.
        int half = length >> 1;
        char[] charArray = str.toCharArray();
        for (int left = 0; left < half; left++) {
            char c = charArray[left];
            int right = (length - left) - 1;
            charArray[left] = charArray[right];
            charArray[right] = c;
        }
        return new String(charArray);
    }

    /*** 获取人民币符号*/
    public static String getYenSign() {
        return "\u00a5";
    }

    /*** 转为半角*/
    public static String toHalfWidth(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        // Chars from 65281 to 65374 move down by 65248 and land on 33 to 126, the range
        // toFullWidth moves up; 12288 becomes ' '. For example 65313 becomes 65. All other chars
        // are copied unchanged.
        for (int i = 0; i < length; i++) {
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

    /*** 名称过长隐藏*/
    public static void setEllipsizedText(String text, TextView textview) {
        // Widths are in pixels from the view's own Paint, so the text size and typeface must
        // already be set when this runs.
        float measureText = textview.getPaint().measureText(text);
        // The available width is 0.691 times the screen width, truncated to int; a 1080-pixel
        // screen gives 746.
        int screenWid = (int) (0.691 * ScreenUtils.getScreenWidth(textview.getContext()));
        if (screenWid < measureText) {
            // Without a dot there is nothing to keep at the end, so the full text is shown.
            int dot = text.lastIndexOf(".");
            if (dot == -1) {
                textview.setText(text);
            } else {
                // Steps back two chars so the last two letters before the dot stay next to the
                // extension.
                if (dot > 2) {
                    dot -= 2;
                }
                String prefix = text.substring(0, dot);
                // Tracing "holiday_photos.zip": the dot at 14 steps back to 12, the prefix is
                // "holiday_phot" and the tail is "...." plus "os.zip".
                String suffix = "...." + text.substring(dot, text.length());
                float prefixWidth = textview.getPaint().measureText(prefix);
                float suffixWidth = textview.getPaint().measureText(suffix);
                // If even the kept tail is too wide, trimming cannot help and the full text is
                // shown.
                if (suffixWidth > screenWid) {
                    textview.setText(text);
                } else {
                    // Drops one prefix char at a time and re-measures until prefix plus tail fit.
                    while (screenWid - prefixWidth < suffixWidth) {
                        // The loop always ends because the tail alone fits: at worst the prefix
                        // shrinks to "" with width 0, and the condition then fails before
                        // substring could go negative.
                        prefix = prefix.substring(0, prefix.length() - 1);
                        prefixWidth = textview.getPaint().measureText(prefix);
                    }
                    textview.setText(prefix + suffix);
                }
            }
        } else {
            textview.setText(text);
        }
    }

    /*** 首字母大写*/
    public static String capitalize(String str) {
        // Only the first char changes. Null, "" and text that does not start with a lower-case
        // char return unchanged.
        if (!isNullOrEmpty(str) && Character.isLowerCase(str.charAt(0))) {
            // Subtracts the ASCII case offset 32, e.g. 'a' (97) becomes 'A' (65).
            return ((char) (str.charAt(0) - 32)) + str.substring(1);
        }
        return str;
    }

    /*** 转为全角*/
    public static String toFullWidth(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        // ' ' becomes 12288, and every char from 33 ('!') to '~' (126) moves up by 65248. So '!'
        // becomes 65281 and '~' becomes 65374, exactly the bounds toHalfWidth moves back. Tabs,
        // and letters outside that range, are kept.
        for (int i = 0; i < length; i++) {
            if (charArray[i] == ' ') {
                charArray[i] = 12288;
            } else if (33 <= charArray[i] && charArray[i] <= '~') {
                charArray[i] = (char) (charArray[i] + 65248);
            } else {
                charArray[i] = charArray[i];
            }
        }
        return new String(charArray);
    }
}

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
    public static boolean isNullOrEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean contentEquals(CharSequence charSequence, CharSequence charSequence2) {
        if (charSequence == charSequence2) {
            return true;
        }
        if (charSequence == null || charSequence2 == null) {
            return false;
        }
        int length = charSequence.length();
        if (length != charSequence2.length()) {
            return false;
        }
        // Two Strings go straight to String.equals; other CharSequence types are compared char by
        // char.
        if ((charSequence instanceof String) && (charSequence2 instanceof String)) {
            return charSequence.equals(charSequence2);
        }
        for (int i = 0; i < length; i++) {
            if (charSequence.charAt(i) != charSequence2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsIgnoreCase(String str, String str2) {
        if (str == str2) {
            return true;
        }
        return str2 != null && str.length() == str2.length() && str.regionMatches(true, 0, str2, 0, str2.length());
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none; null and ""
     * give "".
     */
    public static String getFileName(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        int lastIndexOf = str.lastIndexOf("/");
        return str.substring(lastIndexOf + 1);
    }

    public static String stripExtension(String str) {
        int lastIndexOf;
        // 46 is '.'. Null, "" and names without a dot come back unchanged (null stays null), so
        // "a.tar.gz" gives "a.tar".
        return (str == null || str.length() <= 0 || (lastIndexOf = str.lastIndexOf(46)) <= -1 || lastIndexOf >= str.length()) ? str : str.substring(0, lastIndexOf);
    }

    /**
     * Under 1024 prints raw bytes; otherwise two decimals in KB or MB, e.g. 1536 gives "1.50KB"
     * and 3145728 gives "3.00MB".
     */
    public static String formatFileSize(int i) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return i < 1024 ? i + "B" : i < 1048576 ? decimalFormat.format((1.0d * i) / 1024.0d) + "KB" : decimalFormat.format((1.0d * i) / 1048576.0d) + "MB";
    }

    /**
     * Unlike stripExtension, null gives "" here rather than null.
     */
    public static String getFileNameWithoutExtension(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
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
        String substring = str.substring(str.lastIndexOf(".") + 1);
        return substring.length() > 6 ? "" : substring;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static final String[] regexMetaChars = {"$", "(", ")", "*", "+", ".", "[", "]", "?", "/", "^", "{", "}", "\\"};

    /**
     * Matches the whole string against single-character tokens, so any string longer than one char
     * returns false.
     */
    public static boolean isSpecialRegexChar(String str) {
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
        if (!isNullOrEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            // Adds the fixed ASCII case offset 32, e.g. 'A' (65) becomes 'a' (97).
            char lowerCase = (char) (str.charAt(0) + 32);
            str = lowerCase + str.substring(1);
        }
        return str;
    }
    /*** 检测密码长度*/
    public static boolean checkPasswordLength(String password, Context context) {
        boolean z = true;
        int maxLength = 30;
        int minLength = 6;
        if (password.length() < minLength || password.length() > maxLength) {
            Toast.makeText(context, "密码长度只能是" + minLength + "-" + maxLength + "位", Toast.LENGTH_SHORT).show();
            z = false;
        }
        return z;
    }


    /*** 倒转文字*/
    public static String reverse(String str) {
        int length = lengthOrZero(str);
        if (length <= 1) {
            return str;
        }
        // Swaps pairs from both ends up to the midpoint; for "abcde" i is 2, so the middle 'c'
        // stays put.
        int i = length >> 1;
        char[] charArray = str.toCharArray();
        for (int i2 = 0; i2 < i; i2++) {
            char c = charArray[i2];
            int i3 = (length - i2) - 1;
            charArray[i2] = charArray[i3];
            charArray[i3] = c;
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
        float measureText = textview.getPaint().measureText(text);
        int screenWid = (int) (0.691 * ScreenUtils.getScreenWidth(textview.getContext()));
        String str = text;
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
                String substring1 = text.substring(0, dot);
                String substring = "...." + text.substring(dot, text.length());
                float prefixWidth = textview.getPaint().measureText(substring1);
                float suffixWidth = textview.getPaint().measureText(substring);
                // If even the kept tail is too wide, trimming cannot help and the full text is
                // shown.
                if (suffixWidth > screenWid) {
                    textview.setText(text);
                } else {
                    // Drops one prefix char at a time and re-measures until prefix plus tail fit.
                    while (screenWid - prefixWidth < suffixWidth) {
                        substring1 = substring1.substring(0, substring1.length() - 1);
                        prefixWidth = textview.getPaint().measureText(substring1);
                    }
                    str = substring1 + substring;
                    textview.setText(str);
                }
            }
        } else {
            textview.setText(text);
        }
    }

    /*** 首字母大写*/
    public static String capitalize(String str) {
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

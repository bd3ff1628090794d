/*
 * Gives typed get and set access to number-format options kept in one PdfDictionary under short
 * keys. Getters read a key, with a fallback where one is given, and setters write straight back.
 * getPreferences exposes that same dictionary, so an object built around an existing dictionary
 * edits it in place. A new object starts with an empty dictionary whose OperandList.TYPE entry is
 * set to "NumberFormat".
 */
package cn.zenravio.zipfile.compress;

public class NumberFormatSettings implements ContentsProvider {
    public static final String FORMAT_NAME_KEY = "NumberFormat";
    public static final String PREFIX_CODE = "P";
    public static final String SUFFIX_CODE = "S";
    public static final String ROUNDING_KEY = "F";
    public static final String DIGITS_KEY = "D";
    public static final String ROUND_CODE = "R";
    public static final String TRUNCATE_CODE = "T";
    public PdfDictionary settings;

    public String getFormatName() {
        return FORMAT_NAME_KEY;
    }

    public NumberFormatSettings() {
        PdfDictionary dictionary = new PdfDictionary();
        this.settings = dictionary;
        dictionary.setName(OperandList.TYPE, FORMAT_NAME_KEY);
    }

    public String getPrefixSeparator() {
        // The separator getters fall back to a space for PS and SS, "." for RD and "," for RT.
        return getPreferences().getStringOrDefault("PS", " ");
    }

    @Override
    public PdfDictionary getPreferences() {
        return this.settings;
    }

    public float getCharSpacing() {
        return getPreferences().getFloat("C");
    }

    public NumberFormatSettings(PdfDictionary pdfDictionary) {
        this.settings = pdfDictionary;
    }

    public String getDecimalSeparator() {
        return getPreferences().getStringOrDefault("RD", ".");
    }

    public String getRoundingMode() {
        // Reads key "F" and falls back to "D" when that key is absent.
        return getPreferences().getStringOrDefault(ROUNDING_KEY, DIGITS_KEY);
    }

    public int getDecimalDigits() {
        // Shares key "D" with setDecimalDigits, which writes it through DIGITS_KEY.
        return getPreferences().getInt("D");
    }

    public String getSignStyle() {
        return getPreferences().getStringOrDefault("O", "S");
    }

    public String getSuffixSeparator() {
        return getPreferences().getStringOrDefault("SS", " ");
    }

    public String getGroupSeparator() {
        return getPreferences().getStringOrDefault("RT", ",");
    }

    public String getUnitName() {
        return getPreferences().getString("U");
    }

    public boolean isFixedDecimal() {
        return getPreferences().getBoolean("FD", false);
    }

    public void setCharSpacing(float f) {
        getPreferences().setFloat("C", f);
    }

    public void setUnitName(String str) {
        getPreferences().setString("U", str);
    }

    public void setRoundingMode(String str) {
        // Only "D", "F", "R", "T" or null get through; anything else, such as "X", fails all four
        // checks and throws before the dictionary is touched.
        if (str != null && !DIGITS_KEY.equals(str) && !ROUNDING_KEY.equals(str) && !ROUND_CODE.equals(str) && !"T".equals(str)) {
            throw new IllegalArgumentException("Value must be \"D\", \"F\", \"R\", or \"T\", (or null).");
        }
        getPreferences().setString(ROUNDING_KEY, str);
    }

    public void setDecimalSeparator(String str) {
        getPreferences().setString("RD", str);
    }

    public void setDecimalDigits(int i) {
        getPreferences().setInt(DIGITS_KEY, i);
    }

    public void setFixedDecimal(boolean z) {
        getPreferences().setBoolean("FD", z);
    }

    public void setSignStyle(String str) {
        // Only "P", "S" or null are accepted for key "O", whose getter falls back to "S"; any
        // other value throws without writing.
        if (str != null && !PREFIX_CODE.equals(str) && !SUFFIX_CODE.equals(str)) {
            throw new IllegalArgumentException("Value must be \"S\", or \"P\" (or null).");
        }
        getPreferences().setString("O", str);
    }

    public void setPrefixSeparator(String str) {
        getPreferences().setString("PS", str);
    }

    public void setGroupSeparator(String str) {
        getPreferences().setString("RT", str);
    }

    public void setSuffixSeparator(String str) {
        getPreferences().setString("SS", str);
    }
}

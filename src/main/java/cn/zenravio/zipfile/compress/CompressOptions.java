/*
 * Keeps compression settings in a PDFBox COSDictionary, reading and writing a text entry and an
 * int-backed flag; both constructors mark the dictionary direct so it is written inline.
 */
package cn.zenravio.zipfile.compress;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class CompressOptions {

    public final COSDictionary settings;

    public CompressOptions() {
        settings = new COSDictionary();
        settings.setDirect(true);
    }

    public CompressOptions(COSDictionary settings) {
        this.settings = settings;
        // The caller's dictionary is kept and changed in place, and a null argument fails here.
        settings.setDirect(true);
    }

    public COSDictionary getSettings() {
        return settings;
    }

    public String getText() {
        return settings.getString(SettingsKey.TEXT);
    }

    // The flag is stored as an int entry: non-zero means set.
    public boolean isFlag() {
        return settings.getInt(SettingsKey.FLAG, 0) != 0;
    }

    public void setFlag(boolean flag) {
        // True is written as 1, false as 0.
        settings.setInt(SettingsKey.FLAG, flag ? 1 : 0);
    }

    public void setText(String text) {
        settings.setString(SettingsKey.TEXT, text);
    }
}

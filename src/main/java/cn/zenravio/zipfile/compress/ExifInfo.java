package cn.zenravio.zipfile.compress;

/**
 * One row of the EXIF list: a label and its value.
 */
public class ExifInfo {

    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

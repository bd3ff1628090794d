/*
 * Mutable description of a selectable file or output: name, path, MIME type, request code, type
 * and quality codes, encryption and write flags, and an AudioFormatBase value. The constructor
 * sets every field except enabled, which starts false and changes only through setEnabled.
 */
package cn.zenravio.zipfile.compress;

public class FileType {
    public String fileName;
    public String filePath;
    /**
     * The constructor always overwrites this default, so passing null leaves mimeType null.
     */
    public String mimeType = "application/octet-stream";
    public int requestCode;
    public int type = 0;
    public int quality;
    public boolean enabled = false;
    public boolean selectable = true;
    /**
     * isEncrypted and fileType have no getters here and are read through the public fields.
     */
    public boolean isEncrypted;
    public boolean isWritable;
    public AudioFormatBase fileType;

    public FileType(AudioFormatBase fileType, int type, boolean isWritable, boolean isEncrypted, int quality, boolean selectable, int requestCode, String fileName, String filePath, String mimeType) {

        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
        this.requestCode = requestCode;
        this.isWritable = isWritable;
        this.isEncrypted = isEncrypted;
        this.mimeType = mimeType;
        this.quality = quality;
        this.fileType = fileType;
        this.selectable = selectable;
    }

    public int getQuality() {
        return quality;
    }

    public int getType() {
        return type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isWritable() {
        return isWritable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelectable() {
        return selectable;
    }
}

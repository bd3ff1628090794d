/*
 * Holds the state of one entry being decoded: its format handler, file type and position, plus a
 * size, a progress count, a selection flag, a path and a name and date from metadata. The fields
 * are public and also have plain accessors, so callers may set them either way.
 */
package cn.zenravio.zipfile.compress;

public class DecodeOptions {
    public FileType fileInfo;

   public AudioFormatBase fileTypeBase;

    public long fileSize;

  public long  bytesDone;

   public boolean selected;

  public String path;

   public long position;

    /**
     * Only the handler, type and position come from the caller; size and progress start at zero,
     * the entry starts unselected, and the path starts empty.
     */
    public DecodeOptions(AudioFormatBase imageFile, FileType fileInfo, long postion) {
        this.fileSize = 0L;
        bytesDone = 0L;
        this.selected = false;
        this.path = "";
        this.fileTypeBase = imageFile;
        this.fileInfo = fileInfo;
        this.position = postion;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public FileType getFileInfo() {
        return this.fileInfo;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public AudioFormatBase getFileTypeBase() {
        return this.fileTypeBase;
    }

    public String getPath() {
        return this.path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getPosition() {
        return this.position;
    }

    /**
     * The value is stored as given, with no check against fileSize.
     */
    public void setBytesDone(long j) {
        this.bytesDone = j;
    }

    public long getBytesDone() {
        return this.bytesDone;
    }

    public void setFileSize(long j) {
        this.fileSize = j;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(long j) {
        this.position = j;
    }

    @Override
    public String toString() {
        // name and date are left out of this text.
        return "FinallyBean{fileInfo=" + this.fileInfo + ", fileTypeBase=" + this.fileTypeBase + ", postion=" + this.position + ", fileSize=" + this.fileSize + ", f2211e=" + this.bytesDone + ", f2212f=" + this.selected + ", path='" + this.path + "'}";
    }

    // Name and date a format reads from the file's own metadata (Exif).
    public String name;

    public long date;

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(long date) {
        this.date = date;
    }
}

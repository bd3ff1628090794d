package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/**
 * A file of a list was selected or unselected; lists showing the same path follow it.
 */
public class ZipFileSelectEvent {
    private final String path;
    private final boolean select;

    public ZipFileSelectEvent(String path, boolean select) {
        this.path = path;
        this.select = select;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }
}

package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/**
 * A file ticked or unticked in one list, for the other lists that show it.
 */
public class ZipFileSelectEvent {
    /**
     * The path identifies the file in every list; select true ticks it, false unticks it.
     */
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

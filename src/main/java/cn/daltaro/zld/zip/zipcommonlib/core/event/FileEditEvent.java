package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * The import list entered (true) or left (false) its selection mode.
 */
public class FileEditEvent {
    /**
     * Final, so each switch into or out of selection mode is a new event.
     */
    private final boolean edit;

    public FileEditEvent(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
}

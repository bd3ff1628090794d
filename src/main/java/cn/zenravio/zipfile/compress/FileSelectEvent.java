package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

/**
 * One scanned file picked elsewhere, to be shown as selected in the lists.
 */
public class FileSelectEvent {
    /**
     * The event passes the bean it was given on to the lists.
     */
    private final FileSelectBean selectBean;

    public FileSelectEvent(FileSelectBean selectBean) {
        this.selectBean = selectBean;
    }

    public FileSelectBean getSelectBean() {
        return selectBean;
    }
}

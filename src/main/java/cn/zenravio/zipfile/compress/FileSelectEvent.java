package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

/**
 * Posted on the event bus with a file that was removed elsewhere, so the open scan lists drop it.
 */
public class FileSelectEvent {
    private final FileSelectBean selectBean;

    public FileSelectEvent(FileSelectBean selectBean) {
        this.selectBean = selectBean;
    }

    public FileSelectBean getSelectBean() {
        return selectBean;
    }
}

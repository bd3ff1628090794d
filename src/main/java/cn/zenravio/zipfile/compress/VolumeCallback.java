/*
 * Receives progress reports from 7-Zip-JBinding while an archive is opened: setTotal gets the
 * total file and byte counts, setCompleted the counts done so far, and each formats them into a
 * text line. A null count appends as the text null.
 */
package cn.zenravio.zipfile.compress;

import net.sf.sevenzipjbinding.IArchiveOpenCallback;

public class VolumeCallback implements IArchiveOpenCallback {

    public static final String TAG = "ArchiveOpenCallback";

    @Override
    public void setCompleted(Long files, Long bytes) {
        StringBuilder logmsg = new StringBuilder();
        logmsg.append("Archive open, completed: ");
        logmsg.append(files).append(" files, ").append(bytes).append(" bytes");
    }

    @Override
    public void setTotal(Long files, Long bytes) {
        StringBuilder logmsg = new StringBuilder();
        logmsg.append("Archive open, total work: ");
        logmsg.append(files).append(" files, ").append(bytes).append(" bytes");
    }
}

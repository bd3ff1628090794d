/*
 * Bundles a BaseActivity with the files to share; both public fields keep the caller's references,
 * so the list is not copied.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class ShareFileEvent {

    public ShareFileEvent(BaseActivity context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    public BaseActivity context;
    public ArrayList<File>files;
}

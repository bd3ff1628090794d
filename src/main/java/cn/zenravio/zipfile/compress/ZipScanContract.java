package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * A tab of the file chooser listing one kind of file found on the device (audio, documents).
 */
public interface ZipScanContract {

    interface View extends BaseView {
        void showGetFiles(List<FileBean> files);

        void appendFile(FileBean file);

        void onFileSelectionChanged(String path, boolean selected);
    }
}

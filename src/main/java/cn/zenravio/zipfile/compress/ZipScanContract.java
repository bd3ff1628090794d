package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * A tab of the file chooser listing one kind of file found on the device (audio, documents).
 */
public interface ZipScanContract {

    /**
     * Callers pass a type code, not a kind of file. See ZipScanPresenter.
     */
    interface View extends BaseView {
        // Defaults do nothing, so a host that only borrows ZipScanPresenter (the deep-scan list
        // ZipScanAllFileFragment) need not take every result.
        default void showGetFiles(List<FileBean> files) {
        }

        default void appendFile(FileBean file) {
        }

        default void onFileSelectionChanged(String path, boolean selected) {
        }
    }
}

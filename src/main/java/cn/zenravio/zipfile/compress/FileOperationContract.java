package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * The presenter moves, copies and deletes path lists, and View shows the result.
 */
public interface FileOperationContract {
    interface View extends BaseView{
        void showDelFile();

        void showMoveFiles(List<String> copyPaths);

        void showCopyFiles(List<String> copyPaths);
    }
    interface Presenter extends AbstractPresenter<View>{
        void moveFiles(List<String> fifter, String destationPath);

        void deleteFiles(List<String> selectPaths);

        void copyFiles(List<String> fifter, String destationPath);
    }
}

/*
 * Defines the calls between the recover-search screen and its presenter: the screen hands the
 * presenter lists of FileSelectBean, and the presenter answers through PresenterView callbacks
 * with filtered lists, counts, progress and finish signals.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

import java.util.List;

/**
 * Two-sided contract: ResultView is what the presenter implements (despite extending
 * AbstractPresenter), PresenterView is what the screen implements.
 */
public interface RecoverSearchContract {
    interface ResultView extends AbstractPresenter<PresenterView> {
        // 计算出选中的数量
        void countSelected(List<FileSelectBean> list);

        // 显示被选中的文件
        void showSelectedFiles(List<FileSelectBean> list);

        // 统计选中结果
        void onCollectResult(List<FileSelectBean> list);

        /**
         * A type of 1 means export. Any other value is treated as recover, which only changes the
         * wording of the progress and failure messages.
         */
        void exportOrRecoverFiles(List<FileSelectBean> selectedFiles, int type);
    }

    interface PresenterView extends BaseView {

        void onCollectResult(List<FileSelectBean> list);

        void onSelectedLoaded(List<FileSelectBean> infos);

        void showSelectedFiles();

        // 删除完毕
        void onDeleteSelected(List<FileSelectBean> list);

        // 展示空View
        void showEmptyState();

        // 更新选中个数
        void showSelectedCount(int integer);

        // 刷新列表
        void refreshList();

        void onNoFileSelected();

        /**
         * The size is the length of the list passed to exportOrRecoverFiles, not a count of copies
         * that succeeded.
         */
        void onExportFinished(int size);
    }
}

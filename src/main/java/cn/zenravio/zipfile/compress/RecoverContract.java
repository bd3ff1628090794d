/*
 * MVP contract for the file-recovery screen: the presenter handles renaming, recovering, sharing,
 * previewing, opening and deleting scanned items, then reports back through the view's message,
 * empty-state and result callbacks.
 */
package cn.zenravio.zipfile.compress;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * 恢复页面契约类
 */

public interface RecoverContract {

    interface RecoverView extends BaseView {

        /**
         * 提示消息
         *
         * @param msg
         */
        void showMessage(String msg);

        /**
         * 显示空状态
         */
        void showEmptyState();


        /**
         *
         * 显示恢复结果
         */
        public  void showRecoverResult();
    }

    /**
     * Image actions take an ImageInfo, while rename, share and open take a URI string that
     * identifies the file.
     */
    interface RecoverPresenter extends AbstractPresenter<RecoverView> {

        /**
         * 重命名
         *
         * @param uri         唯一标识
         * @param newFileName 文件名称
         */
        void renameFile(String uri, String newFileName) ;

        /**
         *  恢复文件
         */
        void recoverImage(ImageInfo data);

        /**
         * 分享到
         */
        void shareFile(String uri);

        /**
         *  预览图片
         */
        void previewImage(ImageInfo data);

        /**
         *  打开文件
         */
        void openFile(String uri);


        /**
         * 删除扫描文件
         */
        void deleteImage(ImageInfo data);





    }

}

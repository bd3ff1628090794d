/*
 * Groups two callback contracts for image recovery: a presenter-side ListCallback that receives
 * loaded images and completion, and a view-side ItemCallback for start and per-position selection
 * changes.
 */
package cn.zenravio.zipfile.compress;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import java.util.List;

public interface RecoverCallbacks {

    interface ListCallback extends AbstractPresenter<ItemCallback> {
        void onImagesLoaded(List<ImageInfo> result);

        void onFinished();
    }

    interface ItemCallback extends BaseView {
        void onStart();

        void onItemSelected(int position);

        void onItemDeselected(int position);
    }
}

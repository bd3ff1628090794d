/*
 * Pairs a view and a presenter for picking media. The view is handed its presenter through
 * setPresenter and supplies a ContentResolver, while the presenter exposes loading, paging, error
 * and data-change entry points and teardown. Albums, media lists, progress and per-item selection
 * state reach the view through its own methods.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentResolver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public interface MediaPicker {

    interface MediaView {

        void applyConfig(BoxingConfig config);

        void showAlbums(@Nullable List<AlbumEntity> albums);

        void showProgress();

        void onMediaLoaded(@NonNull List<BaseMedia> medias);

        @NonNull
        ContentResolver getContentResolver();

        void showMediaAt(@Nullable List<BaseMedia> medias, int cur);

        void setPresenter(@NonNull MediaPresenter presenter);

        void onMediaItemSelected(@NonNull BaseMedia media, int selectState);
    }

    interface MediaPresenter {
        void loadMedia();

        boolean isLoadingMedia();

        boolean hasMoreMedia();

        void loadMoreMedia();

        void destroy();

        void onMediaError(int errType, String message);

        /**
         * Only detailMedia is marked nullable; previousPool carries no nullability annotation.
         */
        void onMediaDataChanged(@Nullable List<BaseMedia> detailMedia, List<BaseMedia> previousPool);
    }
}

/*
 * Contract for a picture-selection screen. Its methods cover loading indicators, grid and preview
 * refreshes, camera capture and its result, permission checks and results, saved-state restore,
 * and selection changes. Selection changes include separate image, video and general limit checks
 * and the delivery of the chosen media list. Most members return nothing, and the boolean queries
 * report settings such as camera, compression and original-size support.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * 图片选择视图接口
 */
public interface PictureSelectorView {

    public void showLoading();

    public void dismissLoading();

    public void notifyPreviewChanged();

    public void notifyDataSetChanged();

    void refreshCompressState();

    boolean isCameraEnabled();

    public void onResume();

    public void onDestroyView();

    public void setPageIndex(int index);

    public void setOriginalChecked(boolean selected);

    public void updateTitle();

    public void showPreview(ArrayList<LocalMedia> mediaList);

    public void openCamera();

    public void startCapture();

    public void refreshMediaGrid();

    public void onMediaAdded(LocalMedia media);

    public void handleCameraResult(Intent cameraData);

    void restoreState(Bundle savedInstanceState);

    void onMediaListLoaded(ArrayList<LocalMedia> mediaList);

    public void setSelectedMedia(ArrayList<LocalMedia> medias);

    public void onPermissionsChecked(boolean isDismiss, String[] mark);

    boolean isCompressEnabled();

    boolean isOriginalEnabled();

    boolean isSelectionEmpty();

    public void onPermissionResult(int code, String[] permissions);

    boolean hasPermissions();

    void requestPermissions(String[] array);

    /**
     * The four members marked deprecated have no default body, so every implementation must still
     * provide them.
     */
    @Deprecated
    boolean isPreviewEnabled();

    @Deprecated
    boolean isRecordEnabled();

    @Deprecated
    boolean needsRequestPermission();

    @Deprecated
    void onSelectionResult(ArrayList<LocalMedia> result);

    void onMediaChecked(boolean check, LocalMedia media);

    void updatePreview();

    boolean checkImageLimit(LocalMedia media, boolean checked, String path, int index, long duration, long size);

    boolean checkVideoLimit(LocalMedia media, boolean checked, String path, String mimeType, long duration, long size);

    void notifyMediaSelected(ArrayList<LocalMedia> mediaList);

    void finishActivity();

    /**
     * Unlike checkImageLimit and checkVideoLimit, which answer with a boolean, this check returns
     * an int.
     */
    int checkMediaLimit(LocalMedia media, boolean checked);

    void onItemSelected(boolean added, LocalMedia media);

    void clearSelection();

    int getSelectedCount();

    void onMediaRemoved(LocalMedia media);

    public void onMediaPreviewed(LocalMedia media);

    public void refreshSelection();

    public void scanMedia(String[] paths);

    void onBackPressed();

}

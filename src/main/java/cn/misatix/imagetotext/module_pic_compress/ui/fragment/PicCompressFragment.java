/*
 * Shows a screen of image tools whose entry views open a gallery picker and then forward the
 * chosen photo paths to the matching tool screen. Format conversion instead opens its screen
 * directly, and the banner opens a web address. Each tap passes through onClick, which checks
 * storage permission first. When permission is missing, the presenter requests it and
 * onPermissionGranted later resumes through handleFeatureClick. Each picker starts with its own
 * request code, and onActivityResult uses that code both to accept the result and to choose the
 * target screen. The PDF and splicing targets first turn every photo into a temporary file on a
 * background thread while a loading dialog shows.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CheckStandardBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserOperationRecordBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.BitmapUtils;
import cn.zenravio.zipfile.compress.PathProvider;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.CompressEngine;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.MediaPickerConfig;
import cn.zenravio.zipfile.compress.MediaResultParser;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.PicCompressContract;
import cn.zenravio.zipfile.compress.PicCompressPresenter;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.format.PicFormatActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.Pic2PdfActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.PicsSplicingActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiBitchCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.ClearExifInfoActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.PhotoSizeCompressActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class PicCompressFragment extends BaseFragment<PicCompressPresenter> implements PicCompressContract.View, View.OnClickListener {
    /**
     * Each dialog is created on first use and reused after that. Its click listener is replaced on
     * every show, so confirming acts on the view passed most recently.
     */
    public BaseHitDialog rationaleDialog, deniedDialog;
    public Widget albumWidget;
    /**
     * These request codes are passed to the picker's forResult. onActivityResult accepts only
     * these five and uses them to pick the target screen, so they must stay distinct.
     */
    public static final int REQUEST_AI_BITCH = 9527;
    public static final int REQUEST_SIZE_COMPRESS = 9528;
    public static final int REQUEST_CLEAR_EXIF = 9529;
    public static final int REQUEST_PHOTO_TO_PDF = 9530;
    public static final int REQUEST_PHOTO_SPLICING = 9531;

    public static PicCompressFragment newInstance() {
        return new PicCompressFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic_compress;
    }


    @Override
    public void initEventAndData() {
        // getView is non-null only once the fragment's view exists, so this must run after that
        // point. Every view bound there, the banner included, routes its taps to onClick.
        bindViews();
    }

    @Override
    public void onPermissionGranted(View view) {
        // This receives the view whose tap started the permission request, so the feature opens as
        // though that view had been tapped again.
        handleFeatureClick(view);
    }

    // Opens the feature that belongs to the clicked view
    public final void handleFeatureClick(View view) {
        // Banner taps never reach this method, because onClick handles them first. An id that is
        // not listed here does nothing.
        int id = view.getId();
        if (id == R.id.mAiBitchCompressCl) {
            openAiBitchPicker();

        } else if (id == R.id.mClearPhotoDataTv) {
            openClearExifPicker();

        } else if (id == R.id.mFormatConvertCl) {
            // Format conversion skips the picker and opens its screen without any selected paths.
            startActivity(PicFormatActivity.class);

        } else if (id == R.id.mPhotoToPDFCl) {
            openPhotoToPdfPicker();

        } else if (id == R.id.mSizeCompressTv) {
            openSizeCompressPicker();

        } else if (id == R.id.mPhotoSplicingCl) {
            openSplicingPicker();

        }
    }

    public void bindViews() {
        View view = getView();
        view.findViewById(R.id.mAiBitchCompressCl).setOnClickListener(this);
        view.findViewById(R.id.mClearPhotoDataTv).setOnClickListener(this);
        view.findViewById(R.id.mFormatConvertCl).setOnClickListener(this);
        view.findViewById(R.id.mPhotoToPDFCl).setOnClickListener(this);
        view.findViewById(R.id.mPhotoSplicingCl).setOnClickListener(this);
        view.findViewById(R.id.mBannerIv).setOnClickListener(this);
        view.findViewById(R.id.mSizeCompressTv).setOnClickListener(this);

    }


    @Override
    public void inject() {
        // The presenter is created only once, so a repeated inject keeps the existing presenter.
        if (mPresenter == null) {
            mPresenter = new PicCompressPresenter();
        }
    }

    public final void openAiBitchPicker() {
        openPicker(REQUEST_AI_BITCH,
                20,
                MediaPickerConfig.getImageTypes(),
                MediaPickerConfig.getImageFilters());
    }

    public final void openClearExifPicker() {
        // Clear EXIF takes a single photo and, unlike the other pickers, passes only the image
        // type filter.
        openPicker(REQUEST_CLEAR_EXIF,
                1,
                MediaPickerConfig.getImageTypes());
    }

    public final void openSizeCompressPicker() {
        openPicker(REQUEST_SIZE_COMPRESS,
                1,
                MediaPickerConfig.getImageTypes(),
                MediaPickerConfig.getImageFilters());
    }

    public final void openPhotoToPdfPicker() {
        openPicker(REQUEST_PHOTO_TO_PDF,
                20,
                MediaPickerConfig.getImageTypes(),
                MediaPickerConfig.getImageFilters());
    }

    public final void openSplicingPicker() {
        openPicker(REQUEST_PHOTO_SPLICING,
                20,
                MediaPickerConfig.getImageTypes(),
                MediaPickerConfig.getImageFilters());
    }


    /**
     * Builds an image-only gallery in which maxCount sets both the cap and the mode. A value of 1
     * gives single selection, and a value of 20 gives multiple selection with up to 20 photos. The
     * filter strings restrict which MIME types are queried, and files under the 100 minimum size
     * are left out. The same engine factory supplies the loading, crop and compress engines. The
     * pick comes back in onActivityResult under requestCode.
     */
    public final void openPicker(int requestCode, int maxCount, String... filter) {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(CompressEngine.create())
                .setCropEngine(CompressEngine.create())
                .isDisplayCamera(false)
                .isGif(true)
                .setMaxSelectNum(maxCount)
                .setImageSpanCount(3)
                .setFilterMinFileSize(100L)
                .setSelectionMode(maxCount == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                .setQueryOnlyMimeType(filter)
                .setCompressEngine(CompressEngine.create())
                .isPreviewImage(true)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
                .forResult(requestCode);
    }

    /**
     * Builds the dark album theme on the first call, with the status bar and toolbar sharing one
     * color resource. Later calls return the cached instance.
     */
    public final Widget getAlbumWidget() {
        if (albumWidget == null) {
            albumWidget = Widget.newDarkBuilder(getActivity())
                    .title("请选择照片")
                    .statusBarColor(getResources().getColor(R.color.C_1393FC, null))
                    .toolBarColor(getResources().getColor(R.color.C_1393FC, null))
                    .build();
        }
        return albumWidget;
    }

    /**
     * Reuses one dialog instance but sets its text and listener on every call. Confirming
     * therefore requests permission for the view passed this time, while cancelling only closes
     * the dialog.
     */
    public final void showStoragePermissionRationale(final View view) {
        if (rationaleDialog == null) {
            rationaleDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.permission_write_and_read), "拒绝", "允许");
        }
        rationaleDialog.setContent("图片压缩、图片保存、格式置换、图片拼接等功能需要手机的存储权限才能正常使用，请允许权限申请。");
        rationaleDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                rationaleDialog.dismiss();
                mPresenter.requestStoragePermission(view);
            }

            @Override
            public void onCancel() {
                rationaleDialog.dismiss();
            }
        });
        rationaleDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent ends here, before any parsing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        List<LocalMedia> medias = null;
        // Any other request code leaves medias null, so the method returns below and results from
        // other flows are ignored.
        switch (requestCode) {
            case REQUEST_AI_BITCH:
            case REQUEST_SIZE_COMPRESS:
            case REQUEST_CLEAR_EXIF:
            case REQUEST_PHOTO_TO_PDF:
            case REQUEST_PHOTO_SPLICING:
                medias = MediaResultParser.parseResult(data);
                break;
        }
        if (medias == null || medias.isEmpty()) {
            return;
        }

        // Holds the real file paths in picker order. paths.get(0) below always has an element,
        // because the empty case has already returned.
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getRealPath());
        }
        Bundle photoPahtBundle = new Bundle();
        switch (requestCode) {
            case REQUEST_AI_BITCH:
                // The cast holds because paths was built as an ArrayList just above.
                photoPahtBundle.putStringArrayList("BITCH_PHOTO_INFO", (ArrayList<String>) paths);
                startActivity(AiBitchCompressActivity.class, photoPahtBundle);
                break;
            case REQUEST_SIZE_COMPRESS:
                // Single-photo tools use only the first path, and their pickers allow just one
                // photo anyway.
                photoPahtBundle.putString("PHOTO_INFO", paths.get(0));
                startActivity(PhotoSizeCompressActivity.class, photoPahtBundle);
                break;
            case REQUEST_CLEAR_EXIF:
                photoPahtBundle.putString("PHOTO_INFO", paths.get(0));
                startActivity(ClearExifInfoActivity.class, photoPahtBundle);
                break;
            case REQUEST_PHOTO_TO_PDF:
                // The images are copied and rotated off the main thread; the PDF screen opens on
                // the main thread once all of them are done.
                showLoadingDialog();
                mPresenter.addSubscribe(Observable.fromCallable(() -> {
                ArrayList<FileBean> pictures = new ArrayList<>();
                for (String value : paths) {
                    FileBean photo = new FileBean();
                    // Each photo gets a fresh temporary path, and the FileBean points at this copy
                    // rather than at the source file.
                    String pathBeforeRotate = PathProvider.createTempImagePath();
                    // A non-zero EXIF rotation means the pixels are decoded, rotated and saved as
                    // JPEG at quality 100. With a rotation of 0, the file is copied unchanged
                    // instead.
                    int rotateRes = BitmapUtils.getExifRotation(value);
                    if (rotateRes != 0) {
                        Bitmap bitmap = BitmapUtils.decodeFileRgb565(value);
                        Bitmap rotateBitmap = BitmapUtils.rotateBitmap(rotateRes, bitmap);
                        BitmapUtils.saveAsJpeg(rotateBitmap, pathBeforeRotate, 100);
                        // Both bitmaps are recycled after saving, so their memory is freed before
                        // the next photo is decoded.
                        BitmapUtils.recycleBitmap(bitmap);
                        BitmapUtils.recycleBitmap(rotateBitmap);
                    } else {
                        FileUtils4.copyFile(value, pathBeforeRotate);
                    }
                    photo.setSrcImgPath(pathBeforeRotate);
                    photo.setFilter(0);
                    File file = new File(value);
                    // The time and title come from the source file rather than the temporary copy,
                    // so the target screen shows the original name and modification time.
                    photo.setCreateTime(file.lastModified());
                    photo.setFileTitle(file.getName());

                    pictures.add(photo);
                }
                return pictures;
                }).compose(RxTransformers.ioToMain()).subscribe(pictures -> {
                    dismissLoadingDialog();
                    Intent intent2Pdf = new Intent(getActivity(), Pic2PdfActivity.class);
                    intent2Pdf.putExtra("data", pictures);
                    startActivity(intent2Pdf);
                }, e -> dismissLoadingDialog()));
                break;
            case REQUEST_PHOTO_SPLICING:
                // Follows the same copy-and-rotate steps as the PDF branch, and only the target
                // activity differs. A change to one branch usually belongs in both.
                showLoadingDialog();
                mPresenter.addSubscribe(Observable.fromCallable(() -> {
                ArrayList<FileBean> mPictures = new ArrayList<>();
                for (String value : paths) {
                    FileBean photo = new FileBean();
                    String pathBeforeRotate = PathProvider.createTempImagePath();
                    int rotateRes = BitmapUtils.getExifRotation(value);
                    if (rotateRes != 0) {
                        Bitmap bitmap = BitmapUtils.decodeFileRgb565(value);
                        Bitmap rotateBitmap = BitmapUtils.rotateBitmap(rotateRes, bitmap);
                        BitmapUtils.saveAsJpeg(rotateBitmap, pathBeforeRotate, 100);
                        BitmapUtils.recycleBitmap(bitmap);
                        BitmapUtils.recycleBitmap(rotateBitmap);
                    } else {
                        FileUtils4.copyFile(value, pathBeforeRotate);
                    }
                    photo.setSrcImgPath(pathBeforeRotate);
                    photo.setFilter(0);
                    File file = new File(value);
                    photo.setCreateTime(file.lastModified());
                    photo.setFileTitle(file.getName());

                    mPictures.add(photo);
                }
                return mPictures;
                }).compose(RxTransformers.ioToMain()).subscribe(mPictures -> {
                    dismissLoadingDialog();
                    Intent intent2Splicing = new Intent(getActivity(), PicsSplicingActivity.class);
                    intent2Splicing.putExtra("data", mPictures);
                    startActivity(intent2Splicing);
                }, e -> dismissLoadingDialog()));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that isFastRepeatClick flags as rapid repeats are ignored before any branch runs.
        if (isFastRepeatClick()) return;
        int id = view.getId();
        if (id == R.id.mBannerIv) {
            // The banner needs no storage permission. It opens its address through a view intent
            // and does nothing when no address is set.
            String bannerUrl = FilePreviewUtils.getBannerUrl();
            if (TextUtils.isEmpty(bannerUrl)) return;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(bannerUrl);
            intent.setData(content_url);
            startActivity(intent);

        } else {
            // Requests the permission when it is missing, and the feature then opens from
            // onPermissionGranted through handleFeatureClick. When the permission is already
            // granted, the feature opens here directly.
            if (!PermissionUtils.isGranted("STORAGE")) {
                mPresenter.requestStoragePermission(view);

            } else {
                handleFeatureClick(view);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * 显示权限已拒绝的Dialog
     */
    public void showDeniedPermissionDialog(final View view) {
        // Like the rationale dialog, this is created once and reused. Its content text is never
        // set here, so it shows whatever the dialog holds from construction, and confirming asks
        // for the permission again.
        if (deniedDialog == null) {
            deniedDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.permission_write_and_read), "取消", "好的");
        }
        deniedDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deniedDialog.dismiss();
                mPresenter.requestStoragePermission(view);

            }

            @Override
            public void onCancel() {
                deniedDialog.dismiss();
            }
        });
        deniedDialog.show();
    }

    /**
     * The contract's remaining view callbacks below have no work on this screen and are left
     * empty.
     */
    @Override
    public void logoutSuccessView() {

    }

    @Override
    public void updataUserInfoView() {

    }

    @Override
    public void showAdDislikeSelected() {

    }

    @Override
    public void showCheckStandardView(CheckStandardBean checkStandardBean) {

    }

    /**
     * A denied request does nothing here, and neither permission dialog is shown from this
     * callback.
     */
    @Override
    public void onPermissionDenied(View deniedView) {

    }

    @Override
    public void showFileTaskView(long fileTaskId) {

    }

    @Override
    public void showCheckStandardResultView(CheckStandardBean checkStandardBean) {

    }

    @Override
    public void showUserOperationRecords(List<UserOperationRecordBean> list) {

    }

    @Override
    public void showAdList(List<GetAdBean> getAdBeans) {

    }

}

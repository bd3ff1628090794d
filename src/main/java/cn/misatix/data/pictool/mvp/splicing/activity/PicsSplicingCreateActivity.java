/*
 * Lets the user pick a vertical or horizontal layout and up to nine images, then opens
 * PicsSplicingActivity with copies of them. The submit button asks the presenter for storage
 * permission, and the presenter's onOpenAlbum callback opens the album picker. Each chosen image
 * is copied to a new path and re-encoded first if its EXIF rotation is non-zero. It is then
 * wrapped in a FileBean, and the whole list goes out under "data" with layoutType under "type". An
 * optional title arrives through the Bundle built by newBundle.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BitmapUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.PathProvider;
import cn.zenravio.zipfile.compress.PicsSplicingCreateContract;
import cn.zenravio.zipfile.compress.PicsSplicingCreatePresenter;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.misatix.data.pictool.core.FileBean;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

public class PicsSplicingCreateActivity extends BaseActivity<PicsSplicingCreatePresenter>
        implements PicsSplicingCreateContract.CreateView, View.OnClickListener {

    public static final String KEY_TITLE = "key_title";

    public TextView centerTitle;
    public ImageView verticalIcon;
    public ImageView horizontalIcon;

    /**
     * 0 for vertical, 1 for horizontal; set by the option clicks and sent as the "type" extra,
     * starting at 0 to match the vertical choice.
     */
    public int layoutType = 0;

    /**
     * Null until readTitleFromIntent finds KEY_TITLE; initView shows a default title when it stays
     * null or empty.
     */
    public String title = null;

    /**
     * Builds the extras in the form readTitleFromIntent expects.
     */
    public static Bundle newBundle(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }


    /**
     * Hands control back to the presenter through onViewReady.
     */
    @Override
    public void onLoadingDone() {
        presenter.onViewReady();
    }

    public static void onAlbumCancel(String path) {

    }

    @Override
    public void onOpenAlbum() {
        openAlbum();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pics_splicing_create;
    }

    /**
     * Finishes only when the given name equals this class's simple name; any other name is
     * ignored.
     */
    @Override
    public void onActivityClose(String name) {
        if (name.equals(PicsSplicingCreateActivity.class.getSimpleName())) {
            finish();
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new PicsSplicingCreatePresenter();
        }
    }

    public final void bindViews() {
        centerTitle = findViewById(R.id.tv_navigation_bar_center);
        verticalIcon = findViewById(R.id.iv_ver);
        horizontalIcon = findViewById(R.id.iv_hor);

        findViewById(R.id.tv_ver).setOnClickListener(this);
        findViewById(R.id.iv_ver).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_hor).setOnClickListener(this);
        findViewById(R.id.tv_hor).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    public final void readTitleFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
        }
    }

    /**
     * The picker allows several images, shows a camera entry, uses three columns and caps picks at
     * nine; a result goes to processSelectedImages and a cancel goes to the no-op onAlbumCancel.
     */
    public final void openAlbum() {
        Album.image(mActivity)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        processSelectedImages(result);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        onAlbumCancel(result);
                    }
                })
                .start();
    }

    private void processSelectedImages(ArrayList<AlbumFile> result) {
        // Only the first selected path is checked; if that file is missing a toast is shown and
        // nothing is copied or started.
        String filePath = result.get(0).getPath();
        if (!FileUtils4.isFileExists(filePath)) {
            showToast("图片异常");
            return;
        }
        ArrayList<FileBean> fileList = new ArrayList<>();
        for (AlbumFile imageItem : result) {
            FileBean imageBean = new FileBean();
            // A fresh path for each image, so every FileBean points at a copy and not at the
            // picked file.
            String newSavePath = PathProvider.createImagePath();
            int degree = BitmapUtils.getExifRotation(imageItem.getPath());
            // With a non-zero EXIF rotation the image is decoded as RGB_565, passed through
            // rotateBitmap, saved as JPEG at quality 100, and both bitmaps are recycled after
            // saving; with zero rotation the file is copied as is.
            if (degree != 0) {
                Bitmap bitmap = BitmapUtils.decodeFileRgb565(imageItem.getPath());
                Bitmap newBitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                BitmapUtils.saveAsJpeg(newBitmap, newSavePath, 100);
                BitmapUtils.recycleBitmap(bitmap);
                BitmapUtils.recycleBitmap(newBitmap);
            } else {
                FileUtils4.copyFile(imageItem.getPath(), newSavePath);
            }
            imageBean.setSrcImgPath(newSavePath);
            // Filter starts at 0, and createTime and fileTitle come from the picker's add date and
            // bucket name.
            imageBean.setFilter(0);
            imageBean.setCreateTime(imageItem.getAddDate());
            imageBean.setFileTitle(imageItem.getBucketName());
            fileList.add(imageBean);
        }
        // Starts the splice screen instead of returning a result, so this activity stays open
        // underneath.
        Intent intent = new Intent(this, PicsSplicingActivity.class);
        intent.putExtra("data", fileList);
        intent.putExtra("type", layoutType);
        startActivity(intent);
    }

    @Override
    public void onDataEmpty() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(this, getWindow(),
                R.color.bg_app, R.color.bg_app);
        bindViews();
        readTitleFromIntent();
        if (!TextUtils.isEmpty(title)) {
            centerTitle.setText(title);
        } else {
            centerTitle.setText("多图拼长图");
        }
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.iv_ver || id == R.id.tv_ver) {
            // The vertical and horizontal options act as a pair: selecting one checks its icon and
            // unchecks the other, keeping the icons in step with layoutType.
            verticalIcon.setImageResource(R.drawable.checked);
            horizontalIcon.setImageResource(R.drawable.unchecked);
            layoutType = 0;
        } else if (id == R.id.iv_hor || id == R.id.tv_hor) {
            horizontalIcon.setImageResource(R.drawable.checked);
            verticalIcon.setImageResource(R.drawable.unchecked);
            layoutType = 1;
        } else if (id == R.id.btn_submit) {
            // The album is not opened directly; permission is requested first.
            presenter.requestStoragePermission();
        }
    }
}

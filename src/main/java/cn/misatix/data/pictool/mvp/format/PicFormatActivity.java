/*
 * Lets the user pick one image from the album, choose JPEG, PNG or WEBP as the output, and hand
 * both to PicFormatPresenter for conversion. Tapping the add area calls
 * presenter.onPermissionCheck. That call comes back through openAlbum once storage access is held
 * or granted. The album result then fills selectedFile and the preview. The three format tabs keep
 * outputFormat and outputSuffix in step, and the submit button passes the picked file's absolute
 * path with that pair to saveAsFormat.
 */
package cn.misatix.data.pictool.mvp.format;

import androidx.core.content.ContextCompat;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;

public class PicFormatActivity extends BaseActivity<PicFormatPresenter> implements PicFormatContract.View2, View.OnClickListener {
    public LinearLayout addPicLayout;
    public SquareImageView previewImage;
    public TextView submitButton;
    public TextView titleText;

    public TextView jpgTextView;
    public TextView pngTextView;
    public TextView webpTextView;
    /**
     * Null until onAlbumResult receives a non-empty result; the submit branch of onClick shows a
     * toast and returns while it is still null.
     */
    public File selectedFile;
    /**
     * Paired with outputFormat: each tab branch in onClick sets both, so the extension matches the
     * encoder. The defaults are the JPEG pair, which is why initView highlights the jpg tab.
     */
    public String outputSuffix = ".jpg";
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public File pendingFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_format;
    }

    @Override
    public void initView() {
        // Must run before anything else touches the view fields, because they stay null until
        // bindViews assigns them.
        bindViews();
        titleText.setText("格式转换");
        selectFormatTab(jpgTextView);
    }

    @Override
    public void initPresenter() {
        // Keeps an existing presenter rather than replacing it, so repeated calls leave the same
        // instance in place.
        if (presenter == null) {
            presenter = new PicFormatPresenter();
        }
    }

    public final void bindViews() {
        addPicLayout = (LinearLayout) findViewById(R.id.ll_add_pic);
        previewImage = (SquareImageView) findViewById(R.id.image);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        titleText = (TextView) findViewById(R.id.tv_navigation_bar_center);
        jpgTextView = (TextView) findViewById(R.id.tv_jpg);
        pngTextView = (TextView) findViewById(R.id.tv_png);
        webpTextView = (TextView) findViewById(R.id.tv_webp);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        jpgTextView.setOnClickListener(this);
        pngTextView.setOnClickListener(this);
        webpTextView.setOnClickListener(this);
    }

    public final void openAlbumPicker() {
        // singleChoice limits the pick to one image, which is why onAlbumResult reads only index
        // 0. Cancelling goes to onAlbumCancel, which has an empty body.
        Album.image(this)
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .onResult(result -> onAlbumResult(result))
                .onCancel(msg -> onAlbumCancel(msg))
                .start();
    }

    public static void onAlbumCancel(String msg) {
    }

    private void onAlbumResult(ArrayList result) {
        if (!ListUtils.isEmpty(result)) {
            AlbumFile file = (AlbumFile) result.get(0);
            String path = file.getPath();
            // Only the path is kept here; the presenter decodes the bitmap later from this file's
            // absolute path.
            selectedFile = new File(path);
            Glide.with(this).load(path).into(previewImage);
            addPicLayout.setVisibility(View.GONE);
        } else {
            showToast("图片异常");
        }

    }

    /**
     * Clears all three tabs before selecting the given one, so exactly one of jpg, png and webp
     * shows as selected.
     */
    public final void selectFormatTab(TextView selectedView) {
        jpgTextView.setSelected(false);
        pngTextView.setSelected(false);
        webpTextView.setSelected(false);
        selectedView.setSelected(true);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setColor(ContextCompat.getColor(this, R.color.bg_app), this.getWindow());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        } else if (v.getId() == R.id.tv_jpg) {
            outputFormat = Bitmap.CompressFormat.JPEG;
            selectFormatTab(jpgTextView);
            outputSuffix = ".jpg";
        } else if (v.getId() == R.id.tv_png) {
            outputFormat = Bitmap.CompressFormat.PNG;
            selectFormatTab(pngTextView);
            outputSuffix = ".png";
        } else if (v.getId() == R.id.tv_webp) {
            outputFormat = Bitmap.CompressFormat.WEBP;
            selectFormatTab(webpTextView);
            outputSuffix = ".webp";
        } else if (v.getId() == R.id.ll_add_pic) {
            // Does not open the album directly: the presenter checks storage permission first and
            // calls back openAlbum only when it is held or granted.
            presenter.onPermissionCheck();
        } else if (v.getId() == R.id.tv_submit) {
            if (selectedFile == null) {
                showToast("请先选择图片");
                return;
            }
            // Conversion, saving and the result toasts all happen in the presenter. The activity
            // passes itself as the Context that the presenter uses for the media scan broadcast.
            presenter.saveAsFormat(this, selectedFile.getAbsolutePath(), outputSuffix, outputFormat);
        }
    }

    @Override
    public void openAlbum() {
        openAlbumPicker();
    }
}

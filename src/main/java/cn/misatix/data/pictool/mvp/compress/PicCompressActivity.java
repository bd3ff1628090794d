/*
 * Lets the user pick one image, preview it, choose a target size percentage on a seek bar and
 * submit it for compression. A tap on the add area goes to the presenter's start(), which handles
 * storage permission and then calls back openImagePicker(). The album result fills selectedFile,
 * the preview and the size text. The seek bar keeps compressRatio in step with the shown
 * percentage, and submit hands the file and ratio to the presenter. The toolbar back icon and the
 * hardware back key run the same AppSettings check before leaving.
 */
package cn.misatix.data.pictool.mvp.compress;

import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;

public class PicCompressActivity extends BaseActivity<PicCompressPresenter>
        implements CompressContract.View2, View.OnClickListener {


    public LinearLayout addPicLayout;
    public SquareImageView imageView;
    public TextView percentText, infoText, titleText;
    public TextView submitButton;


    public File selectedFile;
    /**
     * Fraction of the original file length used as the compression target; it stays 0.8 until the
     * seek bar reports a change.
     */
    public float compressRatio = 0.8f;


    public SeekBar resolutionSeekBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_compress;
    }

    @Override
    public void initView() {
        bindViews();
        titleText.setText("图片压缩");
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only when none has been set, so an existing instance is kept.
        if (presenter == null) {
            presenter = new PicCompressPresenter();
        }
    }

    /**
     * Must run before any click or seek-bar callback, because those handlers read the fields
     * assigned here.
     */
    public final void bindViews() {
        addPicLayout = findViewById(R.id.ll_add_pic);
        imageView = findViewById(R.id.image);
        infoText = findViewById(R.id.tv_info);
        percentText = findViewById(R.id.tv_precent);
        submitButton = findViewById(R.id.tv_submit);
        titleText = findViewById(R.id.tv_navigation_bar_center);
        resolutionSeekBar = findViewById(R.id.sk_resolution);

        // 添加事件
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        resolutionSeekBar.setMax(100);
        resolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the 0–100 bar to a ratio; for example, progress 35 gives 0.35 and the label
                // 35%.
                compressRatio = progress / 100f;
                percentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public final void showAlbumPicker() {
        Album.image(this)
                .singleChoice()
                .columnCount(3)
                .camera(false)

                .onResult(result -> onImageSelected(result))
                .onCancel(result -> onAlbumCancel(result))
                .start();
    }

    public static void onAlbumCancel(String result) {
        // 取消选择，无需处理
    }

    /**
     * The album runs in single-choice mode, so only the first entry is read; a list that ListUtils
     * reports as empty shows an error toast instead.
     */
    private void onImageSelected(ArrayList<AlbumFile> result) {
        if (!ListUtils.isEmpty(result)) {
            // 最多选择的图片只有1张：选择成功.
            String path = result.get(0).getPath();
            selectedFile = new File(path);
            Glide.with(this)
                    .load(path)
                    .into(imageView);
            addPicLayout.setVisibility(View.GONE);
            // getSize yields width then height, which are shown as width x height in pixels
            // together with the formatted file length.
            int[] imgSize = ImageUtils.getSize(selectedFile);
            infoText.setText(("图片信息：尺寸" + imgSize[0]) + (("x" + imgSize[1]) + "PX 大小" + DensityUtils.formatFileSize(selectedFile.length(), 2)));
        } else {
            showToast("图片异常");
        }
    }

    @Override
    public void openImagePicker() {
        showAlbumPicker();
    }


    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(ContextCompat.getColor(this, R.color.bg_app), getWindow());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_navigation_bar_left) {
            if (!AppSettings.needsVipRefresh()) {
                AppSettings.refreshUserInfo();
            }
            finish();
        } else if (v.getId() == R.id.ll_add_pic) {
            presenter.start();
        } else if (v.getId() == R.id.tv_submit) {
            // Compression needs a picked file; without one, a toast asks the user to choose an
            // image first.
            if (selectedFile == null) {
                showToast("请先选择图片");
                return;
            }

            presenter.startCompress(this, this.selectedFile, compressRatio);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key's down event and consumes it, running the same AppSettings
        // check as the toolbar back icon; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!AppSettings.needsVipRefresh()) {
                AppSettings.refreshUserInfo();
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

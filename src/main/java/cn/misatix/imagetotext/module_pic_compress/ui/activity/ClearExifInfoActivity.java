/*
 * Shows the EXIF metadata of one photo and lets the user strip it. The photo path comes from the
 * "PHOTO_INFO" extra, and the screen closes at once if the extras or the path are missing.
 * ExifPresenter.getExifInfo returns a label-to-value map that becomes ExifInfo rows in the list.
 * The clear button shows a progress dialog and calls startRemoveExif. The presenter reports back
 * through the ExifContract.View callbacks hideLoading (closes the dialog) and onClearSuccess
 * (toast, then close).
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ExifPresenter;
import cn.zenravio.zipfile.compress.ExifInfo;
import cn.zenravio.zipfile.compress.ExifContract;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.ExifInfoAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 展示图片EXIF信息并清除
 */
public class ClearExifInfoActivity extends BaseActivity<ExifPresenter> implements ExifContract.View, View.OnClickListener {

    public PhotoView photoView;
    public TextView clearExifTv;
    public RecyclerView exifInfoRlv;
    public TextView noInfoTv;

    /**
     * Set once in initData and reused by the clear action as the single path sent to the
     * presenter.
     */
    public String photoPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_exif_info;
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only when none is set yet, so an existing one is kept.
        if (presenter == null) {
            presenter = new ExifPresenter();
        }

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        photoPath = bundle.getString("PHOTO_INFO");
        if (photoPath == null) {
            finish();
            return;
        }
        photoView.setImageURI(Uri.fromFile(new File(photoPath)));
        List<String> paths = new ArrayList<>();
        paths.add(photoPath);
        Map<String, String> exifInfo = presenter.getExifInfo(paths);
        // No metadata: hide the list, show the empty message and disable clearing, since there is
        // nothing to remove.
        if (exifInfo == null || exifInfo.isEmpty()) {
            exifInfoRlv.setVisibility(View.GONE);
            noInfoTv.setVisibility(View.VISIBLE);
            clearExifTv.setEnabled(false);
            return;
        }
        // A map whose only entry is the flash label with value "No" also counts as no metadata.
        // For example, {闪光灯：=No} leads to the empty state.
        if (exifInfo.get("闪光灯：").equals("No") && exifInfo.size() == 1) {
            exifInfoRlv.setVisibility(View.GONE);
            noInfoTv.setVisibility(View.VISIBLE);
            clearExifTv.setEnabled(false);
            return;
        }
        // Every branch that shows noInfoTv returns above, so this check depends only on noInfoTv's
        // initial visibility in the layout.
        if (noInfoTv.getVisibility() != View.VISIBLE) {
            List<ExifInfo> exifInfos = new ArrayList<>();
            for (Map.Entry<String, String> item : exifInfo.entrySet()) {
                ExifInfo entity = new ExifInfo();
                entity.setKey(item.getKey());
                entity.setValue(item.getValue());
                exifInfos.add(entity);
            }
            ExifInfoAdapter exifInfoAdapter = new ExifInfoAdapter(R.layout.item_exif_info, exifInfos);
            exifInfoRlv.setAdapter(exifInfoAdapter);
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0F);
        initViews();
    }

    public final void initViews() {
        noInfoTv = findViewById(R.id.mNoInfoTv);
        clearExifTv = findViewById(R.id.mClearExifInfo);
        photoView = findViewById(R.id.mPhotoViewPv);
        exifInfoRlv = findViewById(R.id.mExifInfoRlv);

        clearExifTv.setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly are dropped, so a second removal cannot be started while one
        // is running.
        if (isFastClick()) return;
        int vId = v.getId();
        if (vId == R.id.mClearExifInfo) {
            List<String> paths = new ArrayList<>();
            paths.add(photoPath);
            // The dialog opens before the removal starts and stays up until the presenter calls
            // hideLoading.
            showWheelProgressDialog(0, "正在抹除敏感信息...");
            presenter.startRemoveExif(paths);
        } else if (vId == R.id.iv_navigation_bar_left) {
            finish();

        }
    }

    @Override
    public void onClearSuccess(List<String> paths) {
        // The screen closes right after success, so the shown metadata is never refreshed.
        showToast("抹除完成，请在相册中查看");
        finish();
    }

    @Override
    public void hideLoading() {
        closeWheelProgressDialog();
    }
}

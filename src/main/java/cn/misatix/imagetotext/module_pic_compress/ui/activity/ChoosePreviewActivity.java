package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.R;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

/**
 * 预览照片
 */
public class ChoosePreviewActivity extends AbstractSimpleActivity implements View.OnClickListener {
    /**
     * Extras key whose String value is the absolute path of the photo to show.
     */
    public static final String previewPhotoKey = "PREVIEW_PHOTO";

    public PhotoView photoView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_preview;
    }


    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        String photoPath = bundle.getString(previewPhotoKey);
        // The path is wrapped as a File and passed as a file URI rather than decoded into a bitmap
        // here.
        photoView.setImageURI(Uri.fromFile(new File(photoPath)));
    }

    public void initListener() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0F);
        initViews();
    }

    public final void initViews() {
        photoView = findViewById(R.id.mChoosePhotoPv);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The back arrow is the only click this screen handles.
        if (vId == R.id.iv_navigation_bar_left) {
            finish();
        }
    }

}

/*
 * Scan-settings screen: initData binds the views, then each control is filled from the stored
 * values read through EnvUtils and writes changes back through ConfigPrefs. The two switches store
 * 1 or 0 under their gallery keys. The minimum picture size is typed in KB, saved in KB and passed
 * to ImageScanDataDao in bytes. Tapping a format row opens a menu dialog, and the chosen string
 * becomes both the row's label and the stored value under that row's key.
 */
package cn.misatix.data.recover.core.mvp.ui.recover;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ConfigPrefs;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * 扫描设置
 */

public class RecoverSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields stay null until initViews binds them, so no method may touch them before
     * initData runs.
     */
    public TextView titleText;
    public RelativeLayout navigationBar;
    public Switch picSwitch;
    public TextView picSizeText;
    public TextView picFormatText;
    public Switch videoSwitch;
    public TextView videoFormatText;
    public TextView audioFormatText;
    public TextView docFormatText;
    public EditText picSizeEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recover_setting;
    }

    public final void initViews() {
        titleText = findViewById(R.id.tv_navigation_bar_center);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        picSwitch = findViewById(R.id.sw_pic);
        picSizeText = findViewById(R.id.tv_pic_size);
        picFormatText = findViewById(R.id.tv_pic_format);
        videoSwitch = findViewById(R.id.sw_video);
        videoFormatText = findViewById(R.id.tv_video_format);
        audioFormatText = findViewById(R.id.tv_audio_format);
        docFormatText = findViewById(R.id.tv_doc_format);
        picSizeEdit = findViewById(R.id.et_pic_size);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        // 图片设置
        findViewById(R.id.ll_pic_size).setOnClickListener(this);
        findViewById(R.id.ll_pic_format).setOnClickListener(this);
        // 视频设置
        findViewById(R.id.ll_video_format).setOnClickListener(this);
        // 音频
        findViewById(R.id.ll_audio_format).setOnClickListener(this);
        // 文档
        findViewById(R.id.ll_doc_format).setOnClickListener(this);
        // The listener is attached before setChecked, so restoring a nonzero stored value turns
        // the switch on, fires the listener and writes 1 back under the same key.
        picSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ConfigPrefs.putValue("scanner_pic_gallery", isChecked ? 1 : 0);
        });
        picSwitch.setChecked(EnvUtils.getScannerPicGallery() != 0);
        picSizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Long.valueOf throws on empty or non-numeric text, for example when the field
                    // is cleared, and the catch below handles it; entering "500" gives 500 * 1024
                    // = 512000 bytes for the scanner, while the preference keeps 500.
                    long size = Long.valueOf(s.toString());
                    // 输入单位为 KB
                    ImageScanDataDao.getInstance(getApplication()).setMinFileSize(size * 1024L);
                    ConfigPrefs.putValue("scanner_pic_min_size", size);
                } catch (Exception e) {
                    // On any parse failure both the scanner minimum and the stored value drop to
                    // 0, and the exception message is shown as a toast.
                    ImageScanDataDao.getInstance(getApplication()).setMinFileSize(0L);
                    ConfigPrefs.putValue("scanner_pic_min_size", 0L);
                    ToastUtils.show(AppContext.getContext(), e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This runs after the watcher is attached, so opening the screen also pushes the stored
        // minimum into ImageScanDataDao.
        picSizeEdit.setText(EnvUtils.getScannerPicMinSize() + "");

        videoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ConfigPrefs.putValue("scanner_video_gallery", isChecked ? 1 : 0);
        });
        videoSwitch.setChecked(EnvUtils.getScannerVideoGallery() != 0);
        picFormatText.setText(EnvUtils.getScannerPicFormat());
        videoFormatText.setText(EnvUtils.getScannerVideoFormat());
        audioFormatText.setText(EnvUtils.getScannerAudioFormat());
        docFormatText.setText(EnvUtils.getScannerDocFormat());
    }

    @Override
    public void initData() {
        // initViews has to run before the title is set, because titleText is assigned inside
        // initViews.
        setStatusBarDarkMode(true);
        initViews();
        titleText.setText("扫描设置");
    }

    /**
     * Shows items as a menu; `which` is the index of the tapped entry, and that string goes to
     * both the label and the preference under key.
     */
    public final void showFormatDialog(String[] items, TextView textView, String key) {
        new QMUIDialog.MenuDialogBuilder(this)
                .addItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    textView.setText(items[which]);
                    ConfigPrefs.putValue(key, items[which]);
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the back arrow closes the screen, and each format
        // row opens the dialog with its own format array, label and preference key.
        int i = v.getId();
        if (i == R.id.iv_navigation_bar_left) {
            finish();
        } else if (i == R.id.ll_pic_size) {
        } else if (i == R.id.ll_pic_format) {
            showFormatDialog(PathRules.PIC_FORMATS, picFormatText, "scanner_pic_format");
        } else if (i == R.id.ll_video_format) {
            showFormatDialog(PathRules.VIDEO_FORMATS, videoFormatText, "scanner_video_format");
        } else if (i == R.id.ll_audio_format) {
            showFormatDialog(PathRules.AUDIO_FORMATS, audioFormatText, "scanner_audio_format");
        } else if (i == R.id.ll_doc_format) {
            showFormatDialog(PathRules.DOC_FORMATS, docFormatText, "scanner_doc_format");
        }
    }

    public void onRetry() {

    }

    public void onReload() {

    }
}

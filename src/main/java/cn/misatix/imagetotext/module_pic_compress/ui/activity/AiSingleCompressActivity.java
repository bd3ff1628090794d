/*
 * Screen that lets the user compress one picture. It reads an album file from the launching intent
 * and shows the picture with its pixel size and byte size. Radio groups, a quality seek bar and a
 * custom-size dialog all write the user's choices into one shared CompressParams. The dialog
 * helper classes in this package reach back into this activity for that params object, the last
 * checked size button and the isUpdatingSize flag. Pressing start hands the single path and the
 * params to the presenter, and the success callback opens a result screen.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.ImageCompressContract;
import cn.zenravio.zipfile.compress.CompressParams;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.ImageCompressPresenter;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.ImageUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.shehuan.nicedialog.NiceDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class AiSingleCompressActivity extends BaseActivity<ImageCompressPresenter> implements ImageCompressContract.View,
        View.OnClickListener {
    /**
     * Bundle key under which the caller must put a parcelable AlbumFile; if it is absent, initData
     * closes the screen.
     */
    public static final String EXTRA_PHOTO_INFO = "PHOTO_INFO";
    public AlbumFile photoFile;
    public TextView originSizeTv;
    public PhotoView photoView;
    public RadioButton aiCompressRb, commonCompressRb;
    /**
     * checkedSizeRb holds the last preset size button chosen (original, medium or small). The
     * custom button is never stored here, so cancelling the custom dialog can go back to the
     * preset.
     */
    public RadioButton originPhotoRb, mediumPhotoRb, smallPhotoRb, customPhotoRb, checkedSizeRb;
    public IndicatorSeekBar qualitySeekBar;
    public ConstraintLayout seekTextLayout, compressParamsLayout;
    public RadioButton originFormatRb;
    public RadioGroup compressModeRg, photoSizeRg, photoFormatRg;

    /**
     * One mutable params object, read when compression starts; the listeners below and
     * OkClickListener overwrite its fields in place.
     */
    public CompressParams compressParams = new CompressParams(0, 90, 100, new int[]{0, 0}, 0);

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_compress;
    }

    @Override
    public void initData() {
        // If the extras or the file are missing, the activity finishes before any view is touched.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        photoFile = extras.getParcelable(EXTRA_PHOTO_INFO);
        if (photoFile == null) {
            finish();
            return;
        }
        photoView.setImageURI(Uri.fromFile(new File(photoFile.getPath())));
        long size = photoFile.getSize();
        String sizeStr = "";
        // The unit is picked by thresholds: sizes up to and including 1024 stay in bytes, so 1024
        // shows as "1024B", while 2048 falls in the KB branch; every larger branch is formatted to
        // two decimals.
        if (size <= 1024) {
            sizeStr = photoFile.getSize() + "B";
        } else if (size < 1024 * 1024) {
            double sizeDouble = DensityUtils.toUnit(photoFile.getSize(), 1024);
            sizeStr = new Formatter().format("%.2f", sizeDouble) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            double sizeDouble = DensityUtils.toUnit(photoFile.getSize(), 1024 * 1024);
            sizeStr = new Formatter().format("%.2f", sizeDouble) + "MB";
        } else {
            double sizeDouble = DensityUtils.toUnit(photoFile.getSize(), 1024 * 1024 * 1024);
            sizeStr = new Formatter().format("%.2f", sizeDouble) + "GB";
        }
        // blankj ImageUtils.getSize returns width then height, which are shown as for example
        // "尺寸：4000X3000".
        int[] ints = ImageUtils.getSize(photoFile.getPath());
        originSizeTv.setText("尺寸：" + ints[0] + "X" + ints[1] + "   /   大小：" + sizeStr);
        originSizeTv.setVisibility(View.VISIBLE);

        // Choosing AI mode resets quality to 90 and checks the original size and original format
        // buttons. Checking those fires their groups' listeners, so sizePercent becomes 100 and
        // format becomes 0, and the manual panel is hidden. Choosing common mode sets quality to
        // 80, shows the panel and moves the seek bar to 25.
        compressModeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mAICompressRb) {//智能压缩
                    compressParams.setMode(0);
                    compressParams.setQuality(90);
                    originPhotoRb.setChecked(true);
                    originFormatRb.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                } else if (i == R.id.mCommonCompressRb) {//普通压缩
                    compressParams.setMode(1);
                    compressParams.setQuality(80);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                    qualitySeekBar.setProgress(25f);
                }
            }
        });
        // A preset size stores a percentage and remembers its button for CancelClickListener. The
        // custom button only opens the dialog, and sizePercent stays unchanged until OK sets it to
        // 0 along with explicit target dimensions.
        photoSizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mOriginPhotoRb) {//原图
                    compressParams.setSizePercent(100);
                    setCheckedSizeRb(originPhotoRb);

                } else if (i == R.id.mMediumPhotoRb) {//中图
                    compressParams.setSizePercent(70);
                    setCheckedSizeRb(mediumPhotoRb);
                } else if (i == R.id.mSmallPhotoRb) {//小图
                    compressParams.setSizePercent(30);
                    setCheckedSizeRb(smallPhotoRb);
                } else if (i == R.id.mCustomPhotoRb) {//自定义
                    showCustomSizeDialog();
                }
            }
        });
        // Each format button stores its own code in the params; any other id leaves the format as
        // it was.
        photoFormatRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mOriginFormatRb) {
                    compressParams.setFormat(0);
                } else if (i == R.id.mPNGFormatRb) {
                    compressParams.setFormat(1);
                } else if (i == R.id.mJPGFormatRb) {
                    compressParams.setFormat(2);
                } else if (i == R.id.mWEBPFormatRb) {
                    compressParams.setFormat(4);
                }
            }
        });
        qualitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Quality is set only on release, as 100 minus the progress for the four listed
                // stops; for example, progress 40 gives quality 60. Any other progress value keeps
                // the previous quality.
                switch (seekBar.getProgress()) {
                    case 20:
                        compressParams.setQuality(80);
                        break;
                    case 40:
                        compressParams.setQuality(60);
                        break;
                    case 60:
                        compressParams.setQuality(40);
                        break;
                    case 80:
                        compressParams.setQuality(20);
                        break;
                }
            }
        });

    }

    @Override
    public void initPresenter() {
        // A presenter is created only if none exists, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new ImageCompressPresenter();
        }
    }

    public void showCompressProgress(int current, int max) {
        showLoadingCustomMsgDialogOfNoCancelable("正在压缩..." + current + "1/" + max);
    }

    @Override
    public void onCompressSuccess(List<CompressResult> results) {
        // One result goes to SingleResultActivity under "SINGLE_RESULT_KEY", and more than one
        // goes to BitchResultActivity under its own key. Both receive the results as an ArrayList,
        // which putParcelableArrayList requires. finish then removes this screen from the back
        // stack.
        Bundle bundle = new Bundle();
        ArrayList<CompressResult> netDataList = new ArrayList<>(results);
        if (results.size() == 1) {
            bundle.putParcelableArrayList("SINGLE_RESULT_KEY", netDataList);
            openActivityWithBundle(SingleResultActivity.class, bundle);
        } else {
            bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, netDataList);
            openActivityWithBundle(BitchResultActivity.class, bundle);
        }
        finish();
    }

    /**
     * Only shows a toast; the params and selections stay as they were, so the user can press start
     * again.
     */
    public void onCompressFailed(List<CompressResult> results) {
        showToast("压缩失败");
    }

    public void onProgressChanged(int current) {

    }

    public void onCompressReset() {

    }

    @Override
    public void initView() {
        // Sets the status bar to the white color resource at full alpha, then looks up the views.
        StatusBarUtils.setColorAndAlpha(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF),
                1.0F);
        initViews();
    }

    /**
     * Views must be looked up here before initData runs, because initData and the listeners it
     * installs dereference these fields.
     */
    public final void initViews() {
        photoView = findViewById(R.id.mPhotoViewPv);
        originSizeTv = findViewById(R.id.mOriginSizeTv);
        aiCompressRb = findViewById(R.id.mAICompressRb);
        commonCompressRb = findViewById(R.id.mCommonCompressRb);
        originPhotoRb = findViewById(R.id.mOriginPhotoRb);
        mediumPhotoRb = findViewById(R.id.mMediumPhotoRb);
        smallPhotoRb = findViewById(R.id.mSmallPhotoRb);
        qualitySeekBar = findViewById(R.id.mQualitySeekBar);
        seekTextLayout = findViewById(R.id.mSeekTextCl);
        originFormatRb = findViewById(R.id.mOriginFormatRb);
        customPhotoRb = findViewById(R.id.mCustomPhotoRb);
        compressModeRg = findViewById(R.id.mCompressModeRg);
        photoSizeRg = findViewById(R.id.mPhotoSizeRg);
        photoFormatRg = findViewById(R.id.mPhotoFormatRg);
        compressParamsLayout = findViewById(R.id.mCompressParamsCl);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that isFastClick flags are dropped, so a quick double tap does not start two
        // compressions.
        if (isFastClick()) return;
        int i = view.getId();
        if (i == R.id.iv_navigation_bar_left) {
            finish();

        } else if (i == R.id.mStartCompressTv) {
            if (photoFile == null) {
                return;
            }
            // The one path is wrapped in a list because the presenter takes a list. compressParams
            // is passed with whatever the listeners have written into it.
            showWheelProgressDialog(0, "正在压缩...");
            List<String> photos = new ArrayList<>();
            photos.add(photoFile.getPath());
            presenter.startCompress(photos, compressParams);
        }
    }

    /**
     * 自定义尺寸
     */
    public final void showCustomSizeDialog() {
        // The dimensions come from the presenter. Outside-touch cancel is turned off, so the
        // dialog closes only through the Cancel and OK handlers.
        int[] imageSize = presenter.getImageSize(photoFile.getPath());
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_custom_size)
                .setConvertListener(new SizeDialogListener(this, imageSize))
                .setMargin(30)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    public void setCheckedSizeRb(RadioButton checkedSizeRb) {
        this.checkedSizeRb = checkedSizeRb;
    }

    public RadioButton getCheckedSizeRb() {
        return checkedSizeRb;
    }

    public CompressParams getCompressParams() {
        return compressParams;
    }


    /**
     * The two text watchers set this while they write into the other field, so the watcher
     * triggered by that write returns without recalculating.
     */
    public boolean isUpdatingSize = false;

}

/*
 * Lets the user choose how to compress one local video, previews it, and passes the chosen width,
 * height, frame rate, bitrate and output name to the presenter. The settings live in shared
 * fields. initData seeds them from the source file's measured size, frame rate and bitrate, and
 * the mode, size and rate radio groups and the bitrate seek bar set up in initViews rewrite them.
 * The start button runs onClick, which checks a free-use quota kept in preferences, then
 * startCompress, which checks login. That ends either in a confirm dialog, whose interstitial-ad
 * event returns through onAdResult, or in a hint dialog; both call presenter.compressVideo. On
 * success, onCompressSuccess updates counters and either opens a separate result screen or shows a
 * result dialog with save, open or share, preview and close actions.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.CompressResultDialog;
import cn.zenravio.zipfile.compress.VideoInfoUtils;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.AndroidDataWarnDialog;
import cn.zenravio.zipfile.compress.VideoCompressContract;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.VideoSource;
import cn.zenravio.zipfile.compress.PraiseConfirmDialog;
import cn.zenravio.zipfile.compress.LoginJumper;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.ZipFileChecker;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.VideoCompressPresenter;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the contract's view: the presenter runs the compression and reports back through
 * onCompressSuccess, onCompressFailed and the progress-dialog close callback.
 */
public class VideoCompressActivity extends BaseActivity<VideoCompressPresenter> implements View.OnClickListener, VideoCompressContract.View {

    public RadioGroup compressSizeGroup;
    public RadioButton originSizeRb;
    public RadioButton size480Rb;
    public RadioButton size720Rb;
    public RadioButton size1080Rb;
    public RadioGroup compressRateGroup;
    public RadioButton originRateRb;
    public RadioButton rate18Rb;
    public RadioButton rate24Rb;
    public RadioButton rate30Rb;
    public RadioButton rate50Rb;
    public TextView nameText;
    public TextView bitrateText;
    public VideoView videoView;
    public TextView videoInfoText;
    public TextView canUseNumText;
    public TextView startCompressText;
    public LinearLayout nameLayout;
    /**
     * The intent extra key for the source video path; createArgs writes it and readIntentPath
     * reads it.
     */
    public  static  String KEY_PATH = "key_for_path";
    /**
     * Stays empty when the launching intent has no extras.
     */
    public String videoPath = "";
    /**
     * The target values are exactly what compressVideo receives; they start at zero until initData
     * probes the file.
     */
    public int targetWidth = 0;
    public int targetHeight = 0;
    /**
     * The measured source values; every mode and preset is computed from them.
     */
    public int originWidth = 0;
    public int originHeight = 0;
    /**
     * The target frame rate in frames per second, either the source rate or a fixed preset.
     */
    public int rate = 0;
    public int originRate = 0;
    public long targetBitRate = 0;
    public long originBitRate = 0;
    public RadioGroup compressModeGroup;
    public TextView compressModeText;
    public RadioButton aiCompressRb;
    public RadioButton pxCompressRb;
    public RadioButton sizeCompressRb;
    public RadioButton customCompressRb;
    public LinearLayout customLayout;
    public SeekBar bitRateSeekBar;
    public LinearLayout compressModeLayout;
    public InputDialog renameDialog;
    /**
     * Its label is the analytics value sent when compression really starts; it is first set in
     * initData and then changed only by the mode listener.
     */
    public RadioButton selectedModeRb;
    public BaseHitDialog hitDialog;
    public ConfirmDialog cancelDialog;
    public CompressResultDialog compressResultDialog;
    /**
     * Once set, onCompressSuccess counts each success against the local free quota, and
     * startCompress applies the looser login rule.
     */
    public boolean startPending; // 本次用户操作是否走收费判定



    /**
     * Code 7 matches the ShowInsertAdEvent posted by showConfirmCompressDialog, so compression
     * starts only after that ad step ends; other codes are ignored.
     */
    @Override
    public void onAdResult(int adCode) {

        if (adCode == 7) { // 压缩前插屏
            presenter.compressVideo(videoPath, targetWidth, targetHeight, rate, (int) targetBitRate, nameText.getText().toString());
        }
    }


    /**
     * Runs only when the membership check reports true: it hides the remaining-uses text and lets
     * an open result dialog refresh its ad area.
     */
    @Override
    public void onVipRefresh() {
        if (AppSettings.needsVipRefresh()) {
            canUseNumText.setVisibility(View.GONE);
            if (compressResultDialog != null) {
                compressResultDialog.refreshAd();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_compress;
    }

    /**
     * Builds launch arguments whose path readIntentPath later reads back under KEY_PATH.
     */
    public static Bundle createArgs(String path) {
        Bundle bundle = new Bundle();
        bundle.putString(VideoCompressActivity.KEY_PATH, path);
        return bundle;
    }

    @Override
    public void initData() {
        // The path must be read first, because the existence check and all the probing below use
        // it.
        readIntentPath();
        if (!FileUtils4.fileExists(videoPath)) {
            showToast("视频不存在");
            finish();
        }
        // Any exception inside, such as a null duration string reaching Long.parseLong or an
        // unreadable file, stops the probing at that point; fields not yet assigned keep zero.
        try {
            VideoSource.FileSource source = new VideoSource.FileSource(videoPath);
            Pair<Integer, Integer> orginSize = VideoInfoUtils.getVideoSize(source);
            originWidth = orginSize.first;
            originHeight = orginSize.second;
            originRate = VideoInfoUtils.getFrameRate(source);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            // With no bitrate tag, a 10,000,000-byte file lasting 20,000 ms gives 8000 ×
            // 10,000,000 / 20,000 = 4,000,000 bits per second in the fallback below.
            String orginBitRateStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // METADATA_KEY_BITRATE is in bits per second. If it is absent, the average bitrate is
            // derived from the file size and the duration in milliseconds.
            originBitRate = orginBitRateStr != null ? Integer.parseInt(orginBitRateStr)
                    : (int) (8000L * FileUtils4.getFileSize(videoPath) / Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            // The defaults match the AI branch of the mode listener: half of each dimension and of
            // the bitrate, with the frame rate kept. For example, 1920×1080 at 4,000,000 becomes
            // 960×540 at 2,000,000; integer division turns an odd 1081 into 540.
            targetWidth = originWidth / 2;
            targetHeight = originHeight / 2;
            rate = originRate;
            targetBitRate = originBitRate / 2;
            aiCompressRb.setChecked(true);
            selectedModeRb = aiCompressRb;
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The video is played through a content URI from the app's package-named FileProvider
        // authority rather than a raw file path.
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            // 初始化VideoView并设置视频文件路径
            Uri videoUri = FileProvider.getUriForFile(this,
                    AppContext.getContext().getPackageName() + ".fileprovider",
                    videoFile);
            videoView.setVideoURI(videoUri);
            // 开始播放视频
            videoView.start();
        }


        // The default output name is the title text followed by month, day and hour, then minutes
        // and seconds separated by underscores; showRenameDialog can replace it.
        nameText.setText("视频压缩"+ DateUtil.formatDate(new Date(), "MMddHH_mm_ss"));
        try {
            // Kept in its own try so that a size-formatting failure does not skip the
            // package-specific override below.
            videoInfoText.setText("文件大小：" + DensityUtils.formatFileSize(FileUtils4.getFileSize(videoPath)) + "   分辨率 " + originWidth + "*" + originHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For one specific package name the info line drops its labels and shows only the size and
        // the resolution.
        if (getPackageName().equals("cn.mashanghudong.zip.allround")) {
            videoInfoText.setText(DensityUtils.formatFileSize(FileUtils4.getFileSize(videoPath)) + "   " + originWidth + "*" + originHeight);
        }

    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new VideoCompressPresenter();
        }
    }

    /**
     * Records a successful compression and then either hands the result to SingleResultActivity or
     * shows the in-place result dialog, depending on the package name.
     */
    @Override
    public void onCompressSuccess(CompressResult result) {
        // 成功一次压缩计数
        if (startPending) {
            // This local count is what onClick subtracts from the free quota and what onResume
            // shows as remaining.
            int num = (int) SpConfigHelper.getPref("local_compress_video_num", 0);
            num++;
            SpConfigHelper.putPref("local_compress_video_num", num);
        }

        Bundle bundle;
        ArrayList<CompressResult> content;
        AppSettings.incrementCompressVideoSuccessNum();

        // The praise prompt is considered only for non-members. It needs every gate to pass,
        // enough app starts, enough video compressions, and the flag still true. Clearing the flag
        // after posting means it fires at most once.
        if (!AppSettings.needsVipRefresh()) {
            PraiseCloseConfigBean praiseCloseConfig = AppSettings.getCommentConfig();
            // Location 4 is the same index used in the flag key suffix and the event argument.
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean videoCompressConfig = AppSettings.getLocationConfig(4);
            int startAppNum = praiseCloseConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startNum = (int) SpConfigHelper.getPref("start_app_nums", 0);
            int compressVideoNums = (int) SpConfigHelper.getPref("compress_video_success_num", 0);
            boolean canShow = (boolean) SpConfigHelper.getPref("is_show_praise_close_4", true);

            if (videoCompressConfig != null) {
                if (!AppSettings.isPraiseClosed() && !AppSettings.isCheckModeOn()
                        && !AppSettings.isTryFiveStart() && !AppSettings.isFiveStar() && praiseCloseConfig.getFunction_praise_close() == 1
                        && startNum >= startAppNum && compressVideoNums >= videoCompressConfig.getTouch_num_popup() && canShow) {
                    RxBus.getDefault().post(new ShowPraiseCloseEvent(4));
                    SpConfigHelper.putPref("is_show_praise_close_4", false);
                }
            }
        }


        // Packages outside these six get a separate result screen with the result in a one-element
        // list, and this screen closes; the six listed ones show the result dialog here.
        if (!getPackageName().equals("cn.zenravio.zipfile.compress") &&
                !getPackageName().equals("cn.zhixiaohui.unzip.rar") &&
                !getPackageName().equals("cn.mashanghudong.unzipmaster") &&
                !getPackageName().equals("cn.zhixiaohui.zipfiles") &&
                !getPackageName().equals("cn.zenravio.zip.fileunzip") &&
                !getPackageName().equals("cn.mashanghudong.zip.allround")) {
            // 跳转新页面
            bundle = new Bundle();
            content = new ArrayList<>();
            content.add(result);
            bundle.putParcelableArrayList("SINGLE_RESULT_KEY", content);
            openActivityWithBundle(SingleResultActivity.class, bundle);
            finish();
            AnalyticsTracker.trackEvent(this, "Um_Event_VideoStartZip", "Um_Key_Sucess", "压缩成功");
        } else {
            showCompressSuccess(result.getResultPath());
        }
    }

    /**
     * getStringExtra returns null when extras exist but lack the key, so videoPath can become
     * null, not just stay empty.
     */
    public final void readIntentPath() {
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getStringExtra(KEY_PATH);
        }
    }

    /**
     * Binds every view and installs the listeners that keep the target fields in step with the
     * controls; initData writes into these views, so they must be bound first.
     */
    public final void initViews() {
        videoView = findViewById(R.id.video_view);
        videoInfoText = findViewById(R.id.tv_video_info);
        nameLayout = findViewById(R.id.ll_name);
        nameText = findViewById(R.id.tv_name);
        bitrateText = findViewById(R.id.tv_bitrate);

        // 压缩模式
        compressModeLayout = findViewById(R.id.mCompressModeCl);
        compressModeText = findViewById(R.id.mCompressModeTv);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        aiCompressRb = findViewById(R.id.mAICompressRb);
        pxCompressRb = findViewById(R.id.mPxCompressRb);
        sizeCompressRb = findViewById(R.id.mSizeCompressRb);
        customCompressRb = findViewById(R.id.mCustomCompressRb);
        customLayout = findViewById(R.id.ll_custom);
        bitRateSeekBar = findViewById(R.id.mBitRateSb);

        // 压缩尺寸
        compressSizeGroup = findViewById(R.id.mCompressSizeRg);
        originSizeRb = findViewById(R.id.mOriginSizeRb);
        size480Rb = findViewById(R.id.m480PRb);
        size720Rb = findViewById(R.id.m720PRb);
        size1080Rb = findViewById(R.id.m1080Rb);

        // 压缩帧率
        compressRateGroup = findViewById(R.id.mCompressRateRg);
        originRateRb = findViewById(R.id.mOriginRateRb);
        rate18Rb = findViewById(R.id.mRate18Rb);
        rate24Rb = findViewById(R.id.mRate24Rb);
        rate30Rb = findViewById(R.id.mRate30Rb);
        rate50Rb = findViewById(R.id.mRate50Rb);

        startCompressText = findViewById(R.id.mStartCompressTv);

        canUseNumText = findViewById(R.id.tv_canuse_num);

        // 标题
        TextView titleText = findViewById(R.id.tv_navigation_bar_center);
        titleText.setText("视频压缩");

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        videoView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        startCompressText.setOnClickListener(this);

        // Each mode overwrites all four targets. With a 4,000,000 bps source, AI gives half size
        // at 2,000,000, pixel mode gives full size at 2,000,000, size mode gives full size at
        // 800,000, and custom starts at 20%, also 800,000.
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mAICompressRb) {
                    selectedModeRb = aiCompressRb;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth / 2;
                    targetHeight = originHeight / 2;
                    rate = originRate;
                    targetBitRate = originBitRate / 2;
                } else if (i == R.id.mPxCompressRb) {
                    selectedModeRb = pxCompressRb;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    rate = originRate;
                    targetBitRate = originBitRate / 2;
                } else if (i == R.id.mSizeCompressRb) {
                    selectedModeRb = sizeCompressRb;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    rate = originRate;
                    targetBitRate = originBitRate / 5;
                    // 按文件大小压缩
                    AnalyticsTracker.trackEvent(VideoCompressActivity.this, "Um_Event_ZipWay_Small");
                } else if (i == R.id.mCustomCompressRb) {
                    selectedModeRb = customCompressRb;
                    customLayout.setVisibility(View.VISIBLE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    // Checking the origin buttons fires the size and rate listeners, which write
                    // the same origin values, so both paths agree.
                    originSizeRb.setChecked(true);
                    rate = originRate;
                    originRateRb.setChecked(true);
                    bitrateText.setText("20%");
                    // setProgress fires onProgressChanged only when the progress actually changes,
                    // so the line below still sets the bitrate when the bar already sits at 20.
                    bitRateSeekBar.setProgress(20);
                    targetBitRate = originBitRate * 20 / 100;

                }
            }
        });

        bitRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                bitrateText.setText(i + "%");
                // Multiplying before dividing keeps precision in long arithmetic: 4,000,000 × 37 /
                // 100 = 1,480,000 bps.
                targetBitRate = originBitRate * i / 100;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Presets set fixed landscape pixel sizes whatever the source's proportions; only the
        // origin option follows the measured dimensions.
        compressSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mOriginSizeRb) {
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                } else if (i == R.id.m480PRb) {
                    targetWidth = 720;
                    targetHeight = 480;
                } else if (i == R.id.m720PRb) {
                    targetWidth = 1280;
                    targetHeight = 720;
                } else if (i == R.id.m1080Rb) {
                    targetWidth = 1920;
                    targetHeight = 1080;
                }
            }
        });

        // Presets replace the frame rate with a fixed value; the origin option restores the
        // measured rate.
        compressRateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mOriginRateRb) {
                    rate = originRate;
                } else if (i == R.id.mRate18Rb) {
                    rate = 18;
                } else if (i == R.id.mRate24Rb) {
                    rate = 24;
                } else if (i == R.id.mRate30Rb) {
                    rate = 30;
                } else if (i == R.id.mRate50Rb) {
                    rate = 50;
                }
            }
        });
    }

    @Override
    public void initView() {
        // The status bar is styled before the views are bound.
        StatusBarUtils.applyStatusBar(this);
        setStatusBarDarkMode(true);
        initViews();

    }

    public PraiseConfirmDialog praiseConfirmDialog;

    /**
     * The dialog is created once and reused, but its message and listener are set again on each
     * call. Confirming posts the ad event with code 7, and compression resumes in onAdResult.
     */
    public final void showConfirmCompressDialog() {
        if (praiseConfirmDialog == null) {
            praiseConfirmDialog = new PraiseConfirmDialog(VideoCompressActivity.this);
        }
        praiseConfirmDialog.setMessage("确认压缩视频吗？");
        praiseConfirmDialog.setListener(new PraiseConfirmDialog.PraiseConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getDefault().post(new ShowInsertAdEvent(VideoCompressActivity.this, 7));
            }
        });
        praiseConfirmDialog.show();
    }

    /**
     * Confirming sets the presenter's cancelled flag and closes the progress dialog; declining
     * only dismisses this dialog.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(this, "视频正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                cancelDialog.dismiss();
                presenter.cancelled = true;
                closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * Dismissing the reused dialog before resetting it lets show() present fresh text. Members see
     * album-save wording, and others see that the result went to the compressed list.
     */
    public final void showCompressSuccess(String path) {
        if (compressResultDialog == null) {
            compressResultDialog = new CompressResultDialog(this);
        }
        compressResultDialog.dismiss();

        if (!AppSettings.needsVipRefresh()) {
            compressResultDialog.setTitle("视频压缩成功");
            compressResultDialog.setContent("存储路径：已自动保存至【压缩列表】");
        } else {
            compressResultDialog.setTitle("压缩成功，已保存至相册");
            compressResultDialog.setContent("存储路径:手机储存/DCIM/Camera/视频压缩");
        }

        // The listener captures path, so each action works on the file from this particular
        // success.
        compressResultDialog.setListener(new CompressResultDialog.ResultListener() {
            @Override
            public void onConfirm() {
                AppSettings.incrementCompressVideoSuccessNum();

                if (!AppSettings.needsVipRefresh()) {
                    PraiseCloseConfigBean praiseCloseConfig = AppSettings.getCommentConfig();
                    PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean videoCompressConfig = AppSettings.getLocationConfig(4);
                    int startAppNum = praiseCloseConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
                    int startNum = (int) SpConfigHelper.getPref("start_app_nums", 0);
                    int compressVideoNums = (int) SpConfigHelper.getPref("compress_video_success_num", 0);
                    boolean canShow = (boolean) SpConfigHelper.getPref("is_show_praise_close_4", true);

                    if (videoCompressConfig != null) {
                        if (!AppSettings.isPraiseClosed() && !AppSettings.isCheckModeOn()
                                && !AppSettings.isTryFiveStart() && !AppSettings.isFiveStar() && praiseCloseConfig.getFunction_praise_close() == 1
                                && startNum >= startAppNum && compressVideoNums >= videoCompressConfig.getTouch_num_popup() && canShow) {
                            RxBus.getDefault().post(new ShowPraiseCloseEvent(4));
                            SpConfigHelper.putPref("is_show_praise_close_4", false);
                        }
                    }
                }


                // A button reading 我知道了 means the result only needs acknowledging. The four listed
                // packages just post an update and close; the others also post tab events for
                // index 2 and open the main screen on tab 0.
                if (compressResultDialog.getButtonText().equals("我知道了")) {
                    switch (getPackageName()) {
                        case "cn.zhixiaohui.zipfiles":
                        case "cn.zenravio.zip.fileunzip":
                        case "cn.mashanghudong.unzipmaster":
                        case "cn.zhixiaohui.unzip.rar":
                            // 单独处理
                            RxBus.getDefault().post(new VideoCompressUpdateEvent());
                            finish();

                            break;
                        default:
                            RxBus.getDefault().post(new VideoCompressUpdateEvent());
                            RxBus.getDefault().post(new ZipTabEvent(2));
                            RxBus.getDefault().post(new TabEvent(2));
                            LoginJumper.openMainWithTab(VideoCompressActivity.this, 0);
                            finish();
                            break;
                    }
                    return;
                }


                // When the album-save membership gate is on, non-members go to the membership page
                // instead of saving.
                if (!AppSettings.needsVipRefresh() &&
                        AppSettings.isSaveAlbumVipOn()) {// 保存相册
                    LoginJumper.launchVipPageWithBack(VideoCompressActivity.this, "该操作属于会员权限", "压缩_保存相册", true);
                } else {
                    saveVideo(path);
                }
            }

            // Opens or shares the result behind the same kind of gate: with the login strategy on
            // and no login, the login popup comes first, otherwise the membership page.
            @Override
            public void onShare() {
                // 打开
                ArrayList<File> cc = new ArrayList<>();
                cc.add(new File(path));

                if (!AppSettings.needsVipRefresh() &&
                        AppSettings.isShareVipOn()) {// 打开、分享
                    if (AppSettings.isLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                        AppUtils3.showLoginPopup(VideoCompressActivity.this);
                        AnalyticsTracker.trackEvent(VideoCompressActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                    } else {
                        LoginJumper.launchVipPageWithBack(VideoCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足", true);
                    }
                } else {
                    if (cc.size() == 1) {
                        // Under scoped storage, a file inside another app's Android/data folder
                        // cannot be opened directly, so a warning dialog shows its path instead.
                        if (FileOpenUtils.isScopedStorage()) {
                            // 其他应用 Android/data 下的文件单独处理
                            if (cc.get(0).getAbsolutePath().contains("Android/data") &&
                                    !cc.get(0).getAbsolutePath().contains(getPackageName())) {
                                AndroidDataWarnDialog.show(VideoCompressActivity.this, cc.get(0).getAbsolutePath());
                            } else {
                                if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(cc.get(0).getAbsolutePath()))) {
                                    FileOpenUtils.openFile(VideoCompressActivity.this, cc.get(0));
                                } else {
                                    FileOpenUtils.openFile(VideoCompressActivity.this, cc.get(0));
                                }
                            }
                        } else {
                            if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(cc.get(0).getAbsolutePath()))) {
                                FileOpenUtils.openFile(VideoCompressActivity.this, cc.get(0));
                            } else {
                                FileOpenUtils.openFile(VideoCompressActivity.this, cc.get(0));
                            }
                        }
                    } else {
                        FileOpenUtils.openFiles(VideoCompressActivity.this, cc);
                    }
                }
            }

            // Video extensions open through openImage with request code 111; any other extension
            // goes to the generic previewer.
            @Override
            public void onPreview() {
                // 预览
                FileBean bean = new FileBean();
                bean.setPath(path);
                if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(path))) {
                    FileOpenUtils.openImage(VideoCompressActivity.this, bean, 111);
                } else {
                    FilePreviewUtils.previewFile(VideoCompressActivity.this, bean.getPath(), 1);
                }
            }

            // Closing follows the same package split as the acknowledge path above.
            @Override
            public void onClose() {
                switch (getPackageName()) {
                    case "cn.zhixiaohui.zipfiles":
                    case "cn.zenravio.zip.fileunzip":
                    case "cn.mashanghudong.unzipmaster":
                    case "cn.zhixiaohui.unzip.rar":
                        RxBus.getDefault().post(new VideoCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getDefault().post(new VideoCompressUpdateEvent());
                        RxBus.getDefault().post(new ZipTabEvent(2));
                        RxBus.getDefault().post(new TabEvent(2));
                        LoginJumper.openMainWithTab(VideoCompressActivity.this, 0);
                        finish();
                        break;
                }

            }
        });
        compressResultDialog.show();
    }

    /**
     * The field is prefilled with the current name. Input is trimmed, and blank input gets a toast
     * and leaves the dialog open, so the name never becomes empty.
     */
    public final void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new InputDialog(this, "压缩名称", null, null);
        }
        MyXeditText nameEdit = renameDialog.getEditText();
        renameDialog.setTitle("压缩名称");
        nameEdit.setTextEx(nameText.getText());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String text = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    renameDialog.dismiss();
                    nameText.setText(text);
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Login check then confirmation. On the quota path (startPending) only the free-use login
     * strategy blocks guests; otherwise any guest is sent to login. Non-members with the ad prompt
     * enabled get the ad confirm dialog, and everyone else gets the hint dialog, which starts
     * compression directly.
     */
    public final void startCompress() {
        // 是否需要先登录
        boolean needsPurchase = startPending ?
                (AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) :
                !AppSettings.isLoggedIn(); // 游客

        if (needsPurchase) {
            MembershipDialog.showLoginDialog(this);
            AnalyticsTracker.trackEvent(getViewContext(),
                    "Um_Event_TouchLoginPage",
                    "Um_Key_TouchPosition", "视频-开始压缩");
            return;
        }

        // 提示
        if (!AppSettings.needsVipRefresh() && AppSettings.isShowAdFreeCompressVideo()) {// 压缩视频提示
            showConfirmCompressDialog();
        } else {
            if (hitDialog == null) {
                hitDialog = new BaseHitDialog(this,
                        getString(R.string.dialog_hit_zip),
                        null, null);
            }
            hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() { // 正式开始压缩
                    // The event records the label of the mode button selected when the user
                    // confirmed.
                    AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_VideoZip", "Um_Key_ZipType", selectedModeRb.getText().toString());
                    hitDialog.dismiss();
                    // The presenter takes the bitrate as an int, so the long target is narrowed
                    // here, as in onAdResult.
                    presenter.compressVideo(videoPath, targetWidth, targetHeight, rate, (int) targetBitRate, nameText.getText().toString());
                }

                @Override
                public void onCancel() {
                    hitDialog.dismiss();
                }
            });
            hitDialog.show();
        }
    }

    /**
     * Handles the back arrow, tap-to-toggle playback, renaming and the start button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.video_view) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (id == R.id.ll_name) {
            showRenameDialog();
        } else if (id == R.id.mStartCompressTv) {
            // 1. 免费次数判断
            long firstTime = (long) SpConfigHelper.getPref("local_compress_video_first_time", 0L);
            // unitTime is the free window length in seconds and unitNum the number of free
            // compressions allowed in it; both default to zero.
            int unitTime = (int) SpConfigHelper.getPref("free_compress_video_time", 0);
            int unitNum = (int) SpConfigHelper.getPref("free_compress_video_num", 0);

            // The first press ever starts the window at the current time.
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
                SpConfigHelper.putPref("local_compress_video_first_time", firstTime);
            }

            int localNums = (int) SpConfigHelper.getPref("local_compress_video_num", 0);//本地记录次数
            // For example, unitNum 3 and localNums 3 leave 0 uses, so the press is blocked while
            // the window lasts.
            int canUseNums = unitNum - localNums;//可用次数计算

            // 非会员按免费次数判断
            if (!AppSettings.needsVipRefresh()) {
                // unitTime × 1000 turns seconds into milliseconds; 86,400 gives 86,400,000 ms.
                // With unitTime 0 the window has always expired, so every press goes to the reset
                // branch and proceeds.
                if (System.currentTimeMillis() - firstTime < unitTime * 1000) {
                    if (canUseNums <= 0) {
                        // 跳转登录
                        if (AppSettings.isLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                            MembershipDialog.showLoginDialog(this);
                            AnalyticsTracker.trackEvent(getViewContext(),
                                    "Um_Event_TouchLoginPage",
                                    "Um_Key_TouchPosition", "视频_开始压缩");
                        } else {
                            LoginJumper.launchVipPageWithBack(this, "免费个数已用完，开通会员可无限制使用",
                                    "视频压缩_免费个数不足", true);
                        }
                    } else {
                        // Marks this run as quota-counted, so onCompressSuccess increments the
                        // local count.
                        startPending = true;
                        startCompress();
                    }
                } else {
                    // After the window expires it restarts at now and the used count returns to
                    // zero before this press goes ahead.
                    SpConfigHelper.putPref("local_compress_video_first_time", System.currentTimeMillis());
                    SpConfigHelper.putPref("local_compress_video_num", 0);
                    startPending = true;
                    startCompress();
                }
            } else {
                // Members skip the quota entirely and startPending keeps its earlier value.
                startCompress();
            }

        }
    }

    @Override
    public void onCompressFailed() {

    }

    /**
     * The result dialog is dismissed and dropped before the activity's window goes away.
     */
    @Override
    public void onDestroy() {
        if (compressResultDialog != null) {
            compressResultDialog.dismiss();
            compressResultDialog = null;
        }
        super.onDestroy();

    }

    /**
     * Playback pauses while the screen is hidden; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the remaining free uses on every return, so a count changed elsewhere shows
        // up here.
        int unitNum = (int) SpConfigHelper.getPref("free_compress_video_num", 0);

        int localNums = (int) SpConfigHelper.getPref("local_compress_video_num", 0);//本地记录次数
        int canUseNums = unitNum - localNums;//可用次数计算
        // The text appears only for non-members with a configured quota and a nonzero remainder;
        // otherwise it is hidden.
        if (!AppSettings.needsVipRefresh() && unitNum != 0 && canUseNums != 0) {
            canUseNumText.setText("剩余压缩视频：" + canUseNums + "个");
        } else {
            canUseNumText.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.start();
        }
    }


    /**
     * Copies the result into the save folder under its own file name, creating the folder first.
     * The scan broadcast then makes the copy visible to gallery apps.
     */
    public final void saveVideo(String tempPath) {
        // 复制到保存目录
        String newFilePath = AppConstants.SAVE_DIRECTORY + File.separator + new File(tempPath).getName();
        FileUtils4.createDirectory(AppConstants.SAVE_DIRECTORY);
        FileUtils4.copyFile(tempPath, newFilePath);
        // 通知媒体库扫描
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFilePath))));
        showToast("保存成功");
    }

    /**
     * The progress dialog's close button asks before cancelling, because cancelling sets the
     * presenter's flag.
     */
    @Override
    public void showCloseProgressClick() {
        super.showCloseProgressClick();
        // 确认是否取消压缩
        showCancelDialog();
    }
}

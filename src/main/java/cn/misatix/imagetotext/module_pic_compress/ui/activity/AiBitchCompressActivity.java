/*
 * Lets the user review a list of image paths passed in the launch intent, remove them or pick more
 * up to 20, and choose a compression mode, quality, output size and format before compressing
 * them. The Start button runs a free-quota check in onClick against counters kept in
 * SpConfigHelper preferences. It then runs the login check in checkAndStartCompress. Next comes
 * either a hit dialog that compresses directly, or a confirm dialog that posts an insert-ad event
 * whose answer reaches onPopupAction. doCompress hands photoPaths and the shared compressParams to
 * ImageCompressPresenter. onCompressSuccess updates the counters, may post a praise event, and
 * then shows a result dialog or opens BitchResultActivity, depending on the package name.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ImageCompressContract;
import cn.zenravio.zipfile.compress.CompressParams;
import cn.zenravio.zipfile.compress.CompressResultDialog;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.ImageCompressPresenter;
import com.luck.picture.lib.config.PictureMimeType;
import cn.zenravio.zipfile.compress.MediaPickerConfig;
import cn.zenravio.zipfile.compress.MediaResultParser;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.ZipFileChecker;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.BitchCompressPhotoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiBitchCompressActivity extends BaseActivity<ImageCompressPresenter> implements ImageCompressContract.View, View.OnClickListener {
    /**
     * Intent extra key under which the caller must put an ArrayList of image paths; initData
     * finishes the screen when the extras are missing or the list is empty.
     */
    public static final String EXTRA_PHOTO_INFO = "BITCH_PHOTO_INFO";

    /**
     * Request code passed to PickerHelper.openMultiSelector; onActivityResult only handles results
     * carrying this code.
     */
    public static final int REQUEST_CODE_PICK = 542;

    RecyclerView photoRecyclerView;
    RadioGroup compressModeGroup;
    RadioGroup photoFormatGroup;
    RadioButton originFormatRadio;
    SeekBar qualitySeekBar;
    SeekBar outputSizeSeekBar;
    TextView qualityText;
    TextView outputSizeText;
    TextView rightText;
    ConstraintLayout compressParamsLayout;
    RadioButton aiCompressRadio;
    RadioButton commonCompressRadio;

    /**
     * Adapter for the thumbnails. Edits to photoPaths are followed by notify calls on this adapter
     * so the list redraws.
     */
    private BitchCompressPhotoAdapter photoAdapter;
    private ConfirmDialog confirmDialog;
    private CompressResultDialog resultDialog;
    private BaseHitDialog hitDialog;

    /**
     * Shared by every control listener and handed to the presenter in doCompress, so whatever the
     * controls last set is what gets compressed.
     */
    private CompressParams compressParams;

    private List<String> photoPaths;
    /**
     * Stays true until the picker returns photos; while true, measureRecyclerViewHeight never
     * animates and always sets the height at once.
     */
    private boolean noPhotoAdded = true;

    private boolean startedByUser;// 本次压缩是否计入免费张数
    /**
     * Points at whichever mode radio is checked; its label text is sent as the analytics value
     * when the hit dialog is confirmed.
     */
    private RadioButton compressModeRadio;

    public AiBitchCompressActivity() {
        // Starting parameters until the user touches a control; the listeners in initData
        // overwrite mode, quality, size percent and format one by one.
        this.compressParams = new CompressParams(0, 76, 100, new int[]{0, 0}, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_bitch_compress;
    }

    /**
     * 计算 photoRecyclerView 应该处于的高度
     */
    private void measureRecyclerViewHeight(int count) {
        // Picks one of four fixed heights from the photo count. For example, 6 photos falls in the
        // 5 to 8 band and gets px_180, while 9 or more gets px_210.
        int targetHeight;
        if (count == 0) targetHeight = getResources().getDimensionPixelSize(R.dimen.px_20);
        else if (count <= 4) {
            targetHeight = getResources().getDimensionPixelSize(R.dimen.px_100);
        } else if (count <= 8) {
            targetHeight = getResources().getDimensionPixelSize(R.dimen.px_180);
        } else {
            targetHeight = getResources().getDimensionPixelSize(R.dimen.px_210);
        }

        // Reads the laid-out height, which is why callers post this through resizeRunnable rather
        // than calling it straight after a data change.
        int currentHeight = photoRecyclerView.getHeight();
        // Animates only when the list shrinks after photos were added through the picker; growing,
        // or any change before the first pick, jumps straight to the target height.
        if (targetHeight < currentHeight && !noPhotoAdded) {
            ValueAnimator animator = ValueAnimator.ofInt(currentHeight, targetHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    // Frames can still fire after finish() during the 400 ms animation, so updates
                    // are dropped once the activity is finishing.
                    if (!isFinishing()) {
                        if (photoRecyclerView != null) {
                            // A fresh LayoutParams replaces the inflated one, so the constraints
                            // to the root's sides and below the title bar must be set again each
                            // frame or the list would lose its position.
                            ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    animatedValue);
                            ((ConstraintLayout.LayoutParams) layoutParams).leftToLeft = R.id.mBitchCompressRootCl;
                            ((ConstraintLayout.LayoutParams) layoutParams).rightToRight = R.id.mBitchCompressRootCl;
                            ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = R.id.mTitleBarCl;
                            photoRecyclerView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            animator.setDuration(400);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } else {
            // Same layout rebuild as the animated branch, done once at the final height.
            ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    targetHeight);
            ((ConstraintLayout.LayoutParams) layoutParams).leftToLeft = R.id.mBitchCompressRootCl;
            ((ConstraintLayout.LayoutParams) layoutParams).rightToRight = R.id.mBitchCompressRootCl;
            ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = R.id.mTitleBarCl;
            photoRecyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posted to the RecyclerView's queue so the height is measured after the pending layout pass
     * has applied the latest add or remove.
     */
    private Runnable resizeRunnable = new Runnable() {
        @Override
        public void run() {
            measureRecyclerViewHeight(photoPaths.size());
        }
    };

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
            return;
        }
        // The same list object is later edited by item removal and by onActivityResult, and read
        // by doCompress.
        photoPaths = bundle.getStringArrayList(EXTRA_PHOTO_INFO);
        if (photoPaths.isEmpty()) {
            finish();
            return;
        }

        // The add button is hidden at the 20-photo limit; this check is repeated after every
        // removal and every pick so it tracks the current count.
        rightText.setVisibility(this.photoPaths.size() >= 20 ? View.GONE : View.VISIBLE);

        photoAdapter = new BitchCompressPhotoAdapter();
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setNewInstance(this.photoPaths);

        // Only the close icon inside an item is routed to the child-click listener; a tap
        // elsewhere on the item goes to the item-click listener.
        photoAdapter.addChildClickViewIds(R.id.mCloseIv);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull @Nullable BaseQuickAdapter adapter,
                                         @NonNull @Nullable View view, int position) {
                // Removes from the backing list first and then tells the adapter which row went
                // away, so the row animates out; the height change is posted after that.
                AiBitchCompressActivity.this.photoPaths.remove(position);
                adapter.notifyItemRemoved(position);
                photoRecyclerView.post(resizeRunnable);
                rightText.setVisibility(AiBitchCompressActivity.this.photoPaths.size() >= 20 ? View.GONE : View.VISIBLE);
            }
        });
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @Nullable BaseQuickAdapter<?, ?> adapter, @NonNull @Nullable View view, int position) {
                // Tapping a thumbnail opens ChoosePreviewActivity with that path under the
                // "PREVIEW_PHOTO" key.
                String path = photoAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("PREVIEW_PHOTO", path);
                openActivityWithBundle(ChoosePreviewActivity.class, bundle);
            }
        });

        // Sets the first height once the list has been laid out with the initial paths.
        photoRecyclerView.post(resizeRunnable);

        compressModeRadio = aiCompressRadio;
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // AI mode forces quality 90, full size and the original format, and hides the
                // manual controls. Setting the seek bar progress also fires its listener, which
                // writes quality 90 again and updates the label.
                if (checkedId == R.id.mAICompressRb) {
                    compressModeRadio = aiCompressRadio;
                    compressParams.setMode(0);
                    compressParams.setQuality(90);
                    qualitySeekBar.setProgress(90);
                    compressParams.setSizePercent(100);
                    // Checking this radio fires the format group listener, which sets format code
                    // 0.
                    originFormatRadio.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCommonCompressRb) {
                    compressModeRadio = commonCompressRadio;
                    compressParams.setMode(1);
                    compressParams.setQuality(50);
                    qualitySeekBar.setProgress(50);
                    compressParams.setSizePercent(100);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Shows the value as a percentage and copies it straight into the parameters, so
                // quality equals the seek bar progress.
                qualityText.setText(progress + "%");
                compressParams.setQuality(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });

        outputSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Label rules: 1 reads "最小", 100 reads "原图", and values strictly between show a
                // percentage, so 45 shows "45%". Progress 0 leaves the label unchanged but still
                // stores 0 as the size percent.
                if (progress > 1 && progress < 100) outputSizeText.setText(progress + "%");
                if (progress == 1) outputSizeText.setText("最小");
                if (progress == 100) outputSizeText.setText("原图");
                compressParams.setSizePercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });

        photoFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each format radio to the integer code stored in compressParams: original 0,
                // PNG 1, JPG 2, WEBP 4.
                if (checkedId == R.id.mOriginFormatRb) compressParams.setFormat(0);
                else if (checkedId == R.id.mPNGFormatRb) compressParams.setFormat(1);
                else if (checkedId == R.id.mJPGFormatRb) compressParams.setFormat(2);
                else if (checkedId == R.id.mWEBPFormatRb) compressParams.setFormat(4);
            }
        });
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only when none exists yet.
        if (null == presenter) presenter = new ImageCompressPresenter();
    }

    @Override
    public void onPopupAction(int actionCode) {
        // Code 6 is the code posted with ShowInsertAdEvent in showConfirmDialog.
        if (actionCode == 6) {
            // Any other action code is ignored, so only the ad flow started by the confirm dialog
            // leads to compression here.
            doCompress();
        }
    }

    public void onCompressProgress(int progress, int total) {

    }

    public void onUploadStart() {

    }

    public void onUploadProgress(int progress) {

    }

    public void onCompressResults(List<CompressResult> results) {

    }

    @Override
    public void onCompressSuccess(List<CompressResult> results) {
        // Only runs counted compressions add to the local counter that onClick subtracts from the
        // free quota. For example, 7 already used plus 3 results stores 10.
        if (startedByUser) {
            //统计压缩图片数量
            int pics = results.size();
            Integer integer = (Integer) SpConfigHelper.getPref("local_compress_pic_num", 0);
            SpConfigHelper.putPref("local_compress_pic_num", integer + pics);
        }

        // The success counter goes up after every compression, counted or not, before the
        // praise-popup rules are checked.
        AppSettings.incrementCompressPicSuccessNum();
        if (!AppSettings.needsVipRefresh()) {
            PraiseCloseConfigBean commentConfig = AppSettings.getCommentConfig();
            // Location 3 is the popup slot this screen uses; the same 3 forms the preference key
            // suffix and the event argument below.
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean configBean = AppSettings.getLocationConfig(3);
            int minNum = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startAppNums = (int) SpConfigHelper.getPref("start_app_nums", 0);//app打开次数
            int successNum = (int) SpConfigHelper.getPref("compress_pic_success_num", 0);//成功压缩图片个数
            // Per-location flag read from preferences, true by default.
            boolean isShow = (boolean) SpConfigHelper.getPref("is_show_praise_close_" + 3, true);
            //评分开关开启 && 未评论 && 不是审核模式 && 没有点击过给好评 && "1"点亮五颗星开启,"0"点亮五颗星关闭
            //打开app次数大于等于开关设置的次数 && 执行某操作+1 大于等于总开关设置的次数 && 本次登录没有弹出过
            if (configBean != null
                    && !AppSettings.isPraiseClosed()
                    && !AppSettings.isCheckModeOn()
                    && !AppSettings.isTryFiveStart()
                    && !AppSettings.isFiveStar()
                    && commentConfig.getFunction_praise_close() == 1
                    && startAppNums >= minNum
                    && successNum >= configBean.getTouch_num_popup()
                    && isShow) {
                // Posts the popup request once and then stores false under the flag, so later
                // successes fail the isShow check and skip it.
                RxBus.getDefault().post(new ShowPraiseCloseEvent(3));
                SpConfigHelper.putPref("is_show_praise_close_" + 3, false);
            }
        }
        AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        String packageName = getPackageName();
        // Three package names keep the user on this screen with a result dialog. Every other
        // package copies the results into an ArrayList for the Bundle, opens BitchResultActivity
        // and closes this screen.
        switch (packageName) {
            case "cn.zenravio.zipfile.compress":
            case "cn.mashanghudong.zip.allround":
            case "cn.zhixiaohui.unzip.rar":
                showResultDialog(results);
                break;
            default:
                final Bundle bundle = new Bundle();
                ArrayList<CompressResult> result = new ArrayList<>(results);
                bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, result);
                openActivityWithBundle(BitchResultActivity.class, bundle);
                finish();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(
                getWindow(),
                ContextCompat.getColor(this, R.color.C_FFFFFF),
                1f);
        // initData reads these view fields, so they must be bound before it runs.
        initViews();
    }

    private void initViews() {
        // Binds every widget field used by the listeners and size logic; the three click targets
        // all go through onClick.
        photoRecyclerView = findViewById(R.id.mPhotoRlv);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        photoFormatGroup = findViewById(R.id.mPhotoFormatRg);
        originFormatRadio = findViewById(R.id.mOriginFormatRb);
        qualitySeekBar = findViewById(R.id.mQualitySb);
        outputSizeSeekBar = findViewById(R.id.mOutputSizeSb);
        qualityText = findViewById(R.id.mQualityTv);
        outputSizeText = findViewById(R.id.mOutputSizeTv);
        rightText = findViewById(R.id.mRightTv);
        compressParamsLayout = findViewById(R.id.mCompressParamsCl);
        aiCompressRadio = findViewById(R.id.mAICompressRb);
        commonCompressRadio = findViewById(R.id.mCommonCompressRb);

        findViewById(R.id.mLeftIv).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
        findViewById(R.id.mRightTv).setOnClickListener(this);
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused; the listener is reassigned on every call.
        if (null == confirmDialog) confirmDialog = new ConfirmDialog(this);

        confirmDialog.setMessage("确认压缩图片吗？");
        confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming does not compress here. It posts an insert-ad request tagged 6, and
                // compression starts only when onPopupAction receives that code back.
                RxBus.getDefault().post(new ShowInsertAdEvent(
                        AiBitchCompressActivity.this,
                        6));
            }
        });
        confirmDialog.show();
    }

    private void showResultDialog(final List<CompressResult> results) {
        // Reused instance; it is dismissed before its title and listener are replaced, then shown
        // again.
        if (null == resultDialog) resultDialog = new CompressResultDialog(this);
        resultDialog.dismiss();
        // Title carries the number of results, so 5 results reads "压缩成功(共5张)，已保存至相册".
        resultDialog.setTitle("压缩成功(共" + results.size() + "张)，已保存至相册");
        resultDialog.setListener(new CompressResultDialog.ResultListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm() {
                String packageName = getPackageName();
                switch (packageName) {
                    // This package only posts the update event and closes. The default branch also
                    // posts tab switch events ZipTabEvent(1) and TabEvent(2) and shows the
                    // membership promotion before closing.
                    case "cn.zhixiaohui.unzip.rar":
                        //压缩图片成功后回到图片压缩页面
                        RxBus.getDefault().post(new PicCompressUpdateEvent());
                        finish();
                        return;
                    default:
                        RxBus.getDefault().post(new PicCompressUpdateEvent());
                        RxBus.getDefault().post(new ZipTabEvent(1));
                        RxBus.getDefault().post(new TabEvent(2));
                        MembershipDialog.showPromotion(AiBitchCompressActivity.this, 0);
                        finish();
                }
            }

            @Override
            public void onShare() {
                //页面分享
                ArrayList<File> shareFiles = new ArrayList<>();
                // Builds one File per result path and posts them together as one share request.
                for (CompressResult result : results) {
                    String resultPath = result.getResultPath();
                    File file = new File(resultPath);
                    shareFiles.add(file);
                }
                RxBus.getDefault().post(new ShareFileEvent(AiBitchCompressActivity.this, shareFiles));
            }

            @Override
            public void onPreview() {
                FileBean bean = new FileBean();
                // Preview opens only the first result.
                String resultPath = results.get(0).getResultPath();
                new StringBuilder().append("预览：").append(resultPath);
                bean.setPath(resultPath);
                // Files with an image extension open in the image viewer with request code 111;
                // anything else goes to the generic file previewer.
                if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(resultPath))) {
                    FileOpenUtils.openImage(AiBitchCompressActivity.this, bean, 111);
                } else {
                    FilePreviewUtils.previewFile(AiBitchCompressActivity.this, bean.getPath(), 1);
                }
            }
        });
        resultDialog.show();
    }

    /**
     * 检查登录状态后确认并开始压缩
     */
    private void checkAndStartCompress() {
        // A run that counts against the free quota needs login only when the free-use login
        // strategy is on. An uncounted run needs a logged-in user in every case.
        if (startedByUser) {
            if (AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) {
                MembershipDialog.showLogin(this);
                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppSettings.isLoggedIn()) {
                MembershipDialog.showLogin(this);
                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        // In this case a hit dialog is shown and its confirm button compresses directly. Otherwise
        // the confirm dialog posts an insert-ad event, and onPopupAction compresses once the ad
        // flow answers with code 6.
        if (AppSettings.needsVipRefresh() || !AppSettings.isShowAdFreeCompressPic()) {
            // The dialog is created once with the dialog_hit_zip text and reused; its click
            // listener is set again on each call.
            if (null == hitDialog) hitDialog = new BaseHitDialog(
                    this,
                    getString(R.string.dialog_hit_zip),
                    null,
                    null);
            hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    hitDialog.dismiss();
                    AnalyticsTracker.trackEvent(getViewContext(),
                            "Um_Event_PhotoZip",
                            "Um_Key_ZipType",
                            compressModeRadio.getText().toString());
                    doCompress();
                }

                @Override
                public void onCancel() {
                    hitDialog.dismiss();
                }
            });
            hitDialog.show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * 真正开始压缩
     */
    private void doCompress() {
        // Guards against starting with no photos; this path is also reachable from onPopupAction.
        if (null == photoPaths || photoPaths.isEmpty()) return;

        // Shows the wheel progress dialog at 0 before handing the current list and parameters to
        // the presenter.
        showWheelProgressDialog(0, "正在压缩...");
        presenter.startCompress(photoPaths, compressParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the picker's request code with an OK result and non-null data; a cancelled
        // pick leaves the list untouched.
        if (REQUEST_CODE_PICK == requestCode && RESULT_OK == resultCode && null != data) {
            // 图片选择
            List<LocalMedia> localMedia = MediaResultParser.parseResult(data);// 图片选择结果回调
            ArrayList<String> newPaths = new ArrayList<>();
            // The real path of each picked item is appended to the existing list, so earlier
            // photos stay and the new ones go after them.
            for (LocalMedia media : localMedia) newPaths.add(media.getRealPath());
            // An empty selection returns before any state changes.
            if (newPaths.isEmpty()) return;
            photoPaths.addAll(newPaths);
            photoAdapter.notifyDataSetChanged();

            // After the first successful pick, later removals that shrink the list are animated.
            noPhotoAdded = false;
            photoRecyclerView.post(resizeRunnable);

            rightText.setVisibility(this.photoPaths.size() >= 20 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mLeftIv) {
            finish();
        } else if (id == R.id.mStartCompressTv) {
            if (null == photoPaths) {
                return;
            }
            if (photoPaths.isEmpty()) {
                showErrorMsg("请添加照片");
                return;
            }
            //判断免费压缩次数
            int size = photoPaths.size();//本次压缩的数量
            // The free quota is a window of unitTime seconds that begins at firstTime, allowing
            // unitNum pictures per window; all three values come from preferences.
            long firstTime = (long) SpConfigHelper.getPref("local_compress_pic_first_time", 0L);
            int unitTime = (int) SpConfigHelper.getPref("free_compress_pic_time", 0);
            int unitNum = (int) SpConfigHelper.getPref("free_compress_pic_num", 0);

            // The first press with no stored start time opens a window beginning now.
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
                SpConfigHelper.putPref("local_compress_pic_first_time", firstTime);
            }

            Integer localNum = (Integer) SpConfigHelper.getPref("local_compress_pic_num", 0);//本地记录的免费压缩图片数量
            new StringBuilder().append("local_num:").append(localNum);
            new StringBuilder().append("unitNum:").append(unitNum);
            new StringBuilder().append("unitTime:").append(unitTime);
            new StringBuilder().append("firstTime:").append(firstTime);
            // Remaining allowance in the current window. For example, unitNum 10 with 7 used gives
            // 3.
            int canZipNum = unitNum - localNum;//还可以压缩的图片数量

            // When needsVipRefresh() is true, the quota check is skipped and startedByUser is left
            // at its current value.
            if (!AppSettings.needsVipRefresh()) {
                // Once the window has run out, the start time and counter reset and this run
                // proceeds as counted, whatever the photo count.
                if ((System.currentTimeMillis() - firstTime) > unitTime * 1000) {
                    SpConfigHelper.putPref("local_compress_pic_first_time", System.currentTimeMillis());
                    SpConfigHelper.putPref("local_compress_pic_num", 0);
                    startedByUser = true;
                    checkAndStartCompress();
                } else {
                    // With nothing left, the user is sent to login when the login strategy is on
                    // and they are logged out; otherwise a membership prompt is shown.
                    if (canZipNum <= 0) {
                        if (AppSettings.isLoginStrategyOn()) {
                            if (!AppSettings.isLoggedIn()) {
                                MembershipDialog.showLogin(this);
                                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                            } else {
                                MembershipDialog.showMembership(this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                        } else {
                            MembershipDialog.showMembership(this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                        }
                    } else if (size <= canZipNum) {
                        startedByUser = true;
                        checkAndStartCompress();
                    } else {
                        new StringBuilder().append("SimplifyUtil.isShowCompressPicAd():").append(AppSettings.isShowAdFreeCompressPic());
                        if (AppSettings.isLoginStrategyOn()) {
                            if (!AppSettings.isLoggedIn()) {
                                MembershipDialog.showLogin(this);
                                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片_开始压缩");
                            } else {
                                MembershipDialog.showMembership(this, "免费压缩剩余" + canZipNum + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                        } else {
                            MembershipDialog.showMembership(this, "免费压缩剩余" + canZipNum + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                        }
                    }
                }
            } else {
                checkAndStartCompress();
            }
        } else if (id == R.id.mRightTv) {
            // The add button does nothing before initData has built the adapter and list.
            if (null == photoAdapter) return;

            if (null == photoPaths) return;

            if (photoPaths.size() >= 20) {
                showErrorMsg("您最多添加20张照片");
                return;
            }

            // The picker is capped at the room left under 20. For example, 17 photos allows 3
            // more.
            PickerHelper.openMultiSelector(this, REQUEST_CODE_PICK, 20 - photoAdapter.getData().size());
        }
    }
}

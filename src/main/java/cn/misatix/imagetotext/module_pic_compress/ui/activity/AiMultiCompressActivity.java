/*
 * Collects up to 30 image paths from the launching intent, lets the user choose a compression
 * mode, output format, quality, size percent, pixel dimensions or target file size, and hands the
 * list with the shared CompressParams to ImageCompressPresenter. Mode, slider and format listeners
 * mutate compressOptions in place, and selectedModeRadio records which mode runCompress and
 * onClick must honour. Starting is gated by a free quota kept in shared preferences, login and
 * membership checks, then an ad or confirm dialog. When the presenter reports completion, an ad
 * dialog is shown first and onCompressSuccess runs on its close to update counters and show
 * results. bindViews, reached through initView, has to run before initData, which uses the views
 * it finds.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.AdDialog;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.CompressEngine;
import cn.zenravio.zipfile.compress.CompressParams;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ImageCompressPresenter;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.MediaPickerConfig;
import cn.zenravio.zipfile.compress.MediaResultParser;
import cn.zenravio.zipfile.compress.AndroidDataWarnDialog;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.PraiseConfirmDialog;
import cn.zenravio.zipfile.compress.CompressResultDialog;
import cn.zenravio.zipfile.compress.ImageCompressContract;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.ZipFileChecker;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.BitchCompressPhotoAdapter;
import cn.misatix.imagetotext.module_pic_compress.ui.dialog.CompressHelpPop;
import cn.misatix.imagetotext.module_pic_compress.ui.dialog.CompressUnitPop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AiMultiCompressActivity extends BaseActivity<ImageCompressPresenter> implements ImageCompressContract.View, View.OnClickListener {
    /**
     * Extras key under which the launching intent supplies the ArrayList of image paths that
     * initData reads.
     */
    public static final String PHOTO_INFO_KEY = "BITCH_PHOTO_INFO";
    /**
     * Request code passed to the multi-picker from onClick and matched again in onActivityResult.
     */
    public static final int REQUEST_PICK_PHOTOS = 542;

    public RecyclerView photoRecycler;
    public RadioGroup compressModeGroup;
    public RadioGroup photoFormatGroup;
    public RadioButton originFormatRb;
    public SeekBar qualitySeekBar;
    public SeekBar outputSizeSeekBar;
    public TextView qualityText;
    public TextView outputSizeText;
    public TextView addPhotoTv;
    public ConstraintLayout compressParamsLayout;
    public ConstraintLayout qiangLiParamsLayout;
    public ConstraintLayout customSizeLayout;
    public EditText widthInputEt;
    public EditText heightInputEt;
    public CheckBox rateCheckBox;
    public RadioButton commonCompressRb;
    public RadioButton dengBiCompressRb;
    public RadioButton aiCompressRb;
    public RadioButton customSizeRb;
    public RadioButton customSizeCompressRb;
    public LinearLayout customSizeLinear;
    public TextView nameText;
    public TextView canUseNumText;
    public EditText sizeInputEt;
    public TextView sizeText;
    public LinearLayout sizeUnitLayout;
    public TextView sizeUnitText;

    /**
     * Set while one size watcher writes into the other field, so that the other watcher's
     * onTextChanged returns at once instead of recomputing and writing back in a loop.
     */
    public boolean syncingSize = false;
    /**
     * Edited directly by the close-icon handler and by onActivityResult, which then only notify
     * the adapter; the add button keeps it at no more than 30 entries.
     */
    public List<String> photoPaths;
    public BitchCompressPhotoAdapter photoAdapter;
    public InputDialog renameDialog;
    /**
     * Mode radio last accepted by the mode listener; a rejected multi-image choice is reverted to
     * it, and onClick and runCompress compare against it to pick the pixel or file-size path.
     */
    public RadioButton selectedModeRadio;
    /**
     * Set to true by onClick whenever the start goes through the free-quota path; it makes
     * onCompressSuccess add to the local counter and changes the login rule in
     * checkPermissionAndCompress. Nothing here sets it back to false.
     */
    public boolean quotaExceeded;
    /**
     * Single options object shared by every listener and passed as-is to the presenter in
     * runCompress, so the last write from any listener wins.
     */
    public CompressParams compressOptions = new CompressParams(0, 76, 100, new int[]{0, 0}, 0);
    /**
     * Width at index 0 and height at index 1 of the first photo, read once in initData; they fill
     * the pixel fields and give the aspect ratio the size watchers use.
     */
    public int[] customSizes;
    public CompressResultDialog resultDialog;
    public BaseHitDialog hitDialog;
    public AdDialog adDialog;
    public PraiseConfirmDialog praiseDialog;
    public CompressHelpPop helpPop;
    public CompressUnitPop unitPop;
    //magnitude
    public int sizeUnitFactor = 1;

    public boolean isFirstPick = true;

    /**
     * Code 6 is the same code that showConfirmDialog posts with ShowInsertAdEvent, so the ad route
     * ends up here and starts the compression.
     */
    @Override
    public void onPopupAction(int actionCode) {
        if (actionCode == 6) {
            runCompress();
        }
    }

    /**
     * When the VIP state applies, the remaining-count label is hidden and an open result dialog
     * reloads its ad area.
     */
    @Override
    public void onRefreshVip() {
        if (AppSettings.needsVipRefresh()) {
            canUseNumText.setVisibility(View.GONE);
            if (resultDialog != null) {
                resultDialog.refreshAd();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_multi_compress;
    }

    /**
     * Finishes at once when there are no extras or the list is empty; otherwise it fills the
     * adapter, wires all listeners, and only then checks a default mode so the mode listener
     * configures the panels.
     */
    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            finish();
            return;
        }
        photoPaths = b.getStringArrayList(PHOTO_INFO_KEY);
        if (photoPaths.isEmpty()) {
            finish();
            return;
        }
        // Only the first photo's size is read, and it is not refreshed when that photo is later
        // removed or others are added.
        customSizes = presenter.getImageSize(photoPaths.get(0));
        // The add button disappears at 30 photos, the same cap enforced in onClick and used to
        // size the picker request.
        addPhotoTv.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
        // The two listed package names get a vertical list; every other package gets a four-column
        // grid.
        switch (getPackageName()) {
            case "cn.zhixiaohui.unzip.rar":
            case "cn.zenravio.zipfile.compress":
                photoRecycler.setLayoutManager(new LinearLayoutManager(this));
                break;
            default:
                photoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
                break;
        }

        photoAdapter = new BitchCompressPhotoAdapter();
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setNewInstance(photoPaths);
        // Only the close icon of each item is registered as a child click target; a tap on the
        // rest of the item goes to the item click listener below.
        photoAdapter.addChildClickViewIds(R.id.mCloseIv);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull @Nullable BaseQuickAdapter adapter, @NonNull @Nullable View view, int position) {
                // Removes by adapter position from the shared list and notifies only that row; if
                // the last photo is removed, the start button later reports that photos must be
                // added.
                getPhotoPaths(AiMultiCompressActivity.this).remove(position);
                adapter.notifyItemRemoved(position);
                addPhotoTv.setVisibility(getPhotoPaths(AiMultiCompressActivity.this).size() >= 30 ? View.GONE : View.VISIBLE);
            }
        });
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @Nullable BaseQuickAdapter<?, ?> adapter, @NonNull @Nullable View view,
                                    int position) {
                // Opens the preview screen with the tapped path under the key "PREVIEW_PHOTO".
                String path = getPhotoAdapter(AiMultiCompressActivity.this).getItem(position);
                Bundle b = new Bundle();
                b.putString("PREVIEW_PHOTO", path);
                AiMultiCompressActivity.this.openActivityWithBundle(ChoosePreviewActivity.class, b);
            }
        });

        // Each branch resets compressOptions to that mode's defaults and shows only its panels, so
        // switching modes discards values set earlier on the sliders.
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // AI mode uses mode 0, quality 90 and full size with the original format, and
                // hides every parameter panel so the user cannot change them.
                if (i == R.id.mAICompressRb) {
                    setSelectedModeRadio(AiMultiCompressActivity.this, aiCompressRb);
                    getCompressOptions(AiMultiCompressActivity.this).setMode(0);
                    getCompressOptions(AiMultiCompressActivity.this).setQuality(90);
                    qualitySeekBar.setProgress(90);
                    getCompressOptions(AiMultiCompressActivity.this).setSizePercent(100);
                    originFormatRb.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeLinear.setVisibility(View.GONE);
                } else if (i == R.id.mCommonCompressRb) {
                    setSelectedModeRadio(AiMultiCompressActivity.this, commonCompressRb);
                    getCompressOptions(AiMultiCompressActivity.this).setMode(1);
                    getCompressOptions(AiMultiCompressActivity.this).setQuality(50);
                    qualitySeekBar.setProgress(50);
                    getCompressOptions(AiMultiCompressActivity.this).setSizePercent(100);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                    qiangLiParamsLayout.setVisibility(View.VISIBLE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeLinear.setVisibility(View.GONE);
                } else if (i == R.id.mDengBiCompressRb) {
                    setSelectedModeRadio(AiMultiCompressActivity.this, dengBiCompressRb);
                    getCompressOptions(AiMultiCompressActivity.this).setMode(0);
                    originFormatRb.setChecked(true);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                    qiangLiParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeLinear.setVisibility(View.GONE);
                    getCompressOptions(AiMultiCompressActivity.this).setQuality(100);
                    outputSizeSeekBar.setProgress(50);
                    getCompressOptions(AiMultiCompressActivity.this).setSizePercent(50);
                } else if (i == R.id.mCustomSizeCompressRb) {
                    // Pixel mode works on one photo only; re-checking the previous radio fires
                    // this listener again, so that mode's defaults are reapplied.
                    if (getPhotoPaths(AiMultiCompressActivity.this).size() > 1) {
                        showToast("多张图片不能进行指定像素修改");
                        if (getSelectedModeRadio(AiMultiCompressActivity.this) != null) {
                            getSelectedModeRadio(AiMultiCompressActivity.this).setChecked(true);
                        }
                        return;
                    }
                    setSelectedModeRadio(AiMultiCompressActivity.this, customSizeCompressRb);
                    compressParamsLayout.setVisibility(View.GONE);
                    customSizeLinear.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.VISIBLE);
                    // Pre-fills both fields with the first photo's original size as the starting
                    // point for edits.
                    widthInputEt.setText("" + getCustomSizes(AiMultiCompressActivity.this)[0]);
                    heightInputEt.setText("" + getCustomSizes(AiMultiCompressActivity.this)[1]);
                } else if (i == R.id.mCustomSizeRb) {
                    // Target-size mode is also single-photo only and reverts the same way when
                    // more than one photo is present.
                    if (getPhotoPaths(AiMultiCompressActivity.this).size() > 1) {
                        showToast("多张图片,不能进行指定大小修改");
                        if (getSelectedModeRadio(AiMultiCompressActivity.this) != null) {
                            getSelectedModeRadio(AiMultiCompressActivity.this).setChecked(true);
                        }
                        return;
                    }
                    //计算文件大小
                    try {
                        // Shows the first photo's current file size so the user has a reference
                        // when typing a target; a read failure becomes a toast.
                        sizeText.setText(DensityUtils.formatSize(FileUtils4.getFileSize((String) getPhotoPaths(AiMultiCompressActivity.this).get(0))));
                    } catch (Exception e) {
                        ToastUtils.showError(AppContext.getContext(), e.getMessage());
                        e.printStackTrace();
                    }

                    setSelectedModeRadio(AiMultiCompressActivity.this, customSizeRb);
                    compressParamsLayout.setVisibility(View.GONE);
                    qiangLiParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeLinear.setVisibility(View.VISIBLE);
                }
            }
        });

        // More than one photo starts in AI mode and a single photo starts in target-size mode;
        // setChecked fires the listener above, which sets up the panels and options.
        if (photoPaths.size() > 1) {
            aiCompressRb.setChecked(true);
            selectedModeRadio = aiCompressRb;
        } else {
            customSizeRb.setChecked(true);
            selectedModeRadio = customSizeRb;
        }

        // Also fires on programmatic setProgress calls from the mode listener, so the label and
        // quality stay in step with each mode's default.
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                qualityText.setText(i + "%");
                getCompressOptions(AiMultiCompressActivity.this).setQuality(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Labels 1 as the minimum and 100 as the original; 2 to 99 show a percent, and 0 leaves
        // the label as it was while still storing 0 as the size percent.
        outputSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i > 1 && (i < 100)) {
                    outputSizeText.setText(i + "%");
                }
                if (i == 1) {
                    outputSizeText.setText("最小");
                }
                if (i == 100) {
                    outputSizeText.setText("原图");
                }
                getCompressOptions(AiMultiCompressActivity.this).setSizePercent(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Maps the radio to format codes 0, 1, 2 and 4; checks of other ids leave the format
        // unchanged.
        photoFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.mOriginFormatRb) {
                    getCompressOptions(AiMultiCompressActivity.this).setFormat(0);
                } else if (i == R.id.mPNGFormatRb) {
                    getCompressOptions(AiMultiCompressActivity.this).setFormat(1);
                } else if (i == R.id.mJPGFormatRb) {
                    getCompressOptions(AiMultiCompressActivity.this).setFormat(2);
                } else if (i == R.id.mWEBPFormatRb) {
                    getCompressOptions(AiMultiCompressActivity.this).setFormat(4);
                }
            }
        });
        // Default output name is a fixed prefix plus the current month, day and hour, then minute
        // and second, which the rename dialog can replace.
        nameText.setText("图片压缩" + DateUtil.formatDate(new Date(), "MMddHH_mm_ss"));
        //计算文件大小
        try {
            // A file-size read failure shows a toast rather than ending initData.
            sizeText.setText(DensityUtils.formatSize(FileUtils4.getFileSize(photoPaths.get(0))));
        } catch (Exception e) {
            ToastUtils.showError(AppContext.getContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused, but its listener is replaced on every show so it always
     * writes to the current nameText.
     */
    public final void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new InputDialog(this, "压缩名称", null, null);
        }
        final MyXeditText inputView = renameDialog.getInputView();
        renameDialog.setTitle("压缩名称");
        inputView.setTextEx(nameText.getText());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String s = inputView.getText().toString().trim();
                // A name that is empty after trimming keeps the dialog open with a toast; a valid
                // name closes it and becomes the name passed to the presenter.
                if (TextUtils.isEmpty(s)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                getRenameDialog(AiMultiCompressActivity.this).dismiss();
                nameText.setText(s);
            }

            @Override
            public void onCancel() {
                getRenameDialog(AiMultiCompressActivity.this).dismiss();
            }
        });
        renameDialog.show();
    }


    @Override
    public void initPresenter() {
        // Creates the presenter only when the base class has not already supplied one.
        if (presenter == null) {
            presenter = new ImageCompressPresenter();
        }
    }

    @Override
    public void onCompressSuccess(final List<CompressResult> results) {
        // Under the free quota, each compressed photo is added to the local counter, e.g. 3 used
        // plus 2 results gives 5, which onResume and onClick subtract from the free allowance.
        if (quotaExceeded) {
            // 增加本地数量
            int num = results.size();
            int local_num = (int) SpConfigHelper.getPref("local_compress_pic_num", 0);
            SpConfigHelper.putPref("local_compress_pic_num", local_num + num);
        }
        AppSettings.incrementCompressPicSuccessNum();
        if (!AppSettings.needsVipRefresh()) {
            //评价弹窗
            PraiseCloseConfigBean configBean = AppSettings.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean iconConfig = AppSettings.getLocationConfig(3);
            int launch_min_num = configBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int launch_app_nums = (int) SpConfigHelper.getPref("start_app_nums", 0);
            int compress_pic_success_num = (int) SpConfigHelper.getPref("compress_pic_success_num", 0);
            // Defaults to true so the first qualifying success can post the praise event; it is
            // then stored as false so the event is posted at most once.
            boolean is_show_praise_close_3 = (boolean) SpConfigHelper.getPref("is_show_praise_close_3", true);

            // The praise event needs a location config and all praise, check-mode and five-star
            // flags off, then the close switch at 1, enough app launches and enough successful
            // compressions.
            if (iconConfig != null && !AppSettings.isPraiseClosed() && !AppSettings.isCheckModeOn() && !AppSettings.isTryFiveStart() && !AppSettings.isFiveStar()) {
                if (configBean.getFunction_praise_close() == 1 && launch_app_nums >= launch_min_num && compress_pic_success_num >= iconConfig.getTouch_num_popup()) {
                    if (is_show_praise_close_3) {
                        RxBus.getDefault().post(new ShowPraiseCloseEvent(3));
                        SpConfigHelper.putPref("is_show_praise_close_3", false);
                    }
                }
            }
        }

        AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        // The listed packages show the in-place result dialog; all others open the result activity
        // with the results and finish this screen.
        switch (getPackageName()){
            case "cn.zhixiaohui.zipfiles":
            case "cn.zenravio.zip.fileunzip":
            case "cn.zhixiaohui.unzip.rar":
            case "cn.mashanghudong.zip.allround":
            case "cn.zenravio.zipfile.compress":
            case "cn.mashanghudong.unzipmaster":
                showCompressSuccess(results);
                break;
            default:
                Bundle bundle = new Bundle();
                // Copied into an ArrayList because putParcelableArrayList accepts only that type.
                ArrayList<CompressResult> mCompressedResults = new ArrayList<>(results);
                bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, mCompressedResults);
                openActivityWithBundle(BitchResultActivity.class, bundle);
                finish();
                break;
        }

    }

    /**
     * Looks up every view, routes six click targets to onClick, and installs the size watchers and
     * ratio listener; it must run before initData touches these fields.
     */
    public final void bindViews() {
        photoRecycler = (RecyclerView) findViewById(R.id.mPhotoRlv);
        compressModeGroup = (RadioGroup) findViewById(R.id.mCompressModeRg);
        photoFormatGroup = (RadioGroup) findViewById(R.id.mPhotoFormatRg);
        originFormatRb = (RadioButton) findViewById(R.id.mOriginFormatRb);
        qualitySeekBar = (SeekBar) findViewById(R.id.mQualitySb);
        outputSizeSeekBar = (SeekBar) findViewById(R.id.mOutputSizeSb);
        qualityText = (TextView) findViewById(R.id.mQualityTv);
        outputSizeText = (TextView) findViewById(R.id.mOutputSizeTv);
        addPhotoTv = (TextView) findViewById(R.id.mRightTv);
        compressParamsLayout = (ConstraintLayout) findViewById(R.id.mCompressParamsCl);
        qiangLiParamsLayout = (ConstraintLayout) findViewById(R.id.mQiangLiParams);
        customSizeLayout = (ConstraintLayout) findViewById(R.id.mCustomSizeCl);
        widthInputEt = (EditText) findViewById(R.id.mWidthInputEt);
        heightInputEt = (EditText) findViewById(R.id.mHeightInputEt);
        rateCheckBox = (CheckBox) findViewById(R.id.mRateCb);

        originFormatRb = (RadioButton) findViewById(R.id.mOriginFormatRb);
        commonCompressRb = (RadioButton) findViewById(R.id.mCommonCompressRb);
        dengBiCompressRb = (RadioButton) findViewById(R.id.mDengBiCompressRb);
        aiCompressRb = (RadioButton) findViewById(R.id.mAICompressRb);
        customSizeRb = (RadioButton) findViewById(R.id.mCustomSizeRb);
        customSizeCompressRb = (RadioButton) findViewById(R.id.mCustomSizeCompressRb);

        customSizeLinear = (LinearLayout) findViewById(R.id.ll_custom_size);
        nameText = (TextView) findViewById(R.id.tv_name);
        canUseNumText = (TextView) findViewById(R.id.tv_canuse_num);
        sizeInputEt = (EditText) findViewById(R.id.et_size);
        sizeText = (TextView) findViewById(R.id.tv_size);
        sizeUnitLayout = (LinearLayout) findViewById(R.id.ll_size_unit);
        sizeUnitText = (TextView) findViewById(R.id.tv_size_unit);
        findViewById(R.id.mLeftIv).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
        findViewById(R.id.mRightTv).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_size_unit).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);

        // With the ratio box checked, height follows width by the original ratio, e.g. a 4000x3000
        // photo and width 2000 gives height 1500; with the box unchecked both fields are
        // independent.
        widthInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (syncingSize) return;
                try {
                    if (rateCheckBox.isChecked()) {
                        String strW = s.toString();
                        // An emptied field counts as 0, so clearing the width sets the height to 0
                        // instead of failing to parse.
                        if (strW.isEmpty()) {
                            strW = "0";
                        }
                        int widthInput = Integer.parseInt(strW);
                        int heightNew = (int) (widthInput * ((float) customSizes[1] / customSizes[0]));
                        syncingSize = true;
                        // Height is capped at 9999 and width is pulled back to match, e.g. a
                        // 1000x3000 photo and width 4000 would give 12000, so width becomes 3333
                        // and height 9999.
                        if (heightNew > 9999) {
                            int oldWidth = (int) (9999 / ((float) customSizes[1] / customSizes[0]));
                            widthInputEt.setText("" + oldWidth);
                            heightNew = 9999;
                        }
                        heightInputEt.setText(heightNew + "");
                        syncingSize = false;
                    }
                } catch (Exception e) {
                    // A parse failure, such as a value too large for an int, still clears the flag
                    // so later edits keep syncing.
                    syncingSize = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirror of the width watcher, e.g. a 4000x3000 photo and height 1500 gives width 2000,
        // with width likewise capped at 9999.
        heightInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (syncingSize) return;
                try {
                    if (rateCheckBox.isChecked()) {
                        String strH = s.toString();
                        if (strH.isEmpty()) {
                            strH = "0";
                        }
                        int heightInput = Integer.parseInt(strH);
                        int widthNew = (int) (heightInput * ((float) customSizes[0] / customSizes[1]));
                        syncingSize = true;
                        if (widthNew > 9999) {
                            int oldHeight = (int) (9999 / ((float) customSizes[0] / customSizes[1]));
                            heightInputEt.setText("" + oldHeight);
                            widthNew = 9999;
                        }
                        widthInputEt.setText(widthNew + "");
                        syncingSize = false;
                    }
                } catch (Exception e) {
                    syncingSize = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Checking the box restores both fields to the original size and puts the cursor at the
        // end of the width field; unchecking leaves the current values.
        rateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    widthInputEt.setText("" + customSizes[0]);
                    heightInputEt.setText("" + customSizes[1]);
                    widthInputEt.requestFocus();
                    widthInputEt.setSelection(widthInputEt.getText().toString().length());
                }
            }
        });
    }

    /**
     * Copies each result into the save directory under its own file name and sends a media-scan
     * broadcast so the gallery lists it; the toast is shown once after the loop.
     */
    public final void saveImagesToGallery(List<CompressResult> results) {
        for (CompressResult result : results) {
            String filePath = AppConstants.SAVE_DIR + File.separator + new File(result.getResultPath()).getName();
            FileUtils4.createDir(AppConstants.SAVE_DIR);
            FileUtils4.copyFile(result.getResultPath(), filePath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        }
        showToast("保存成功");
    }

    /**
     * Confirming does not compress directly; it posts an insert-ad event with code 6, and
     * compression starts when onPopupAction receives that code.
     */
    public final void showConfirmDialog() {
        if (praiseDialog == null) {
            praiseDialog = new PraiseConfirmDialog(this);
        }
        praiseDialog.setMessage("确认压缩图片吗？");
        praiseDialog.setListener(new PraiseConfirmDialog.PraiseConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getDefault().post(new ShowInsertAdEvent(AiMultiCompressActivity.this, 6));
            }
        });
        praiseDialog.show();
    }

    public ConfirmDialog cancelDialog;

    /**
     * Confirming sets the presenter's cancelled field and closes the wheel progress dialog; the
     * cast is needed because the accessor returns AbstractPresenter.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(this, "图片正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                getCancelDialog(AiMultiCompressActivity.this).dismiss();
                ((ImageCompressPresenter) getCompressPresenter(AiMultiCompressActivity.this)).cancelled = true;
                closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                getCancelDialog(AiMultiCompressActivity.this).dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * Defers all success handling until the ad dialog closes, so counters, the praise check and
     * the result dialog all wait on it.
     */
    public final void showAdThenSave(final List<CompressResult> results) {
        if (adDialog == null) {
            adDialog = new AdDialog(this);
        }
        adDialog.initWithAd(new AdDialog.OnCloseListener() {
            @Override
            public void onClose() {
                // onCompressSuccess is called only after the ad dialog's button closes it.
                onCompressSuccess(results);
            }
        }, null);
        adDialog.show();
    }

    /**
     * Stores whatever factor the pop returns; only 1024 gets the MB label, and any other value is
     * labelled KB.
     */
    public final void showSizeUnitPop() {
        if (unitPop == null) {
            unitPop = new CompressUnitPop(this);
        }
        unitPop.setSizeSelectListener(new SfxSizeSelectPop.OnSizeSelectListener() {
            @Override
            public void onSizeSelected(int unitFactor) {
                setSizeUnitFactor(AiMultiCompressActivity.this, unitFactor);
                String unit;
                switch (unitFactor) {
                    case 1:
                        unit = "KB";
                        break;
                    case 1024:
                        unit = "MB(M)";
                        break;
                    default:
                        unit = "KB";
                        break;
                }
                sizeUnitText.setText(unit);
            }
        });
        unitPop.showPopupWindow(sizeUnitLayout);
    }

    /**
     * Packages outside the listed ones also post tab-switch events; the reused dialog is dismissed
     * before its text and listener are reset.
     */
    public final void showCompressSuccess(final List<CompressResult> results) {
        switch (getPackageName()){
            case "cn.zhixiaohui.zipfiles":
            case "cn.zenravio.zip.fileunzip":
            case "cn.zhixiaohui.unzip.rar":
            case "cn.mashanghudong.unzipmaster":
                break;
            default:
                RxBus.getDefault().post(new ZipTabEvent(1));
                RxBus.getDefault().post(new TabEvent(2));
                break;
        }

        if (resultDialog == null) {
            resultDialog = new CompressResultDialog(this);
        }
        resultDialog.dismiss();
        // Title and storage text depend on the VIP state, matching whether results go to the album
        // or to the compress list.
        if (AppSettings.needsVipRefresh()) {
            resultDialog.setTitle("压缩成功(共" + results.size() + "张)，已保存至相册");
            resultDialog.setContent("存储路径:手机储存/DCIM/Camera/图片压缩");
        } else {
            resultDialog.setTitle("照片压缩成功" + "(共" + results.size() + "张)");
            resultDialog.setContent("存储路径：已自动保存至【压缩列表】");
        }

        resultDialog.setListener(new CompressResultDialog.ResultListener() {
            @Override
            public void onConfirm() {
                // The confirm button has two roles chosen by its text: the acknowledge text posts
                // an update and leaves, while other text saves to the album unless the album save
                // is gated to members.
                if (getResultDialog(AiMultiCompressActivity.this).getButtonText().equals("我知道了")) {
                    switch (getPackageName()){
                        case "cn.zhixiaohui.zipfiles":
                        case "cn.zenravio.zip.fileunzip":
                        case "cn.zhixiaohui.unzip.rar":
                        case "cn.mashanghudong.unzipmaster":
                            RxBus.getDefault().post(new PicCompressUpdateEvent());
                            finish();
                            break;
                        default:
                            RxBus.getDefault().post(new PicCompressUpdateEvent());
                            MembershipDialog.goToTab(AiMultiCompressActivity.this, 0);
                            finish();
                            break;
                    }
                } else if (!AppSettings.needsVipRefresh() && AppSettings.isSaveAlbumVipOn()) {
                    MembershipDialog.showVipDialog(AiMultiCompressActivity.this, "该操作属于会员权限", "压缩_保存相册");
                } else {
                    saveImagesToGallery(results);
                }
            }

            @Override
            public void onShare() {
                // Builds the file list before the gate so the same list serves both the
                // single-file and multi-file branches.
                ArrayList<File> files = new ArrayList<>();
                for (CompressResult result : results) {
                    String outPath = result.getResultPath();
                    files.add(new File(outPath));
                }
                // When sharing is member-gated, a required login is requested first and the
                // membership dialog is shown only to logged-in users; nothing is shared in either
                // case.
                if (!AppSettings.needsVipRefresh() && AppSettings.isShareVipOn()) {
                    //如果需要登录
                    if (AppSettings.isLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                        AppUtils3.showLoginPopup(AiMultiCompressActivity.this);
                        AnalyticsTracker.trackEvent(AiMultiCompressActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                        return;
                    }
                    MembershipDialog.showVipDialog(AiMultiCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                if (files.size() == 1) {
                    // A single file under another app's Android/data path on scoped storage gets a
                    // warning dialog instead of being opened.
                    if (FileOpenUtils.isScopedStorage() && files.get(0).getAbsolutePath().contains("Android/data") && !files.get(0).getAbsolutePath().contains(getPackageName())) {
                        AndroidDataWarnDialog.show(AiMultiCompressActivity.this, files.get(0).getAbsolutePath());
                    } else {
                        if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(files.get(0).getAbsolutePath()))) {
                            FileOpenUtils.openFile(AiMultiCompressActivity.this, files.get(0));
                        } else {
                            FileOpenUtils.openFile(AiMultiCompressActivity.this, files.get(0));
                        }
                    }
                } else {
                    //文件数量大于1个
                    FileOpenUtils.openFiles(AiMultiCompressActivity.this, files);
                }
            }

            @Override
            public void onPreview() {
                FileBean fileBean = new FileBean();
                // Only the first result is previewed, even when several photos were compressed.
                String path = results.get(0).getResultPath();
                "预览：".concat(path);
                fileBean.setPath(path);
                // Image extensions open in the image viewer with request code 111; other files go
                // to the generic previewer.
                if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(path))) {
                    FileOpenUtils.openImage(AiMultiCompressActivity.this, fileBean, 111);
                } else {
                    FilePreviewUtils.previewFile(AiMultiCompressActivity.this, fileBean.getPath(), 1);
                }
            }

            @Override
            public void onClose() {
                // Every package posts the update event and finishes; packages outside the listed
                // ones also switch tabs before leaving.
                switch (getPackageName()){
                    case "cn.zhixiaohui.zipfiles":
                    case "cn.zenravio.zip.fileunzip":
                    case "cn.zhixiaohui.unzip.rar":
                    case "cn.mashanghudong.unzipmaster":
                        RxBus.getDefault().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getDefault().post(new PicCompressUpdateEvent());
                        RxBus.getDefault().post(new ZipTabEvent(1));
                        RxBus.getDefault().post(new TabEvent(2));
                        MembershipDialog.goToTab(AiMultiCompressActivity.this, 0);
                        finish();
                        break;
                }
            }
        });
        resultDialog.show();
    }

    public final void runCompress() {
        // Empty target input or a parse failure leaves the target at 0 after a toast, and
        // compression still starts.
        if (photoPaths == null || photoPaths.isEmpty()) return;
        int targetFileSize = 0;
        try {
            // A target file size is read only in target-size mode; every other mode sends 0.
            if (selectedModeRadio == customSizeRb) {
                targetFileSize = Integer.valueOf(sizeInputEt.getText().toString());
            }
        } catch (Exception e) {
            ToastUtils.showError(AppContext.getContext(), e.getMessage());
            e.printStackTrace();
        }
        // The typed size is scaled by the unit, e.g. 500 with KB stays 500 and 2 with MB becomes
        // 2048, the same count in KB units.
        presenter.startCompression(photoPaths, compressOptions, nameText.getText().toString(), targetFileSize * sizeUnitFactor);
    }

    @Override
    public void initView() {
        // Status bar setup happens before bindViews, which fills all the view fields the rest of
        // the class reads.
        StatusBarUtils.setup(this);
        setStatusBarDarkMode(true);
        bindViews();
    }

    /**
     * Runs after the quota check in onClick; it applies the login rule, then sends the start
     * either through the ad confirm dialog or through the plain confirm dialog.
     */
    public final void checkPermissionAndCompress() {
        // Under the free quota a login is required only when the free-use login strategy is on; on
        // the other path, reached here only through the paid-user branch before any free start,
        // any logged-out user is sent to login.
        if (quotaExceeded) {
            //如果需要登录
            if (AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) {
                MembershipDialog.showLoginDialog(this);
                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppSettings.isLoggedIn()) {
                MembershipDialog.showLoginDialog(this);
                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        // For non-VIP users with the ad-for-compress setting on, the ad confirm route replaces the
        // plain confirm dialog.
        if (!AppSettings.needsVipRefresh() && AppSettings.isShowAdFreeCompressPic()) {
            showConfirmDialog();
            return;
        }
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_zip), null, null);
        }

        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                getHitDialog(AiMultiCompressActivity.this).dismiss();
                // Logs the selected mode's label before starting; selectedModeRadio is set by
                // initData, so it holds a radio here.
                AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", getSelectedModeRadio(AiMultiCompressActivity.this).getText().toString());
                startCompressTask(AiMultiCompressActivity.this);
            }

            @Override
            public void onCancel() {
                getHitDialog(AiMultiCompressActivity.this).dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * Static wrapper used by the confirm listener to start runCompress on the given activity.
     */
    public static void startCompressTask(AiMultiCompressActivity aiMultiCompressActivity) {
        aiMultiCompressActivity.runCompress();
    }

    public static BaseHitDialog getHitDialog(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.hitDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for this screen's picker request are used; a cancelled or empty
        // pick changes nothing.
        if (requestCode == REQUEST_PICK_PHOTOS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<LocalMedia> selectList = MediaResultParser.parseResult(data);
                List<String> paths = new ArrayList<>();
                // Real file paths are taken from the picked media, because the presenter and size
                // readout work on paths.
                for (LocalMedia media : selectList) {
                    paths.add(media.getRealPath());
                }
                if (paths.isEmpty()) return;
                photoPaths.addAll(paths);
                photoAdapter.notifyDataSetChanged();
                isFirstPick = false;
                // The picker was asked for at most 30 minus the current count, and the add button
                // is hidden again once 30 is reached.
                addPhotoTv.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
                //计算文件大小
                try {
                    // Refreshes the displayed size from the first photo, which stays the same
                    // entry after appending.
                    sizeText.setText(DensityUtils.formatSize(FileUtils4.getFileSize(photoPaths.get(0))));
                } catch (Exception e) {
                    ToastUtils.showError(AppContext.getContext(), e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (isFastClick()) return;
        if (v.getId() == R.id.mLeftIv) {
            finish();
        } else if (v.getId() == R.id.mStartCompressTv) {
            if (photoPaths == null) return;
            if (photoPaths.isEmpty()) {
                showErrorMsg("请添加照片");
                return;
            }
            // Checks run in order: list present and non-empty, single photo for pixel and
            // target-size modes, a non-empty target size, then valid positive pixel dimensions.
            if (selectedModeRadio == customSizeCompressRb && photoPaths.size() > 1) {
                showToast("多张图片不能进行指定像素修改");
                return;
            }
            if (selectedModeRadio == customSizeRb && photoPaths.size() > 1) {
                showToast("多张图片不能进行指定大小修改");
                return;
            }
            if (selectedModeRadio == customSizeRb && TextUtils.isEmpty(sizeInputEt.getText().toString())) {
                showToast("请输入指定文件大小");
                return;
            }
            if (selectedModeRadio == customSizeCompressRb) {
                int inputWidth;
                int inputHeight;
                try {
                    inputWidth = Integer.parseInt(widthInputEt.getText().toString());
                    inputHeight = Integer.parseInt(heightInputEt.getText().toString());
                } catch (Exception e) {
                    showErrorMsg("请输入正确的尺寸");
                    return;
                }
                if (inputWidth <= 0 || inputHeight <= 0) {
                    showErrorMsg("请输入正确的尺寸");
                    return;
                }
                // Pixel mode sets size percent to 0 and hands the typed width and height as the
                // target size.
                compressOptions.setSizePercent(0);
                compressOptions.setTargetSize(new int[]{inputWidth, inputHeight});
            }

            int fileNum = photoPaths.size();
            // 本地数据
            long firstTime = (long) SpConfigHelper.getPref("local_compress_pic_first_time", 0L);
            int unitTime = (int) SpConfigHelper.getPref("free_compress_pic_time", 0);
            int unitNum = (int) SpConfigHelper.getPref("free_compress_pic_num", 0);
            // The first press ever starts the free-quota window at the current time and saves it.
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
                SpConfigHelper.putPref("local_compress_pic_first_time", firstTime);
            }
            int local_num = (int) SpConfigHelper.getPref("local_compress_pic_num", 0);
            String s = "local_num:" + local_num;
            String s1 = "unitNum:" + unitNum;
            String s2 = "unitTime:" + unitTime;
            String s3 = "firstTime:" + firstTime;
            // Free photos left in the window, e.g. an allowance of 5 with 3 used leaves 2.
            int compress_num = unitNum - local_num;
            if (!AppSettings.needsVipRefresh()) {
                // 时间范围内
                if ((System.currentTimeMillis() - firstTime) <= (unitTime * 1000)) {
                    // With nothing left, logged-out users under the login strategy are sent to
                    // login and everyone else gets the membership dialog; no compression starts.
                    if (compress_num <= 0) {//无免费数量
                        if (AppSettings.isLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                            MembershipDialog.showLoginDialog(this);
                            AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                            return;
                        }
                        MembershipDialog.showVipDialog(this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                    } else if (fileNum <= compress_num) {//有免费数量
                        quotaExceeded = true;
                        checkPermissionAndCompress();
                    } else { //图片数量不足
                        String s4 = "SimplifyUtil.isShowCompressPicAd():" + AppSettings.isShowAdFreeCompressPic();
                        if (AppSettings.isLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                            MembershipDialog.showLoginDialog(this);
                            AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片_开始压缩");
                            return;
                        }
                        MembershipDialog.showVipDialog(this, "免费压缩剩余" + compress_num + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                    }
                } else {//不在时间范围内
                    // Once the window has passed, a new window starts now with the used count back
                    // at 0, and this start goes ahead under the quota.
                    SpConfigHelper.putPref("local_compress_pic_first_time", System.currentTimeMillis());
                    SpConfigHelper.putPref("local_compress_pic_num", 0);
                    quotaExceeded = true;
                    checkPermissionAndCompress();
                }
            } else {//付费用户
                // VIP users skip the quota and go straight to the login and confirm checks.
                checkPermissionAndCompress();
            }
        } else if (v.getId() == R.id.mRightTv) {
            if (photoAdapter == null) return;
            if (photoPaths == null) return;
            // The 30-photo cap also applies to the add button.
            if (photoPaths.size() >= 30) {
                showErrorMsg("您最多添加30张照片");
                return;
            }
            // Single-image modes forbid adding when at least one photo is present, since any
            // addition would make the list multi-photo.
            if (selectedModeRadio == customSizeCompressRb && photoPaths.size() >= 1) {
                showToast("多张图片不能进行指定像素修改");
                return;
            }
            if (selectedModeRadio == customSizeRb && photoPaths.size() >= 1) {
                showToast("多张图片不能进行指定大小修改");
                return;
            }
            // Requests only the slots left, e.g. 26 photos already listed allows 4 more.
            PickerHelper.openMultiSelector(this, REQUEST_PICK_PHOTOS, 30 - photoAdapter.getData().size());
        } else if (v.getId() == R.id.ll_name) {
            showRenameDialog();
        } else if (v.getId() == R.id.ll_size_unit) {
            showSizeUnitPop();
        } else if (v.getId() == R.id.iv_help) {
            showHelpPop();
        }
    }

    @Override
    public void onDestroy() {
        // The result dialog is dismissed and released before the base class tears the activity
        // down.
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume so the label reflects counters updated by onCompressSuccess or
        // the window reset in onClick.
        int unitNum = (int) SpConfigHelper.getPref("free_compress_pic_num", 0);
        int local_num = (int) SpConfigHelper.getPref("local_compress_pic_num", 0);
        int compress_num = unitNum - local_num;
        // The label is hidden for VIP users, when no free allowance is configured, or when exactly
        // 0 remain.
        if (AppSettings.needsVipRefresh() || unitNum == 0 || compress_num == 0) {
            canUseNumText.setVisibility(View.GONE);
        } else {
            canUseNumText.setText("剩余压缩图片：" + compress_num + "张");
        }
    }

    public static ConfirmDialog getCancelDialog(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.cancelDialog;
    }

    /**
     * Stores the factor and returns the same value.
     */
    public static int setSizeUnitFactor(AiMultiCompressActivity aiMultiCompressActivity, int unitFactor) {
        aiMultiCompressActivity.sizeUnitFactor = unitFactor;

        return unitFactor;
    }

    public static RadioButton setSelectedModeRadio(AiMultiCompressActivity aiMultiCompressActivity, RadioButton radioButton) {
        aiMultiCompressActivity.selectedModeRadio = radioButton;

        return radioButton;
    }

    /**
     * Returns the live list, so callers that remove from it change what the adapter displays.
     */
    public static List getPhotoPaths(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.photoPaths;
    }

    public static int[] getCustomSizes(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.customSizes;
    }

    public static BitchCompressPhotoAdapter getPhotoAdapter(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.photoAdapter;
    }

    public static RadioButton getSelectedModeRadio(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.selectedModeRadio;
    }

    public static AbstractPresenter getCompressPresenter(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.presenter;
    }

    public static CompressParams getCompressOptions(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.compressOptions;
    }

    public static CompressResultDialog getResultDialog(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.resultDialog;
    }

    public static void saveResultList(AiMultiCompressActivity aiMultiCompressActivity, List results) {
        aiMultiCompressActivity.saveImagesToGallery(results);
    }

    public static InputDialog getRenameDialog(AiMultiCompressActivity aiMultiCompressActivity) {
        return aiMultiCompressActivity.renameDialog;
    }

    public final void showHelpPop() {
        // The help pop is built on first use and reused afterwards.
        if (helpPop == null) {
            helpPop = new CompressHelpPop(this);
        }
        helpPop.showPopupWindow();
    }

    public void onProgressUpdate(int progress, int current) {

    }

    @Override
    public void onCompressComplete(List<CompressResult> results) {
        // Both progress dialogs are closed before the ad dialog, which then triggers
        // onCompressSuccess when it closes.
        dismissLoadingCustomDialog();
        closeWheelProgressDialog();
        showAdThenSave(results);
    }

    @Override
    public void showCloseProgressClick() {
        // The base handling runs first; the cancel confirm dialog then lets the user stop the
        // running compression.
        super.showCloseProgressClick();
        showCancelDialog();
    }
}

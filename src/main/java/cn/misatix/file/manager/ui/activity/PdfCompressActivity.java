/*
 * Shows one PDF, named by a path from the launching Intent, and lets the user rename the output.
 * On start, it runs login, free-quota and VIP checks before writing the output into
 * AppConstants.SAVE_DIR. onClick keeps a time window and a run counter in SpConfigHelper
 * preferences, sets isLocalCompress, and hands off to checkAndCompress. checkAndCompress goes
 * either through an interstitial ad, which resumes through onInsertAdFinished with type 6, or
 * through a plain confirm dialog. Both routes end in compressPdf, which copies the source file,
 * reports the result after a short delay, updates the counter and returns to the main screen.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.LoginJumper;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.PdfCompressContract;
import cn.zenravio.zipfile.compress.PdfCompressPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TipConfirmDialog;

import java.io.File;

public class PdfCompressActivity extends BaseActivity<PdfCompressPresenter> implements PdfCompressContract.View, View.OnClickListener {
    /**
     * Intent extra key shared by createArguments and loadPathFromIntent; both must use it for the
     * path to arrive here.
     */
    public static String EXTRA_PATH = "key_for_path";
    public RelativeLayout navigationBar;
    public ImageView backButton;
    public TextView titleView;
    /**
     * Stays empty when the Intent has no extras, so initView then works on File(""), whose length
     * and lastModified are 0.
     */
    public String filePath = "";
    public TextView fileNameView;
    public TextView sizeView;
    public TextView outNameView;
    public TextView folderView;
    public SeekBar seekBar;
    public TextView compressNumView;
    public TextView startCompressView;
    public TextView remainingNumView;
    public BaseHitDialog confirmDialog;
    public TipConfirmDialog compressConfirmDialog;
    public InputDialog renameDialog;
    /**
     * Set true by onClick when the free-quota route is taken. It makes checkAndCompress apply the
     * free-use login rule and makes compressPdf count the run. Nothing in this class sets it back
     * to false.
     */
    public boolean isLocalCompress;

    /**
     * Only type 6 continues here, the value showCompressConfirmDialog puts into its
     * ShowInsertAdEvent, so the ad shown after that confirmation leads straight into compressPdf.
     */
    @Override
    public void onInsertAdFinished(int type) {
        if(type == 6){
            compressPdf();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_compress;
    }

    @Override
    public void initView() {
        // The path must be loaded before the views are filled, since every label below is derived
        // from filePath.
        loadPathFromIntent();
        bindViews();
        String fileName = FileNameUtils.getFileName(filePath);
        fileNameView.setText(fileName);
        // The default output name is the source name without its extension, prefixed with 压缩_. The
        // rename dialog starts from this text, and compressPdf appends .pdf to it.
        String outName = "压缩_" + FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(filePath));
        outNameView.setText(outName);
        // For display only: the external storage root inside SAVE_DIR is replaced by a readable
        // label, while compressPdf still writes to the real SAVE_DIR.
        String outDir = AppConstants.SAVE_DIR.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "手机存储");
        folderView.setText(outDir);
        // Combines the formatted length and the last-modified date of the source file, separated
        // by two spaces.
        sizeView.setText(DensityUtils.formatFileSize(new File(filePath).length(), 1) + "  " + DateFormatter.formatDate(new File(filePath).lastModified()));
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only when none is set yet, so an existing one is kept.
        if(presenter == null){
            presenter = new PdfCompressPresenter();
        }
    }


    public final void loadPathFromIntent() {
        if (getIntent().getExtras() != null) {
            filePath = getIntent().getStringExtra(EXTRA_PATH);
        }
    }

    /**
     * Builds the extras bundle that loadPathFromIntent reads back under EXTRA_PATH;
     * PdfSelectActivity uses it to open this screen.
     */
    public static Bundle createArguments(String path) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, path);
        return args;
    }

    public final void bindViews() {
        navigationBar = findViewById(R.id.rl_navigation_bar);
        backButton = findViewById(R.id.iv_navigation_bar_left);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        fileNameView = findViewById(R.id.tv_name);
        sizeView = findViewById(R.id.tv_size);
        outNameView = findViewById(R.id.tv_out_name);
        folderView = findViewById(R.id.tv_folder);
        seekBar = findViewById(R.id.seekbar);
        compressNumView = findViewById(R.id.tv_compress_num);
        startCompressView = findViewById(R.id.mStartCompressTv);
        remainingNumView = findViewById(R.id.tv_canuse_num);

        backButton.setOnClickListener(this);
        outNameView.setOnClickListener(this);
        startCompressView.setOnClickListener(this);
        // The bar runs from 0 to 100, and each change is mirrored as a percentage label: progress
        // 35 shows 35%.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                compressNumView.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The dialog is created once and reused, but its text and listener are set again on each call.
     */
    public final void showCompressConfirmDialog() {
        if(compressConfirmDialog == null){
            compressConfirmDialog = new TipConfirmDialog(PdfCompressActivity.this);
        }
        compressConfirmDialog.setContent("确认压缩PDF吗？");
        compressConfirmDialog.setListener(new TipConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming does not compress directly: it requests an ad tagged 6, and
                // compression starts in onInsertAdFinished when that ad reports back.
                RxBus.getInstance().post(new ShowInsertAdEvent(PdfCompressActivity.this,6));

            }
        });
        compressConfirmDialog.showDialog();
    }

    /**
     * The login gate depends on the entry route. Free-quota runs need a login only when the
     * free-use login strategy is on, and other runs always need one. Past the gate, a user is
     * routed to the ad confirmation or the plain dialog.
     */
    public final void checkAndCompress() {
        if (isLocalCompress) {
            if (AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) {
                //未激活 ,且需要登录
                MembershipDialog.showLoginDialog(this);
                AnalyticsTracker.trackEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppSettings.isLoggedIn()) {
                //未激活 ,且需要登录
                MembershipDialog.showLoginDialog(this);
                AnalyticsTracker.trackEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }

        }
        // A false result is treated as non-VIP, the only case in which a daily ad replaces the
        // plain confirm dialog.
        boolean isVip = AppSettings.needsVipRefresh();
        if (!isVip) {
            if (AppSettings.shouldShowAdToday()) {
                showCompressConfirmDialog();
                return;
            }
        }
        if(confirmDialog == null){
            confirmDialog = new BaseHitDialog(this, "确认压缩PDF吗", null, null);
        }
        // The listener is replaced on every call, so the reused dialog always calls this
        // activity's compressPdf; both buttons dismiss it.
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                //开启压缩
                compressPdf();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }

    public final void showRenameDialog() {
        // A new dialog is built on each call, prefilled with the current output name.
        renameDialog = new InputDialog(this, getString(R.string.rename), null, null);
        final MyXeditText et = renameDialog.getEditText();
        renameDialog.setDialogTitle(getString(R.string.dialog_title_rename));
        et.setText(outNameView.getText().toString());
        renameDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                String inputStr = et.getText().toString().trim();
                // Blank or whitespace-only input keeps the dialog open with a toast, so renaming
                // can never make the output name empty.
                if (TextUtils.isEmpty(inputStr)) {
                    showToast("请输入文件名");
                    return;
                }
                renameDialog.dismissDialog();
                outNameView.setText(inputStr);
            }

            @Override
            public void onCancel() {

                renameDialog.dismissDialog();
            }
        });
        renameDialog.showDialog();
    }

    public final void compressPdf() {
        // SAVE_DIR and the name are joined with no separator added, so the resulting path depends
        // on how SAVE_DIR ends.
        String path = AppConstants.SAVE_DIR + outNameView.getText().toString() + ".pdf";
        boolean isFail = true;
        try {
            // Any exception from the copy is caught, and its only effect is that isFail stays
            // true; no detail is kept.
            FileUtils4.copyFile(filePath, path);
            isFail = false;
        } catch (Exception e) {
        }
        final boolean finalIsFail = isFail;
        // The result is reported 200 ms later through the button's handler on the UI thread; the
        // final copy of isFail is what the Runnable reads.
        startCompressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalIsFail) {
                    showToast("压缩失败");
                } else {
                    showToast("压缩成功");
                    if (isLocalCompress) {
                        // Only free-quota runs are counted; onClick and onResume compare this
                        // counter with free_compress_pdf_num.
                        int num = (int) SpConfigHelper.getPref("local_compress_pdf_num", 0);
                        SpConfigHelper.putPref("local_compress_pdf_num", num + 1);
                    }
                    // Asks the media scanner to index the new file, then tells other screens to
                    // refresh the list and switch tabs, before opening the main screen and closing
                    // this one.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    RxBus.getInstance().post(new ZipListUpdataEvent());
                    RxBus.getInstance().post(new TabEvent(2));
                    RxBus.getInstance().post(new ZipTabEvent(0));
                    LoginJumper.openMain(PdfCompressActivity.this);
                    finish();
                }
            }
        }, 200);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setTransparentStatusBar(this);
        setStatusBarDarkMode(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_out_name) {
            showRenameDialog();
        } else if (id == R.id.mStartCompressTv) {
            // A user who is not logged in gets a login popup before any quota check.
            boolean vipStatus = AppSettings.isLoggedIn();
            if (!vipStatus) {
                AppUtils3.showLoginPopup(this);
            } else {
                AnalyticsTracker.trackEvent(PdfCompressActivity.this, "Um_Event_PdfStart_Click");
                // Quota state: local_compress_pdf_first_time is the window start in ms,
                // free_compress_pdf_time is the window length in seconds, and
                // free_compress_pdf_num is the number of runs allowed in it.
                long localTime = (long) SpConfigHelper.getPref("local_compress_pdf_first_time", 0L);
                int unitTime = (int) SpConfigHelper.getPref("free_compress_pdf_time", 0);
                int unitNum = (int) SpConfigHelper.getPref("free_compress_pdf_num", 0);
                // On first use, the window starts now and the start is stored.
                if (localTime == 0L) {
                    localTime = System.currentTimeMillis();
                    SpConfigHelper.putPref("local_compress_pdf_first_time", localTime);
                }
                int localNum = (int) SpConfigHelper.getPref("local_compress_pdf_num", 0);
                int canUseNum = unitNum - localNum;
                boolean isVip = AppSettings.needsVipRefresh();
                if (!isVip) {
                    // Example: a window of 86400 s with 3 runs allowed and 3 used gives canUseNum
                    // 0 inside the window, so the user sees the login dialog or the VIP page. With
                    // the default window of 0, this test is always false, so the else branch
                    // resets the counter and allows the run.
                    if (System.currentTimeMillis() - localTime < unitTime * 1000) {
                        if (canUseNum <= 0) {
                            // When the login strategy is on and the user is not logged in, the
                            // login dialog is shown instead of the VIP page.
                            if(AppSettings.isLoginStrategyOn()&&!AppSettings.isLoggedIn()){
                                MembershipDialog.showLoginDialog(this);
                                AnalyticsTracker.trackEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频_开始压缩");
                                return;

                            }
                            LoginJumper.launchVipPageAndTrack(PdfCompressActivity.this, "免费个数已用完，开通会员可无限制使用", "视频压缩_免费个数不足");
                        } else {
                            isLocalCompress = true;
                            checkAndCompress();
                        }
                    } else {
                        // The window has expired: it restarts from now with a zero count, and this
                        // run is treated as a free run.
                        SpConfigHelper.putPref("local_compress_pdf_first_time", System.currentTimeMillis());
                        SpConfigHelper.putPref("local_compress_pdf_num", 0);
                        isLocalCompress = true;
                        checkAndCompress();
                    }
                } else {
                    checkAndCompress();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume so it reflects runs done since. The label is hidden when
        // needsVipRefresh is true, when no free allowance is configured, or when exactly zero runs
        // remain.
        int unitNum = (int) SpConfigHelper.getPref("free_compress_pdf_num", 0);
        int localNum = (int) SpConfigHelper.getPref("local_compress_pdf_num", 0);
        int canUseNum = unitNum - localNum;
        boolean isVip = AppSettings.needsVipRefresh();
        if (!isVip && unitNum != 0 && canUseNum != 0) {
            remainingNumView.setText("剩余压缩PDF：" + canUseNum + "个");
            remainingNumView.setVisibility(View.VISIBLE);

        } else {
            remainingNumView.setVisibility(View.GONE);
        }
    }
}

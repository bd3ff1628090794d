/*
 * Confirms and starts extraction of one or more archives. parseIntent builds zipPaths from a VIEW
 * or SEND intent or from extras, and initView then sets outputPath. The extract button checks
 * total size, batch count, the free-use quota, membership and login, and either routes through a
 * rewarded ad or a confirm dialog before the presenter is asked to extract. The presenter reports
 * back through the view callbacks, which count free uses, show a toast, post list-refresh bus
 * events, may post a praise prompt and reopen the main screen. zipPaths, outputPath, deleteOldFile
 * and freeUnzipPending are shared by all these steps, so parseIntent must run before anything
 * reads them.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxHelpPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.CacheDirUtils;
import cn.zenravio.zipfile.compress.StreamSaver;
import cn.zenravio.zipfile.compress.UnzipContract;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.AndroidDataWarnDialog;
import cn.zenravio.zipfile.compress.UriConverter;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.LoginJumper;
import cn.zenravio.zipfile.compress.ArchiveManager;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.TimeUtils;
import cn.zenravio.zipfile.compress.ExtensionLists;
import cn.zenravio.zipfile.compress.UnzipPresenter;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenDialog;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as both the presenter's view and its own click listener; the presenter instance comes from
 * initPresenter.
 */
public class ComfirUnzipActivity extends BaseActivity<UnzipPresenter> implements UnzipContract.View, View.OnClickListener {

    /**
     * Boolean extra that parseIntent copies into needPsd when the screen is opened with extras.
     */
    public static final String KEY_IS_NEED_PSD = "key_is_need_psd";
    /**
     * Extra naming an already-extracted temporary location; a non-empty value sets isHaveTmpUnZip,
     * so the rewarded-ad path hands this location to the presenter instead of extracting the
     * archives again.
     */
    public static final String KEY_TMP_UNZIP_PATH = "key_tmp_unzip_path";
    /**
     * Extra holding a JSON array of archive paths, parsed into zipPaths.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    public ImageView unDelIcon;
    public ImageView delIcon;
    public TextView titleText;
    public ZipFileListPopup zipFileListPopup;
    public boolean isHaveTmpUnZip = false;
    public TextView unzipNumText;
    public TextView pathText;
    public String tmpUnzipPath;
    public BaseHitDialog existDialog;
    public BaseHitDialog confirmUnzipDialog;
    public ConfirmDialog cancelUnzipDialog;
    public PasswordDialog passwordDialog;
    /**
     * Extra flag that makes the output folder the first archive's own folder and marks the
     * list-refresh event.
     */
    public static final String KEY_FROM_UNZIP_FRAGMENT = "key_from_unzipfragment";
    public boolean fromUnzipFragment = false;
    /**
     * Chosen with the two radio rows in onClick and passed to every presenter extraction call.
     */
    public boolean deleteOldFile = false;
    public boolean needPsd = false;
    public SfxHelpPop helpPopup;
    public FileOpenDialog fileOpenDialog;

    public final void startUnzip() {
        // Free uses need login only when the free-use login strategy is on; other uses need login
        // when the pay login strategy is off. Either way a logged-out user gets the login popup
        // and nothing else happens.
        if (freeUnzipPending) {
            // 免费解压：检查登录策略
            if (AppSettings.isFreeUseLoginStrategy()) {
                if (!AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup(this);
                    AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    return;
                }
            }
        } else {
            // 登录策略开关关闭且未登录时跳转登录
            if (!AppSettings.isPayLoginStrategyOn()) {
                if (!AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup(this);
                    AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    return;
                }
            }
        }

        // 开通会员/续费会员用户不显示广告
        boolean needAd = !AppSettings.needsVipRefresh()
                && AppSettings.isShowAdFreeUnzip();
        // needsVipRefresh true means the user skips the ad; otherwise the ad-free-unzip setting
        // decides. The ad path returns here, and extraction resumes in onAdRewarded once the ad
        // reports type 4.
        if (needAd) {
            //去看视频
            showConfirmAdDialog();
            return;
        }

        // Created once and reused; the listener is reattached on every call so it always acts on
        // the current state.
        if (confirmUnzipDialog == null) {
            confirmUnzipDialog = new BaseHitDialog(mActivity, getString(R.string.dialog_unzip_file), null, null);
            confirmUnzipDialog.setDialogType(1);
        }
        confirmUnzipDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmUnzipDialog.dismiss();
                // Confirming passes pathText to the presenter's handleViewClick instead of calling
                // an extraction method here.
                presenter.handleViewClick(pathText);
            }

            @Override
            public void onCancel() {
                confirmUnzipDialog.dismiss();
            }
        });
        confirmUnzipDialog.show();
    }

    /**
     * 广告回调
     */
    @Override
    public void onAdRewarded(int $type) {
        // Type 4 is the value showConfirmAdDialog posts, so only rewards for this screen's ad
        // start an extraction.
        if ($type == 4) {
            // The target folder is outputPath joined with the first archive's name without
            // extension; if it already exists, the user must confirm in the exist dialog first.
            String despath = outputPath + FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(zipPaths.get(0)));
            if (new File(despath).exists()) {
                showExistDialog(despath);
                return;
            }
            // Clears the stored video counter before extraction starts.
            SpConfigHelper.putPref("watchvideo_num", 0);
            int watchNums = (int) SpConfigHelper.getPref("watchvideo_num", 0);
            new StringBuilder().append("watchNums:").append(watchNums);
            new StringBuilder().append("isHaveTmpUnZip:").append(isHaveTmpUnZip);
            // With a temporary extraction from the extras, the presenter moves that result for the
            // first archive; otherwise the archives are extracted now.
            if (isHaveTmpUnZip) {
                presenter.extractFileToTarget(tmpUnzipPath, deleteOldFile, outputPath, zipPaths.get(0));
            } else {
                // One path goes through the single-file call, two or more through the batch call,
                // and an empty list starts nothing.
                if (!ListUtils.isEmpty(zipPaths) && zipPaths.size() == 1) {
                    presenter.unzipSingleFile(zipPaths.get(0), deleteOldFile, outputPath);
                } else if (!ListUtils.isEmpty(zipPaths)) {
                    presenter.unzipMultipleFiles(zipPaths, deleteOldFile, outputPath);
                }
            }
        }
    }

    @Override
    public void onUnzipAvailable() {
        // Only acts for members; other users wait for a different trigger.
        if (AppSettings.needsVipRefresh()) {
            // 已开通会员可以开始解压
            startUnzip();
        }
    }

    @Override
    public void onStartUnzipClick() {
        // consumeWatchVideoQuota decides; when it returns false, the toast shows the remaining
        // count and no extraction starts.
        if (AppSettings.consumeWatchVideoQuota()) {
            startUnzip();
        } else {
            ToastUtils.showWithDuration(getString(R.string.toast_free_use_need_nums,
                    AppSettings.getRemainingWatchVideo() + ""), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void updateUnzipNums() {
        // Shows the list size followed by 个, for example 3 paths give 3个.
        unzipNumText.setText(zipPaths.size() + "个");
    }

    /**
     * The password field is prefilled from a preference stored under the archive path itself; the
     * default empty string leaves the field blank.
     */
    public final void showPasswordDialog(final String filePath, final boolean deleteOld, final String outputDir) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(mActivity);
        }
        passwordDialog.setTitle(FileNameUtils.getFileName(filePath));
        passwordDialog.setCancelText("取消");
        String password = (String) SpConfigHelper.getPref(filePath, "");
        final MyXeditText passwordInput = passwordDialog.getInputView();
        passwordInput.setText(password);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String password) {
                // Reads the input view, not the callback argument, and trims it, so a password of
                // only spaces counts as empty and the dialog stays open.
                String pwd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                // The trimmed password goes to the encrypted-extraction call with the same delete
                // flag and output folder as the first attempt.
                presenter.unzipEncryptedFile(filePath, deleteOld, outputDir, pwd);
            }
        });
        passwordDialog.show();
    }

    @Override
    public void initPresenter() {
        presenter = new UnzipPresenter();
    }

    /**
     * Set in onClick before startUnzip, which reads it to choose the login rule; the local free
     * counter is raised in the result callbacks, not at click time.
     */
    public boolean freeUnzipPending = false;

    @Override
    public void onUnzipResult(final int success, int failure) {
        // 仅在免费解压成功时增加计数
        if (freeUnzipPending) {
            // The counter rises on every result callback while freeUnzipPending is set, whatever
            // the success and failure counts are.
            int count = (int) SpConfigHelper.getPref("local_free_uncompress_zip_num", 0);
            SpConfigHelper.putPref("local_free_uncompress_zip_num", count + 1);
        }
        // Exactly one success and no failures gives the short toast; no failures gives the count,
        // for example 3 gives 已解压成功3个文件; any failure adds both counts, for example 2 and 1 gives
        // 已解压成功2个文件，失败1个文件.
        if (success == 1 && failure == 0) {
            showToast("已解压成功");
            AnalyticsTracker.trackEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        } else if (failure == 0) {
            showToast("已解压成功" + success + "个文件");
            AnalyticsTracker.trackEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "已解压成功" + success + "个文件");
        } else {
            showToast("已解压成功" + success + "个文件，失败" + failure + "个文件");
            AnalyticsTracker.trackEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "已解压成功" + success + "个文件，失败" + failure + "个文件");
        }
        // The refresh runs 200 ms later on titleText's message queue, after the toast is shown.
        titleText.postDelayed(this::refreshAfterUnzip, 200);
    }

    /**
     * Posts the three refresh events, counts a success, may post the praise prompt, then opens the
     * main screen.
     */
    private void refreshAfterUnzip() {
        // When fromUnzipFragment is true, the short-circuit skips zipPaths.get(0); otherwise the
        // list must hold at least one path, or get(0) throws.
        RxBus.getDefault().post(new UnzipListUpdataEvent(fromUnzipFragment || zipPaths.get(0).contains(AppConstants.DEFAULT_OUTPUT_PATH)));
        RxBus.getDefault().post(new ZipListUpdataEvent());
        RxBus.getDefault().post(new TabEvent(1));
        AppSettings.incrementUnzipSuccessNum();
        // Only non-members can get the praise prompt.
        if (!AppSettings.needsVipRefresh()) {
            PraiseCloseConfigBean commentConfig = AppSettings.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean configBean = AppSettings.getLocationConfig(1);
            int min_num = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int start_app_nums = (int) SpConfigHelper.getPref("start_app_nums", 0);
            int unzip_success_num = (int) SpConfigHelper.getPref("unzip_success_num", 0);
            boolean is_show_praise_close = (boolean) SpConfigHelper.getPref("is_show_praise_close_1", true);
            // Every condition must hold, for example min_num 3 with 5 launches and touch_num_popup
            // 2 with 2 successes passes, provided no praise, check-mode or five-star flag is set
            // and function_praise_close is 1.
            if (configBean != null && !AppSettings.isPraiseClosed()
                    && !AppSettings.isCheckModeOn()
                    && !AppSettings.isTryFiveStart()
                    && !AppSettings.isFiveStar()
                    && commentConfig.getFunction_praise_close() == 1
                    && start_app_nums >= min_num
                    && unzip_success_num >= configBean.getTouch_num_popup()
                    && is_show_praise_close) {
                RxBus.getDefault().post(new ShowPraiseCloseEvent(1));
                // Clearing this flag means later calls fail the final condition, so the prompt is
                // posted at most once while the flag stays false.
                SpConfigHelper.putPref("is_show_praise_close_1", false);
            }
        }

        // Screens opened from a file intent go to tab 1 of the main screen; others open it with
        // its default view.
        if (fromFileIntent) {
            LoginJumper.openMainWithTab(this, 1);
        } else {
            LoginJumper.openMain(this);
        }
    }

    /**
     * The presenter asks for a password; the dialog then retries with the same delete flag and
     * output folder.
     */
    @Override
    public void onNeedPassword(String filePath, boolean deleteOld, String outputDir) {
        showPasswordDialog(filePath, deleteOld, outputDir);
    }

    /**
     * Logs the error with app version, channel, every archive's name and type (each followed by a
     * comma), user id and time, then shows the open-file dialog for the failed name.
     */
    @Override
    public void onUnzipFailed(String fileName, String errorMsg) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (String path : zipPaths) {
            sb.append(FileUtils4.getFileName(path)).append(",");
            sb2.append(FileUtils4.getFileType(path)).append(",");
        }
        AnalyticsTracker.trackEvent(this, "Um_Event_StartUnzip",
                "Um_Key_Failure",
                errorMsg + "【" + AppUtils.getAppVersionName() + "｜" + AnalyticsTracker.getChannel()
                        + "｜" + sb + "｜" + sb2 + " | " + AppSettings.getUserId() + "|" + TimeUtils.getCurrentTime() + "】");
        showFileOpenDialog(fileName, errorMsg);
    }

    /**
     * Closes the cancel dialog if it was ever created, counts a free use when one is pending, and
     * schedules refreshAfterUnzipWithLog after 200 ms.
     */
    @Override
    public void onUnzipSuccess() {
        if (cancelUnzipDialog != null) {
            cancelUnzipDialog.dismiss();
        }
        AnalyticsTracker.trackEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        showToast("已解压成功");
        ToastUtils.logEvent(this, zipPaths, "压缩包解压:解压成功");
        if (freeUnzipPending) {
            int count = (int) SpConfigHelper.getPref("local_free_uncompress_zip_num", 0);
            SpConfigHelper.putPref("local_free_uncompress_zip_num", count + 1);
        }
        titleText.postDelayed(this::refreshAfterUnzipWithLog, 200);
    }

    /**
     * Same steps and praise conditions as refreshAfterUnzip, including the need for a non-empty
     * zipPaths unless fromUnzipFragment is set.
     */
    private void refreshAfterUnzipWithLog() {
        RxBus.getDefault().post(new UnzipListUpdataEvent(fromUnzipFragment || zipPaths.get(0).contains(AppConstants.DEFAULT_OUTPUT_PATH)));
        RxBus.getDefault().post(new ZipListUpdataEvent());
        RxBus.getDefault().post(new TabEvent(1));
        AppSettings.incrementUnzipSuccessNum();
        if (!AppSettings.needsVipRefresh()) {
            PraiseCloseConfigBean commentConfig = AppSettings.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean configBean = AppSettings.getLocationConfig(1);
            new Gson().toJson(commentConfig);
            new Gson().toJson(configBean);
            int min_num = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int start_app_nums = (int) SpConfigHelper.getPref("start_app_nums", 0);
            int unzip_success_num = (int) SpConfigHelper.getPref("unzip_success_num", 0);
            boolean is_show_praise_close = (boolean) SpConfigHelper.getPref("is_show_praise_close_1", true);
            if (configBean != null && !AppSettings.isPraiseClosed()
                    && (!AppSettings.isCheckModeOn())
                    && (!AppSettings.isTryFiveStart())
                    && (!AppSettings.isFiveStar())
                    && commentConfig.getFunction_praise_close() == 1
                    && start_app_nums >= min_num
                    && unzip_success_num >= configBean.getTouch_num_popup()
                    && is_show_praise_close) {
                RxBus.getDefault().post(new ShowPraiseCloseEvent(1));
                SpConfigHelper.putPref("is_show_praise_close_1", false);
            }
        }
        if (fromFileIntent) {
            LoginJumper.openMainWithTab(this, 1);
        } else {
            LoginJumper.openMain(this);
        }
    }

    /**
     * True after parseIntent handles a VIEW or SEND intent; decides which main-screen entry the
     * refresh opens.
     */
    public boolean fromFileIntent = false;

    /**
     * Gets the archive list from one of three sources: VIEW data, a SEND stream, or extras holding
     * a JSON list and the temporary path. The first two copy the stream into unzipBaseDir and fall
     * back to a direct file path.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        Uri uri = null;
        // The stream is saved under unzipBaseDir using the file name of the URI path, and the copy
        // is added only if StreamSaver reports success.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            uri = intent.getData();
            File mFile = UriConverter.toFile(uri);
            ContentResolver cr = this.getContentResolver();
            InputStream inputStream = null;
            try {
                inputStream = cr.openInputStream(uri);
                String despath = ExtensionLists.unzipBaseDir + "/" + FileNameUtils.getFileName(uri.getPath());
                // Nothing is saved when the joined path resolves outside unzipBaseDir, so a name
                // containing parent-directory steps cannot write elsewhere.
                if (isWithinDir(ExtensionLists.unzipBaseDir, despath)) {
                    boolean b = StreamSaver.save(despath, inputStream);
                    new StringBuilder().append("despath:").append(despath);
                    new StringBuilder().append("b:").append(b);
                    if (b) {
                        zipPaths.add(despath);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The direct file is used only when no copy was added and UriConverter resolved a
            // file.
            if (ListUtils.isEmpty(zipPaths) && mFile != null) {
                zipPaths.add(mFile.getAbsolutePath());
            }
            fromFileIntent = true;

        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            // Same flow as VIEW, but the URI comes from EXTRA_STREAM; only FileNotFoundException
            // is caught around the copy.
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            File mFile = UriConverter.toFile(uri);
            ContentResolver cr = this.getContentResolver();
            try {
                InputStream inputStream = cr.openInputStream(uri);
                String despath = ExtensionLists.unzipBaseDir + "/" + FileNameUtils.getFileName(uri.getPath());
                if (isWithinDir(ExtensionLists.unzipBaseDir, despath)) {
                    boolean b = StreamSaver.save(despath, inputStream);
                    if (b) {
                        zipPaths.add(despath);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (ListUtils.isEmpty(zipPaths) && mFile != null) {
                zipPaths.add(mFile.getAbsolutePath());
            }
            fromFileIntent = true;
        } else {
            // This branch needs extras on the intent; getExtras can return null, and then the next
            // line throws.
            Bundle bundle = intent.getExtras();
            String filePaths = bundle.getString(KEY_UNZIP_PATH);
            zipPaths = (List<String>) JsonUtils.fromJson(filePaths, new TypeToken<List<String>>() {
            }.getType());
            tmpUnzipPath = bundle.getString(KEY_TMP_UNZIP_PATH);
            fromUnzipFragment = bundle.getBoolean(KEY_FROM_UNZIP_FRAGMENT, false);
            needPsd = bundle.getBoolean(KEY_IS_NEED_PSD, false);
            // A non-empty temporary path switches onAdRewarded to the presenter's move step.
            if (!TextUtils.isEmpty(tmpUnzipPath)) {
                isHaveTmpUnZip = true;
            }
        }

        // Element 0 is read here and again in initViews; an empty list gives an empty path, which
        // skips the cache copy below.
        String path = ListUtils.isEmpty(zipPaths) ? "" : zipPaths.get(0);
        // Runs only when a URI exists, so only for VIEW or SEND. A restricted first path is copied
        // into the cache directory, first by a plain file copy, then through copyFromAndroidData.
        if (!TextUtils.isEmpty(path) && AppUtils2.isRestrictedPath(path) && uri != null) {
            DocumentFile file = DocumentFile.fromSingleUri(this, uri);
            if (file.exists()) {
                String fileName = FileNameUtils.getNameWithoutExtension(file.getName());
                String fileExtension = FileNameUtils.getExtension(file.getName());
                String destinationPath = CacheDirUtils.getCacheDirPath() + fileName + "." + fileExtension;
                if (isWithinDir(CacheDirUtils.getCacheDirPath(), destinationPath)) {
                    boolean b = FileUtils4.copyFile(UriConverter.toFile(file.getUri()).getPath(), destinationPath);
                    if (!b) {
                        b = AndroidDataWarnDialog.copyFromAndroidData(this, file, new File(destinationPath));
                    }
                    if (b) {
                        path = destinationPath;
                    }
                }
                // Element 0 is replaced even when both copies fail; path then still holds the
                // original value.
                zipPaths.set(0, path);
            }
        }
        // A stored pay_back_success of 1 for a non-member makes the presenter reload the user's
        // info.
        int payBackSuccessFlag = (int) SpConfigHelper.getPref("pay_back_success", 0);
        if (payBackSuccessFlag == 1 && !AppSettings.needsVipRefresh()) {
            presenter.loadUserInfo();
        }
    }

    /**
     * Canonical paths resolve parent-directory steps and symbolic links before the prefix test; an
     * IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator stops a sibling from matching, for example base /s/unzip
            // rejects /s/unzip2/a. The base itself is rejected too, and /s/unzip/../etc/a becomes
            // /s/etc/a, which fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Set in initView; used for the existing-folder check and passed to every extraction call.
     */
    public String outputPath;
    /**
     * parseIntent may replace this list with the one parsed from JSON; ZipFileListPopup gets this
     * same list object, and its dismiss handler recounts it.
     */
    public List<String> zipPaths = new ArrayList<>();

    /**
     * initView calls this after parseIntent; titleText also carries the delayed refresh posts.
     */
    public final void bindViews() {
        titleText = findViewById(R.id.tv_navigation_bar_title);
        pathText = findViewById(R.id.tv_path);
        unDelIcon = findViewById(R.id.iv_un_del);
        delIcon = findViewById(R.id.iv_del);
        unzipNumText = findViewById(R.id.tv_unzip_nums);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.ll_un_del).setOnClickListener(this);
        findViewById(R.id.ll_del).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        findViewById(R.id.ll_unzip_num).setOnClickListener(this);
        findViewById(R.id.ll_fxz_help_title).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comfir_unzip;
    }

    public ConfirmDialog confirmAdDialog;

    /**
     * Reused across calls; confirming posts ShowInsertAdEvent with type 4, which onAdRewarded
     * checks before extracting.
     */
    public final void showConfirmAdDialog() {
        if (confirmAdDialog == null) {
            confirmAdDialog = new ConfirmDialog(this);
        }
        confirmAdDialog.setMessage("确认解压文件吗？");
        confirmAdDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                //去看视频
                RxBus.getDefault().post(new ShowInsertAdEvent(ComfirUnzipActivity.this, 4));
            }
        });
        confirmAdDialog.show();

    }

    /**
     * Shown when the target folder already exists; cancel only closes the dialog.
     */
    public final void showExistDialog(String fileName) {
        if (existDialog == null) {
            existDialog = new BaseHitDialog(mActivity, getString(R.string.toast_unzip_aleady_exist), null, null);
        }
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirming clears the video counter, updates the existing folder's modified
                // time, then extracts into the same outputPath, ignoring any temporary extraction.
                SpConfigHelper.putPref("watchvideo_num", 0);
                File file = new File(fileName);
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                if (!ListUtils.isEmpty(zipPaths) && zipPaths.size() == 1) {
                    presenter.unzipSingleFile(zipPaths.get(0), deleteOldFile, outputPath);
                } else if (!ListUtils.isEmpty(zipPaths)) {
                    presenter.unzipMultipleFiles(zipPaths, deleteOldFile, outputPath);
                }
            }

            @Override
            public void onCancel() {
                existDialog.dismiss();
            }
        });
        existDialog.show();
    }

    /**
     * Cancelling stops the presenter's work and closes the progress dialog; onUnzipSuccess also
     * dismisses this dialog if it is still open.
     */
    public final void showCancelDialog() {
        if (cancelUnzipDialog == null) {
            cancelUnzipDialog = new ConfirmDialog(this, "文件正在解压中", "确定要取消吗？", "暂不", "确定");
        }
        cancelUnzipDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                cancelUnzipDialog.dismiss();
                presenter.cancelUnzip();
                closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                cancelUnzipDialog.dismiss();
            }
        });
        cancelUnzipDialog.show();
    }

    /**
     * Order matters: parseIntent fills zipPaths before the log and the output-folder choice, and
     * bindViews runs before titleText and pathText are used.
     */
    @Override
    public void initView() {
        FileOpenUtils.init(this);
        parseIntent();
        ToastUtils.logEvent(this, zipPaths, "压缩包解压");
        bindViews();
        titleText.setText(getString(R.string.unzip));
        outputPath = AppConstants.DEFAULT_OUTPUT_PATH;
        // With fromUnzipFragment set, the list must hold at least one path. The output becomes the
        // first archive's folder, so /sdcard/out/a.zip gives /sdcard/out/ with a trailing
        // separator.
        if (fromUnzipFragment || (!ListUtils.isEmpty(zipPaths) && zipPaths.get(0).contains(outputPath))) {
            File file = new File(zipPaths.get(0));
            outputPath = file.getParent() + File.separator;
        }
        new StringBuilder().append("outPath:").append(outputPath);
        // Only the display text is changed: the external-storage root is replaced by the home_sd
        // label, while outputPath keeps the full path.
        pathText.setText(outputPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), getString(R.string.home_sd)));
    }

    /**
     * Created once with the shared list; updateTitle runs before every show so the title follows
     * the current list.
     */
    public final void showZipFileList() {
        if (zipFileListPopup == null) {
            zipFileListPopup = new ZipFileListPopup(this, zipPaths);
            // When the popup closes, the count text is rebuilt from the list.
            zipFileListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unzipNumText.setText(zipPaths.size() + "个");
                }
            });
        }
        zipFileListPopup.updateTitle();
        zipFileListPopup.showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside isFastClick's window are ignored.
        if (isFastClick()) return;
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.ll_un_del) {
            deleteOldFile = false;
            unDelIcon.setImageResource(R.drawable.check_s);
            delIcon.setImageResource(R.drawable.check_un);
           MobclickAgent.onEvent(this, "unzip_notdel_old_file");
        } else if (id == R.id.ll_del) {
            deleteOldFile = true;
            unDelIcon.setImageResource(R.drawable.check_un);
            delIcon.setImageResource(R.drawable.check_s);
            MobclickAgent.onEvent(this, "unzip_del_old_file");
        } else if (id == R.id.btn_unzip) {
            // An empty list stops here with a toast, so the gates below always have at least one
            // path.
            if (ListUtils.isEmpty(zipPaths)) {
                showToast("请先选择需要解压的文件");
                return;
            }
            for (String zipPath : zipPaths) {
                AnalyticsTracker.trackEvent(this, "Um_Event_UnzipFormat", "Um_Key_FormatType", FileUtils4.getFileFormat(zipPath));
                AnalyticsTracker.trackEvent(this, "Um_Event_ZipName", "Um_Key_ClickPosition", FileUtils4.getFileName(zipPath));
            }
            // The combined size of all archives is compared with jieya_maxsize in MB; a stored 0
            // turns the limit off, and 100 means 104857600 bytes.
            long totalSize = FileUtils3.sumFileSizes(zipPaths);
            // Non-members over the limit see the login popup if the pay strategy is on and they
            // are logged out; otherwise they go to the membership page with the limit in the
            // message.
            int max_size = (int) SpConfigHelper.getPref("jieya_maxsize", 0);
            new StringBuilder().append("max_size:").append(max_size);
            // 开通会员/续费会员用户不检查文件大小限制
            if (!AppSettings.needsVipRefresh() && max_size != 0 && (totalSize >= max_size * 1024 * 1024)) {
                // 开关为true时需要登录才能使用
                if (AppSettings.isPayLoginStrategyOn()) {
                    if (!AppSettings.isLoggedIn()) {
                        AppUtils3.showLoginPopup(this);
                        AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        return;
                    }
                }
                LoginJumper.launchVipPageAndTrack(this, getString(R.string.toast_unzip_over_free_size, SpConfigHelper.getPref("jieya_maxsize", 1)) + "",
                        "解压_文件大小超限");
                return;
            } else if (!AppSettings.needsVipRefresh() && zipPaths.size() > 1) {
                // Non-members with more than one archive take the same login-or-membership route,
                // because batch extraction is members-only.
                if (AppSettings.isPayLoginStrategyOn()) {
                    if (!AppSettings.isLoggedIn()) {
                        AppUtils3.showLoginPopup(this);
                        AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        return;
                    }
                }
                LoginJumper.launchVipPageAndTrack(this, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                return;
            } else {
                // The remote allowance minus the local free counter; free_num 3 and count 1 leaves
                // 2, so this extraction is free.
                int free_num = (int) SpConfigHelper.getPref("free_uncompress_zip_num", 0);
                int count = (int) SpConfigHelper.getPref("local_free_uncompress_zip_num", 0);
                int difference = free_num - count;
                new StringBuilder().append("free_num:").append(free_num);
                new StringBuilder().append("local_num:").append(count);
                // 开通会员/续费会员用户不检查免费次数限制
                if (!AppSettings.needsVipRefresh() && count < free_num) {
                    // 免费解压，标记延迟计数（解压成功后才增加次数）
                    freeUnzipPending = true;
                    startUnzip();
                    return;
                } else if (!AppSettings.needsVipRefresh() && difference <= 0) {
                    // 使用次数已用完，开关为true时需要登录才能使用
                    if (AppSettings.isPayLoginStrategyOn()) {
                        if (!AppSettings.isLoggedIn()) {
                            AppUtils3.showLoginPopup(this);
                            AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            return;
                        }
                    }
                    LoginJumper.launchVipPageAndTrack(this, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                    return;
                } else {
                    // Only reached when needsVipRefresh is true, since for other users one of the
                    // two conditions above always holds.
                    for (String zipPath : zipPaths) {
                        File file = new File(zipPath);
                        // 开通会员/续费会员 用户不限制文件大小
                        if (!AppSettings.needsVipRefresh()) {
                            float fileSize = Float.valueOf((String) SpConfigHelper.getPref("jieya_yasuo_maxsize", "1"));
                            if (file.length() > fileSize * 1024 * 1024) {
                                // 开关为true时需要登录才能使用
                                if (AppSettings.isPayLoginStrategyOn()) {
                                    if (!AppSettings.isLoggedIn()) {
                                        AppUtils3.showLoginPopup(this);
                                        AnalyticsTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                                        return;
                                    }
                                }
                                LoginJumper.launchVipPageAndTrack(this, getString(R.string.toast_unzip_over_free_size, SpConfigHelper.getPref("jieya_yasuo_maxsize", "1")),
                                        "解压_文件大小超限");
                                return;
                            }
                        }
                    }
                    // 非会员标记延迟计数（解压成功后才增加次数）
                    freeUnzipPending = !AppSettings.needsVipRefresh();
                    // freeUnzipPending is set here before startUnzip reads it; it becomes false
                    // for members.
                    startUnzip();
                }
            }
            // Reached only after the last branch; every other button path returns first.
            MobclickAgent.onEvent(this, "unzip_submit");
        } else if (id == R.id.ll_unzip_num) {
            showZipFileList();
        } else if (id == R.id.ll_fxz_help_title) {
            showHelpPopup();
        }
    }

    public final void showHelpPopup() {
        if (helpPopup == null) {
            helpPopup = new SfxHelpPop(this);
        }
        helpPopup.showPopupWindow();
    }

    @Override
    public void onDestroy() {
        // Releases what FileOpenUtils.init set up in initView before the base class tears down.
        FileOpenUtils.clear();
        super.onDestroy();
    }

    /**
     * The dialog is reused; its title changes only when ArchiveManager has a non-empty error
     * message, so otherwise the previous title stays.
     */
    public final void showFileOpenDialog(String filePath, String message) {
        if (fileOpenDialog == null) {
            fileOpenDialog = new FileOpenDialog(this);
        }
        if (!TextUtils.isEmpty(ArchiveManager.errorMessage)) {
            fileOpenDialog.setTitle(ArchiveManager.errorMessage);
        }
        fileOpenDialog.setFilePath(FileNameUtils.getFileName(filePath));
        fileOpenDialog.show();
    }

    /**
     * 关闭
     */
    @Override
    public void showCloseProgressClick() {
        // Logs the presenter's file info for the close action, then asks the user to confirm
        // cancelling.
        AnalyticsTracker.trackEvent(this, "Um_Event_Unzip_RetentionClose", "Um_Key_Info", presenter.getFileInfo());
        showCancelDialog();
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Runs after permission is granted; an empty list starts nothing.
        if (ListUtils.isEmpty(zipPaths))
            return;
        AnalyticsTracker.trackEvent(this, "Um_Event_UnzipFileCount", "Um_Key_Count", zipPaths.size() + "");
        AnalyticsTracker.trackEvent(this, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", deleteOldFile ? "删除" : "不删除");
        // An existing target folder sends the user to the exist dialog, which then extracts on
        // confirm.
        String despath = outputPath + FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(zipPaths.get(0)));
        if (new File(despath).exists()) {
            showExistDialog(despath);
            return;
        }
        SpConfigHelper.putPref("watchvideo_num", 0);
        int watchNums = (int) SpConfigHelper.getPref("watchvideo_num", 0);
        new StringBuilder().append("watchNums:").append(watchNums);
        new StringBuilder().append("isHaveTmpUnZip:").append(isHaveTmpUnZip);

        AnalyticsTracker.trackEvent(this, "Um_Event_UnzipFileCount", "Um_Key_Count", zipPaths.size() + "");
        AnalyticsTracker.trackEvent(this, "Um_Event_Unzip_Package", "Um_Key_Size", AppUtils3.getFileSizeRange(zipPaths));
        // Unlike onAdRewarded, this path never uses the temporary extraction; it always extracts
        // the listed archives.
        if (!ListUtils.isEmpty(zipPaths) && zipPaths.size() == 1) {
            presenter.unzipSingleFile(zipPaths.get(0), deleteOldFile, outputPath);
        } else if (!ListUtils.isEmpty(zipPaths)) {
            presenter.unzipMultipleFiles(zipPaths, deleteOldFile, outputPath);
        }
    }
}

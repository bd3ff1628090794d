/*
 * Confirms and starts compression of a list of file paths that arrive as JSON in the launching
 * Intent. initData reads the paths, binds the views, fills the format grid and derives a default
 * archive name. The user's choices are kept in public fields: format index, password toggle,
 * compression level, split size and name. showRegisteReadWritePermissionSucc runs membership,
 * size, count and free-quota gates and then calls startCompress. startCompress either posts an
 * interstitial-ad event of type 5, which onInsertAdClosed handles, or shows a confirm dialog.
 * Every route ends the same way: it builds outputPath under ZIP_SAVE_PATH, offers to overwrite an
 * existing file, resets "watchvideo_num" and calls the presenter's compressFiles or
 * compressFilesWithName, with results returning through showCompressSuccess or
 * showCompressFailure.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpSfxActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.adapter.ZipFormatAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.CompressContract;
import cn.zenravio.zipfile.compress.DateUtils;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.DirUtils;
import cn.zenravio.zipfile.compress.FailureDialog;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.ArchiveManager;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ZipCompressPresenter;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 压缩确认界面
 */
public class ComfirZipActivity extends BaseActivity<ZipCompressPresenter> implements CompressContract.CompressView, View.OnClickListener {
    /**
     * Extras key under which buildArguments stores, and readZipPaths reads, the JSON-encoded list
     * of source paths.
     */
    public static final String zipPathKey = "key_zip_path";
    public TextView tvZipNums;
    public TextView tvZipPath;
    public TextView tvTitle;
    public TextView tvZipName;
    public RecyclerView recyclerViewFormat;
    public ImageView ivUnPassword;
    public ImageView ivPassword;
    public MyXeditText edInputPassword;
    public ImageView ivVip;
    public ImageView ivSolid;

    public ImageView ivBack;
    public RadioGroup rgLevel;

    public RadioButton rb_level1;

    public RadioButton rb_level3;


    public LinearLayout llSfx;
    public TextView tvSfx;

    public ImageView ivSfx;
    /**
     * Written only by setPasswordVisible; it decides whether the password variant
     * compressFilesWithName or plain compressFiles is used in onInsertAdClosed, and which
     * startCompress call showRegisteReadWritePermissionSucc makes.
     */
    public boolean passwordEnabled = false;

    /**
     * Index into FileExtensions.ARCHIVE_EXTENSIONS_ALT; the format grid is built from that same
     * array, so grid position i and extension i always match.
     */
    public int selectedFormat = 0;
    public List<String> zipPaths;//需要处理的文件路径
    public InputDialog renameDialog;
    public SfxSizeSelectPop sizePopup;
    public ConfirmDialog confirmDialog;
    public BaseHitDialog hitDialog;
    public BaseHitDialog existDialog;
    public ConfirmDialog progressDialog;
    public FailureDialog failureDialog;
    public ZipFileListPopup fileListPopup;
    /**
     * Starts at 5, but initViews checks rb_level3 and sets it to 3; the radio listener then maps
     * the buttons to 1, 3, 5, 7 or 9.
     */
    public int compressionLevel = 5;
    // 分卷大小，默认 0（不分卷）
    public int sfxSize = 0;

    public ImageView iv_level1_vip;

    /**
     * A tap on the already selected item is ignored; otherwise the adapter's selection moves and
     * is copied into selectedFormat, which every later compress call uses to pick the extension.
     */
    private void onFormatSelected(ZipFormatAdapter adapter, BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        if (adapter.getSelectedPosition() == position) return;
        adapter.setSelectedPosition(position);
        selectedFormat = adapter.getSelectedPosition();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_comfirzip;
    }

    /**
     * The Gson JSON string stored here is what readZipPaths parses, so callers must put this
     * Bundle into the Intent extras of this activity.
     */
    public static Bundle buildArguments(List<String> paths) {
        Bundle bundle = new Bundle();
        bundle.putString(zipPathKey, new Gson().toJson(paths));
        return bundle;
    }

    /**
     * Delegates to setupFormatList; initData calls this only after initViews, because the grid
     * needs recyclerViewFormat to be bound.
     */
    @Override
    public void initFormatList() {
        setupFormatList();
    }

    /**
     * Presenter-facing hook that lets the running compression be cancelled through the same dialog
     * as the user's own cancel.
     */
    @Override
    public void showCloseProgressClick() {
        showCancelDialog();
    }


    @Override
    public void initPresenter() {
        presenter = new ZipCompressPresenter();
    }

    /**
     * Requires the Intent to carry extras with zipPathKey; initData then calls size() and, for a
     * single file, get(0) on the parsed list, so the list must hold at least one path.
     */
    public final void readZipPaths() {
        String zipPath = this.getIntent().getExtras().getString(zipPathKey);
        zipPaths = JsonUtils.fromJson(zipPath, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * The grid uses 6 columns, switched to 5 for one specific package name; items come from
     * Arrays.asList over the extension array, so positions line up with ARCHIVE_EXTENSIONS_ALT
     * indexes.
     */
    public final void setupFormatList() {
        List<String> formats = Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS_ALT);
        ZipFormatAdapter adapter2 = new ZipFormatAdapter();
        adapter2.setNewInstance(formats);
        recyclerViewFormat.setLayoutManager(new GridLayoutManager(mActivity, 6));
        if (getPackageName().equals("cn.mashanghudong.zip.allround")) {
            recyclerViewFormat.setLayoutManager(new GridLayoutManager(mActivity, 5));
        }
        recyclerViewFormat.setAdapter(adapter2);
        adapter2.setOnItemClickListener((adapter, view, position) -> onFormatSelected(adapter2, adapter, view, position));
    }

    /**
     * Swaps the two check icons and shows or hides the password field; turning the password off
     * also clears the field, so switching it back on starts from an empty entry.
     */
    public final void setPasswordVisible(boolean visible) {
        if (visible) {
            ivUnPassword.setImageResource(R.drawable.check_un);
            ivPassword.setImageResource(R.drawable.check_s);
            edInputPassword.setVisibility(View.VISIBLE);
            edInputPassword.setShowPwd(true);
            passwordEnabled = true;
        } else {
            ivUnPassword.setImageResource(R.drawable.check_s);
            ivPassword.setImageResource(R.drawable.check_un);
            edInputPassword.setVisibility(View.GONE);
            edInputPassword.setText("");
            passwordEnabled = false;
        }
    }

    /**
     * The popup is created once and reused, but its listener is set again on every show; a chosen
     * size is stored in sfxSize, and the label reads "不分卷" for 0 or the number as text, e.g. 100
     * gives "100".
     */
    public final void showSfxSizeDialog() {
        if (sizePopup == null) {
            sizePopup = new SfxSizeSelectPop(this);
        }
        sizePopup.setListener(newSize -> {
            sfxSize = newSize;
            tvSfx.setText(newSize == 0 ? "不分卷" : newSize + "");
        });
        sizePopup.showPopupWindow(llSfx);
    }

    /**
     * Confirming does not compress here; it only posts ShowInsertAdEvent with this activity and
     * type 5, and onInsertAdClosed performs the compression for type 5.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setContent("确认压缩文件吗？");
        confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getInstance().post(new ShowInsertAdEvent(ComfirZipActivity.this, 5));
            }
        });
        confirmDialog.showDialog();
    }
    /**
     * The field is prefilled with the current zipName; an empty or blank entry shows a toast and
     * keeps the dialog open, otherwise the name and its label change. The forbidden-word check
     * runs later, in showRegisteReadWritePermissionSucc.
     */
    public final void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new InputDialog(mActivity, getString(R.string.dialog_title_rename), null, null);
        }
        renameDialog.setDialogTitle(getString(R.string.dialog_title_rename));
        final MyXeditText editText = renameDialog.getEditText();
        editText.setText(zipName);
        renameDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                renameDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                renameDialog.dismissDialog();
                zipName = name;
                tvZipName.setText(zipName);
            }
        });
        renameDialog.showDialog();

    }

    /**
     * Target file of the latest attempt; the cancel dialog deletes this path, so it must be set
     * before compression starts.
     */
    public String outputPath;
    public String zipName;

    /**
     * Cancel only closes the dialog and nothing is compressed. Confirm takes overwritePath as
     * outputPath, resets "watchvideo_num" to 0 and, depending on passwordRequested, calls the
     * password or plain variant with the format, name, level and split size current at confirm
     * time.
     */
    public final void confirmOverwrite(String overwritePath, boolean passwordRequested, String password) {
        if (existDialog == null) {
            existDialog = new BaseHitDialog(mActivity, getString(R.string.toast_zip_aleady_exist), null, null);
        }
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                existDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                existDialog.dismiss();
                outputPath = overwritePath;
                SpConfigHelper.putPref("watchvideo_num", 0);
                if (passwordRequested) {
                    presenter.compressFilesWithName(zipPaths, outputPath, password, FileExtensions.ARCHIVE_EXTENSIONS_ALT[selectedFormat], zipName, compressionLevel, sfxSize);
                } else {
                    presenter.compressFiles(zipPaths, outputPath, FileExtensions.ARCHIVE_EXTENSIONS_ALT[selectedFormat], zipName, compressionLevel, sfxSize);
                }
            }
        });
        existDialog.show();
    }

    /**
     * Order matters: the paths must be read before the name is derived, and the views must be
     * bound before setupFormatList and the labels are set.
     */
    @Override
    public void initData() {
        readZipPaths();
        initViews();
        initFormatList();
        tvTitle.setText(R.string.zip_sure);
        //多个文件时以应用名加时间命名
        if (zipPaths.size() > 1) {
            // Several files get the app name, an underscore and a timestamp; a single file gets
            // its file name with the extension stripped by FileNameUtils.
            zipName = getResources().getString(R.string.app_name) + "_" + DateUtils.formatFileStamp(new Date().getTime());
        } else {
            zipName = FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(zipPaths.get(0)));
        }
        tvZipName.setText(zipName);
        // The count shown is the number of selected paths, not DirUtils.getFileCount, so a folder
        // counts as one.
        tvZipNums.setText(zipPaths.size() + "个");
    }

    public boolean vipZip;
    public String zipPassword;
    /**
     * True when the run counts against the free quota. It selects which login check startCompress
     * applies, and only then does showCompressSuccess increment "local_free_compress_zip_num".
     */
    public boolean freeCompress;

    /**
     * With freeCompress set, login is demanded when the free-use login strategy is on; otherwise
     * it is demanded when the pay login strategy is off. In both cases the check applies only to a
     * user who is not logged in. When the ad-free-zip flag is on and no VIP refresh is needed, the
     * confirm/ad route is taken; that route later re-reads the password field and passwordEnabled
     * instead of the arguments.
     */
    public final void startCompress(boolean vip, final String password) {
        vipZip = vip;
        zipPassword = password;
        if (freeCompress) {
            if (AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) {
                MembershipDialog.startLogin(this);
                AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        } else if (!AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
            MembershipDialog.startLogin(this);
            AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
            return;
        }
        if (!AppSettings.needsVipRefresh() && AppSettings.isShowAdFreeZip()) {
            showConfirmDialog();
            return;
        }


        // The dialog is reused, but its listener is replaced on each call, so the confirm handler
        // always sees this call's vip and password values.
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(mActivity, getString(R.string.dialog_hit_zip), null, null);
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                String ZipLabel = FileExtensions.ARCHIVE_EXTENSIONS_ALT[selectedFormat];
                //压缩格式埋点
                AnalyticsTracker.onEventValue(ComfirZipActivity.this, "Um_Event_ZipFormat", "Um_Key_FormatType", ZipLabel);
                //压缩文件大小埋点
                AnalyticsTracker.onEventValue(ComfirZipActivity.this, "Um_Event_Compress_File", "Um_Key_Size", AppUtils3.getFileSizeRange(zipPaths));
                // Output path is save directory + name + "." + extension, e.g. name "report" with
                // extension "7z" gives ZIP_SAVE_PATH + "report.7z".
                outputPath = AppConstants.ZIP_SAVE_PATH + zipName + "." + ZipLabel;
                if (new File(outputPath).exists()) {
                    // An existing file at the path is handed to confirmOverwrite, with vip passed
                    // as the flag that chooses the password variant.
                    confirmOverwrite(outputPath, vip, password);
                    return;
                }
                // "watchvideo_num" is reset to 0 just before compression starts, here and on the
                // other two start routes.
                SpConfigHelper.putPref("watchvideo_num", 0);
                if (vip) {
                    presenter.compressFilesWithName(zipPaths, outputPath, password, ZipLabel, zipName, compressionLevel, sfxSize);
                } else {
                    presenter.compressFiles(zipPaths, outputPath, ZipLabel, zipName, compressionLevel, sfxSize);
                }
            }
        });
        hitDialog.show();
    }

    /**
     * One FailureDialog instance is reused; only its text changes between failures.
     */
    public final void showFailureDialog(String Reason) {
        if (failureDialog == null) {
            failureDialog = new FailureDialog(this);
        }
        failureDialog.setContent(Reason);
        failureDialog.showDialog();
    }

    /**
     * Each source path adds its name and its type followed by a comma, and both lists go into the
     * failure event value, bracketed together with app version and device info. The failure dialog
     * is shown afterwards.
     */
    @Override
    public void showCompressFailure(String errReason) {
        StringBuilder stringBuilderName = new StringBuilder();
        StringBuilder stringBuilderType = new StringBuilder();
        for (String item : zipPaths) {
            stringBuilderName.append(FileUtils4.getFileName(item) + ",");
            stringBuilderType.append(FileUtils4.getFileType(item) + ",");
        }
        AnalyticsTracker.onEventValue(this, "Um_Event_StartZip", "Um_Key_Failure",
                errReason + "【" + AppUtils.getAppVersionName() + "｜" + AnalyticsTracker.getDeviceInfo() + "｜" + stringBuilderName + "｜" + stringBuilderType + "】");
        showFailureDialog(errReason);
    }

    @Override
    public void showCompressSuccess(final String zipUrl) {
        //统计免费压缩的次数，不包括vip用户
        if (freeCompress) {
            int current = (int) SpConfigHelper.getPref("local_free_compress_zip_num", 0);
            SpConfigHelper.putPref("local_free_compress_zip_num", current + 1);
        }
        showToast("压缩成功");
        AnalyticsTracker.onEventValue(this, "Um_Event_StartZip", "Um_Key_Sucess", "压缩成功");
        //刷新媒体库
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(zipUrl))));
        // Three bus events follow: a list refresh, TabEvent(2) and ZipTabEvent(0).
        RxBus.getInstance().post(new ZipListUpdataEvent());
        RxBus.getInstance().post(new TabEvent(2));
        RxBus.getInstance().post(new ZipTabEvent(0));
        AppSettings.incrementZipSuccessNum();
        // The praise prompt requires no VIP refresh, a location config for position 2 and several
        // flags being off. It also requires function_praise_close == 1, launches at or above the
        // configured minimum, successes at or above touch_num_popup, and "is_show_praise_close_2"
        // still true. Example: minimum 3, launches 5, threshold 2, successes 2 shows it once,
        // because the flag is then set to false.
        if (!AppSettings.needsVipRefresh()) {
            PraiseCloseConfigBean praiseCloseDialogConfigBean = AppSettings.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfigBean = AppSettings.getLocationConfig(2);
            int lunchAppMinNum = praiseCloseDialogConfigBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int lunchAppCurrentNum = (int) SpConfigHelper.getPref("start_app_nums", 0);
            int modelCurrentNum = (int) SpConfigHelper.getPref("zip_success_num", 0);
            boolean needShow = (boolean) SpConfigHelper.getPref("is_show_praise_close_2", true);
            if (locationConfigBean != null && !AppSettings.isPraiseClosed() && !AppSettings.isCheckModeOn() && !AppSettings.isTryFiveStart() && !AppSettings.isFiveStar()) {
                if (praiseCloseDialogConfigBean.getFunction_praise_close() == 1 && lunchAppCurrentNum >= lunchAppMinNum &&
                        modelCurrentNum >= locationConfigBean.getTouch_num_popup() && needShow) {

                    RxBus.getInstance().post(new ShowPraiseCloseEvent(2));
                    SpConfigHelper.putPref("is_show_praise_close_2", false);
                }

            }
        }
        // Called after every success, whatever the praise result.
        MembershipDialog.onFunctionSuccess(this);
    }

    /**
     * Confirming cancels the archive task and closes the progress wheel. Deleting outputPath is
     * posted through tvZipName's handler to run 200 ms later, not at once.
     */
    public final void showCancelDialog() {
        if (progressDialog == null) {
            progressDialog = new ConfirmDialog(this, "文件正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        progressDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                progressDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                progressDialog.dismissDialog();
                ArchiveManager.cancelTask();
                closeWheelProgressDialog();
                tvZipName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils4.deleteFile(outputPath);
                    }
                }, 200);
            }
        });
        progressDialog.showDialog();
    }

    /**
     * Repeated fast clicks are dropped. tv_zip_nums and iv_files fall to the final else and open
     * the file list; other ids are tested there for ll_sfx and iv_help.
     */
    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_edit_name) {
            showRenameDialog();
        } else if (id == R.id.ll_un_password) {
            setPasswordVisible(false);
            MobclickAgent.onEvent(this, "zip_without_psd");
        } else if (id == R.id.ll_password) {
            //密码选择
            view = v;
            // Without a VIP refresh and with free encryption off, the password option is blocked:
            // a logged-out user under the pay login strategy goes to login, everyone else gets the
            // VIP tip.
            if (!AppSettings.needsVipRefresh() && !AppSettings.isJiamiFreeOn()) {
                if (AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                    MembershipDialog.startLogin(this);
                    AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩_设置压缩密码");
                    return;
                }
                MembershipDialog.showVipTip(this, "该功能属于会员权限，开通会员可无限制使用", "压缩_设置压缩密码");
                return;
            }
            view = v;
            setPasswordVisible(true);
            MobclickAgent.onEvent(this, "zip_with_psd");
            AnalyticsTracker.onEvent(this, "Um_Event_ZipPwd");
        } else if (id == R.id.btn_zip) {
            // The zip button hands its view to the presenter rather than starting any checks here.
            presenter.onCompressClick(v);
        } else if (id != R.id.tv_zip_nums && id != R.id.iv_files) {
            if (id == R.id.ll_sfx) {
                AnalyticsTracker.onEvent(this, "Um_Event_FenJuanClick");
                // Split compression is gated the same way as the password option, but on the
                // compress-VIP flag.
                if (!AppSettings.needsVipRefresh() && AppSettings.isCompressVip()) {
                    if (AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                        MembershipDialog.startLogin(this);
                        AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩_分卷压缩");
                        return;
                    }
                    MembershipDialog.showVipTip(this, "分卷压缩属于会员功能，开通会员可无限制使用", "压缩_分卷压缩");
                    return;
                }
                showSfxSizeDialog();
            } else if (id == R.id.iv_help) {
                openActivity(HelpSfxActivity.class);
            }
        } else {
            showZipFileList();
        }
    }

    /**
     * Only type 5, the type showConfirmDialog posts, is handled. The password is read fresh from
     * the field and passwordEnabled picks the variant, so values passed earlier to startCompress
     * are not used here.
     */
    @Override
    public void onInsertAdClosed(int adType) {
        if (adType == 5) {
            String password = edInputPassword.getTextTrimmed();
            String extension = FileExtensions.ARCHIVE_EXTENSIONS_ALT[selectedFormat];
            outputPath = AppConstants.ZIP_SAVE_PATH + zipName + "." + extension;
            if (new File(outputPath).exists()) {
                confirmOverwrite(outputPath, passwordEnabled, password);
                return;
            }
            SpConfigHelper.putPref("watchvideo_num", 0);
            if (passwordEnabled) {
                presenter.compressFilesWithName(zipPaths, outputPath, password, extension, zipName, compressionLevel, sfxSize);
            } else {
                presenter.compressFiles(zipPaths, outputPath, extension, zipName, compressionLevel, sfxSize);
            }
        }
    }

    /**
     * Last gated view. It is set from onClick for ll_password and here for btn_zip, or
     * recyclerViewFormat for a paid format. showRewardUnlocked calls getId on it, so it must be
     * set before an unlock arrives.
     */
    public View view;

    /**
     * Checks run in a fixed order, each returning early: non-empty paths, legal name, a selected
     * format, a password when enabled, paid format, paid encryption, then size, count and free
     * quota. Only then does compression start.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(final View v) {
        if (ListUtils.isEmpty(zipPaths)) {
            showToast(getString(R.string.toast_select_file_unzip));
            return;
        }

        // The local copy shadows the field so all checks use one snapshot of the name.
        final String zipName = this.zipName;
        if (FileNameUtils.containsForbiddenWord(zipName)) {
            showToast("文件名不合法，请使用数字,英文,下划线");
            return;
        }
        final int position = selectedFormat;
        if (position == -1) {
            showToast(getString(R.string.toast_select_zip_format));
            return;
        }
        // Total size is computed up front and used only by the size limit below.
        long zipSize = DirUtils.getTotalSize(zipPaths);
        final String zipPassword = edInputPassword.getTextTrimmed();
        if (passwordEnabled && TextUtils.isEmpty(zipPassword)) {
            showToast(getString(R.string.toast_psd_is_empty));
            return;
        }

        view = v;
        if (!AppSettings.needsVipRefresh()) {
            // A format listed in getPayFormats needs membership when no VIP refresh is needed;
            // view becomes recyclerViewFormat, which showRewardUnlocked does not resume.
            if (AppSettings.getPayFormats().contains(FileExtensions.ARCHIVE_EXTENSIONS_ALT[position])) {
                view = recyclerViewFormat;
                if (AppSettings.isPayLoginStrategyOn()) {
                    if (!AppSettings.isLoggedIn()) {
                        MembershipDialog.startLogin(this);
                        AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                        return;
                    }
                }

                MembershipDialog.showVipTip(this, getString(R.string.toast_is_vip_format, FileExtensions.ARCHIVE_EXTENSIONS_ALT[position]), "压缩_压缩格式jar/xpi");
                return;
            }
        }

        // Encryption without free encryption on is refused outright: a login prompt or the VIP
        // tip, never a compress.
        if (!AppSettings.needsVipRefresh() && !AppSettings.isJiamiFreeOn()) {
            if (passwordEnabled) {
                if (AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                    MembershipDialog.startLogin(this);
                    AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                    return;
                } else {
                    MembershipDialog.showVipTip(this, getString(R.string.toast_free_zip_with_psd), "压缩_设置压缩密码");
                    return;
                }
            }
        }

        // Skipped after a reward unlock or with unlimited size. "jieya_yasuo_maxsize" is a string
        // of megabytes, default "1", e.g. 1 gives 1 × 1024 × 1024 = 1048576 bytes. A configured 0
        // switches the message to the VIP-required text.
        if (!AppSettings.needsVipRefresh() && !unlocked && !AppSettings.isSizeUnlimited()) {
            float vipMaxSize = Float.valueOf((String) SpConfigHelper.getPref("jieya_yasuo_maxsize", "1"));
            if (zipSize > vipMaxSize * 1024 * 1024) {
                String vip_maxsize = vipMaxSize == 0 ? getString(R.string.toast_zip_or_unzip_need_vip, "压缩") : getString(R.string.toast_zip_over_free_size, SpConfigHelper.getPref("jieya_yasuo_maxsize", "1"));
                if (AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                    MembershipDialog.startLogin(this);
                    AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                    return;
                } else {
                    MembershipDialog.showVipTip(this, vip_maxsize, "压缩_文件大小超限");
                    return;
                }
            }
            // This counts files through DirUtils.getFileCount, which can exceed zipPaths.size()
            // when folders are selected.
            int vipMaxCount = AppSettings.getFreeYasuoFileNum();
            if (DirUtils.getFileCount(zipPaths) > vipMaxCount) {
                String vip_maxsize = vipMaxCount == 0 ? getString(R.string.toast_zip_or_unzip_need_vip, "压缩") : getString(R.string.toast_over_zip_nums, vipMaxCount + "");
                if (AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                    MembershipDialog.startLogin(this);
                    AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                    return;
                } else {
                    MembershipDialog.showVipTip(this, vip_maxsize, "压缩_文件个数超限");
                    return;
                }
            }

            // Example: free 3 and current 1 leave 2, so the run is marked freeCompress and starts.
            // current 3 gives leave 0, so the user gets login or the tip. Since leave <= 0 exactly
            // when current >= free, every case inside this block returns.
            int free = (int) SpConfigHelper.getPref("free_compress_zip_num", 0);
            int current = (int) SpConfigHelper.getPref("local_free_compress_zip_num", 0);
            int leave = free - current;
            if (!AppSettings.needsVipRefresh() && current < free) {
                freeCompress = true;
                if (passwordEnabled) {
                    startCompress(true, zipPassword);
                } else {
                    startCompress(false, null);
                }
               return;
            } else if (!AppSettings.needsVipRefresh() && leave <= 0) {
                if (AppSettings.isPayLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                    MembershipDialog.startLogin(this);
                    AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                    return;
                } else {
                    MembershipDialog.showVipTip(this, "免费次数已用完，开通会员可无限制使用", "压缩_免费次数已用完");
                    return;
                }
            }
        }

        // Reached when the block above is skipped: a VIP refresh is needed, a reward unlock
        // happened or size is unlimited.
        MobclickAgent.onEvent(this, "zip_submit");
        // The run is marked free whenever no VIP refresh is needed, which also selects
        // startCompress's free-use login check.
        freeCompress = !AppSettings.needsVipRefresh();
        if (passwordEnabled) {
            startCompress(true, zipPassword);
        } else {
            startCompress(false, null);
        }
    }

    /**
     * Set by showRewardUnlocked; once true, the size, count and free-quota block is skipped for
     * the rest of this screen's life.
     */
    public boolean unlocked;

    @Override
    public void showUserVipInfo(){
        // Only hides the badges; nothing here makes them visible again.
        if(AppSettings.needsVipRefresh()){
            ivVip.setVisibility(View.GONE);
            iv_level1_vip.setVisibility(View.GONE);
        }
    }

    // 解锁后继续之前被拦截的操作
    @Override
    public void showRewardUnlocked() {
        // Acts only when the watch-video limit has been reached. It resumes a password toggle or a
        // compress, calling startCompress directly without re-running the gates and leaving
        // freeCompress as it was.
        if (AppSettings.isWatchVideoLimitReached()) {
            unlocked = true;
            int viewId = view.getId();
            if (viewId == R.id.ll_password) {
                setPasswordVisible(true);
            } else if (viewId == R.id.btn_zip) {

                final String zipPassword = edInputPassword.getTextTrimmed();
                if (passwordEnabled) {
                    startCompress(true, zipPassword);
                } else {
                    startCompress(false, null);
                }
            }
        }
    }

    /**
     * Binds every view and routes the listed clicks to onClick. Badge visibility follows the
     * VIP-refresh, free-encryption and compress-VIP flags.
     */
    public final void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_nav_back);
        tvTitle = (TextView) findViewById(R.id.tv_navigation_bar_title);
        tvZipName = (TextView) findViewById(R.id.tv_zip_name);
        tvZipPath = (TextView) findViewById(R.id.tv_path);
        tvZipNums = (TextView) findViewById(R.id.tv_zip_nums);
        recyclerViewFormat = (RecyclerView) findViewById(R.id.recycler_view_format);
        ivUnPassword = (ImageView) findViewById(R.id.iv_un_password);
        ivPassword = (ImageView) findViewById(R.id.iv_password);
        edInputPassword = (MyXeditText) findViewById(R.id.ed_input_password);
        ivVip = (ImageView) findViewById(R.id.iv_psd_vip);
        rgLevel = (RadioGroup) findViewById(R.id.rg_level);
        rb_level1 = (RadioButton) findViewById(R.id.rb_level1);
        rb_level3 = (RadioButton) findViewById(R.id.rb_level3);
        llSfx = (LinearLayout) findViewById(R.id.ll_sfx);
        tvSfx = (TextView) findViewById(R.id.tv_sfx);
        ivSfx = (ImageView) findViewById(R.id.iv_sfx);
        iv_level1_vip = (ImageView) findViewById(R.id.iv_level1_vip);
        ivSolid = (ImageView) findViewById(R.id.iv_solid_vip);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_edit_name).setOnClickListener(this);
        findViewById(R.id.ll_un_password).setOnClickListener(this);
        findViewById(R.id.ll_password).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_zip_nums).setOnClickListener(this);
        findViewById(R.id.iv_files).setOnClickListener(this);
        findViewById(R.id.ll_sfx).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        ivVip.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : AppSettings.isJiamiFreeOn() ? View.GONE : View.VISIBLE);
        iv_level1_vip.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);

        // Level 3 is the starting choice, overriding the field's initial 5.
        rb_level3.setChecked(true);
        compressionLevel = 3;
        rgLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Level 1 is a paid option without a VIP refresh. The group is set back to
                // rb_level3, and that change re-enters this listener and sets the level to 3.
                if (i == R.id.rb_level1) {
                    if (!AppSettings.needsVipRefresh()) {
                        if (AppSettings.isPayLoginStrategyOn()) {
                            if (!AppSettings.isLoggedIn()) {
                                MembershipDialog.startLogin(ComfirZipActivity.this);
                                AnalyticsTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_体积小");
                                rb_level3.setChecked(true);
                                return;
                            }
                        }
                        MembershipDialog.showVipTip(ComfirZipActivity.this, "该功能属于会员权限，开通会员可无限制使用", "压缩_体积小");
                        rb_level3.setChecked(true);
                        return;
                    }
                    compressionLevel = 1;
                } else {
                    if (i == R.id.rb_level3) {
                        compressionLevel = 3;
                    } else if (i == R.id.rb_level5) {
                        compressionLevel = 5;
                    } else if (i == R.id.rb_level7) {
                        compressionLevel = 7;
                    } else if (i == R.id.rb_level9) {
                        compressionLevel = 9;
                    }
                }
            }
        });
        // A stored "pay_back_success" of 1 makes the presenter reload user details when no VIP
        // refresh is needed.
        int payBackStatus = (int) SpConfigHelper.getPref("pay_back_success", 0);
        if (payBackStatus == 1 && !AppSettings.needsVipRefresh()) {
            presenter.loadUserDetail();
        }
        ivSolid.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : AppSettings.isCompressVip() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // FileOpenUtils is cleared before the base class tears down.
        FileOpenUtils.clear();
        super.onDestroy();
    }

    /**
     * The popup is built once around zipPaths. Each dismiss re-reads zipPaths.size() for the count
     * label, and updateTitle runs before every show.
     */
    public final void showZipFileList() {
        if (fileListPopup == null) {
            fileListPopup = new ZipFileListPopup(this, zipPaths);
            fileListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvZipNums.setText(zipPaths.size() + "个");
                }
            });
        }
        fileListPopup.updateTitle();
        fileListPopup.showPopupWindow();
    }
}

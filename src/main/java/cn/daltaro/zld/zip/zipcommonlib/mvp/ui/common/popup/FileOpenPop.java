/*
 * Offers ways to open a file the app does not handle itself, shown as a bottom sheet. The caller
 * sets the path with setFilePath, which picks the titles and which rows are visible. The caller
 * then calls showPopupWindow, which shows a rename dialog instead when the extension holds Chinese
 * characters. One row opens the file in an external document app, gated by VIP settings and
 * storage permission, another hands it to other apps, and a third opens a help page. Permission
 * requests go through RxPermissions and record a denial in a preference flag, which later decides
 * between asking again and sending the user to settings.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.ArchiveManager;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.FileChooserDialog;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.LoginJumper;
import cn.zenravio.zipfile.compress.PermissionCatalog;
import cn.zenravio.zipfile.compress.StoragePermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.Permission;
import io.reactivex.disposables.CompositeDisposable;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ZipFileChecker;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;

public class FileOpenPop extends BasePopupWindow {
    public TextView titleView;
    /**
     * Set by setFilePath: true when the extension matches any of the nine document types it
     * checks. This changes the titles and may show the document row.
     */
    public boolean isDocument;
    public View rootView;
    public BaseActivity activity;
    public LinearLayout openDocLayout;
    public LinearLayout openOtherLayout;
    public LinearLayout goHelpLayout;
    public TextView otherTitleView;
    public TextView cancelView;
    /**
     * Must be set through setFilePath before showing, because showPopupWindow and every open
     * action read it.
     */
    public String filePath;

    public RxPermissions permissions;

    /**
     * These three dialogs are created lazily on first use and reused on later calls.
     */
    public PermissionApplyHintPop permissionHint;
    public ConfirmDialog invalidNameDialog;
    public StoragePermissionDialog storagePermissionDialog;

    public FileOpenPop(Context context) {
        super(context);
        // The context is cast to BaseActivity here and to FragmentActivity below, so building this
        // popup from any other context throws ClassCastException.
        activity = (BaseActivity) context;
        setPopupGravity(Gravity.BOTTOM);
        permissions = new RxPermissions((FragmentActivity) context);
    }

    @Override
    public View onCreateContentView() {
        rootView = createPopupById(R.layout.pop_open_file);
        // initViews runs only after the layout is inflated, because it looks views up in rootView.
        // setFilePath in turn needs those views bound, so it must be called after this.
        initViews();
        return rootView;
    }

    @Override
    public void showPopupWindow() {
        // A file extension containing Chinese characters gets a rename hint instead of the popup
        if (containsChinese(FileUtils4.getFileExtension(filePath))) {
            // The popup is not shown at all in this case; the dialog takes its place.
            showInvalidNameDialog();
            return;
        }
        super.showPopupWindow();
    }

    public boolean containsChinese(String str) {
        // The range U+4E00 to U+9FA5 covers common CJK ideographs. find succeeds on the first
        // match anywhere in the string, so "doc文" counts and "docx" does not.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public void checkPermissionAndOpen(View v) {

        // On scoped storage the all-files access state decides. Otherwise the classic runtime
        // storage permissions decide.
        if (FileOpenUtils.isScopedStorage()) {
            if (!AppUtils3.hasStoragePermission()) {
                // Without access, the dialog offers the all-files access request and the file is
                // not opened in this call.
                showStoragePermissionDialog();
            } else {
                openFile(v);
            }
        } else {

            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():").append(PermissionCatalog.hasStoragePermission());
            if (PermissionCatalog.hasStoragePermission()) {
                openFile(v);
            } else {
                // showPermissionHint either sends the user to settings or shows the hint and
                // starts a request that opens the file once it is granted.
                showPermissionHint(v);
            }
        }
    }

    public final void initViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        otherTitleView = rootView.findViewById(R.id.tv_other_title);
        cancelView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        openDocLayout = rootView.findViewById(R.id.ll_open_doc);
        openOtherLayout = rootView.findViewById(R.id.ll_open_other);
        goHelpLayout = rootView.findViewById(R.id.ll_go_help);
        openDocLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // The action goes ahead when needsVipRefresh is true or the other-software VIP
                // switch is off. Only when the switch is on and no refresh is needed does the tap
                // go to the VIP page.
                if (AppSettings.needsVipRefresh() || !AppSettings.isOtherSoftwareVipOn()) {
                    dismiss();
                    // If that package is installed, the file goes through the permission check and
                    // then an external open. Otherwise a chooser dialog for the same path is
                    // shown.
                    if (AppUtils.isAppInstalled("cn.wps.moffice_eng")) {
                        checkPermissionAndOpen(v);
                    } else {
                        showFileDialog();
                    }
                } else {
                    LoginJumper.launchVipPageAndTrack(activity, "该操作属于会员权限", "分享_免费个数不足");
                }

            }
        });
        openOtherLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (AppSettings.needsVipRefresh() || !AppSettings.isOtherSoftwareVipOn()) {
                    dismiss();
                    // This row hands the file to FileOpenUtils straight away, without the storage
                    // permission check used by the document row.
                    FileOpenUtils.openFile(getContext(), new File(filePath));
                } else {
                    LoginJumper.launchVipPageAndTrack(activity, "该操作属于会员权限", "分享_免费个数不足");
                }

            }
        });
        goHelpLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                // Opens a fixed help entry on multi-volume archives, the topic that the
                // multi-volume title in setFilePath points the user to.
                HelpDataBean bean = new HelpDataBean(R.drawable.item_help_8,
                        R.drawable.help_detail_8, "分卷解压/压缩步骤", "分卷解压/压缩步骤");
                activity.startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(bean));
            }
        });
    }

    public final void requestStoragePermission(View view) {
        CompositeDisposable requestBuilder = new CompositeDisposable();
        // requestEachCombined emits a single Permission for both permissions together, and it
        // counts as granted only when both are granted.
        requestBuilder.add(permissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioMain())
                .subscribeWith(new BaseObserver<Permission>(null) {
                    @Override
                    public void onNext(Permission permission) {
                        // The hint popup opened by showPermissionHint is closed whatever the
                        // result is.
                        if (permissionHint != null) {
                            permissionHint.dismiss();
                        }
                        if (permission.granted) {
                            openFile(view);
                            // Clearing the flag lets a later showPermissionHint ask again instead
                            // of going straight to the settings dialog.
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // The flag is set on a plain denial too, so the next check, with READ
                            // still not granted, goes to the settings dialog rather than asking
                            // again.
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // Denied permission without ask never again
                            AppUtils2.showSettingsDialog(getContext(), getContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        onPermissionError(view);
                    }
                }));
    }

    public void setFilePath(String filePath) {
        // The apk, exe and iso toasts are separate checks on the lowercased path and fire as soon
        // as the path is set. This method writes titleView, otherTitleView and the row layouts, so
        // it must run after onCreateContentView.
        this.filePath = filePath;
        if (filePath.toLowerCase().endsWith(".apk")){
            activity.showToast("该文件为安装程序");
        }
        if (filePath.toLowerCase().endsWith(".exe")){
            activity.showToast("该文件为电脑应用安装程序，建议发送到“电脑”安装");
        }
        if (filePath.toLowerCase().endsWith(".iso")){
            activity.showToast("ISO 文件是一种光盘映像文件，手机不支持安装或打开");

        }
        // A match on any one of these nine extensions marks the file as a document.
        if (ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "pdf")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "doc")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "docx")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "xls")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "xlsx")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "ppt")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "pptx")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "csv")
                || ZipFileChecker.matchExtension(FileNameUtils.getExtension(filePath), "txt")) {
            isDocument = true;
        } else {
            isDocument = false;
        }
        if (isDocument) {
            titleView.setText("打开方式");
            otherTitleView.setText("其他应用(仅预览)");
            // Above API 30 the document row is hidden even for documents. On API 31 a PDF gets no
            // document row, while on API 30 it does.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
                openDocLayout.setVisibility(View.GONE);
            }else {
                openDocLayout.setVisibility(View.VISIBLE);

            }
        } else {
            // A multi-volume extension turns the title into a hint and shows the help row. Other
            // non-documents hide both the document row and the help row.
            if (ArchiveManager.isMultiVolume(FileNameUtils.getExtension(filePath))) {
                titleView.setText("识别到您的文件可能是分卷压缩文件，且文件不完整，建议查看【分卷压缩教程】");
                otherTitleView.setText("其他应用");
                openDocLayout.setVisibility(View.GONE);
                goHelpLayout.setVisibility(View.VISIBLE);

            } else {
                titleView.setText("该文件格式需“其他应用”打开");
                otherTitleView.setText("其他应用");
                openDocLayout.setVisibility(View.GONE);
                goHelpLayout.setVisibility(View.GONE);
            }
            // For an apk this replaces whichever title was set just above and relabels the
            // other-app row.
            if (filePath.toLowerCase().endsWith(".apk")) {
                titleView.setText("该文件是一个应用安装包");
                otherTitleView.setText("安装");
            }
        }
    }

    public final void showInvalidNameDialog() {
        // The dialog is built once. The listener is set again on every call and replaces the
        // previous one.
        if (invalidNameDialog == null) {
            invalidNameDialog = new ConfirmDialog(activity, "检测到文件名称不规范", "检测到文件名称“ 后缀名”带“汉字”，建议删除汉字【重命名】后，再操作", "查看教程", "我知道了");
        }
        invalidNameDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                invalidNameDialog.dismiss();
                // Confirm opens the help course with a fixed tracking label, and cancel only
                // closes the dialog.
                AppUtils3.openHelpCourse(activity, "文件打开弹窗-查看教程");
            }

            @Override
            public void onCancel() {
                invalidNameDialog.dismiss();
            }
        });
        invalidNameDialog.show();
    }

    public final void showFileDialog() {

        // A new chooser is built on each call, and the popup's context must be a BaseActivity for
        // this cast.
        FileChooserDialog mChooserDialog = new FileChooserDialog((BaseActivity) getContext());
        mChooserDialog.setFilePath(filePath);
        mChooserDialog.show();

    }

    public void showPermissionHint(View view) {
        // The flag holds the denial recorded by requestStoragePermission. Its default of false
        // means a first request always shows the hint and asks.
        boolean isRefuse = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(permissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Both conditions must hold: if a denial was recorded but READ has been granted since, the
        // code still takes the hint-and-request path.
        if (!permissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)) && isRefuse) {
            // Denied permission without ask never again
            AppUtils2.showSettingsDialog(getContext(), getContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHint == null) {
            // The hint lists the file-management permissions and stays up while the request runs.
            // The request's onNext closes it.
            permissionHint = new PermissionApplyHintPop(getContext(), PermissionCatalog.getFileManagePermissionList());
        }
        permissionHint.showPopupWindow();
        requestStoragePermission(view);
    }

    public final void showStoragePermissionDialog() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new StoragePermissionDialog(getContext(), PermissionCatalog.getStoragePermissionList());
        }
        storagePermissionDialog.setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirm only starts the all-files access request; nothing here opens the file
                // after access is given.
                AppUtils3.requestAllFilesAccess(getContext());
            }

            @Override
            public void onCancel() {

            }
        });
        storagePermissionDialog.show();
    }

    public final void openFile(View view) {
        // The view argument is ignored, and the file is handed to FileOpenUtils by its path.
        FileOpenUtils.openFile(getContext(), new File(filePath));
    }

    public final void onPermissionError(View view) {
    }
}

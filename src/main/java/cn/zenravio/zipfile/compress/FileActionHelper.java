/*
 * Drives the file-manager bottom bar and its more-menu for a list of selected paths. Each action
 * checks the selection and storage access before it opens a popup or dialog. Copy and move go
 * through the folder picker, a confirm dialog and, if a name clashes, an overwrite dialog, then
 * hand the selection to FileActionListener. Rename and new folder run here and then notify the
 * listener. selectedFiles is the caller's own list, read live by every handler. init must run
 * before any other method.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.file.manager.widget.FileManagerOpView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 文件操作助手：管理创建文件夹、重命名、复制/移动、删除等操作的Dialog和逻辑
 */
public class FileActionHelper {
    public static FileActionHelper INSTANCE;
    /**
     * Only onZip reads this. When it is true, a single selected ".pdf" opens the PDF compress page
     * instead of the zip confirm page.
     */
    public boolean compressEnabled = false;
    /**
     * init creates this from the host activity. requestStoragePermission and
     * requestReadWritePermission use it, so neither may run before init.
     */
    public RxPermissions permissionRequest;
    /**
     * Created on first use and reused. It is shown just before the system permission request and
     * dismissed when a result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Holds the showInputDialog dialog in both new-folder and rename modes, and is replaced on
     * every call.
     */
    public InputDialog newFolderDialog;
    public InputDialog renameDialog;
    /**
     * Replaced on every call to showCopyOrMoveDialog. Its click listener dismisses it through this
     * field, so the listener always acts on the newest dialog.
     */
    public BaseHitDialog copyOrMoveDialog;
    public BaseHitDialog convertDialog;
    public BaseHitDialog deleteDialog;
    /**
     * showTargetFolderPopup recreates this, and the copy/move confirm dismisses it. That confirm
     * therefore assumes the picker has been opened first.
     */
    public TargetFolderPopup targetFolderPopup;
    public BaseActivity activity;
    /**
     * The caller's list is stored by reference. Selection changes made elsewhere are seen by every
     * handler when it runs, not as they stood when init ran.
     */
    public List<String> selectedFiles;
    public OpMorePopup opMorePopup;
    /**
     * Used by showManageStorageDialog. It is separate from manageStorageDialog, which
     * showStorageDialog uses.
     */
    public BaseHitDialog permissionDialog;
    public FileDetailPopup fileDetailPopup;
    public StoragePermissionDialog manageStorageDialog;
    public FileActionListener listener;
    public FileManagerOpView opView;
    /**
     * Holds the event-bus subscriptions. It is cleared whenever subscribeEvents runs again and
     * when the host activity reaches ON_DESTROY.
     */
    private final CompositeDisposable eventDisposables = new CompositeDisposable();

    /**
     * 创建实例的静态方法
     */
    public static FileActionHelper create() {
        return new FileActionHelper();
    }

    public void setCompressEnabled(boolean enabled) {
        this.compressEnabled = enabled;
    }

    /**
     * Call this once per host before anything else. from is used only as the analytics value when
     * the unzip confirm page opens.
     */
    public void init(BaseActivity activity, FileManagerOpView opView, List<String> files,
                     FileActionListener listener, String from) {
        this.selectedFiles = files;
        // toString() has no effect here, but it throws a NullPointerException at once if files is
        // null.
        this.selectedFiles.toString();
        this.activity = activity;
        this.opView = opView;
        this.listener = listener;
        // RxPermissions is bound to this activity, so the permission requests made later run in
        // its context.
        this.permissionRequest = new RxPermissions(activity);
        // The subscriptions are made before the lifecycle observer is attached. A second init
        // clears and recreates them, and adds an observer to the new host.
        subscribeEvents();
        releaseOnDestroy(activity);
        // The scheme is forced only in check mode, and only for the two package names listed;
        // other packages keep the view's current scheme.
        if (AppSettings.isCheckModeOn()) {
            switch (activity.getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                    this.opView.setScheme(3);
                    break;
                case "cn.zhixiaohui.unzip.rar":
                    this.opView.setScheme(2);
                    break;
                default:
                    break;
            }
        }

        // Every bottom-bar action reads selectedFiles when it is tapped, so each one acts on the
        // current selection.
        this.opView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.BottomOpViewClickListener() {
            @Override
            public void onMore() {
                FileActionHelper.this.showOpMorePopup();
            }

            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                } else {
                    // On API 30 and above only the all-files-access grant is checked; below that
                    // the runtime storage permission is checked. Either failure stops here and the
                    // folder picker is not shown, so the user must retry after granting.
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (!Environment.isExternalStorageManager()) {
                            showManageStorageDialog();
                            return;
                        }
                    } else if (!PermissionCatalog.hasStoragePermission()) {
                        FileActionHelper.this.checkStoragePermission();
                        return;
                    }
                    FileActionHelper.this.showTargetFolderPopup(activity, false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (!Environment.isExternalStorageManager()) {
                            showManageStorageDialog();
                            return;
                        }
                    } else if (!PermissionCatalog.hasStoragePermission()) {
                        FileActionHelper.this.checkStoragePermission();
                        return;
                    }
                    FileActionHelper.this.showTargetFolderPopup(activity, true);
                }
            }

            @Override
            public void onDelete() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_hit_del));
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (!Environment.isExternalStorageManager()) {
                            showManageStorageDialog();
                            return;
                        }
                    } else if (!PermissionCatalog.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                    showDeleteDialog(selectedFiles);
                }
            }

            @Override
            public void onZip() {
                new StringBuilder().append("tmpSelecList.size():").append(selectedFiles.size());
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_zip));
                    return;
                }
                // The PDF shortcut applies only when compression is enabled and exactly one file
                // is selected; any other case, including several PDFs, goes to the generic zip
                // confirm page with the paths serialised as JSON.
                if (compressEnabled && selectedFiles.size() == 1) {
                    String selectedPath = selectedFiles.get(0);
                    // The suffix test is case-sensitive, so "a.PDF" takes the zip path.
                    if (selectedPath.endsWith(".pdf")) {
                        //pdf文件 跳转到pdf页面
                        activity.openActivityWithBundle(PdfCompressActivity.class, PdfCompressActivity.createArguments(selectedFiles.get(0)));
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                // The selection reaches the confirm page as a single JSON string built by
                // JsonUtils.toJson, under the key key_zip_path.
                bundle.putString("key_zip_path", JsonUtils.toJson(selectedFiles));
                activity.openActivityWithBundle(ComfirZipActivity.class, bundle);


            }

            @Override
            public void onUnzip() {
                new StringBuilder().append("tmpSelecList.size():").append(selectedFiles.size());
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_unzip));
                    return;
                }
                // An archive only passes if its suffix is recognised; a RAR name containing
                // ".part" passes only as the first volume (".part1", ".part01" or ".part001"), so
                // later volumes of a split set are refused before the confirm page opens. Any
                // single failing entry aborts the whole selection with one toast.
                for (int i = 0; i < selectedFiles.size(); i++) {
                    if (!ZipFileChecker.isSplitArchivePart(FileNameUtils.getExtension(selectedFiles.get(i)))) {
                        activity.showToast(activity.getString(R.string.toast_no_is_zip));
                        return;
                    }
                    String fileName = FileNameUtils.getFileName(selectedFiles.get(i));
                    // The volume check looks at the file name only, so a ".part" string in a
                    // parent folder name does not affect it.
                    if (fileName.endsWith(".rar")) {
                        if (fileName.contains(".part")) {
                            // "set.part2.rar" contains none of the three strings and is refused,
                            // while "set.part1.rar" passes. "set.part10.rar" contains ".part1", so
                            // it also passes.
                            if (!fileName.contains(".part1") && !fileName.contains(".part01") && !fileName.contains(".part001")) {
                                activity.showToast(activity.getString(R.string.toast_no_is_zip));
                                return;
                            }
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", JsonUtils.toJson(selectedFiles));
                activity.openActivityWithBundle(ComfirUnzipActivity.class, bundle);
                // The analytics event fires only after the confirm page has been launched, and it
                // carries the from value that was given to init.
                AnalyticsTracker.onEvent(activity, "Um_Event_Unzip_AckPageTrigger", "Um_Key_Frequency", from);
            }

            @Override
            public void onShare() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                } else {
                    ArrayList<File> files = new ArrayList<>();
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        File selectedFile = new File(selectedFiles.get(i));
                        if (selectedFile.isDirectory()) {
                            activity.showToast(activity.getString(R.string.toast_no_is_file));
                            return;
                        }
                        // Directories and empty files abort sharing of the whole selection, not
                        // just the offending entry.
                        if (selectedFile.length() == 0L) {
                            activity.showToast("文件大小为0,不能分享");
                            return;
                        }
                        // A second File object for the same path is created; it is the one
                        // actually shared.
                        files.add(new File(selectedFiles.get(i)));

                    }
                    // Sharing itself is left to whatever handles ShareFileEvent on the bus; this
                    // method only posts the file list together with the activity.
                    RxBus.getInstance().post(new ShareFileEvent(activity, files));
                }
            }
        });
    }

    /**
     * Both subscriptions refresh the VIP elements of the op view after login or user info changes,
     * on the main thread.
     */
    public final void subscribeEvents() {
        // Clearing first means repeated calls replace the two subscriptions rather than adding
        // duplicate handlers.
        eventDisposables.clear();
        eventDisposables
                .add(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> onUserInfoUpdated(event)));

        eventDisposables
                .add(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> onLoginEvent(event)));
    }

    private void releaseOnDestroy(BaseActivity host) {
        host.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // The activity == host check skips the clear when init has since been called with
            // another activity, because the subscriptions then serve that one.
            if (event == Lifecycle.Event.ON_DESTROY && activity == host) {
                eventDisposables.clear();
            }
        });
    }

    /**
     * Both event handlers only refresh the VIP items and ignore the event contents.
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        refreshOpView();
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        refreshOpView();
    }

    /**
     * opView may be null if an event arrives before init has set it.
     */
    public final void refreshOpView() {
        if (opView != null) {
            opView.updateVipVisibility();
        }
    }

    /**
     * 检查并请求存储权限
     */
    public void checkStoragePermission() {
        // 检查读写权限是否已授权
        boolean hasPermission = PermissionCatalog.hasStoragePermission();

        new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():")
                .append(hasPermission);

        // When the permission is already held nothing happens here. Callers that return right
        // after this call leave the user to tap the action again.
        if (!hasPermission) {
            requestStoragePermission();
        }
    }

    /**
     * 请求存储权限
     */
    public void requestStoragePermission() {
        // 使用SpConfigHelper读取权限拒绝状态
        boolean isRefuseWritePermission = (boolean) SpConfigHelper.getPref(
                "is_refuse_write_permission",
                false);

        // 未授权且曾被拒绝时只显示提示
        boolean needShowPermissionDialog = !permissionRequest
                .isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && isRefuseWritePermission;

        // Only requestReadWritePermission stores the refusal flag. Once the flag is true and read
        // access is still missing, the settings hint replaces a new request. On first use the flag
        // is false, so the hint popup and the system request both appear.
        if (!needShowPermissionDialog) {
            // 显示权限申请弹窗
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(
                        activity,
                        PermissionCatalog.getStoragePermissionList()
                );
            }
            // The hint popup goes up just before the request and is dismissed in onNext, so it
            // stays visible while the system dialog is shown.
            permissionHintPop.showPopupWindow();

            // 请求权限
            requestReadWritePermission();
        } else {
            // 显示权限被拒绝提示
            AppUtils2.showSettingsDialog(activity,
                    activity.getResources().getString(R.string.permission_refuse_write_and_read));
        }
    }

    /**
     * 请求读写权限
     */
    public final void requestReadWritePermission() {
        // requestEachCombined emits one combined Permission for the two storage permissions.
        // granted is true only when both are granted, so onNext runs once per request.
        new CompositeDisposable()
                .add(permissionRequest
                        .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new BaseObserver<Permission>(null) {
                            @Override
                            public void onNext(Permission permissionResult) {
                                // 隐藏权限申请弹窗
                                if (permissionHintPop != null) {
                                    permissionHintPop.dismiss();
                                }

                                // 判断是否有读写权限
                                boolean hasPermission = permissionResult.granted;

                                // A grant clears the stored refusal. A denial with rationale still
                                // possible only stores the refusal, while a denial without
                                // rationale (the system will no longer ask) also shows the hint to
                                // go to settings.
                                if (hasPermission) {
                                    // 有读写权限，保存设置
                                    SpConfigHelper.putPref(
                                            "is_refuse_write_permission",
                                            false);
                                } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                    // 保存拒绝状态
                                    SpConfigHelper.putPref(
                                            "is_refuse_write_permission",
                                            true);
                                } else {
                                    // 提示权限被拒绝
                                    AppUtils2.showSettingsDialog(activity,
                                            activity.getResources().getString(R.string.permission_refuse_write_and_read));

                                    // 保存拒绝状态
                                    SpConfigHelper.putPref(
                                            "is_refuse_write_permission",
                                            true);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                            }
                        }));
    }

    /**
     * 显示开启存储权限的弹窗
     */
    public final void showManageStorageDialog() {
        // This local holds the same object as the field, typed as a plain Activity for the dialog
        // constructor.
        Activity activity = this.activity;

        // 创建或复用权限对话框
        if (permissionDialog == null) {
            // The dialog is created once and reused, but the listener is reset on every call.
            permissionDialog = new BaseHitDialog(
                    activity,
                    "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。",
                    "取消", "去设置");
        }

        // 设置点击事件监听器
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                openManageAllFilesSettings();
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
            }
        });

        // 显示对话框
        permissionDialog.show();
    }

    /**
     * 打开"所有文件访问"设置页面
     */
    public final void openManageAllFilesSettings() {
        // This settings action exists from API 30 on. Every call to showManageStorageDialog is
        // inside an SDK_INT >= 30 branch, so this is only reached there.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The "package:" URI targets this app's own entry in the all-files-access settings screen.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        this.activity.startActivity(intent);
    }

    /**
     * 选择目标文件夹弹窗（复制或移动）
     */
    public final void showTargetFolderPopup(BaseActivity activity, boolean isMove) {
        // 创建并显示文件夹选择浮层
        targetFolderPopup = new TargetFolderPopup(activity);
        // The folder picker is recreated on every call and reset to the root, so no previous
        // browsing position is kept.
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetToRoot(); // 重置到根目录
        targetFolderPopup.setSubmitText(isMove);
        // The chosen path goes on to the confirm dialog together with the isMove flag captured
        // here.
        targetFolderPopup.setOnFolderSelectListener(path -> onTargetFolderSelected(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * 选择目标文件夹回调
     */
    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        // The picker stays open underneath; only confirming the copy/move dialog dismisses it.
        showCopyOrMoveDialog(isMove, targetPath);
    }

    /**
     * 显示更多操作浮层 (重命名、复制、移动、详情、保存到相册等)
     */
    public final void showOpMorePopup() {
        // 创建PopupWindow实例
        opMorePopup = new OpMorePopup(activity);

        // 设置弹窗位置
        opMorePopup.setPopupGravity(Gravity.RIGHT | Gravity.TOP);

        opMorePopup.setBackground(0);
        // 设置重命名和详情按钮状态
        boolean canRenameOrDetail = selectedFiles != null && selectedFiles.size() == 1;
        // Rename and detail entries are enabled only when exactly one file is selected. Their
        // handlers repeat the size checks and show toasts.
        opMorePopup.setEditMenuEnabled(canRenameOrDetail);
        boolean canZip = true;
        // The save-to-album entry is enabled only when every selected file is an image or video.
        // The empty check follows the loop because an empty list leaves canZip true; a null list
        // would already have thrown at the loop.
        for (String selectedFile : selectedFiles) {
            if (!ZipFileChecker.isImageFile(selectedFile)
                    && !ZipFileChecker.isVideoFile(selectedFile)) {
                canZip = false;
            }

        }
        if (ListUtils.isEmpty(selectedFiles)) {
            canZip = false;
        }
        opMorePopup.setSaveGalleryVisible(canZip);
        // The menu layout follows the view's scheme, which init may have forced in check mode.
        opMorePopup.setMenuType(opView.getScheme());

        // 设置各按钮点击事件
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onRenameSuffix() {
                // onRenameSuffix opens the full-name dialog, while onRename below opens the
                // base-name dialog that keeps the suffix.
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                } else if (selectedFiles.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                } else {
                    showRenameDialog(selectedFiles.get(0));
                }
            }


            @Override
            public void onExport() {
            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                } else if (selectedFiles.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                } else {
                    // false selects rename mode, so the dialog shows the base name and re-appends
                    // the suffix on confirm.
                    showInputDialog(false, selectedFiles.get(0));
                }
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedFiles.size() > 1) {
                    activity.showToast(activity.getString(R.string.detail_only_one_file));
                    return;
                }
                // A VIP prompt is shown only when no refresh is pending and the path-detail
                // feature is VIP-gated.
                if (!AppSettings.needsVipRefresh() && AppSettings.isFilePathVipOn()) {
                    // Path detail and save-to-gallery use the same VIP page and the same tracking
                    // label.
                    LoginJumper.launchVipPageAndTrack(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                showFileDetail(selectedFiles.get(0));
            }

            @Override
            public void onSaveGallery() {
                if (!AppSettings.needsVipRefresh() && AppSettings.isSaveAlbumVipOn()) {
                    LoginJumper.launchVipPageAndTrack(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }

                // The popup is dismissed only after the VIP check passes, so a VIP prompt leaves
                // the menu open.
                opMorePopup.dismiss();
                saveImagesToGallery();
            }

            @Override
            public void onCopy() {
                // Same guard order as the bottom-bar copy: empty selection first, then storage
                // access, then the folder picker.
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (!Environment.isExternalStorageManager()) {
                            showManageStorageDialog();
                            return;
                        }
                    } else if (!PermissionCatalog.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                    showTargetFolderPopup(activity, false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                } else {

                    if (Build.VERSION.SDK_INT >= 30) {
                        if (!Environment.isExternalStorageManager()) {
                            showManageStorageDialog();
                            return;
                        }
                    } else if (!PermissionCatalog.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                    showTargetFolderPopup(activity, true);
                }
            }

        });

        // 显示弹窗
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * 将选中的图片文件保存到相册目录
     */
    public final void saveImagesToGallery() {
        // Copies every selected file one after another on the calling thread before the toast. The
        // menu shows this entry only when every selection is an image or video, but this method
        // does not check types itself.
        for (String filePath : selectedFiles) {
            String targetDir = AppConstants.IMAGE_SAVE_DIR;
            // The copy keeps the source suffix, so "clip.mp4" is saved as img_ followed by the
            // milliseconds and ".mp4", even for a video.
            String fileExtension = ZipFileChecker.getExtensionOf(filePath);
            // The target name uses the current millisecond time; two files saved within the same
            // millisecond with the same suffix would get the same path.
            String targetFilePath = targetDir + File.separator + "img_" + System.currentTimeMillis() + "." + fileExtension;

            FileUtils4.createOrExistsDir(targetDir);
            FileUtils4.copyFile(filePath, targetFilePath);
            // The scanner broadcasts make the new copy visible to gallery apps without waiting for
            // a full media scan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                    Uri.fromFile(new File(targetFilePath))));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(targetFilePath))));
        }
        // The success toast is shown regardless of what copyFile returned.
        activity.showToast("保存成功");
    }

    /**
     * 显示复制/剪切操作确认弹窗
     *
     * @param isMove true为移动操作，false为复制操作
     */
    public final void showCopyOrMoveDialog(boolean isMove, String destinationPath) {
        // 确定操作类型文本
        String actionType = activity.getString(isMove ? R.string.move : R.string.copy);

        // 创建对话框
        String content = activity.getString(R.string.toast_copy_or_move, actionType);
        // The same formatted message goes to the constructor and is set again through setContent
        // after setDialogType(1).
        copyOrMoveDialog = new BaseHitDialog(activity, content, null, null);
        copyOrMoveDialog.setDialogType(1);
        copyOrMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move, actionType));

        // 设置点击事件监听
        copyOrMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // 隐藏文件夹选择弹窗
                targetFolderPopup.dismiss();
                copyOrMoveDialog.dismiss();

                // Only one clash is needed: the first selected name that already exists under the
                // destination switches to the overwrite dialog and nothing is copied or moved
                // here. With no clash the listener receives the whole selection at once.
                for (String selectedFile : selectedFiles) {
                    String fileName = FileNameUtils.getFileName(selectedFile);
                    String targetFilePath = destinationPath + File.separator + fileName;
                    // Only the bare file name is compared, so a selected folder clashes with any
                    // file or folder of the same name under the destination.
                    boolean fileExists = FileUtils3.pathExists(targetFilePath);
                    if (fileExists) {
                        // The overwrite dialog gets the same isMove and destination, so its
                        // confirm can finish the same operation.
                        showConvertDialog(isMove, destinationPath);
                        return;
                    }
                }
                if (isMove) {
                    if (listener != null) {
                        listener.onMove(selectedFiles, destinationPath);
                    }
                } else {
                    if (listener != null) {
                        listener.onCopy(selectedFiles, destinationPath);
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the folder picker open, so another destination can be chosen.
                copyOrMoveDialog.dismiss();
            }
        });

        // 显示弹窗
        copyOrMoveDialog.show();
    }

    /**
     * 显示文件覆盖确认对话框
     */
    public final void showConvertDialog(boolean isMove, String destinationPath) {

        // 创建对话框
        convertDialog = new BaseHitDialog(
                activity,
                activity.getString(R.string.toast_covert),
                activity.getString(R.string.cancel),
                activity.getString(R.string.sure));

        // 设置按钮点击事件
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Nothing at the target paths is removed in this loop. It clears the thumbnail and
                // the Glide caches for each clashing target so that old previews are not reused,
                // and leaves the copy or move itself to the listener.
                convertDialog.dismiss();
                // 遍历所有选中的文件，处理目标路径下已存在的同名文件
                for (String selectedFile : selectedFiles) {
                    String fileName = FileNameUtils.getFileName(selectedFile);
                    String targetFilePath = destinationPath + File.separator + fileName;

                    if (FileUtils3.pathExists(targetFilePath)) {
                        MediaFileUtils.deleteThumb(targetFilePath);
                        // Glide requires clearMemory to run on the main thread, which is where
                        // this click handler runs.
                        com.bumptech.glide.Glide.get(activity).clearMemory(); // 清除Glide内存缓存
                        // Glide requires clearDiskCache off the main thread, so it runs on a new
                        // thread per clashing file while memory is cleared synchronously; the
                        // listener may therefore be called before the disk cache is empty.
                        new Thread(() -> {
                            com.bumptech.glide.Glide.get(activity).clearDiskCache(); // 清除磁盘缓存（需在子线程）
                        }).start();
                    }
                }


                // The listener is called after the cache loop with the full selection, including
                // files that did not clash.
                if (isMove) {
                    if (listener != null) {
                        listener.onMove(selectedFiles, destinationPath);
                    }
                } else {
                    if (listener != null) {
                        listener.onCopy(selectedFiles, destinationPath);
                    }
                }
            }

            @Override
            public void onCancel() {
                // 取消覆盖操作，关闭对话框
                convertDialog.dismiss();
            }
        });

        // 显示对话框
        convertDialog.show();
    }

    /**
     * 显示删除文件确认对话框
     */
    public final void showDeleteDialog(List<String> selectedFiles) {
        // 创建确认对话框
        deleteDialog = new BaseHitDialog(
                activity,
                activity.getString(R.string.toast_del_file),
                null,
                null);

        // 设置为确认类型对话框
        deleteDialog.setDialogType(1);

        // 设置对话框内容（显示要删除的文件数量）
        deleteDialog.setContent(activity.getString(
                R.string.toast_del_file_length,
                String.valueOf(selectedFiles.size()))
        );

        // 设置按钮点击事件监听
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // selectedFiles here is the method's parameter, which hides the field. The only
                // caller passes the field, so the count shown and the list passed on are the same.
                if (listener != null) {
                    listener.onDelete(selectedFiles);
                }
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });

        // 显示对话框
        deleteDialog.show();
    }

    /**
     * 显示文件详情弹窗
     *
     * @param selectedFile 选中的文件路径
     */
    public final void showFileDetail(String selectedFile) {
        // A new popup is made on every call. updateInfo receives the path, the folder drawable and
        // the icon that FileIconHelper picks for this path.
        fileDetailPopup = new FileDetailPopup(activity);
        fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // 获取文件信息并更新UI
        fileDetailPopup.updateInfo(selectedFile, R.drawable.common_folder,
                FileIconHelper.getFileIcon(selectedFile));
        fileDetailPopup.showPopupWindow();
    }


    /**
     * 显示输入对话框，用于新建文件夹或重命名文件（不含扩展名）
     *
     * @param isNewFolder      true为创建新文件夹，false为重命名操作
     * @param selectedFilePath 选中的文件路径
     */
    public final void showInputDialog(boolean isNewFolder, String selectedFilePath) {
        // 创建输入对话框
        newFolderDialog = new InputDialog(activity, activity.getString(R.string.dialog_title_newfolder), null, null);
        MyXeditText editText = newFolderDialog.getEditText();

        // 根据操作类型设置标题和编辑框属性
        if (isNewFolder) {
            // 新建文件夹操作：设置标题和提示语
            newFolderDialog.setTitleText(activity.getString(R.string.dialog_title_newfolder));
            // In new-folder mode selectedFilePath only supplies its parent folder. The new folder
            // is created there under the typed name.
            editText.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            // 重命名操作：设置标题，默认显示当前文件名（不包含扩展名）
            newFolderDialog.setTitleText(activity.getString(R.string.dialog_title_rename));
            // In this dialog the suffix is hidden and re-appended on confirm, so the user edits
            // only the base name; a directory keeps its full name as typed.
            String currentName = FileNameUtils.removeExtension(new File(selectedFilePath).getName());
            editText.setText(currentName);
        }

        // 设置文件名过滤器
        editText.setFilters(AppUtils2.createCommaFilter());

        //对话框确定点击监听
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // 获取输入内容并去除首尾空格
                String inputName = editText.getText().toString().trim();

                // 校验文件名不能为空
                if (TextUtils.isEmpty(inputName)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // Renaming applies only when a single file is selected; with more, confirm closes
                // nothing and does nothing.
                if (selectedFiles.size() > 1) {
                    return;
                }

                // 校验父目录
                File selectedFolder = new File(selectedFilePath);
                // getParentFile returns null for a bare name with no folder part, and that case
                // takes the early return below.
                File parentFolderFrame = selectedFolder.getParentFile();
                // If the parent is missing or unreadable the method stops, showing the
                // rename-success string although nothing was renamed.
                if (parentFolderFrame == null || parentFolderFrame.listFiles() == null) {
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    return;
                }

                // 获取当前目录下所有文件
                if (parentFolderFrame.listFiles() != null) {
                    List<File> existingFiles = Arrays.asList(parentFolderFrame.listFiles());

                    // 检查是否存在同名文件
                    for (int i = 0; i < existingFiles.size(); i++) {
                        // The candidate name is built the same way the rename builds it, so a
                        // clash is reported only against another file; matching the file's own
                        // path is allowed, letting the current name be confirmed unchanged.
                        String fileName = inputName
                                + (new File(selectedFilePath).isDirectory() ? "" : "." + FileNameUtils.getExtension(selectedFilePath));

                        if (existingFiles.get(i).getName().equals(fileName)) {
                            if (!selectedFilePath.equals(existingFiles.get(i).getPath())) {
                                ToastUtils.showShort(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                }

                // 关闭对话框
                newFolderDialog.dismissDialog();

                // 执行文件操作（新建文件夹或重命名）
                if (isNewFolder) {
                    // 创建新文件夹
                    FileUtils4.createOrExistsDir(parentFolderFrame.getPath() + File.separator + inputName);
                    activity.showToast(activity.getString(R.string.toast_new_folder));
                } else {
                    // 重命名文件或文件夹
                    if (new File(selectedFilePath).isDirectory()) {
                        FileUtils4.rename(selectedFilePath, inputName);
                    } else {
                        String newFilePath;
                        String newFileName;

                        // With no suffix the new name is the input alone; otherwise the original
                        // suffix is appended. Example: "photo.jpg" with input "trip" becomes
                        // "trip.jpg" in the same folder.
                        if (TextUtils.isEmpty(FileNameUtils.getExtension(selectedFilePath))) {
                            newFileName = inputName;
                            newFilePath = parentFolderFrame.getAbsolutePath() + File.separator + newFileName;
                        } else {
                            newFileName = inputName + "." + FileNameUtils.getExtension(selectedFilePath);
                            newFilePath = parentFolderFrame.getAbsolutePath()
                                    + File.separator
                                    + inputName
                                    + "."
                                    + FileNameUtils.getExtension(selectedFilePath);
                        }

                        // rename receives only the new name, not a path, and the scanner is told
                        // about the path built above.
                        FileUtils4.rename(selectedFilePath, newFileName);

                        // 通知媒体扫描器更新
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(newFilePath))));
                    }
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                }
                // The listener gets the typed base name, not the final name with suffix.
                if (listener != null){
                    listener.onRename(inputName);
                }
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismissDialog();
            }
        });

        newFolderDialog.showDialog();
    }

    /**
     * 显示重命名对话框（包含扩展名的完整文件名）
     *
     * @param selectedFilePath 选中的文件路径
     */
    public final void showRenameDialog(String selectedFilePath) {
        renameDialog = new InputDialog(activity, activity.getString(R.string.rename), null, null);
        MyXeditText editText = renameDialog.getEditText();
        renameDialog.setTitleText(activity.getString(R.string.dialog_title_rename));
        // This dialog shows the full name including the suffix, and the input is used as the
        // complete new name.
        editText.setText(FileNameUtils.getFileName(new File(selectedFilePath).getName()));
        editText.setFilters(AppUtils2.createCommaFilter());

        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String inputName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputName)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // As in showInputDialog, a selection of more than one makes confirm do nothing and
                // leaves the dialog open.
                if (selectedFiles.size() > 1) {
                    return;
                }

                File parentFolder = new File(selectedFilePath).getParentFile();
                if (parentFolder == null || parentFolder.listFiles() == null) {
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    return;
                }

                // 检查是否存在同名文件
                if (parentFolder.listFiles() != null) {
                    List<File> existingFiles = Arrays.asList(parentFolder.listFiles());
                    for (int i = 0; i < existingFiles.size(); i++) {
                        // Here the input is compared directly with existing names, since it
                        // already carries any suffix.
                        if (existingFiles.get(i).getName().equals(inputName)
                                && !selectedFilePath.equals(existingFiles.get(i).getPath())) {
                            ToastUtils.showShort(activity.getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }

                // The dialog closes only after every check has passed, so an empty name or a clash
                // leaves it open for correction.
                renameDialog.dismissDialog();
                if (new File(selectedFilePath).isDirectory()) {
                    FileUtils4.rename(selectedFilePath, inputName);
                } else {
                    // newFilePath appends the original suffix again, so for "a.jpg" renamed to
                    // "b.jpg" the scan is sent for "b.jpg.jpg" while the file is renamed to
                    // "b.jpg".
                    String newFilePath;
                    if (TextUtils.isEmpty(FileNameUtils.getExtension(selectedFilePath))) {
                        newFilePath = parentFolder.getAbsolutePath() + File.separator + inputName;
                    } else {
                        newFilePath = parentFolder.getAbsolutePath() + File.separator + inputName + "."
                                + FileNameUtils.getExtension(selectedFilePath);
                    }
                    // rename receives the typed text as the complete new name, so renaming "a.jpg"
                    // to "b.png" also changes the suffix.
                    FileUtils4.rename(selectedFilePath, inputName);

                    // 通知媒体扫描器更新
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(newFilePath))));
                }
                activity.showToast(activity.getString(R.string.toast_rename_suc));
                if (listener != null) {
                    listener.onRename(inputName);
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismissDialog();
            }
        });

        renameDialog.showDialog();
    }

    /**
     * 显示权限说明对话框，确认后跳转到应用设置页面
     */
    public final void showStorageDialog() {
        // 创建或复用权限对话框
        if (manageStorageDialog == null) {
            // The dialog is created once with the record permission list; confirming opens this
            // app's detail settings page.
            manageStorageDialog = new StoragePermissionDialog(
                    activity,
                    PermissionCatalog.getRecordPermissionList()
            );
        }

        // 设置权限对话框点击监听器
        manageStorageDialog.setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                AppUtils3.openAppDetailSettings(activity);
            }

            // The cancel callback is empty, and neither callback dismisses manageStorageDialog.
            @Override
            public void onCancel() {
            }
        });

        // 显示权限对话框
        manageStorageDialog.show();
    }

    // 文件操作回调
    public interface FileActionListener {
        /**
         * Called with the live selection and the destination folder once the user confirms, either
         * from the copy/move dialog or from the overwrite dialog.
         */
        void onCopy(List<String> files, String targetPath);

        void onMove(List<String> files, String targetPath);

        /**
         * Called from the delete dialog with the selection; the implementer performs the deletion.
         */
        void onDelete(List<String> files);

        /**
         * Receives the typed text: the base name from showInputDialog, the full name from
         * showRenameDialog. It is also called after a new folder is created, with that folder's
         * name.
         */
        void onRename(String newName);


    }
}

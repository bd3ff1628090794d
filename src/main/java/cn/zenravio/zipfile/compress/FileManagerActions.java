/*
 * Connects a file manager screen's picture operation bar to file actions on the current selection:
 * zip, unzip, share, copy, move, delete, rename, details and saving pictures to the gallery. bind
 * stores the caller's selection list, the activity, the view and a FileOpListener, then routes
 * each button through checks for an empty selection, the storage permission and membership before
 * it opens a dialog or popup. Copy, move, delete and rename confirmations only call the
 * FileOpListener, which does the disk work. Zip and unzip open confirmation activities with the
 * paths as JSON, and sharing posts a ShareFileEvent on RxBus. bind must run first because every
 * other method reads the fields it sets, and the RxBus subscriptions it registers are cleared when
 * the view's lifecycle reaches ON_DESTROY.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePicPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ShareWaySelecPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.file.manager.widget.FileManagerPicOpView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class FileManagerActions {
    public static FileManagerActions instance;
    public InputDialog renameDialog;
    /**
     * The list passed to bind is stored by reference, not copied, so handlers see whatever the
     * caller's list holds at the time a button or dialog is confirmed.
     */
    public List<String> selectedPaths;
    public InputDialog newFolderDialog;
    public BaseActivity activity;
    public OpMorePicPopup morePicPopup;
    public FileManagerPicOpView pictureOpView;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public TargetFolderPopup targetFolderPopup;
    public PermissionApplyHintPop permissionHintPop;
    public ShareWaySelecPopup sharePopup;
    public ShareDialog zipNameDialog;
    public FileDetailPopup detailPopup;
    public StoragePermissionDialog storagePermissionDialog;
    public BaseHitDialog writePermissionDialog;
    public BaseHitDialog convertDialog;
    public FileOpListener listener;
    public RxPermissions permissionRequester;
    /**
     * Holds the RxBus subscriptions from registerEvents so that the lifecycle observer in bind can
     * drop them together.
     */
    private final CompositeDisposable eventDisposables = new CompositeDisposable();

    /**
     * The returned instance has all fields null until bind is called on it.
     */
    public static FileManagerActions create() {
        return new FileManagerActions();
    }

    /**
     * isZiped is captured by the share handler below: when true, a single regular file is shared
     * directly and anything else goes through the share-way popup; when false, only plain files
     * are shared, with no popup.
     */
    public void bind(final BaseActivity activity,
              FileManagerPicOpView pictureOpView,
              List<String> films,
              FileOpListener listener,
              boolean isZiped) {
        selectedPaths = films;
        selectedPaths.toString();
        this.activity = activity;
        this.pictureOpView = pictureOpView;
        this.listener = listener;
        // RxPermissions is built on the activity, so permission requests below run against this
        // activity.
        permissionRequester = new RxPermissions(activity);
        registerEvents();
        // the screen's view ends: its event subscriptions go with it
        ViewTreeLifecycleOwner.get(pictureOpView).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // clear disposes the current subscriptions but leaves the container usable, so a
                // later registerEvents on the same instance can still add to it.
                eventDisposables.clear();
            }
        });
        // Only in check mode does the package name pick the view's scheme, 2 or 3; any other
        // package, or check mode off, leaves the view's scheme as it was. showMorePicPopup later
        // reads this scheme back.
        if (AppSettings.isCheckModeOn()) {
            String packageName = activity.getPackageName();
            switch (packageName) {
                case "cn.zhixiaohui.unzip.rar":
                    pictureOpView.setScheme(2);
                    break;

                case "cn.zhixiaohui.zipfiles":
                    pictureOpView.setScheme(3);
                    break;
            }
        }
        pictureOpView.setFileManagerBottomOpViewClickListener(new FileManagerPicOpView.PicBottomOpViewClickListener() {

            @Override
            public void onZip() {
                new StringBuilder().append("tmpSelecList.size():").append(selectedPaths.size());
                // An empty selection only shows a toast. Otherwise the full list is serialized to
                // JSON under "key_zip_path" for the zip confirmation screen.
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_zip));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_zip_path", JsonUtils.toJson(selectedPaths));
                activity.openActivityWithBundle(ComfirZipActivity.class, bundle);
            }

            ;

            @Override
            public void onShare() {
                // Each share path builds a fresh File list, and any rejected entry returns before
                // anything is posted, so a share is all or nothing.
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                } else {
                    if (isZiped) {
                        // Example: one selected archive, a.zip, is posted straight as a
                        // ShareFileEvent. Two files, or one folder, go to shareFiles, which shows
                        // the share-way popup instead.
                        if (selectedPaths.size() == 1 && !FileUtils4.isDir(selectedPaths.get(0))) {

                            ArrayList<File> filelist = new ArrayList<>();
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File file = new File(selectedPaths.get(i));
                                // A zero-length file stops the share here with a toast.
                                if (file.length() == 0) {
                                    //文件为0，不能分享
                                    activity.showToast("文件大小为0,不能分享");
                                    return;
                                }
                                filelist.add(new File(selectedPaths.get(i)));
                            }
                            RxBus.getInstance().post(new ShareFileEvent(activity, filelist));
                        } else {
                            shareFiles(selectedPaths);
                        }

                    } else {
                        // Without isZiped, the first directory or zero-length file in the loop
                        // shows a toast and ends the share; files seen before it are discarded
                        // along with the list.
                        ArrayList<File> filelist = new ArrayList<>();
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            File file = new File(selectedPaths.get(i));
                            if (file.isDirectory()) {
                                activity.showToast(activity.getString(R.string.toast_no_is_file));
                                return;
                            } else {
                                if (file.length() == 0) {
                                    //文件为0，不能分享
                                    activity.showToast("文件大小为0,不能分享");
                                    return;
                                }

                                filelist.add(new File(selectedPaths.get(i)));
                            }
                        }
                        RxBus.getInstance().post(new ShareFileEvent(activity, filelist));

                    }
                }
            }

            ;

            @Override
            public void onUnzip() {
                new StringBuilder().append("tmpSelecList.size():").append(selectedPaths.size());
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_unzip));
                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        String suffix = FileNameUtils.getExtension(selectedPaths.get(i));
                        // The extension must be accepted by ZipFileChecker.isSplitArchivePart, or
                        // the path is refused.
                        if (!ZipFileChecker.isSplitArchivePart(suffix)) {
                            activity.showToast(activity.getString(R.string.toast_no_is_zip));
                            return;
                        } else {

                            // only the first volume of a split rar archive can be extracted
                            String name = FileNameUtils.getFileName(selectedPaths.get(i));
                            // Example: "a.part2.rar" contains ".part" but none of the first-volume
                            // markers and is refused. "a.part1.rar" and plain "a.rar" pass on to
                            // the next path.
                            if (name.endsWith(".rar") && name.contains(".part") && !name.contains(".part1") && !name.contains(".part01") && !name.contains(".part001")) {
                                activity.showToast(activity.getString(R.string.toast_no_is_zip));
                                return;
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The list is sent as JSON under "key_unzip_path", the key the unzip
                    // confirmation screen receives in its bundle.
                    bundle.putString("key_unzip_path", JsonUtils.toJson(selectedPaths));
                    activity.openActivityWithBundle(ComfirUnzipActivity.class, bundle);

                }
            }

            ;

            @Override
            public void onDelete() {

            }

            ;

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                } else {
                    if (Build.VERSION.SDK_INT >= 30){
                        if(!Environment.isExternalStorageManager()){
                            showManageStorageDialog();
                            return;
                        }
                    }else {
                        if (!PermissionCatalog.hasStoragePermission()) {
                            checkStoragePermission();
                            return;
                        }
                    }
                    // true marks the folder picker for a move; the copy handler passes false to
                    // the same picker.
                    showTargetFolderPopup(activity, true);
                }
            }

            ;

            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                } else {
                    if (Build.VERSION.SDK_INT >= 30){
                        if(!Environment.isExternalStorageManager()){
                            showManageStorageDialog();
                            return;
                        }
                    }else {
                        if (!PermissionCatalog.hasStoragePermission()) {
                            checkStoragePermission();
                            return;
                        }
                    }
                    showTargetFolderPopup(activity, false);
                }
            }

            ;

            @Override
            public void onSave() {
                // The membership check comes before the empty-selection check, so a gated user
                // reaches the membership page even with nothing selected.
                if (!AppSettings.needsVipRefresh() && AppSettings.isSaveAlbumVipOn()) {
                    LoginJumper.launchVipPageAndTrack(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast("请选择要保存的文件");
                } else {
                    // The analytics event is logged after savePictures returns, whatever
                    // savePictures did with the files.
                    savePictures();
                    AnalyticsTracker.onEvent(activity, "Um_Event_EditButton_Click", "Um_Key_type", "保存相册");
                }

            }

            ;

            @Override
            public void onMore() {
                // The popup built there reads selectedPaths at the time of the tap to enable or
                // disable its menu.
                showMorePicPopup();
            }
        });


    }


    // Zips the given paths (duplicates removed) into the temp directory and returns the zip path
    public static String createZipFile(String defaultName, List<String> outPaths) throws Exception {
        String outDir = CacheDirUtils.getCacheDirPath();
        FileUtils4.createDir(outDir);

        // The copied list is fed to a LinkedHashSet, which drops repeated paths while keeping
        // first-seen order; for example, [a, b, a] is zipped as [a, b].
        List<String> re = new ArrayList<>();
        for (String path : outPaths) {
            re.add(path);
        }
        // The name is joined to the cache directory path with no separator added, so the result is
        // the cache path string, then defaultName, then ".zip".
        String outPath = outDir + defaultName + ".zip";
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(re);
        // Any exception from zipping propagates to the caller; shareZipped runs this inside an Rx
        // map, so a failure reaches its onError.
        ZipUtils.zipFiles(new ArrayList<String>(hashSet), outPath);
        return outPath;
    }

    public final void openStorageSettings() {
        // The "package:" URI scopes the all-files access settings page to this app rather than the
        // full list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    ;

    /**
     * A new popup is created on each call. It always shows the folder drawable, with
     * FileIconHelper.describe supplying the text for the path.
     */
    public final void showDetailPopup(final String path) {
        detailPopup = new FileDetailPopup(activity);
        detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        detailPopup.updateInfo(path, R.drawable.common_folder, FileIconHelper.describe(path));
        detailPopup.showPopupWindow();
    }

    /**
     * Starts the request flow only when the storage permission is missing; when it is already
     * held, nothing happens.
     */
    public void checkStoragePermission() {
        new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():").append(PermissionCatalog.hasStoragePermission());
        if (!PermissionCatalog.hasStoragePermission()) {
            requestWritePermission();
        }
    }

    /**
     * Both subscriptions deliver on the main thread and end in refreshPicView, so a profile update
     * or a login both refresh the view's membership badges. Each call adds another pair of
     * subscriptions to eventDisposables.
     */
    public final void registerEvents() {

        eventDisposables
                .add(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userInfoEvent -> {
                            onUserInfoUpdated(userInfoEvent);

                        }));

        eventDisposables
                .add(RxBus.getInstance().toObservable(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userInfoEvent -> {
                            onLoggedIn(userInfoEvent);

                        }));


    }

    private void onUserInfoUpdated(UpdataUserInfoEvent userInfoEvent) throws Exception {
        refreshPicView();
    }

    private void onLoggedIn(LoginEvent userInfoEvent) throws Exception {
        refreshPicView();
    }

    public final void requestStoragePermissions() {
        // requestEachCombined emits one Permission for both storage permissions: granted only when
        // both are granted, and shouldShowRequestPermissionRationale when at least one was denied
        // without "never ask again".
        BaseObserver<Permission> subscribe = permissionRequester.requestEachCombined(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Permission>(null) {
                    @Override
                    public void onNext(Permission permissionResult) {
                        // The hint popup opened by requestWritePermission stays visible until this
                        // result arrives.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // The stored "is_refuse_write_permission" flag is false only when both
                        // permissions were granted. requestWritePermission reads it next time to
                        // skip the system prompt.
                        if (permissionResult.granted) {
                            //已授权
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppUtils2.showSettingsDialog(activity, activity.getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        new CompositeDisposable()
                .add(subscribe);
    }

    /**
     * Files are copied one by one in list order. A directory found mid-loop shows a toast and
     * returns, leaving earlier copies already in the picture directory and skipping the final
     * success toast.
     */
    public final void savePictures() {

        for (String path : selectedPaths

        ) {
            File file = new File(path);
            if (file.isDirectory()) {
                activity.showToast("请选择图片文件");
                return;
            }

            // Example: "/x/a.jpg" copied at millisecond 123456 becomes PICTURE_DIR + separator +
            // "img_123456.jpg", keeping the source extension.
            String rename = AppConstants.PICTURE_DIR + File.separator + "img_" + System.currentTimeMillis() + "." + FileNameUtils.getExtension(path);
            if (FileUtils4.copyFile(path, rename)) {
                // Both scanner intents point at the new copy so the gallery can index it; nothing
                // is broadcast when copyFile returns false.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(rename))));
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(rename))));

            }
        }
        activity.showToast("保存成功");

    }

    /**
     * The dialog text carries the number of paths in list. On confirm, the same list goes to
     * listener.onDelete, which does the deletion; with no listener set, confirm only closes the
     * dialog.
     */
    public final void showDeleteDialog(final List<String> list) {

        deleteDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_del_file), null, null);
        deleteDialog.setDialogType(1);
        deleteDialog.setContent(activity.getString(R.string.toast_del_file_length, list.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                if (listener != null) listener.onDelete(list);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();

    }


    /**
     * Asks before overwriting when the target folder already holds a name from the selection. On
     * confirm, each clashing target has its stored thumbnails removed and Glide's caches cleared,
     * so stale images are not shown for the replaced file. The listener then gets all selected
     * paths.
     */
    public final void showConvertDialog(boolean isToMove, String targetPath) {

        convertDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_covert),
                activity.getString(R.string.cancel), activity.getString(R.string.sure));
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                for (String path : selectedPaths
                ) {
                    // The target path is the target folder plus the source's file name, the same
                    // way showCopyMoveDialog detects the clash.
                    String currentFilePath = targetPath + File.separator + FileNameUtils.getFileName(path);
                    boolean exists = FileUtils3.pathExists(currentFilePath);
                    if(exists){
                        // drop cached thumbnails of the file that is about to be overwritten
                        MediaFileUtils.deleteThumb(currentFilePath);
                        com.bumptech.glide.Glide.get(activity).clearMemory();
                        // Glide requires clearDiskCache off the main thread and clearMemory on it,
                        // which is why the two calls run on different threads.
                        new Thread(this::clearGlideMemory).start();
                    }

                }
                if (isToMove) {
                    if (listener != null) listener.onMove(selectedPaths, targetPath);
                } else {
                    if (listener != null) listener.onCopy(selectedPaths, targetPath);
                }
            }

            private void clearGlideMemory() {
                com.bumptech.glide.Glide.get(activity).clearDiskCache();
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();

    }

    /**
     * Serves both new-folder and rename modes. Either way, path's parent directory is where the
     * name is checked and where the new folder or renamed entry lives. The dialog stays open on an
     * empty name or a clash.
     */
    public final void showNewFolderOrRenameDialog(final boolean isNewFolder, final String path) {
        newFolderDialog = new InputDialog(activity, activity.getString(R.string.dialog_title_newfolder), null, null);
        MyXeditText input = newFolderDialog.getInputView();
        if (isNewFolder) {
            newFolderDialog.setDialogTitle(activity.getString(R.string.dialog_title_newfolder));
            input.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setDialogTitle(activity.getString(R.string.dialog_title_rename));
            // In rename mode, the field is prefilled without the extension; the original extension
            // is added back on confirm, so the user cannot change it here.
            input.setText(FileNameUtils.removeExtension(new File(path).getName()));
        }
        input.setFilters(AppUtils2.createCommaFilter());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {

            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                } else {
                    // With more than one path selected, confirm does nothing and the dialog stays
                    // open.
                    if (selectedPaths.size() > 1) {
                        return;
                    }
                    File parent = new File(path).getParentFile();
                    // When the parent cannot be resolved or listed, the method returns here and
                    // nothing on disk changes.
                    if (parent == null || parent.listFiles() == null) {
                        activity.showToast(activity.getString(R.string.toast_rename_suc));
                        return;
                    }
                    if (parent.listFiles() != null) {
                        List<File> files = Arrays.asList(parent.listFiles());
                        for (int i = 0; i < files.size(); i++) {
                            // Example: renaming "/d/photo.jpg" to "trip" checks for a sibling
                            // named "trip.jpg". The entry at path itself is skipped, so keeping
                            // the same name is allowed. For a directory, the bare name is
                            // compared.
                            if (files.get(i).
                                    getName()
                                    .equals(name + (new File(path).isDirectory() ? "" : "." + FileNameUtils.getExtension(path))) && !path.equals(files.get(i).getPath())) {
                                ToastUtils.show(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    // The dialog closes only after the name passes both checks.
                    newFolderDialog.dismissDialog();
                    String file_path = null;
                    if (isNewFolder) {
                        // The new folder is made next to path, inside its parent, not inside path.
                        FileUtils4.createDir(parent.getPath()
                                + File.separator + name);
                        activity.showToast(activity.getString(R.string.toast_new_folder));
                    } else {
                        if (new File(path).isDirectory()) {
                            // A directory is renamed with the typed name as is, since directories
                            // here carry no extension.
                            FileUtils4.rename(path, name);
                        } else {
                            String newName;
                            // Example: "/d/photo.jpg" renamed to "trip" gives newName "trip.jpg"
                            // and file_path "/d/trip.jpg". A path with no extension keeps the bare
                            // name.
                            if (TextUtils.isEmpty(FileNameUtils.getExtension(path))) {
                                file_path = parent.getAbsolutePath() + File.separator + name;
                                newName = name;
                            } else {
                                file_path = parent.getAbsolutePath() + File.separator + name + "." + FileNameUtils.getExtension(path);
                                newName = name + "." + FileNameUtils.getExtension(path);
                            }
                            FileUtils4.rename(path, newName);
                            // The scan intent targets the new path so the media store picks up the
                            // renamed file.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file_path))));
                        }
                        activity.showToast(activity.getString(R.string.toast_rename_suc));

                    }
                    if (listener != null) {
                        // The listener gets only the typed name, without any extension, in both
                        // modes.
                        listener.onRename(name);
                    }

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
     * A null list shows a toast. Otherwise a non-cancelable loading dialog covers the zipping,
     * which runs on the io scheduler through createZipFile, and both onNext and onError dismiss
     * it.
     */
    public void shareZipped(final List<String> paths, String shareName) {
        if (paths == null) {
            activity.showToast("请先选择需要分享的图片");
        } else {
            activity.showLoadingDialogOfNoCancelable();

            new CompositeDisposable()
                    .add(Observable.just(paths)
                            .map(strings -> createZipFile(shareName, strings))
                            .compose(RxTransformers.ioToMain())
                            .subscribeWith(new BaseObserver<String>(null) {
                                @Override
                                public void onNext(@Nullable String s) {
                                    activity.dismissLoadingDialogOfNoCancelable();
                                    ArrayList<File> filelist = new ArrayList<>();
                                    filelist.add(new File(s));
                                    // The share event carries a one-file list holding just the new
                                    // zip.
                                    RxBus.getInstance().post(new ShareFileEvent(activity, filelist));
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                    throwable.printStackTrace();
                                    activity.dismissLoadingDialogOfNoCancelable();
                                }
                            }));

        }

    }

    public final void showZipDialog(final List<String> paths) {

        // The default name is "Zip-" followed by DateUtil.formatDay of the current time; the user
        // may edit it before confirming.
        String date = DateUtil.formatDay(System.currentTimeMillis());
        String defaultShareName = "Zip-" + date;
        // The dialog is built once and reused; its text and listener are reset on every call, so
        // confirm always shares the paths from the latest call.
        if (zipNameDialog == null) {
            zipNameDialog = new ShareDialog(activity,
                    "确定分享吗？",
                    "分享zip文件名：",
                    "取消",
                    "确定");
        }
        zipNameDialog.getInputView().setText(defaultShareName);
        zipNameDialog.setOnDialogClickListener(new ShareDialog.ShareInputDialogListener() {
            @Override
            public void onConfirm() {
                // An empty trimmed name keeps the dialog open with a toast; shareZipped is called
                // only with a non-empty name.
                String name = zipNameDialog.getInputView().getTrimmedString();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast("文件名不能为空");
                    return;
                }
                zipNameDialog.dismissDialog();
                shareZipped(paths, name);


            }

            @Override
            public void onCancel() {
                zipNameDialog.dismissDialog();
            }
        });
        zipNameDialog.showDialog();


    }

    /**
     * Reached from the folder picker, so targetFolderPopup is set by the time confirm runs and is
     * closed first.
     */
    public final void showCopyMoveDialog(boolean is_move, String targetPath) {

        copyMoveDialog = new BaseHitDialog(activity,
                activity.getString(R.string.toast_copy_or_move, is_move ? activity.getString(R.string.move) : activity.getString(R.string.copy)), null, null);
        copyMoveDialog.setDialogType(1);
        copyMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move, is_move ? activity.getString(R.string.move) : activity.getString(R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onConfirm() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                boolean exists = false;
                // The loop stops at the first selected name that already exists in the target.
                // Example: selecting "/a/x.txt" and "/a/y.txt" for a target "/b" that holds
                // "y.txt" sets exists to true, and the overwrite dialog follows.
                for (String path : selectedPaths
                ) {
                    String currentFilePath = targetPath + File.separator + FileNameUtils.getFileName(path);
                    exists = FileUtils3.pathExists(currentFilePath);
                    if(exists) {
                        break;
                    }
                }
                // Without a clash, the listener is called directly with no second prompt; with a
                // clash, showConvertDialog asks first and then calls the same listener method.
                if (exists) {
                    showConvertDialog(is_move, targetPath);
                } else {
                    if (is_move) {
                        if (listener != null) listener.onMove(selectedPaths, targetPath);
                    } else {
                        if (listener != null) listener.onCopy(selectedPaths, targetPath);
                    }
                }

            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();

    }

    public void requestWritePermission() {
        // The stored flag combined with a missing read permission means the system prompt would no
        // longer appear, so the user goes to settings instead of through the hint popup.
        boolean isRefuse = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        if (!permissionRequester.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuse) {
            //拒绝权限并且勾选了"不再提醒"
            AppUtils2.showSettingsDialog(activity, activity.getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The hint popup is built once and reused; it stays up while requestStoragePermissions
        // waits, and the result callback dismisses it.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(activity, PermissionCatalog.getStoragePermissionList());
        }
        permissionHintPop.showPopupWindow();

        requestStoragePermissions();

    }


    /**
     * The dialog is built once and reused. Confirm opens this app's detail settings page, where
     * permissions can be granted by hand.
     */
    public final void showStoragePermissionGuide() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new StoragePermissionDialog(activity, PermissionCatalog.getRecordPermissionList());
        }
        storagePermissionDialog
                .setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils3.openAppDetailSettings(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        storagePermissionDialog.show();
    }

    public final void showManageStorageDialog() {
        if (writePermissionDialog == null) {
            // Built once on first use; the listener is set again on every call before showing.
            writePermissionDialog = new BaseHitDialog(activity, "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。", "取消", "去设置");

        }
        writePermissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                writePermissionDialog.dismiss();
                openStorageSettings();
            }

            @Override
            public void onCancel() {
                writePermissionDialog.dismiss();
            }
        });
        writePermissionDialog.show();

    }

    /**
     * A fresh popup is built on each tap. Its menu is enabled only when exactly one path is
     * selected, and its mode comes from the picture view's scheme set in bind.
     */
    public final void showMorePicPopup() {
        morePicPopup = new OpMorePicPopup(activity);
        morePicPopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
        morePicPopup.setBackgroundColor(0);
        int applyMode;
        if (selectedPaths != null && selectedPaths.size() == 1) {
            morePicPopup.setMenuEnabled(true);
        } else {
            morePicPopup.setMenuEnabled(false);
        }
        morePicPopup.setSaveGalleryVisible(false);
        applyMode = pictureOpView.getScheme();
        morePicPopup.applyMode(applyMode);
        morePicPopup.setOpListener(new OpMorePicPopup.OnMoreOpListener() {

            @Override
            public void onSuffixRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                } else {
                    if (selectedPaths.size() > 1) {
                        activity.showToast(activity.getString(R.string.rename_only_one_file));
                    } else {
                        showRenameDialog(selectedPaths.get(0));
                    }
                }
            }

            @Override
            public void onSaveGallery() {
            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                } else {
                    if (selectedPaths.size() > 1) {
                        activity.showToast(activity.getString(R.string.rename_only_one_file));
                    } else {
                        showNewFolderOrRenameDialog(false, selectedPaths.get(0));
                    }
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                } else {
                    if (Build.VERSION.SDK_INT >= 30){
                        if(!Environment.isExternalStorageManager()){
                            showManageStorageDialog();
                            return;
                        }
                    }else {
                        if (!PermissionCatalog.hasStoragePermission()) {
                            checkStoragePermission();
                            return;
                        }
                    }
                    showTargetFolderPopup(activity, true);
                }
            }

            @Override
            public void onExport() {

            }

            @Override
            public void onDetail() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_detail));
                } else {
                    if (selectedPaths.size() > 1) {
                        activity.showToast(activity.getString(R.string.detail_only_one_file));
                    } else {
                        if (!AppSettings.needsVipRefresh() && AppSettings.isFilePathVipOn()) {
                            LoginJumper.launchVipPageAndTrack(activity, "该操作属于会员权限", "分享_免费个数不足");
                        } else {
                            showDetailPopup(selectedPaths.get(0));
                        }
                    }
                }
            }

            @Override
            public void onDelete() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_hit_del));
                } else {
                    if (Build.VERSION.SDK_INT >= 30){
                        if(!Environment.isExternalStorageManager()){
                            showManageStorageDialog();
                            return;
                        }
                    }else {
                        if (!PermissionCatalog.hasStoragePermission()) {
                            checkStoragePermission();
                            return;
                        }
                    }
                    showDeleteDialog(selectedPaths);
                }

            }

            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                } else {
                    if (Build.VERSION.SDK_INT >= 30){
                        if(!Environment.isExternalStorageManager()){
                            showManageStorageDialog();
                            return;
                        }
                    }else {
                        if (!PermissionCatalog.hasStoragePermission()) {
                            checkStoragePermission();
                            return;
                        }
                    }
                    showTargetFolderPopup(activity, false);
                }
            }

        });


        morePicPopup.showPopupWindow(pictureOpView);
    }

    /**
     * Implemented by the screen that owns the file list: every confirmed delete, copy, move or
     * rename here ends in one of these calls, and the implementer does the actual file work.
     */
    public interface FileOpListener {
        void onDelete(List<String> list);

        void onCopy(List<String> targetPaths, String targetFolder);

        void onMove(List<String> sourcePaths, String targetFolder);

        void onRename(String newName);

    }


    /**
     * Counts what would be shared: a directory adds ZipFileChecker.countChildren of itself and
     * hides the picture-share option, and a regular file adds one. Example: one folder with 4
     * children plus 2 files gives 6 and hides picture sharing. Picture sharing is refused above 9,
     * where the zip route is suggested instead.
     */
    public final void shareFiles(List<String> selectedPaths) {
        if (ListUtils.isEmpty(selectedPaths)) {
            activity.showToast("请先选择需要分享的图片");
        } else {
            // The popup is created once and reused; its content and listener are reset on every
            // call.
            if (sharePopup == null) {
                sharePopup = new ShareWaySelecPopup(activity);
                sharePopup.setPopupGravity(Gravity.BOTTOM);

            }
            ArrayList<File> filelist = new ArrayList<>();
            boolean isdir = false;
            int fileNum = 0;
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                if (file.isDirectory()) {
                    fileNum = fileNum + ZipFileChecker.countChildren(file);
                    isdir = true;
                } else {
                    fileNum = fileNum + 1;
                }
                // A zero-length entry ends the method with a toast before the popup is shown.
                if (file.length() == 0) {
                    //文件为0，不能分享
                    activity.showToast("文件大小为0,不能分享");
                    return;
                }
                filelist.add(new File(this.selectedPaths.get(i)));
            }
            // Copied into a final local so the listener below can read the count.
            final int shareCount = fileNum;
            final String containText = "（含图片" + shareCount + "张）";
            sharePopup.setJpgShareVisible(!isdir);
            sharePopup.showPicInfo(true, true, containText, "(最大支持9张，多张以ZIP压缩包分享更清晰)");
            sharePopup.setOnShareWaySelecClickListener(new ShareWaySelecPopup.ShareWayListener() {
                @Override
                public void onJpgShareClick() {
                    if (shareCount > 9) {
                        activity.showToast("最大支持9张，建议使用zip方式分享");
                    } else {
                        RxBus.getInstance().post(new ShareFileEvent(activity, filelist));
                    }

                }

                @Override
                public void onZipShareClick() {
                    // The zip route names the archive in showZipDialog, then zips and shares it
                    // through shareZipped.
                    showZipDialog(selectedPaths);

                }
            });
            sharePopup.showPopupWindow();


        }


    }

    /**
     * A new picker is built on each call and reset to the root folder. The folder the user picks
     * goes on to showCopyMoveDialog with the same move or copy flag.
     */
    public final void showTargetFolderPopup(BaseActivity activity, final boolean isToMove) {
        targetFolderPopup = new TargetFolderPopup(activity);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isToMove);
        targetFolderPopup.setOnFolderSelectListener(targetPath -> callCopyMove(isToMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    private void callCopyMove(boolean isToMove, String targetPath) {

        showCopyMoveDialog(isToMove, targetPath);
    }

    /**
     * Does nothing when no view has been bound.
     */
    public final void refreshPicView() {
        if (pictureOpView != null) {
            pictureOpView.updateVipVisibility();
        }

    }

    /**
     * Unlike showNewFolderOrRenameDialog, this prefills the whole name, and the clash check
     * compares siblings against the typed name exactly as entered. As there, confirm is ignored
     * when several paths are selected, and the dialog closes only after the checks pass.
     */
    public final void showRenameDialog(final String path) {
        renameDialog = new InputDialog(activity, activity.getString(R.string.rename), null, null);
        MyXeditText input = renameDialog.getInputView();
        renameDialog.setDialogTitle(activity.getString(R.string.dialog_title_rename));
        input.setText(FileNameUtils.getFileName(new File(path).getName()));
        input.setFilters(AppUtils2.createCommaFilter());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {

            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                } else {
                    if (selectedPaths.size() > 1) {
                        return;
                    }
                    File parent = new File(path).getParentFile();
                    // When the parent cannot be resolved or listed, the method returns here and
                    // nothing on disk changes.
                    if (parent == null || parent.listFiles() == null) {
                        activity.showToast(activity.getString(R.string.toast_rename_suc));
                        return;
                    }
                    if (parent.listFiles() != null) {
                        List<File> files = Arrays.asList(parent.listFiles());
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).
                                    getName()
                                    .equals(name) && !path.equals(files.get(i).getPath())) {
                                ToastUtils.show(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    renameDialog.dismissDialog();
                    String file_path;
                    // A directory is renamed with the typed name as is. A file also gets the typed
                    // name, and the scanner broadcasts go to a path built from the parent, the
                    // typed name and the original extension, if there is one.
                    if (new File(path).isDirectory()) {
                        FileUtils4.rename(path, name);
                    } else {
                        if (TextUtils.isEmpty(FileNameUtils.getExtension(path))) {
                            file_path = parent.getAbsolutePath() + File.separator + name;
                        } else {
                            file_path = parent.getAbsolutePath() + File.separator + name + "." + FileNameUtils.getExtension(path);
                        }
                        FileUtils4.rename(path, name);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(file_path))));
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file_path))));
                    }

                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    // The listener gets the typed name exactly as entered.
                    if (listener != null) {
                        listener.onRename(name);
                    }
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismissDialog();

            }
        });
        renameDialog.showDialog();
    }


}

/*
 * Shows the device's images or videos in pages of ImageOrVideoFragment, chosen by the jump source
 * read from the launch bundle, and offers a select mode for zipping, size compression, copy, move,
 * delete, rename and detail view of the picked files. The paths picked on the current page are
 * mirrored into selectedFiles, which the click handler, dialogs and popups all read. Copy, move
 * and delete go to FileActionPresenterImpl, whose callbacks (showCopyFiles, showMoveFiles,
 * showDelFile) leave select mode and refresh the current page. Copy and move run as target folder
 * popup, then confirm dialog, then an overwrite dialog when a name clashes, then the presenter.
 * The scan button may first ask for folder access, whose grant returns through onActivityResult
 * before the deep scan starts. initView must run before initData, because initData binds the
 * fragments and titles that initView builds.
 */
package cn.misatix.file.manager.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.DirUtils;
import cn.zenravio.zipfile.compress.FileActionContract;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.MediaFileUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileActionPresenterImpl;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ListUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.MediaResultParser;
import cn.zenravio.zipfile.compress.PathUtils;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.StoragePathUtils;
import cn.zenravio.zipfile.compress.TabNavigatorAdapter;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoFragment;
import cn.misatix.file.manager.widget.FileManagerOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Acts as the click listener for every view wired in initViews and as the presenter's
 * FileActionListener, so results of file operations arrive in the show* callbacks below.
 */
public class ImageOrVideoFileActivity extends BaseActivity<FileActionPresenterImpl> implements FileActionContract.FileActionListener, View.OnClickListener {
    /**
     * Bundle keys written by buildJumpBundle and read back in readIntentExtras.
     */
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    /**
     * Request codes that onActivityResult uses to tell picker results and the folder access grant
     * apart.
     */
    public static final int REQUEST_CODE_PIC_COMPRESS = 9527;
    public static final int REQUEST_CODE_VIDEO_COMPRESS = 9528;
    public static final int REQUEST_CODE_FOLDER_PERMISSION = 1001;
    /**
     * 5 selects the image setup and 6 the video setup in initView and clickView; any other value
     * adds no fragments.
     */
    public int sourceType = 0;
    /**
     * When true, select mode opens by itself shortly after initViews, and the zip button is shown
     * instead of the operation bar.
     */
    public boolean isAddZip = false;
    public RelativeLayout rlNav;
    public ImageView ivNavBack;
    public TextView tvNavigationBarTitle;
    public View navMoreView;
    public RelativeLayout rlMain;
    public MagicIndicator magicIndicator;
    public ImageView ivNavSearch;
    public TextView tvNavSelectText;
    public TextView tvNavAllSelect;
    public TextView tvNavCancel;
    public CanNoScollViewPager viewPager;
    /**
     * Tab labels and their pages; fragments is indexed by currentPosition through
     * getCurrentFragment.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public Button btnZip;
    public FileManagerOpView fileManagerOpView;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;

    /**
     * isSelectMode is pushed into each fragment's edit mode; isAllSelected tracks the select-all
     * toggle of the current page only.
     */
    public boolean isSelectMode;
    public boolean isAllSelected;

    public TextView btnGoScan;
    public LinearLayout llCompressPic;
    public LinearLayout llCompressVideo;
    /**
     * The view whose click waits for folder access; clickView is replayed with it after the grant
     * or a refusal.
     */
    public View pendingClickView;
    public TargetFolderPopup targetFolderPopup;
    public FileDetailPopup fileDetailPopup;
    /**
     * Index of the shown page, set in onPageSelected; starts at 0 to match setCurrentItem(0) in
     * initData.
     */
    public int currentPosition;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog exitDialog;
    public BaseHitDialog deleteDialog;
    public PermissionHelper permissionDialog;
    public InputDialog renameDialog;
    public BaseHitDialog coverDialog;
    /**
     * The same list object is handed to FileActionHelper and cast to ArrayList for the compress
     * bundle, so it is only cleared and refilled in place and never reassigned.
     */
    public List<String> selectedFiles = new ArrayList<>();

    /**
     * Packs the two launch extras, e.g. buildJumpBundle(6, true) opens the video setup straight
     * into zip selection.
     */
    public static Bundle buildJumpBundle(int sourceOfJump, boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_imageorvideo;
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only once, so a repeated call keeps the existing instance.
        if (null == presenter) {
            presenter = new FileActionPresenterImpl();
        }
    }

    /**
     * Needs a non-empty fragments list and currentPosition inside it; the cast holds because only
     * ImageOrVideoFragment pages are added.
     */
    public final ImageOrVideoFragment getCurrentFragment() {
        return (ImageOrVideoFragment) fragments.get(currentPosition);
    }

    @Override
    public void initView() {
        // Must come first: initViews and the branches below read sourceType and isAddZip.
        readIntentExtras();
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        initViews();
        rlNav.setBackgroundResource(R.color.bg_app);
        rlMain.setBackgroundResource(R.color.bg_app);
        // Each branch adds one title and two fragments that differ only in their second argument;
        // the shared "classify" title below gives both branches two titles for two pages.
        if (sourceType == 5) {
            tvNavigationBarTitle.setText(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_pic));
            fragments.add(ImageOrVideoFragment.newInstance(10, 101));
            fragments.add(ImageOrVideoFragment.newInstance(10, 102));
            btnGoScan.setText(getResources().getString(R.string.btn_scan_img));
        } else if (sourceType == 6) {
            tvNavigationBarTitle.setText(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_video));
            fragments.add(ImageOrVideoFragment.newInstance(9, 101));
            fragments.add(ImageOrVideoFragment.newInstance(9, 102));
            btnGoScan.setText(getResources().getString(R.string.btn_scan_video));
        }
        tabTitles.add(getString(R.string.classify));
        // The operation bar's scheme is read back in showOpMorePopup to pick the popup's menu
        // type.
        fileManagerOpView.setScheme(3);
        // 300 is in dp; setIndicatorWidth converts it and the fixed 48 dp height to pixels.
        setIndicatorWidth(300);
        ivNavSearch.setVisibility(View.GONE);
    }

    /**
     * Assumes the launch intent carries extras; a missing key reads as 0 or false, which leaves
     * sourceType outside both setups.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        sourceType = extras.getInt(KEY_SOURCE_OF_JUMP);
        isAddZip = extras.getBoolean(KEY_IS_ADD_ZIP);
    }

    /**
     * Overwrites the indicator's layout size in place, e.g. 300 dp width and 48 dp height become
     * pixels through DensityUtils.dp2px before being applied.
     */
    public final void setIndicatorWidth(int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        lp.width = DensityUtils.dp2px(width);
        lp.height = DensityUtils.dp2px(48.0F);
        magicIndicator.setLayoutParams(lp);
    }

    /**
     * Finds every view, attaches this activity as their click listener, and connects the operation
     * bar to the presenter through FileActionHelper.
     */
    public final void initViews() {
        rlNav = findViewById(R.id.rl_nav);
        ivNavBack = findViewById(R.id.iv_nav_back);
        tvNavigationBarTitle = findViewById(R.id.tv_navigation_bar_title);
        navMoreView = findViewById(R.id.iv_nav_more);
        ivNavSearch = findViewById(R.id.iv_nav_search);
        tvNavCancel = findViewById(R.id.tv_nav_cansel);
        tvNavSelectText = findViewById(R.id.tv_nav_selec_text);
        tvNavAllSelect = findViewById(R.id.tv_nav_allselec);

        rlMain = findViewById(R.id.rl_main);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        btnZip = findViewById(R.id.btn_zip);
        btnGoScan = findViewById(R.id.btn_go_scan);
        fileManagerOpView = findViewById(R.id.fileManagerOpView1);
        llCompressPic = findViewById(R.id.ll_compress_pic);
        llCompressVideo = findViewById(R.id.ll_compress_video);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_go_scan).setOnClickListener(this);
        findViewById(R.id.ll_compress_pic).setOnClickListener(this);
        findViewById(R.id.ll_compress_video).setOnClickListener(this);
        findViewById(R.id.tv_zip_compress).setOnClickListener(this);
        findViewById(R.id.tv_pic_compress).setOnClickListener(this);
        TextView picCompressView = findViewById(R.id.tv_pic_compress);
        // Any sourceType other than 5 gets the video label here.
        if (sourceType == 5) {
            picCompressView.setText("图片大小压缩");
        } else {
            picCompressView.setText("视频大小压缩");
        }
        // The helper receives the operation bar, the shared selection list and callbacks: move,
        // copy and delete go to the presenter, while rename only resets selection state; the last
        // argument is the image or video label chosen by sourceType.
        FileActionHelper.create().init(this, fileManagerOpView, selectedFiles, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List<String> files, String targetDir) {
                presenter.moveFiles(files, targetDir);
            }

            @Override
            public void onCopy(List<String> files, String targetDir) {
                presenter.copyFiles(files, targetDir);
            }

            @Override
            public void onDelete(List<String> files) {
                presenter.deleteFiles(files);
            }

            @Override
            public void onRename(String targetFilePath) {
                clearSelectionState();
            }
        }, sourceType == 5 ? "图片" : "视频");
        // Enters select mode 200 ms later through the zip button's message queue rather than at
        // once.
        if (isAddZip) {
            btnZip.postDelayed(() -> enterSelectMode(), 200);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that arrive too soon after the previous one.
        if (isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_nav_back) {
            finish();
        } else if (v.getId() == R.id.iv_nav_more) {
            enterSelectMode();
        } else if (v.getId() == R.id.btn_zip) {
            // The zip path is the JSON form of selectedFiles, so an empty selection is caught by
            // either check.
            String zipPath = getSelectedZipPath();
            if (ListUtils.isEmpty(selectedFiles) || TextUtils.isEmpty(zipPath)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle args = new Bundle();
            args.putString("key_zip_path", zipPath);
            startActivity(ComfirZipActivity.class, args);
        } else if (v.getId() == R.id.tv_nav_cansel) {
            exitSelectMode();
        } else if (v.getId() == R.id.tv_nav_allselec) {
            // Both branches apply the new state to the current page; the label then shows the
            // opposite action, e.g. after selecting all it reads all_not_select.
            isAllSelected = !isAllSelected;
            if (!isAllSelected) {
                applyAllSelectState();
                tvNavAllSelect.setText(getString(R.string.all_select));
            } else {
                applyAllSelectState();
                tvNavAllSelect.setText(getString(R.string.all_not_select));
            }
            updateSelectedCount();
        } else if (v.getId() == R.id.btn_go_scan) {
            AnalyticsTracker.onEvent(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", sourceType == 5 ? "图片" : "视频");
            presenter.onStoragePermissionClick(v);
        } else if (v.getId() == R.id.ll_compress_pic) {
            // The picked items come back in onActivityResult under REQUEST_CODE_PIC_COMPRESS.
            PickerHelper.openMultiSelector(this, REQUEST_CODE_PIC_COMPRESS, 20);
            AnalyticsTracker.onEvent(this, "Um_Event_PhotoZipClick",
                    "Um_Key_ClickPosition", "首页图片-图片压缩");
        } else if (v.getId() == R.id.ll_compress_video) {
            // A single picked video comes back under REQUEST_CODE_VIDEO_COMPRESS.
            PickerHelper.openSingleSelector(this, REQUEST_CODE_VIDEO_COMPRESS, 1);
            AnalyticsTracker.onEvent(this, "Um_Event_VideoZipClick",
                    "Um_Key_ClickPosition", "首页图片-视频压缩");
        } else if (v.getId() == R.id.tv_pic_compress) {
            // Compresses the files already selected in the page: images go to multi compression
            // together, videos one at a time.
            if (ListUtils.isEmpty(selectedFiles)) {
                showToast("请先选择文件");
                return;
            }
            Bundle args = new Bundle();
            if (sourceType == 5) {
                // The cast holds because selectedFiles is created as an ArrayList and never
                // reassigned.
                args.putStringArrayList("BITCH_PHOTO_INFO",
                        (ArrayList<String>) selectedFiles);
                startActivity(AiMultiCompressActivity.class, args);
            } else {
                // With two selected videos this shows the single-video toast and starts nothing.
                if (selectedFiles.size() > 1) {
                    showToast("暂只支持,单个视频大小压缩");
                    return;
                }
                Bundle createArgs = VideoCompressActivity.createArgs(selectedFiles.get(0));
                startActivity(VideoCompressActivity.class, createArgs);
            }
        } else if (v.getId() == R.id.tv_zip_compress) {
            if (ListUtils.isEmpty(selectedFiles)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle args = new Bundle();
            // Same JSON payload as the zip button, but without the separate empty-path check.
            args.putString("key_zip_path", JsonUtils.toJson(selectedFiles));
            startActivity(ComfirZipActivity.class, args);
        }
    }

    /**
     * Turns on edit mode for every fragment, not only the current one, then picks which bottom
     * controls appear from isAddZip and the package name.
     */
    public void enterSelectMode() {
        isSelectMode = true;
        for (Fragment fragment : fragments) {
            ((ImageOrVideoFragment) fragment).setEditMode(isSelectMode);
        }
        if (isAddZip) {
            fileManagerOpView.setVisibility(View.GONE);
            btnZip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE);
            btnZip.setVisibility(View.GONE);
        }
        // Compression entries are only offered inside these two host apps
        String hostPackage = getPackageName();
        // Only the two listed package names show a compression entry, chosen by sourceType; every
        // other package hides both.
        switch (hostPackage) {
            case "cn.zenravio.zipfile.compress":
            case "cn.mashanghudong.zip.allround":
                if (sourceType == 5) {
                    llCompressPic.setVisibility(View.VISIBLE);
                } else {
                    llCompressVideo.setVisibility(View.VISIBLE);
                }
                break;
            default:
                llCompressPic.setVisibility(View.GONE);
                llCompressVideo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * In add-zip mode with files already picked, this asks to leave the screen instead, and
     * confirming finishes the activity. Otherwise it resets only the current fragment's edit mode
     * and selection, while enterSelectMode changed all fragments.
     */
    public final void exitSelectMode() {
        if (isAddZip && !ListUtils.isEmpty(selectedFiles)) {
            showExitDialog();
        } else {
            fileManagerOpView.setVisibility(View.GONE);
            isSelectMode = false;
            isAllSelected = false;
            getCurrentFragment().setEditMode(isSelectMode);
            tvNavAllSelect.setText(getString(R.string.all_select));
            getCurrentFragment().adapter.clearSelection();//清空所有选中状态
            selectedFiles.clear();
            btnZip.setVisibility(View.GONE);
            btnGoScan.setVisibility(View.VISIBLE);
            llCompressVideo.setVisibility(View.GONE);
            llCompressPic.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the selection from the current page only and shows its size, e.g. three checked
     * items set the label to "3".
     */
    public void updateSelectedCount() {
        selectedFiles.clear();
        selectedFiles.addAll(getCurrentFragment().getSelectedPaths());
        tvNavSelectText.setText("" + selectedFiles.size());
    }

    public final String getSelectedZipPath() {
        return JsonUtils.toJson(selectedFiles);
    }

    /**
     * With data access already held the scan starts at once; otherwise the view is parked in
     * pendingClickView for the permission flow.
     */
    public final void handleWithPermission(View v) {
        if (FileUriUtils.hasDataAccess(this)) {
            clickView(v);
        } else {
            pendingClickView = v;
            checkFolderPermission();
        }
    }

    /**
     * The popup is built once and reused; each call refreshes its info for the given path.
     */
    public final void showFileDetailPopup(String filePath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.updateInfo(filePath,
                R.drawable.common_folder,
                FileIconHelper.getFileIcon(filePath));
        fileDetailPopup.showPopupWindow();
    }

    /**
     * Confirms overwriting when a target holds a file of the same name. The dialog is built once,
     * but its listener is set on every call because it captures isMove and targetDir.
     */
    public final void showCoverConfirmDialog(boolean isMove, String targetDir) {
        if (coverDialog == null) {
            coverDialog = new BaseHitDialog(this, getString(R.string.toast_covert), getString(R.string.cancel),
                    getString(R.string.sure));
        }
        coverDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            private void clearGlideDiskCache() {
                Glide.get(mActivity).clearDiskCache();
            }

            @Override
            public void onConfirm() {
                coverDialog.dismiss();
                // Every selected file whose name already exists in the target loses its stored
                // thumbnail and Glide caches, so the replaced file's old image is not shown from
                // cache.
                for (String s : selectedFiles) {
                    String targetFilePath = targetDir + File.separator + FileNameUtils.getFileName(s);
                    if (DirUtils.pathExists(targetFilePath)) {
                        MediaFileUtils.deleteThumb(targetFilePath);
                        Glide.get(mActivity).clearMemory();
                        // disk cache must be cleared off the main thread
                        new Thread(() -> clearGlideDiskCache()).start();
                    }
                }
                // After clearing, the whole selection is copied or moved, not only the clashing
                // files.
                if (isMove) {
                    presenter.moveFiles(selectedFiles, targetDir);
                } else {
                    presenter.copyFiles(selectedFiles, targetDir);
                }
            }

            @Override
            public void onCancel() {
                coverDialog.dismiss();
            }
        });
        coverDialog.show();
    }

    /**
     * Passes the select-all state to the current page only.
     */
    public final void applyAllSelectState() {
        ImageOrVideoFragment fragment = getCurrentFragment();
        fragment.setSelectMode(isAllSelected);
    }

    /**
     * Resets every fragment and reloads each one 200 ms later. Unlike exitSelectMode, it leaves
     * the scan button and compression entries as they are.
     */
    public final void clearSelectionState() {
        isSelectMode = false;
        fileManagerOpView.setVisibility(View.GONE);
        btnZip.setVisibility(View.GONE);
        tvNavAllSelect.setText(getString(R.string.all_select));
        for (Fragment fragment : fragments) {
            ImageOrVideoFragment imgFragment = (ImageOrVideoFragment) fragment;
            imgFragment.hideSelectAllAndReset();
            // The lambda captures this loop's fragment, so each page reloads its own data.
            tvNavAllSelect.postDelayed(() -> imgFragment.initData(), 200);
        }
        selectedFiles.clear();
    }

    /**
     * Three outcomes: when access is blocked or not needed the scan runs at once; when a grant is
     * needed a prompt offers the system folder picker. Cancelling the prompt still runs the scan.
     */
    public final void checkFolderPermission() {
        if (FileOpenUtils.isDataAccessBlocked()) {
            clickView(pendingClickView);
        } else if (FileOpenUtils.needsDataAccessGrant()) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionHelper(this, new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onConfirm() {
                        // The grant comes back in onActivityResult with
                        // REQUEST_CODE_FOLDER_PERMISSION, which replays pendingClickView.
                        FileUriUtils.requestDataAccess(ImageOrVideoFileActivity.this, REQUEST_CODE_FOLDER_PERMISSION);
                    }

                    @Override
                    public void onCancel() {
                        permissionDialog.dismiss();
                        clickView(pendingClickView);
                    }
                });
            }
            permissionDialog.show();
        } else {
            clickView(pendingClickView);
        }
    }

    /**
     * The view argument is not read; only sourceType decides between the image and the video deep
     * scan, and other values start nothing.
     */
    public final void clickView(View v) {
        if (sourceType == 5) {
            FilePreviewUtils.startImageDeepScan(this, new ArrayList<>(), "图片深度查找", 1, false, true, 0, 1);
        } else if (sourceType == 6) {
            FilePreviewUtils.startVideoDeepScan(this, new ArrayList<>(), "视频深度查找", 1, false, true, 0, 1);
        }
    }

    /**
     * The parameter shadows the field, so the confirm handler deletes exactly the list passed in.
     * The text shows its size, e.g. 4 files give "4".
     */
    public final void showDeleteDialog(List<String> selectedFiles) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + selectedFiles.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteFiles(selectedFiles);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * The title is fixed when the dialog is first built, while the content is reset on every call,
     * so it always names the current action.
     */
    public final void showCopyMoveDialog(boolean isMove, String targetFolder) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(mActivity, getString(R.string.toast_copy_or_move,
                    getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move,
                getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();

                // The first name found in the target stops the check and hands the whole selection
                // to the overwrite dialog. For example, a.jpg and b.jpg into a folder holding
                // b.jpg ask once for both.
                for (String file : selectedFiles) {
                    String currentFileName = FileNameUtils.getFileName(file);
                    String targetFilePath = targetFolder + File.separator + currentFileName;
                    if (DirUtils.pathExists(targetFilePath)) {
                        showCoverConfirmDialog(isMove, targetFolder);
                        return;
                    }
                }
                if (isMove) {
                    presenter.moveFiles(selectedFiles, targetFolder);
                } else {
                    presenter.copyFiles(selectedFiles, targetFolder);
                }
            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * Confirming closes the screen and drops the pending selection; cancelling keeps select mode.
     */
    public final void showExitDialog() {
        if (null == exitDialog) {
            exitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel),
                    getString(R.string.cancel), getString(R.string.sure));
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {

                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * The popup starts from the root folder on each call; the chosen folder goes to
     * showCopyMoveDialog with the same isMove.
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mActivity);
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setOnFolderSelectListener(targetPath -> {
            showCopyMoveDialog(isMove, targetPath);
        });
        targetFolderPopup.showPopupWindow();
    }

    /**
     * onEdit turns on edit mode for the current page only and shows the operation bar; onNewFolder
     * does nothing.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onEdit() {
                isSelectMode = true;
                getCurrentFragment().setEditMode(isSelectMode);
                fileManagerOpView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNewFolder() {
            }
        });
        navMorePopup.showPopupWindow(rlNav);
    }

    /**
     * Each choice only changes the popup's icons, with codes 2 for name, 1 for type, 3 for size
     * and 4 for time.
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setSortListener(new NavSortPopup.OnSortListener() {
            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(4);
            }
        });
        navSortPopup.showPopupWindow(rlNav);
    }

    /**
     * Binds the pages and titles built in initView to the pager and the tab indicator, then tracks
     * page changes.
     */
    @Override
    public void initData() {
        FragmentPagerHelper.setup(viewPager, fragments, getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TabNavigatorAdapter(mActivity, viewPager, tabTitles));
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // This runs before currentPosition changes, so it clears select-all on the page
                // being left.
                getCurrentFragment().setSelectMode(false);
                // From here on getCurrentFragment() returns the newly shown page, which then
                // follows the current select mode with select-all reset.
                currentPosition = i;
                getCurrentFragment().setEditMode(isSelectMode);
                tvNavAllSelect.setText("全选");
                isAllSelected = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Swiping between pages stays enabled.
        viewPager.setNoScroll(false);
        // initViews runs a second time here; it finds the views again, sets the listeners and
        // FileActionHelper again, and with isAddZip it posts enterSelectMode again.
        initViews();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or not RESULT_OK are ignored for every request code.
        if (data == null) return;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOLDER_PERMISSION) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // Keeps only the read and write grant bits of the result, e.g. both set yields
                // read|write, which is then persisted for the tree URI.
                int takeFlags = data.getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                if (pendingClickView != null) {
                    clickView(pendingClickView);
                }
            }
        }
        // The folder grant result falls through to here, leaves selectList null, and returns
        // below.
        List<LocalMedia> selectList = null;
        if (requestCode == REQUEST_CODE_PIC_COMPRESS || requestCode == REQUEST_CODE_VIDEO_COMPRESS) {
            selectList = MediaResultParser.parseResult(data);
        }
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        ArrayList<String> pathList = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            // Compression is started with each item's real file path.
            pathList.add(localMedia.getRealPath());
        }
        Bundle bundle = new Bundle();
        switch (requestCode) {
            case REQUEST_CODE_PIC_COMPRESS:
                bundle.putStringArrayList("BITCH_PHOTO_INFO", pathList);
                startActivity(AiMultiCompressActivity.class, bundle);
                AnalyticsTracker.onEvent(this, "Um_Event_PhotoZipClick",
                        "Um_Key_ClickPosition", "首页_图片-图片大小压缩");
                break;
            case REQUEST_CODE_VIDEO_COMPRESS:
                // Only the first path is used; the video picker was opened for a single item.
                Bundle createArgs = VideoCompressActivity.createArgs(pathList.get(0));
                startActivity(VideoCompressActivity.class, createArgs);
                AnalyticsTracker.onEvent(this, "Um_Event_VideoZipClick",
                        "Um_Key_ClickPosition", "首页_视频-视频大小压缩");
                break;
        }
    }

    // 以下是文件操作回调实现
    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        if (FileOpenUtils.isDataAccessBlocked()) {
            clickView(v);
        } else if (FileOpenUtils.needsDataAccessGrant()) {
            handleWithPermission(v);
        } else {
            clickView(v);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onEmptyState(boolean isEmpty) {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void showCopyFiles(List<String> success) {
        // Each copied path gets a scan-file broadcast so the gallery picks it up.
        for (String item : success) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(item))));
        }
        // Select mode ends before the current page reloads 200 ms later.
        exitSelectMode();
        rlNav.postDelayed(() -> getCurrentFragment().reloadData(), 200);
    }

    @Override
    public void showDelFile() {
        // Must run before exitSelectMode, which clears the adapter's selection that removal relies
        // on; the extra clear covers add-zip mode, where exitSelectMode only shows the exit
        // dialog.
        getCurrentFragment().removeSelectedItems();
        exitSelectMode();
        selectedFiles.clear();
    }

    @Override
    public void showMoveFiles(List<String> success) {
        // Each moved path gets a scan-file broadcast, as for copies, before the page reloads.
        for (String item : success) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(item))));
        }
        exitSelectMode();
        rlNav.postDelayed(() -> getCurrentFragment().reloadData(), 200);
    }

    /**
     * Prefills the name without its extension and blocks commas through the input filter. On
     * confirm it rejects empty names and names already used by another entry in the same folder,
     * then renames.
     */
    public final void showRenameDialog(boolean fromClassify, String targetPath) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(mActivity,
                    getString(R.string.dialog_title_newfolder), null, null);
        }

        MyXeditText nameInput = renameDialog.getEditText();
        renameDialog.setTitleText(getString(R.string.dialog_title_rename));
        nameInput.setText(FileNameUtils.getNameWithoutExtension(new File(targetPath).getName()));
        nameInput.setFilters(AppUtils2.createCommaFilter());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                File parentDir = new File(targetPath).getParentFile();
                File[] files = parentDir.listFiles();
                List<File> docList = Arrays.asList(files);
                // Directories take no suffix; a file keeps its own, e.g. ".png" for "photo.png".
                String suffix = new File(targetPath).isDirectory() ? "" : FileNameUtils.getDotExtension(targetPath);
                for (int i = 0; i < docList.size(); i++) {
                    // A match on the file's own path is skipped, so keeping the same name is not
                    // flagged as a repeat.
                    if (docList.get(i).getName().equals(newName + suffix) &&
                            !targetPath.equals(docList.get(i).getPath())) {
                        ToastUtils.showShort(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                renameDialog.dismissDialog();
                // The new name adds the same suffix as the clash check above, e.g. renaming
                // "a.jpg" to "b" gives "b.jpg".
                boolean renameSuc = FileUtils4.rename(targetPath, newName + suffix);
                if (renameSuc) {
                    // Rebuilds the new path from the parent folder, so the broadcast names the
                    // renamed file rather than the old one.
                    String finalNewPath = parentDir.getAbsolutePath() + File.separator + newName + suffix;
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(finalNewPath))));
                    showToast(getString(R.string.toast_rename_suc));
                    clearSelectionState();
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismissDialog();
            }
        });
        renameDialog.showDialog();
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mActivity);
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);

        }
        // Edit actions are enabled only when exactly one file is selected.
        if (selectedFiles != null && selectedFiles.size() == 1) {
            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }
        // The menu type comes from the scheme set in initView.
        opMorePopup.setMenuType(fileManagerOpView.getScheme());
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onCopy() {
                // Copy, move, rename and view path each check the selection first; rename and view
                // path also refuse more than one file.
                if (ListUtils.isEmpty(selectedFiles)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);
                }
            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onExport() {
            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedFiles.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showRenameDialog(false, selectedFiles.get(0));
                }
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isEmpty(selectedFiles)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else if (selectedFiles.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                } else {
                    showFileDetailPopup(selectedFiles.get(0));
                }
            }

            @Override
            public void onSaveGallery() {

            }
        });
        opMorePopup.showPopupWindow(fileManagerOpView);
    }

}

/*
 * Hosts the home page: it shows storage usage, the user avatar and optional service and survey
 * entries, and turns each tile tap into navigation to a file, compression or import screen. A tap
 * enters onViewClicked, which drops fast repeats and asks the presenter for either a media or a
 * read/write permission check. The permission callbacks then either show a retry dialog or move to
 * dispatchClickAction, which does the navigation and analytics. Under scoped storage, some tiles
 * first need directory access; that view is parked in viewPendingClick, and it is replayed once
 * onActivityResult takes the grant or once the user declines the prompt.
 */
package cn.zenravio.zipfile.compress.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.MainPageView;
import cn.zenravio.zipfile.compress.MainPresenter;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.login.LoginYzmActivity;
import cn.misatix.file.manager.ui.activity.FileListActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.file.manager.ui.fragment.NearestFragment;
import cn.misatix.file.manager.ui.fragment.UnzipPageFragment;
import cn.misatix.file.manager.ui.fragment.ZipPageFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页fragment
 */

public class MainPageYzmFragment extends BaseFragment<MainPresenter> implements MainPageView.PermissionCallback {
    /**
     * Request code for the multi-image picker; onActivityResult sends its result to the batch
     * image compression screen.
     */
    public static final int REQUEST_AI_PICK = 9527;
    /**
     * Request code for the single-video picker; onActivityResult sends its first result to video
     * compression.
     */
    public static final int REQUEST_VIDEO_PICK = 9528;
    /**
     * Request code for the directory-access request; onActivityResult persists the granted tree
     * URI under this code and replays the parked click.
     */
    public static final int REQUEST_TREE_ACCESS = 1001;

    @BindView(R.id.iv_header)
    public ImageView ivHeader;
    @BindView(R.id.ll_container_fg_unzip)
    public LinearLayout llTabUnzip;
    @BindView(R.id.progress_zoom)
    public ProgressBar progressZoom;
    @BindView(R.id.tv_sdk_zoom)
    public TextView tvSdkZoom;
    @BindView(R.id.ll_service)
    public LinearLayout ll_service;
    @BindView(R.id.ll_survey)
    public LinearLayout ll_survey;
    @BindView(R.id.tv_survey_title)
    public TextView tv_survey_title;
    /**
     * Tile whose action waits for directory access. It is set in checkStorageAndClick and replayed
     * after a grant or a declined prompt. It is never cleared, so a later replay uses the most
     * recent view stored.
     */
    public View viewPendingClick;
    /**
     * Built lazily on first use and reused. Its listener is replaced on every show so that it
     * targets the current view.
     */
    public BaseHitDialog dialogForPermission;
    /**
     * Built once on first request. Its cancel path reads viewPendingClick at click time, so it
     * always acts on the latest parked view.
     */
    public PermissionHelper permissionRequestHelper;

    public MainPageYzmFragment() {
    }

    /**
     * 获取此Fragment的实例
     */
    public static MainPageYzmFragment newInstance() {
        return new MainPageYzmFragment();
    }

    /**
     * 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * 创建Presenter
     */
    @Override
    public void inject() {
        mPresenter = new MainPresenter();
    }

    @Override
    public void initServiceEntrance() {
        // Visibility is decided once, when this runs from initEventAndData. Later config changes
        // do not toggle it.
        ll_service.setVisibility(AppUtils3.isCustomerServiceVisible(4) ? View.VISIBLE : View.GONE);
        ll_service.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                startActivity(CustomerServiceActivity.class, CustomerServiceActivity.newArguments(
                        "YOUR_WECHAT_APP_ID",
                        "YOUR_WECOM_CORP_ID"));
            }
        });
    }

    /**
     * setAdList replaces this reference outright; it does not copy the elements.
     */
    public List<GetAdBean> adList = new ArrayList<>();

    @Override
    public void setAdList(List<GetAdBean> adList) {
        this.adList = adList;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getActivity();
    }

    @Override
    public void initEventAndData() {
        // 获取sd可用空间和总容量
        long totalSize = FileOpenUtils.getTotalStorageSize();
        long availableSize = FileOpenUtils.getAvailableStorageSize();

        // Available space is shown with two decimals and total space with none, for example
        // "可用31.50G / 共128G".
        tvSdkZoom.setText("可用" + formatStorageSize(Long.valueOf(availableSize), 2) + " / 共" + formatStorageSize(Long.valueOf(totalSize), 0));
        // The used share as a whole percent, truncated. With a total of 128,000,000,000 and
        // 32,000,000,000 available: 96e9 / 128e9 = 0.75, so the bar shows 75. A total of 0 gives
        // NaN in float division, and the int cast turns that into 0.
        int intValue = (int) (((totalSize - availableSize) / (float) totalSize) * 100);
        progressZoom.setProgress(intValue);

        // In check mode the unzip tile is hidden, so its id cannot be clicked from this page.
        if (AppSettings.isCheckModeOn()) {
            llTabUnzip.setVisibility(View.GONE);
        } else {
            llTabUnzip.setVisibility(View.VISIBLE);
        }
        updataUserInfoView();

        initServiceEntrance();

        // The survey row is shown only when a non-empty title is stored under home_entrance. Its
        // URL comes separately from survey_url when tapped.
        String home_entrance = (String) SpConfigHelper.getPref("home_entrance", "");
        if (!TextUtils.isEmpty(home_entrance)) {
            tv_survey_title.setText(home_entrance);
        } else {
            ll_survey.setVisibility(View.GONE);
        }
    }

    public final String formatStorageSize(Long bytes, int num) {
        // Uses decimal gigabytes (10^9 bytes), not 2^30. With 64,000,000,000 bytes and num 2, the
        // format string becomes "%.2fG" and the result is "64.00G".
        double size = (double) bytes / 1000000000;
        String string = "%." + num + "fG";
        return String.format(string, size);
    }

    /**
     * Performs the actual navigation for a tile, after the permission steps have passed or been
     * skipped. Several branches cast the host to BaseActivity, so the fragment must live in one.
     * Ids not listed here do nothing.
     */
    public final void dispatchClickAction(View view) {
        switch (view.getId()) {
            case R.id.iv_header:
                // Without a login the avatar opens the login screen. With one, it opens the
                // personal page hosted in OneFragmentActivity.
                if (!AppSettings.isLoggedIn()) {
                    startActivity(LoginYzmActivity.class);
                } else {
                    startActivity(OneFragmentActivity.class,
                        OneFragmentActivity.createArguments("",
                            MyPageYzmFragment.getInstance(),
                            R.color.white));
                }
                break;
            case R.id.ll_compress_pic:
                launchImagePicker();
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "图片压缩");
                break;
            case R.id.ll_compress_video:
                launchVideoPicker();
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "视频压缩");
                break;
            // Opens the file picker for compression with no analytics event, unlike most tiles.
            case R.id.ll_compress:// 文件浏览器
                startActivity(SelectFileUnzipActivity.class);
                break;
            // Behaves exactly like the ll_container_zip branch further down: same screen, same
            // title and the same two analytics events.
            case R.id.ll_extract: // 文件管理- 全部压缩包
                FilePreviewUtils.openArchives((BaseActivity) getActivity(), "压缩包", 1);
                MobclickAgent.onEvent(getActivity(), "home_menu_zip");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "压缩包");
                break;
            case R.id.ll_container_document:// 文档类型
                FilePreviewUtils.openDocuments((BaseActivity) getActivity(), "文档", 1);
                MobclickAgent.onEvent(getActivity(), "home_menu_doc");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "文档");
                break;
            case R.id.ll_container_wifi:// wifi
                startActivity(WifiImportActivity.class);

                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "wifi导入");
                break;
            case R.id.ll_container_near:// 最近
                startActivity(OneFragmentActivity.class,
                    OneFragmentActivity.createArguments("",
                        NearestFragment.getInstance(),
                        R.color.white));
                MobclickAgent.onEvent(getActivity(), "home_menu_nearest");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "最近");
                break;
            case R.id.ll_container_xmly:// 喜马拉雅
                startActivity(FileListActivity.class,
                    FileListActivity.createBundle(11, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_xmly");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "喜马拉雅");
                break;
            case R.id.ll_container_download:// 下载
                startActivity(FileListActivity.class,
                    FileListActivity.createBundle(4, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_download");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "下载");
                break;
            // The WeChat, QQ, Baidu and Quark tiles share one pattern. The paths come from
            // queryPaths with the app key and a scan mode, and the same key is passed on together
            // with a clear mode.
            case R.id.ll_container_wechat:// 微信
                FilePreviewUtils.openAppFiles((BaseActivity) getActivity(),
                    FileTypeUtils.queryPaths("wx_file", "scan_all"),
                    "微信", 1, "wx_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_wx");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "微信");
                break;
            case R.id.ll_container_qq:// qq
                FilePreviewUtils.openAppFiles((BaseActivity) getActivity(),
                    FileTypeUtils.queryPaths("qq_file", "scan_all"),
                    "QQ/TIM", 1, "qq_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_qq");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "QQ");
                break;
            case R.id.ll_container_zoom:// 手机存储
                startActivity(FileManagerActivity.class, FileManagerActivity.newAddZipBundle(false));
                MobclickAgent.onEvent(getActivity(), "home_menu_sd_zoom");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "手机存储");
                break;
            case R.id.ll_container_pic: // 图片
                startActivity(ImageOrVideoFileActivity.class,
                    ImageOrVideoFileActivity.buildJumpBundle(5,
                        false));
                MobclickAgent.onEvent(getActivity(), "home_menu_pic");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "图片");
                break;
            case R.id.ll_container_video:// 视频播放
                startActivity(ImageOrVideoFileActivity.class,
                    ImageOrVideoFileActivity.buildJumpBundle(6,
                        false));
                MobclickAgent.onEvent(getActivity(), "home_menu_video");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "视频");
                break;
            case R.id.ll_container_aduio:// 音频
                FilePreviewUtils.openAudio((BaseActivity) getActivity(),
                    "音频", 1);
                MobclickAgent.onEvent(getActivity(), "home_menu_audio");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "音频");
                break;
            case R.id.ll_container_import:// 导入
                startActivity(ImportActivity.class);
                break;
            case R.id.ll_container_fg_unzip: // 解压
                startActivity(OneFragmentActivity.class,
                    OneFragmentActivity.createArguments("",
                        UnzipPageFragment.newInstance(),
                        R.color.white));
                break;
            case R.id.ll_container_fg_zip: // 压缩
                startActivity(OneFragmentActivity.class,
                    OneFragmentActivity.createArguments("",
                        ZipPageFragment.newInstance(),
                        R.color.white));
                break;
            case R.id.ll_container_zip:
                FilePreviewUtils.openArchives((BaseActivity) getActivity(),
                    "压缩包", 1);
                MobclickAgent.onEvent(getActivity(), "home_menu_zip");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "压缩包");
                break;
            case R.id.ll_container_baidu:// 百度云盘
                FilePreviewUtils.openAppFiles((BaseActivity) getActivity(),
                    FileTypeUtils.queryPaths("baidu_file", "scan_all"),
                    "百度网盘", 1, "baidu_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_baidupan");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "百度网盘");
                break;
            // Unlike the other app-folder tiles, this one reports only the AnalyticsTracker event,
            // not a MobclickAgent event.
            case R.id.ll_container_kuake: // 夸克网盘
                FilePreviewUtils.openAppFiles((BaseActivity) getActivity(),
                    FileTypeUtils.queryPaths("kuake_file", "scan_all"),
                    "夸克", 1, "kuake_file", "clear_all");
                AnalyticsTracker.trackEvent(getActivity(), "Um_Event_FileFunction",
                    "Um_Key_FunctionName", "夸克");
                break;
        }

    }

    // 选择视频文件
    public final void launchVideoPicker() {
        // A limit of 1 keeps the selection to a single video, which onActivityResult depends on
        // when it reads element 0.
        PickerHelper.openSingleSelector((BaseActivity) getActivity(),
            REQUEST_VIDEO_PICK,
            1);
    }

    // 压缩图片
    public final void launchImagePicker() {

        // Allows up to 30 images to be selected in one batch.
        PickerHelper.openMultiSelector((BaseActivity) getActivity(), REQUEST_AI_PICK, 30);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing Intent ends handling for every request code. For example, a dismissed
        // directory prompt leaves viewPendingClick unreplayed.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_TREE_ACCESS) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                final ContentResolver resolver = getActivity().getContentResolver();
                // Only the read and write bits actually granted in the result are kept, because
                // takePersistableUriPermission accepts only flags that were granted.
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                resolver.takePersistableUriPermission(treeUri, takeFlags);
                if (viewPendingClick != null) {
                    // Resumes the tile action that was parked before the directory prompt.
                    dispatchClickAction(viewPendingClick);
                }
            }
            return;
        }
        List<LocalMedia> result = null;
        // Any other request code leaves result null and returns on the next line.
        if (requestCode == REQUEST_AI_PICK || requestCode == REQUEST_VIDEO_PICK) {
            result = PictureSelector.obtainSelectorList(data);
        }
        if (result == null || result.isEmpty()) return;

        ArrayList<String> arrayList = new ArrayList<String>();
        // Collects each selected item's real file path, in selection order.
        for (LocalMedia photo : result) {
            arrayList.add(photo.getRealPath());
        }

        Bundle bundle = new Bundle();
        if (requestCode == REQUEST_AI_PICK) {
            // The whole path list goes in one bundle, so a batch of up to 30 images opens a single
            // compression screen.
            bundle.putStringArrayList("BITCH_PHOTO_INFO", arrayList);
            startActivity(AiMultiCompressActivity.class, bundle);
        } else if (requestCode == REQUEST_VIDEO_PICK) {
            // Only the first path is used; the single-select limit of 1 ensures it is the only
            // one.
            startActivity(VideoCompressActivity.class, VideoCompressActivity.createArgs(arrayList.get(0)));
        }
    }

    @OnClick({2131231482, 2131231480, 2131231453, 2131231474, 2131231420, 2131231433, 2131231434, 2131231475,
            2131231454, 2131231423, 2131231478, 2131231450, 2131231439, 2131231438, 2131231279, 2131231442, 2131231445,
            2131231476, 2131231415, 2131231416, 2131231613, 2131231492, 2131231414})
    public void onViewClicked(View view) {
        // Taps repeated too quickly are ignored before any permission check runs.
        if (isFastRepeatClick())
            return;
        switch (view.getId()) {
            // Import skips every permission check and navigates immediately.
            case R.id.ll_container_import:// 导入
                dispatchClickAction(view);
                break;
            case R.id.ll_container_wifi:// wifi
            // Phone storage and the file browser are routed to the media permission check here. In
            // showRegisteReadWritePermissionSucc they fall into the default branch, which needs
            // directory access.
            case R.id.ll_container_zoom:// 手机存储
            case R.id.ll_container_near:// 最近
            case R.id.ll_container_pic: // 图片
            case R.id.ll_container_video:// 视频播放
            case R.id.ll_compress_pic:// 图片压缩
            case R.id.ll_compress_video:// 视频压缩
            case R.id.ll_compress:// 文件浏览器
                mPresenter.checkMediaPermission(view);
                break;

            case R.id.ll_survey:
                // Opens the stored survey URL in the in-app webview. An empty preference still
                // opens the screen, with an empty URL.
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArguments((String) SpConfigHelper.getPref("survey_url", ""), "问卷调查"));
                break;
            default:
                // Every remaining tile, such as the archive, document, audio and app-folder tiles,
                // needs the read/write permission check first.
                mPresenter.checkReadWritePermission(view);
                break;
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        // A denied read/write permission shows the retry dialog tied to the tapped view.
        showPermissionDialog(view);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Before scoped storage, read/write permission is enough, so the tile runs immediately.
        if (!FileOpenUtils.isScopedStorage()) {
            dispatchClickAction(view);
            return;
        }

        if (FileOpenUtils.isScopedStorage()) {

            // These tiles run directly under scoped storage. Any other tile first checks directory
            // access through checkStorageAndClick.
            switch (view.getId()) {
                case R.id.ll_container_wifi:// wifi
                case R.id.ll_container_near:// 最近
                case R.id.ll_container_pic: // 图片
                case R.id.ll_container_video:// 视频播放
                case R.id.ll_compress_pic:// 图片压缩
                case R.id.ll_compress_video:// 视频压缩
                    dispatchClickAction(view);
                    break;
                default:// 其他需要都限再点击
                    checkStorageAndClick(view);
                    break;
            }
        } else {
            dispatchClickAction(view);
        }

    }

    /**
     * Runs the tile immediately when data access already exists. Otherwise it parks the view
     * before requesting, because requestStoragePermission reads viewPendingClick rather than
     * taking a parameter.
     */
    public final void checkStorageAndClick(View view) {
        if (FileUriUtils.hasDataAccess(getActivity())) {
            dispatchClickAction(view);
        } else {
            viewPendingClick = view;
            requestStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        // Repeats the scoped-storage check so the method also holds up when called on its own.
        // Without scoped storage, or when no grant is needed, the parked tile just runs.
        if (!FileOpenUtils.isScopedStorage()) {
            dispatchClickAction(viewPendingClick);
            return;
        }
        if (!FileOpenUtils.needsDataAccessGrant()) {
            dispatchClickAction(viewPendingClick);
            return;
        }
        if (permissionRequestHelper == null) {
            permissionRequestHelper = new PermissionHelper(getActivity(), new PermissionHelper.OnPermissionListener() {
                @Override
                public void onConfirm() {
                    // Starts the system directory request. Its answer comes back to
                    // onActivityResult under REQUEST_TREE_ACCESS.
                    FileUriUtils.requestDataAccess(getActivity(), REQUEST_TREE_ACCESS);
                }

                @Override
                public void onCancel() {
                    // Declining does not block the tile. The parked action still runs, without the
                    // directory grant.
                    permissionRequestHelper.dismiss();
                    dispatchClickAction(viewPendingClick);
                }
            });
        }
        permissionRequestHelper.show();
    }

    @Override
    public void showAdDislikeSelected() {
    }

    /**
     * 更新用户信息数据
     */
    @Override
    public void updataUserInfoView() {
        // Loads the stored avatar URL, showing the default header while loading, and crops it to a
        // circle. This needs the fragment to be attached so that getActivity is not null.
        Glide.with(getActivity())
                .load(AppSettings.getUserIconUrl())
                .placeholder(R.mipmap.def_header)
                .circleCrop()
                .into(ivHeader);
    }

    public void showPermissionDialog(View view) {
        if (dialogForPermission == null) {
            dialogForPermission = new BaseHitDialog(getActivity(),
                    getString(R.string.permission_write_and_read),
                    "不允许",
                    "允许");
        }
        // Tapping outside cannot close the dialog, so the user has to choose allow or deny.
        dialogForPermission.setCanceledOnTouchOutside(false);
        // A new listener is set on every show, so the shared dialog always acts on the view that
        // triggered this call.
        dialogForPermission.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                dialogForPermission.dismiss();
                // Allowing runs the read/write check again for the same view, which leads back to
                // the success or error callback.
                mPresenter.checkReadWritePermission(view);
            }

            @Override
            public void onCancel() {
                // Denying only closes the dialog; the tile action is dropped.
                dialogForPermission.dismiss();
            }
        });
        dialogForPermission.show();
    }
}

/*
 * Previews an archive that has been extracted to a temporary folder, letting the user walk its
 * folders through a breadcrumb bar before moving on to the unzip confirmation screen. initView
 * binds views and fills tmpUnzipPath from a share or view intent or from extras; initData then
 * puts the root crumb in pathList, builds both lists and asks the presenter to scan that folder.
 * Scan results return through onFilesLoaded, which keeps only the direct children of currentPath,
 * so folder and crumb clicks set currentPath before rescanning. A rating banner, shown only when
 * stored settings allow it, leads to feedback or to one of two praise dialogs.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.FilePreviewContract;
import cn.zenravio.zipfile.compress.FilePreviewPresenter;
import cn.zenravio.zipfile.compress.InducePraiseDialog;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TruePraiseDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 压缩包预览页面
 *
 */
public class ZipFilePreviewAcivity extends BaseActivity<FilePreviewPresenter> implements
        FilePreviewContract.FilePreviewView, View.OnClickListener {
    /**
     * Extra keys for the archive path, its password flag and the temp folder; the last two are
     * also passed on to the unzip confirmation screen.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    public static final String KEY_IS_NEED_PSD = "key_is_need_psd";
    public static final String KEY_TMP_UNZIP_PATH = "key_tmp_unzip_path";
    public TextView titleText;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;
    /**
     * Backing list the file adapter is built over; onFilesLoaded replaces this field with the full
     * scan result while the adapter receives a filtered copy.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Breadcrumb entries; initData adds the root crumb here before the path adapter is created
     * over this list.
     */
    public List<PathItem> pathList = new ArrayList<>();
    public LinearLayout emptyLayout;
    public LinearLayout goCommentLayout;
    /**
     * unzipPath is the archive handed on for unzipping; tmpUnzipPath is the extracted folder that
     * is browsed and deleted on back.
     */
    public String unzipPath, tmpUnzipPath;
    /**
     * Cleared whenever a temp folder path arrives, whether from extras or from a share or view
     * intent.
     */
    public boolean needInitPath = true;
    public boolean needPassword = false;
    public InducePraiseDialog inducePraiseDialog;
    public TruePraiseDialog truePraiseDialog;
    public String displayRootPath = null; // 当前展示的根目录
    public String currentPath = null; // 当前展示的文件路径

    @Override
    public void initView() {
        StatusBarUtils.setTransparent(ZipFilePreviewAcivity.this, getWindow());
        bindViews();
        titleText.setText(R.string.file_preview);
        parseIncomingIntent();
    }

    public final void bindViews() {
        titleText = findViewById(R.id.tv_navigation_bar_title);
        pathRecyclerView = findViewById(R.id.recycler_view_path);
        fileRecyclerView = findViewById(R.id.recycler_view_file);
        emptyLayout = findViewById(R.id.ll_empty);
        goCommentLayout = findViewById(R.id.ll_go_comment);
        // Hidden first so that showPraiseCloseIfNeeded at the end of this method is the only thing
        // that can reveal the banner.
        goCommentLayout.setVisibility(View.GONE);
        cancelText = findViewById(R.id.tv_cancel);
        goCommentText = findViewById(R.id.tv_go_comment);

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        cancelText.setOnClickListener(this);
        goCommentText.setOnClickListener(this);
        showPraiseCloseIfNeeded();
    }

    public final void showPraiseCloseIfNeeded() {
        PraiseCloseConfigBean commentConfigData = AppSettings.getCommentConfig();
        // Every condition must hold: config present, banner not closed, check mode off,
        // isTryFiveStart and isFiveStar both false, and the config's app_praise_close equal to 1.
        if (commentConfigData!=null&&!AppSettings.isPraiseClosed()
                &&!AppSettings.isCheckModeOn()
                &&!AppSettings.isTryFiveStart()
                &&!AppSettings.isFiveStar() &&
                commentConfigData.getApp_praise_close() == 1) {
            // 满足时间
            boolean isConfigureTime = AppSettings.isAppPraiseDue();
            // Even with all flags right, the banner stays GONE until isAppPraiseDue reports true.
            if (isConfigureTime) {
                goCommentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public TextView cancelText;
    public TextView goCommentText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zipfile_preview;
    }


    @Override
    public void initPresenter() {
        presenter = new FilePreviewPresenter();
    }

    public void loadFileList(String path) {
        // Results come back through the view callbacks; onFilesLoaded filters them against
        // currentPath, so currentPath must be set before calling this.
        presenter.scanFile(path);
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Reached only when the intent is neither a share nor a view action, so these values come
        // from the launching screen's extras.
        unzipPath = bundle.getString(KEY_UNZIP_PATH);
        tmpUnzipPath = bundle.getString(KEY_TMP_UNZIP_PATH);
        needPassword = bundle.getBoolean(KEY_IS_NEED_PSD);
        if (!TextUtils.isEmpty(tmpUnzipPath)) {
            needInitPath = false;
        }
    }

    public final void initRecyclerViews() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        // The adapter starts over the field list; later updates replace its data through setList.
        fileAdapter = new FileManagerAdapter(fileList);
        // A spacer footer is appended below the file rows.
        View footerView = AppUtils2.createSpacerView85(this);
        fileAdapter.setFooterView(footerView);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        // Only file-type rows whose type is directory open; plain files do nothing here.
        // currentPath is set before the scan so its result is filtered against the opened folder.
        if (adapter.getItemViewType(position) == FileBean.ITEMTYPE_FILE&&fileBean.getFileType()=="directory") {
            currentPath = fileBean.getPath();
            loadFileList(fileBean.getPath());
            // The new crumb's name comes from getParentDir of the folder, and its path is the
            // folder itself.
            addPathItem(FileUtils4.getParentDir(fileBean.getPath()), fileBean.getPath());
        }
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        PathItem pathItem = (PathItem) adapter.getItem(position);
        if (position == adapter.getItemCount() - 1) {
            // 如果是当前路径
        } else {
            currentPath = pathItem.getPath();
            loadFileList(pathItem.getPath());
            addPathItem(FileUtils4.getParentDir(pathItem.getPath()), pathItem.getPath());
            // 将从开始到该位置的数据截取为该路径的文件列表
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount - position - 1; i++) {
                pathAdapter.removeLastPath();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that isFastClick flags are dropped before any branch runs.
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            // 删除预览文件的tmp目录
            FileUtils4.deleteTempDir(tmpUnzipPath);
            finish();
        } else if (id == R.id.btn_unzip) {
            Bundle bun = new Bundle();
            List<String> beCompressList = new ArrayList<>();
            // The archive path is sent as a one-element JSON list under the same key string as
            // KEY_UNZIP_PATH.
            beCompressList.add(unzipPath);
            bun.putString("key_unzip_path",
                    JsonUtils.toJson(beCompressList));
            // Paths starting with AppConstants.FROM_UNZIP_PREFIX additionally set
            // key_from_unzipfragment.
            if (unzipPath.startsWith(AppConstants.FROM_UNZIP_PREFIX)) {
                bun.putBoolean("key_from_unzipfragment", true);
            }
            bun.putString(KEY_TMP_UNZIP_PATH, tmpUnzipPath);
            bun.putBoolean(KEY_IS_NEED_PSD, needPassword);
            // 进入压缩详情页面
            openActivityWithBundle(ComfirUnzipActivity.class, bun);
        }  else if (id == R.id.tv_cancel) {
            // Both banner buttons hide it and store the current time under app_praise_close_time;
            // cancel then opens feedback with a TRUE argument.
            goCommentLayout.setVisibility(View.GONE);
            SpConfigHelper.putPref("app_praise_close_time", System.currentTimeMillis());
            openActivityWithBundle(FeedBackActivity.class,FeedBackActivity.createAddArguments(Boolean.TRUE));
        } else if (id == R.id.tv_go_comment) {
            goCommentLayout.setVisibility(View.GONE);
            SpConfigHelper.putPref("app_praise_close_time", System.currentTimeMillis());
            PraiseCloseConfigBean commentConfigData = AppSettings.getCommentConfig();
            // The two config values are multiplied by 1000 below before being compared with
            // milliseconds elapsed since start_app_time, so they act as seconds.
            int trueTime = commentConfigData.getRetention_user_time();
            int induceTime = commentConfigData.getRetention_user_time_max();
            // 启动app时间
            long startTime = (long) SpConfigHelper.getPref("start_app_time", 0L);
            // needsVipRefresh goes straight to the real praise dialog. Otherwise the induce dialog
            // shows only while elapsed time lies strictly between the two limits: with 60 and 300,
            // 120 s after start gives induce, while exactly 60 s or 400 s gives the real dialog.
            if (AppSettings.needsVipRefresh()) {
                showTruePraiseDialog();
            }else {
                // 满足诱导好评时间，否则直接真实好评
                if (System.currentTimeMillis() - startTime > trueTime * 1000&&System.currentTimeMillis() - startTime < induceTime * 1000) {
                    showInducePraiseDialog();
                } else {
                    showTruePraiseDialog();
                }
            }
        }
    }

    public final void showInducePraiseDialog() {
        // The dialog is created once and reused, but its config is reset from AppSettings on every
        // show.
        if (inducePraiseDialog==null){
            inducePraiseDialog = new InducePraiseDialog(this);
        }
        inducePraiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        inducePraiseDialog.setCallback(new InducePraiseDialog.InducePraiseCallback() {
            @Override
            public void onConfirm() {
                // Confirming marks that praise should be shown; cancelling does nothing.
                setNeedShowPraise(true);
            }

            @Override
            public void onCancel() {

            }
        });
        inducePraiseDialog.show();
    }

    public final void showTruePraiseDialog() {
        // Same lazy creation and per-show config refresh as the induce dialog, without a callback.
        if (truePraiseDialog==null){
            truePraiseDialog = new TruePraiseDialog(this);
        }
        truePraiseDialog.setConfig(AppSettings.getCommentConfig().getTrue_praise_config());
        truePraiseDialog.show();
    }


    @Override
    public void onFilesLoaded(List<FileBean> fileList) {
        // The field keeps the full scan while only the filtered children reach the adapter.
        this.fileList = fileList;
        filterFilesByPath(fileList, currentPath);
    }

    /**
     * 根据当前文件路径，显示第一层的文件
     *
     * @param fileList
     * @param currentPath
     */
    public final void filterFilesByPath(List<FileBean> fileList, String currentPath) {
        // A path is kept when the part after currentPath has no slash. With currentPath /t/a/:
        // /t/a/b.txt leaves b.txt and is kept; directory /t/a/d/ leaves d/, trimmed to d, and is
        // kept; /t/a/d/e.txt leaves d/e.txt and is dropped.
        List<FileBean> newlist = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            FileBean fileBean = fileList.get(i);
            String filePath = fileBean.getPath();
            // The entry equal to currentPath itself is skipped so a folder does not list itself.
            if (filePath.contains(currentPath) && !filePath.equals(currentPath)) {
                String newStr;
                if (fileBean.getFileType().equals("directory")) {
                    newStr = filePath.substring(currentPath.length(), filePath.length());
                    // The last character of a directory's remainder is dropped before the slash
                    // test, so a trailing separator as in d/ does not exclude the folder.
                    newStr = newStr.substring(0, newStr.length() - 1);
                } else {
                    newStr = filePath.substring(currentPath.length(), filePath.length());
                }
                if (!newStr.contains("/")) {
                    newlist.add(fileBean);
                }
            }
        }
        fileAdapter.setList(newlist);
    }

    @Override
    public void showFileList(List<FileBean> fileList) {
        // Unlike onFilesLoaded, this shows the given list unfiltered.
        fileAdapter.setList(fileList);
    }

    @Override
    public void hidePraiseDialog() {
        // Only the induce dialog is dismissed, and only when needsVipRefresh is true.
        if (AppSettings.needsVipRefresh()){
            if (inducePraiseDialog!=null){
                inducePraiseDialog.dismiss();
            }
        }
    }

    @Override
    public void initData() {
        // The root crumb is labeled from the parent of the temp folder: for /x/cache/abc,
        // File.getParent gives /x/cache, and the name FileNameUtils takes from that becomes
        // displayRootPath.
        displayRootPath = FileNameUtils.getFileName(new File(tmpUnzipPath).getParent());
        PathItem pathItem = new PathItem();
        pathItem.setName(displayRootPath);
        pathItem.setPath(tmpUnzipPath);
        pathList.add(pathItem);
        // pathList must hold the root crumb before the path adapter is built over it; the scan
        // starts last, once the file adapter exists to receive results.
        initRecyclerViews();
        loadFileList(tmpUnzipPath);
    }

    public final void addPathItem(String name, String path) {
        PathItem pathItem = new PathItem();
        pathItem.setName(name);
        pathItem.setPath(path);
        pathAdapter.addPath(pathItem);
        // Scrolls the bar toward its end so the new crumb comes into view.
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * 解析其他路由跳转的 Intent信息
     */
    public final void parseIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        new StringBuilder().append("type: ")
                .append(type)
                .append("  scheme：")
                .append(scheme);
        // A share counts only with a MIME type; content URIs with the media authority go through
        // getPathFromUri, anything else through uriToPath.
        if (android.content.Intent.ACTION_SEND.equals(action) && type != null) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri.getScheme().equals("content") && uri.getAuthority().equals("media")) {
                tmpUnzipPath = AppUtils2.getPathFromUri(mActivity, uri);
            } else {
                tmpUnzipPath = FileUtils3.uriToPath(mActivity, uri);
            }
            new StringBuilder().append("系统分享，真实路径: ").append(tmpUnzipPath);
            needInitPath = false;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            String mDir = intent.getDataString();
            new StringBuilder().append("ACTION_VIEW: ").append(mDir);
            // View intents are told apart by the data string: media-store file URIs use
            // getPathFromUri, others need a non-null Uri for uriToPath.
            if (mDir.indexOf("content://media/external/file/") != -1) { // 媒体库
                tmpUnzipPath = AppUtils2.getPathFromUri(this, uri);
            } else { // 文件
                if (uri == null) {
                    // Returning here leaves tmpUnzipPath and needInitPath as they were.
                    return;
                }
                tmpUnzipPath = FileUtils3.uriToPath(mActivity, uri);
            }
            needInitPath = false;
        } else {
            // Any other launch takes the paths and password flag from extras.
            readIntentExtras();
        }
    }
}

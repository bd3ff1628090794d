/*
 * Shows the entries of an archive without extracting them, and offers a button that hands the
 * archive to a separate extraction screen. initView binds the views and resolves unzipPath from a
 * share intent, a view intent or explicit extras. initData, which relies on unzipPath already
 * being set, seeds the breadcrumb, builds both lists and asks the presenter to load with an empty
 * password. The presenter answers through showPreviewItems, showPasswordRequired (which opens a
 * dialog that reloads with the typed password) or showPreviewError. A rating banner can also
 * appear, and its buttons lead to feedback or to one of two praise dialogs.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.InducePraiseDialog;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TruePraiseDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ralnevex.rar.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ZipPreviewActivity extends BaseActivity<ZipPreviewPresenterImpl> implements ZipPreviewContract.ZipPreviewView, View.OnClickListener {
    /**
     * Keys for readIntentExtras. The KEY_UNZIP_PATH literal is reused in onClick, but there it
     * carries a JSON list of paths instead of a single path.
     */
    public static final String KEY_IS_SHOWTOAST = "key_is_showtoast";
    public static final String KEY_UNZIP_CLASSNAME = "key_unzip_classname";
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    public FileManagerPathAdapter pathAdapter;
    /**
     * Class name of the extraction screen to launch, resolved inside this app's package. When it
     * is empty, the unzip button does nothing.
     */
    public String unzipClassName;
    public TextView cancelView;
    public LinearLayout commentLayout;
    public LinearLayout emptyLayout;
    public TextView goCommentView;
    public InducePraiseDialog inducePraiseDialog;
    public PasswordDialog passwordDialog;
    public RecyclerView pathRecyclerView;
    public TruePraiseDialog truePraiseDialog;
    public ZipPreviewAdapter fileAdapter;
    public RecyclerView fileRecyclerView;
    public String unzipFileName;
    public String unzipPath;
    public TextView titleView;
    /**
     * Breadcrumb entries, shared by reference with pathAdapter. initData seeds it with one entry
     * for the archive itself.
     */
    public List<PathItem> pathItems = new ArrayList();
    public List<ListItem> fileItems = new ArrayList();
    /**
     * Controls the toast shown when a preview row is tapped. It stays true unless the extras
     * launch path sets it to false.
     */
    public Boolean showToastEnabled = true;

    /**
     * Static accessors that let the anonymous listeners below reach the presenter, the password
     * dialog and the toast flag.
     */
    public static AbstractPresenter accessPresenter(ZipPreviewActivity zipPreviewActivity) {
        return zipPreviewActivity.presenter;
    }

    public static PasswordDialog accessPasswordDialog(ZipPreviewActivity zipPreviewActivity) {
        return zipPreviewActivity.passwordDialog;
    }

    public static Boolean accessShowToastEnabled(ZipPreviewActivity zipPreviewActivity) {
        return zipPreviewActivity.showToastEnabled;
    }

    /**
     * Always prompts for the current unzipPath, not for a path passed by the caller.
     */
    private void openPasswordDialog() {
        showPasswordDialog(this.unzipPath);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zip_preview;
    }

    @Override
    public void initData() {
        // If parseIntent returned early for a VIEW intent without data, unzipPath is still null
        // when this runs.
        this.unzipFileName = FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(this.unzipPath));
        PathItem pathItem = new PathItem();
        pathItem.setName(this.unzipFileName);
        pathItem.setPath(this.unzipPath);
        this.pathItems.add(pathItem);
        // pathItems must be filled first, because the breadcrumb adapter is built over this list
        // and loading starts inside this call.
        initRecyclerViews();
        showCommentEntry();
    }

    @Override
    public void initPresenter() {
        // Keeps any presenter that already exists instead of replacing it.
        if (this.presenter == null) {
            this.presenter = new ZipPreviewPresenterImpl();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBar(this, getWindow());
        bindViews();
        this.titleView.setText("文件预览");
        parseIntent();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void showPreviewItems(List<ListItem> list) {
        // A null or empty result hides both lists and shows the empty hint. Otherwise the list
        // goes to the adapter and both lists become visible.
        if (ListUtils.isEmpty(list)) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.fileRecyclerView.setVisibility(View.GONE);
            this.pathRecyclerView.setVisibility(View.GONE);
            return;
        }
        this.fileAdapter.setList(list);
        this.emptyLayout.setVisibility(View.GONE);
        this.fileRecyclerView.setVisibility(View.VISIBLE);
        this.pathRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPasswordRequired() {
        // The loading dialog is closed first. runOnUiThread lets this callback arrive from any
        // thread, since the dialog must be shown on the UI thread.
        dismissLoadingDialog();
        runOnUiThread(() -> ZipPreviewActivity.this.openPasswordDialog());
    }

    @Override
    public void showPreviewError() {
        // Any load failure closes the screen; no message is shown from here.
        finish();
    }

    @Override
    public void refreshUserInfo() {
        // Once needsVipRefresh reports true, an induce dialog that is already open is dismissed.
        if (AppSettings.needsVipRefresh()) {
            InducePraiseDialog inducePraiseDialog = this.inducePraiseDialog;
            if (inducePraiseDialog != null) {
                inducePraiseDialog.dismiss();
            }
        }
    }

    public final void showCommentEntry() {
        PraiseCloseConfigBean configBean = AppSettings.getCommentConfig();
        // The banner appears only when a config exists, all five AppSettings flags are off,
        // app_praise_close equals 1 and isAppPraiseDue is true. Any single failed condition leaves
        // it hidden, as bindViews set it.
        if (configBean == null || AppSettings.isPraiseClosed() || AppSettings.isCheckModeOn() || AppSettings.isTryFiveStart() ||
                AppSettings.isFiveStar() || configBean.getApp_praise_close() != 1 || !AppSettings.isAppPraiseDue()) {
            return;
        }
        this.commentLayout.setVisibility(View.VISIBLE);
    }

    public final void initRecyclerViews() {
        RecyclerView recyclerView = this.pathRecyclerView;
        // Horizontal breadcrumb strip that holds the archive name.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, this.pathItems);
        this.pathRecyclerView.setAdapter(this.pathAdapter);
        this.fileAdapter = new ZipPreviewAdapter();
        // Adds 200dp of empty footer space after the last row.
        this.fileAdapter.addFooterView(AppUtils2.createSpacerView(this, (int) AppUtils.dp2px(200.0f)));
        this.fileRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity));
        this.fileRecyclerView.setAdapter(this.fileAdapter);
        // The first attempt uses an empty password. The only retry with a real password comes from
        // the password dialog's confirm handler.
        this.presenter.loadPreview(this.unzipPath, "");
        // Entries cannot be opened from here. A tap only shows a toast, and only when
        // showToastEnabled is true.
        this.fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                if (ZipPreviewActivity.accessShowToastEnabled(ZipPreviewActivity.this).booleanValue()) {
                    ZipPreviewActivity.this.showToast("请先解压后,预览详情");
                }
            }
        });
    }

    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        this.unzipPath = extras.getString(KEY_UNZIP_PATH);
        this.unzipClassName = extras.getString(KEY_UNZIP_CLASSNAME);
        // The flag defaults to true when the extra is absent.
        this.showToastEnabled = extras.getBoolean(KEY_IS_SHOWTOAST, true);
    }

    /**
     * Picks the archive path from one of three launch modes: a share (SEND), an open request
     * (VIEW) or explicit extras. The string builders only collect log text and affect no state.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        StringBuilder sb = new StringBuilder();
        sb.append("type: ");
        sb.append(type);
        sb.append("  scheme：");
        sb.append(scheme);
        String path = null;
        // Shared content Uris with the "media" authority are resolved through getPathFromUri.
        // Every other stream Uri goes through uriToPath.
        if ("android.intent.action.SEND".equals(action) && type != null) {
            Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (uri.getScheme().equals("content") && uri.getAuthority().equals("media")) {
                path = AppUtils2.getPathFromUri(this.mActivity, uri);
            } else {
                path = FileUtils3.uriToPath(this.mActivity, uri);
            }
            StringBuilder shareLog = new StringBuilder();
            shareLog.append("系统分享，真实路径: ");
            shareLog.append(path);
            this.unzipPath = path;
        } else if ("android.intent.action.VIEW".equals(action)) {
            Uri data = intent.getData();
            String dataString = intent.getDataString();
            StringBuilder viewLog = new StringBuilder();
            viewLog.append("ACTION_VIEW: ");
            viewLog.append(dataString);
            if (dataString != null && dataString.indexOf("content://media/external/file/") != -1) {
                path = AppUtils2.getPathFromUri(this, data);
            } else if (data == null) {
                return;
            } else {
                path = FileUtils3.uriToPath(this.mActivity, data);
            }
            this.unzipPath = path;
        } else {
            // Any other action, including none, falls back to the extras written by the caller.
            readIntentExtras();
        }
    }

    /**
     * A single dialog is created lazily and reused. Its title, listener and cleared input are
     * reset on every call so an earlier password never carries over.
     */
    public final void showPasswordDialog(final String path) {
        if (this.passwordDialog == null) {
            this.passwordDialog = new PasswordDialog(this.mActivity);
        }
        this.passwordDialog.setTitle(FileNameUtils.getFileName(path));
        this.passwordDialog.setNegativeText("取消");
        final MyXeditText passwordInput = this.passwordDialog.getInputView();
        passwordInput.setText("");
        this.passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                ZipPreviewActivity.accessPasswordDialog(ZipPreviewActivity.this).dismiss();
            }

            @Override
            public void onConfirm(String password) {
                // Reads the input view directly instead of the callback's password argument. After
                // trimming, a blank entry keeps the dialog open and shows a toast.
                String typedPassword = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(typedPassword)) {
                    ZipPreviewActivity zipPreviewActivity = ZipPreviewActivity.this;
                    zipPreviewActivity.showToast(zipPreviewActivity.getString(R.string.toast_password_empty));
                    return;
                }
                // Closes the dialog, then reloads the same path with the typed password. A further
                // showPasswordRequired would prompt again.
                ZipPreviewActivity.accessPasswordDialog(ZipPreviewActivity.this).dismiss();
                ((ZipPreviewPresenterImpl) ZipPreviewActivity.accessPresenter(ZipPreviewActivity.this)).loadPreview(path, typedPassword);
            }
        });
        this.passwordDialog.show();
    }

    public final void showInducePraiseDialog() {
        if (this.inducePraiseDialog == null) {
            this.inducePraiseDialog = new InducePraiseDialog(this);
        }
        // Confirming only sets the need-show-praise flag in the base activity; cancelling does
        // nothing.
        this.inducePraiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        this.inducePraiseDialog.setCallback(new InducePraiseDialog.InducePraiseCallback() {
            @Override
            public void onConfirm() {
                ZipPreviewActivity.this.setNeedShowPraise(true);
            }

            @Override
            public void onCancel() {
            }
        });
        this.inducePraiseDialog.show();
    }

    public final void showTruePraiseDialog() {
        if (this.truePraiseDialog == null) {
            this.truePraiseDialog = new TruePraiseDialog(this);
        }
        this.truePraiseDialog.setConfig(AppSettings.getCommentConfig().getTrue_praise_config());
        this.truePraiseDialog.show();
    }

    public final void bindViews() {
        this.titleView = (TextView) findViewById(R.id.tv_navigation_bar_title);
        this.pathRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_path);
        this.fileRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_file);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        this.commentLayout = (LinearLayout) findViewById(R.id.ll_go_comment);
        this.cancelView = (TextView) findViewById(R.id.tv_cancel);
        this.goCommentView = (TextView) findViewById(R.id.tv_go_comment);
        // 8 is View.GONE, so the banner starts hidden until showCommentEntry decides otherwise.
        this.commentLayout.setVisibility(8);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        this.goCommentView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_empty_hit)).setText("请先解压后，预览详情");
    }

    @Override
    public void onClick(View view) {
        // Repeated taps that isFastClick rejects are dropped before any button is handled.
        if (isFastClick()) {
            return;
        }
        ArrayList arrayList;
        Bundle bundle;
        int id = view.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.btn_unzip) {
            bundle = new Bundle();
            arrayList = new ArrayList();
            Intent intent = new Intent();
            // With no target class the tap is ignored, before any extras are built.
            if (TextUtils.isEmpty(this.unzipClassName)) {
                return;
            }
            ComponentName componentName = new ComponentName(AppContext.getInstance().getPackageName(), this.unzipClassName);
            // The single path is wrapped in a list and stored as JSON, with an empty temp path.
            // For example, one path becomes a JSON array with one string.
            arrayList.add(this.unzipPath);
            bundle.putString("key_unzip_path", JsonUtils.toJson(arrayList));
            bundle.putString("key_tmp_unzip_path", "");
            intent.setComponent(componentName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.tv_cancel) {
            // Dismissing the banner records the close time and opens feedback in add mode.
            SpConfigHelper.putPref("app_praise_close_time", System.currentTimeMillis());
            startActivity(FeedBackActivity.class, FeedBackActivity.createAddArguments(true));
            this.commentLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_go_comment) {
            this.commentLayout.setVisibility(View.GONE);
            // Both banner buttons store the close time, which the due check presumably reads
            // later.
            SpConfigHelper.putPref("app_praise_close_time", System.currentTimeMillis());
            PraiseCloseConfigBean configBean = AppSettings.getCommentConfig();
            // The retention bounds are seconds, compared against milliseconds since
            // start_app_time, which defaults to 0. Example with 60 and 600: 120 s elapsed gives
            // 120000 > 60000 and 120000 < 600000, so the induce dialog shows. At 30 s, or when
            // needsVipRefresh is true, the plain praise dialog shows.
            int retentionTime = configBean.getRetention_user_time();
            int retentionTimeMax = configBean.getRetention_user_time_max();
            long startAppTime = (Long) SpConfigHelper.getPref("start_app_time", 0L);
            // Inside the retention window since app start the induce dialog is shown, else the plain one
            if (!AppSettings.needsVipRefresh() && System.currentTimeMillis() - startAppTime > retentionTime * 1000 && System.currentTimeMillis() - startAppTime < retentionTimeMax * 1000) {
                showInducePraiseDialog();
            } else {
                showTruePraiseDialog();
            }
        }
    }
}

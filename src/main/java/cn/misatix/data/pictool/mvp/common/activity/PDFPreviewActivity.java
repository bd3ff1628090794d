/*
 * Shows a PDF file named in the launching Intent inside a WebView that hosts the bundled pdf.js
 * viewer, and offers watermarking, restoring, sharing and saving. initData uses the webView and
 * removeLogoContainer fields bound by initView, so initView must run first; the loading dialog it
 * opens closes when the viewer page finishes loading. PdfPresenter does the file work and reports
 * back through onPdfReady, onSharePathReady, onExportStart and openFile. Those callbacks and the
 * click handlers swap currentPath among sourcePath, onlinePath and sharePath, then reload the
 * viewer. Watermark, share and save all act on currentPath, and onDestroy deletes the files at all
 * three paths.
 */
package cn.misatix.data.pictool.mvp.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.LoadingDialog;
import cn.zenravio.zipfile.compress.LoginJumper;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.PdfPresenter;
import cn.zenravio.zipfile.compress.PdfView;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ShareDialog;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TimeUtils;

import java.io.File;

public class PDFPreviewActivity extends BaseActivity<PdfPresenter> implements PdfView.View,View.OnClickListener {
    /**
     * Intent extra keys read by parseIntent: the PDF path, a document id that defaults to -1, and
     * an int stored in sourceType.
     */
    public static String KEY_PATH="key_path";
    public static String KEY_DOCUMENT_ID="key_document_id";
    public   static String KEY_ACTY="key_acty";
    public ImageView navLeftIcon;
    public TextView navTitle;
    public TextView navRightText;
    public WebView webView;
    public LinearLayout removeLogoContainer;
    /**
     * sourcePath is the file from the Intent and onlinePath and sharePath come from presenter
     * callbacks; currentPath is whichever of them the viewer shows and the actions use.
     */
    public String sourcePath;
    public String onlinePath;
    public String sharePath;
    public String currentPath;
    public InputDialog watermarkDialog;
    public ShareDialog saveDialog;
    public ShareDialog shareDialog;
    public LoadingDialog loadingDialog;
    /**
     * -1 means "not given": when documentId stays -1, the save and share dialogs prefill a
     * timestamped name.
     */
    public int sourceType=-1;
    public long documentId=-1;
    /**
     * Time of the last click that onClick accepted, used to drop clicks that follow it within 300
     * ms.
     */
    public long lastClickTime = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    public void initData() {
        initWebView();
        // Start from the untouched source file with the remove-logo entry hidden.
        currentPath = sourcePath;
        removeLogoContainer.setVisibility(View.GONE);
        loadPdf(currentPath);
    }
    @Override
    public void initPresenter() {
        // Creates a presenter only when none exists, so repeated calls keep the same instance.
        if(presenter==null)
        presenter = new PdfPresenter();
    }

    @Override
    public void reloadPreview() {
        // Only when AppSettings.needsVipRefresh returns true does this go back to the original and
        // hide the restore button and remove-logo entry; otherwise the preview is left as it is.
        if (AppSettings.needsVipRefresh()) {
            currentPath = sourcePath;
            navRightText.setVisibility(View.GONE);
            loadPdf(currentPath);
            removeLogoContainer.setVisibility(View.GONE);

        }
    }

    @Override
    public void initView() {
        parseIntent();
        initViews();

        navTitle.setText("PDF预览");
        navRightText.setText("还原");
        // The restore button stays hidden until onPdfReady shows it.
        navRightText.setVisibility(View.GONE);

        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);

        // Stays up until onPageFinished in initWebView calls dismissLoadingDialog.
        showLoadingDialog();
    }

    public final void initViews() {

        navLeftIcon = findViewById(R.id.iv_navigation_bar_left);
        navTitle = findViewById(R.id.tv_navigation_bar_center);
        navRightText = findViewById(R.id.tv_navigation_bar_right);
        webView = findViewById(R.id.webView);
        removeLogoContainer = findViewById(R.id.ll_container_remove_logo);


        navLeftIcon.setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.ll_container_addMark).setOnClickListener(this);
        findViewById(R.id.ll_container_remove_logo).setOnClickListener(this);
        findViewById(R.id.ll_container_share).setOnClickListener(this);
        findViewById(R.id.ll_container_save).setOnClickListener(this);
    }

    public final void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every page load, including each reload from loadPdf, so every reload
                // closes the loading dialog.
                dismissLoadingDialog();
            }
        });
    }

    public final void showSaveDialog(String savePath) {
        String defaultName = "";
        // A new document (-1) gets the app name plus the formatted time; an existing one starts
        // empty, and the user must type a name because confirm rejects an empty one.
        if (documentId==-1){
            defaultName=getString(R.string.app_name)+" "+ TimeUtils.formatSaveTime(System.currentTimeMillis());
        }else
        {
            defaultName="";
        }

        if (saveDialog == null) {
            // Built once and reused; the listener is replaced on every call so it sees this call's
            // path.
            saveDialog = new ShareDialog(this, this.getResources().getString(R.string.dialog_title_export),
                    this.getResources().getString(R.string.dialog_content_export), null, "确定");

        }

        saveDialog.getInputView().setText(defaultName);

        // The confirm handler saves the path passed in when the dialog opened, even if currentPath
        // changes afterwards.
        String finalSavePath = savePath;
        saveDialog.setOnDialogClickListener(new ShareDialog.ShareInputDialogListener() {
            @Override
            public void onConfirm() {
                String fileName =saveDialog.getInputView().getTrimmedString();
                if (TextUtils.isEmpty(fileName)) {
                    showToast("文件名不能为空");
                    return;
                }
                saveDialog.dismissDialog();

                String dir = AppConstants.DOCUMENTS_DIR;
                // Goes into AppConstants.DOCUMENTS_DIR with ".pdf" appended, e.g. input "report"
                // becomes "report.pdf".
                String targetName = fileName + ".pdf";
                presenter.saveFile(dir, targetName, finalSavePath);
            }

            @Override
            public void onCancel() {
                saveDialog.dismissDialog();
            }
        });
        saveDialog.showDialog();
    }

    public final void showShareDialog(String sharePath) {
        String defaultName = "";
        if (documentId==-1){
            defaultName=getString(R.string.app_name)+" "+ TimeUtils.formatShareTime(System.currentTimeMillis());
        }else
        {
            defaultName="";
        }

        if (shareDialog == null) {
            // Built once and reused like the save dialog; only the prefilled name and listener
            // change per call.
            shareDialog = new ShareDialog(this, "确定分享PDF吗？", "分享文件名：", "取消", "确定");
        }

        shareDialog.getInputView().setText(defaultName);

        String finalSharePath = sharePath;
        shareDialog.setOnDialogClickListener(new ShareDialog.ShareInputDialogListener() {
            @Override
            public void onConfirm() {
                String inputName = shareDialog.getInputView().getTrimmedString();
                if (TextUtils.isEmpty(inputName)) {
                    showToast("文件名不能为空");
                    return;
                }

                shareDialog.dismissDialog();
                // The name goes to exportFile as typed, with no ".pdf" added here, unlike saving.
                presenter.exportFile(finalSharePath,inputName);
            }

            @Override
            public void onCancel() {
               shareDialog.dismissDialog();

            }
        });
        shareDialog.showDialog();

    }

    public final void showExportLoading() {
        // One loading dialog is created on first export and shown again for later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, this.getResources().getString(
                    R.string.dialog_content_export));
        }
        loadingDialog.showDialog();
    }

    //加水印弹窗
    public final void showWatermarkDialog() {
        if (watermarkDialog == null) {
            // Created once; the input is limited to 15 lines.
            watermarkDialog = new InputDialog(this, "输入防盗水印标识", null, null);
            watermarkDialog.getEditText().setMaxLines(15);
        }

        watermarkDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String watermarkText = watermarkDialog.getEditText().getTrimmedString();
                if (TextUtils.isEmpty(watermarkText)) {
                    showToast("输入不能为空");
                    return;
                }
                watermarkDialog.dismissDialog();
                // Passes the chosen file and text to presenter.copyFile; onClick sets currentPath
                // just before opening this dialog, which fixes the file used.
                presenter.copyFile(currentPath, watermarkText);

            }

            @Override
            public void onCancel() {
                watermarkDialog.dismissDialog();
            }
        });
        watermarkDialog.showDialog();
    }

    public final void loadPdf(String path) {
        // Uri.encode escapes the path so it survives as the viewer's file query value, e.g.
        // "/sdcard/a b.pdf" becomes "%2Fsdcard%2Fa%20b.pdf".
        String pdfUrl = "file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(path);
        webView.loadUrl(pdfUrl);
    }



    @Override
    public void onExportStart(String path) {
        showExportLoading();
    }

    @Override
    public void openFile(String path) {
        FileOpenUtils.openFile(this,new File(path));
    }

    @Override
    public void onPdfReady(String onlinePdfPath) {
        // Shows the restore button because the displayed file now differs from the source.
        navRightText.setVisibility(View.VISIBLE);
        this.onlinePath = onlinePdfPath;
        this.currentPath =onlinePdfPath;
        loadPdf(onlinePdfPath);
    }

    @Override
    public void onSharePathReady(String sharePath) {
        this.sharePath = sharePath;
        // The share copy becomes the displayed file that later watermark, share and save actions
        // use.
        this.currentPath =sharePath;
       loadPdf(sharePath);
    }
    public final void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        this.sourcePath = bundle.getString(KEY_PATH);
        this.documentId = bundle.getLong(KEY_DOCUMENT_ID, -1);
        // getInt returns 0 when this extra is absent.
        this.sourceType = bundle.getInt(KEY_ACTY);


    }

    @Override
    public void onClick(View v) {
        // A click within 300 ms of the last accepted click is ignored; e.g. accepted at 1000,
        // ignored at 1200, accepted at 1350, since only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left){
            finish();
        }else if (id == R.id.tv_navigation_bar_right){
            //显示还原
            if (FilePreviewUtils.isPayEnabled()) {
                // With pay enabled and needsVipRefresh false, restoring shows sharePath; in every
                // other case it shows the original.
                if(AppSettings.needsVipRefresh()){
                    currentPath= sourcePath;
                }else
                {
                    currentPath = sharePath;
                }
            } else {
                currentPath = sourcePath;

            }
            navRightText.setVisibility(View.GONE);
            loadPdf(currentPath);

        }else if (id == R.id.ll_container_addMark){//加水印
            //判断登录状态 -> 判断Vip -> 选择路径
            if (FilePreviewUtils.isPayEnabled() ) {
                if (!AppSettings.isLoggedIn()) {
                    showToast(getString(R.string.toast_login));
                    MembershipDialog.showLoginDialog(this);
                    return;
                }
            }
            // Chooses the file to watermark: sharePath when pay is enabled and needsVipRefresh is
            // false, otherwise the original.
            if (FilePreviewUtils.isPayEnabled()  && !AppSettings.needsVipRefresh() ) {
                currentPath=sharePath;
            } else {
                currentPath = sourcePath;
            }
            showWatermarkDialog();
        }else if (id == R.id.ll_container_remove_logo){//去水印
            if (FilePreviewUtils.isPayEnabled() ) {
                if (!AppSettings.isLoggedIn()) {
                    showToast(getString(R.string.toast_login));
                    MembershipDialog.showLoginDialog(this);
                    return;
                }
            }
            // With pay enabled and needsVipRefresh false, this opens the VIP page; otherwise it
            // reloads the original and hides the restore button.
            if (FilePreviewUtils.isPayEnabled()  && !AppSettings.needsVipRefresh()) {
                LoginJumper.launchVipPage(this);
            }else {
                currentPath= sourcePath;
                navRightText.setVisibility(View.GONE);
                loadPdf(currentPath);
            }
        }else if (id == R.id.ll_container_share) {
            //未登录
            if (FilePreviewUtils.isPayEnabled()) {
                if (!AppSettings.isLoggedIn()) {
                    showToast(getString(R.string.toast_login));
                    MembershipDialog.showLoginDialog(this);
                    return;
                }
            }
            // Share and save both take currentPath as it is at click time.
            showShareDialog(currentPath);
        }
        else if (id == R.id.ll_container_save) {
            //判断登录
            if (FilePreviewUtils.isPayEnabled()) {
                if (!AppSettings.isLoggedIn()) {
                    showToast(getString(R.string.toast_login));
                    MembershipDialog.showLoginDialog(this);
                    return;
                }
            }
            showSaveDialog(currentPath);
        }
    }
    @Override
    public void onDestroy() {
        //退出页面删除本地文件
        FileUtils4.deleteFile(sourcePath);
        FileUtils4.deleteFile(onlinePath);
        FileUtils4.deleteFile(sharePath);
        super.onDestroy();
    }
}

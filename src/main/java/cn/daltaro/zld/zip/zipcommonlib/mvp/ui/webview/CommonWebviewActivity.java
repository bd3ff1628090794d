/*
 * Shows a web page in an AgentWeb view under a navigation bar, taking the URL and title from
 * intent extras laid out by buildArguments. initData reads the extras, binds the views and then
 * builds the web view, and that order matters because both later steps read title and link. When a
 * page asks for a file, the chrome client stores the pending callback in uploadMessage or
 * uploadMessageAboveL and asks the presenter to check storage permission. The presenter then calls
 * back openAlbum or resetFileCallbacks, and the picker result or cancel answers the stored
 * callback. Non-http links go to outside apps, and page script can call the methods exposed under
 * the name android.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.UriConverter;

import com.just.agentweb.AgentWeb;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

public class CommonWebviewActivity extends BaseActivity<WebviewPresenterImpl> implements WebviewContract.WebviewView {
    public static final String KEY_LINK = "key_link";
    public static final String KEY_TITLE = "key_title";
    public ImageView backButton;
    public TextView closeButton;
    public TextView titleView;
    public FrameLayout webViewContainer;
    public RelativeLayout navigationBar;
    /**
     * Created in initWebView; the key, lifecycle and back handlers all dereference it, so they
     * depend on initData having run first.
     */
    public AgentWeb agentWeb;
    /**
     * Pending callback from the older openFileChooser variants; it takes a single Uri, or null for
     * a cancelled choice.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; it takes an array of Uri, or null for a cancelled
     * choice.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * onActivityResult treats a result as a file choice only when it carries this request code.
     */
    public final static int FILE_CHOOSER_REQUEST_CODE = 0;
    public String link;
    public String title;
    /**
     * Set to false once a non-http link has been handed to another app.
     */
    public boolean enableWebLoad = true;

    /**
     * Builds the extras that readIntentExtras reads back, so the keys must match; for example,
     * buildArguments(url, "Help") stores url under key_link and "Help" under key_title.
     */
    public static Bundle buildArguments(String url, String title) {
        Bundle args = new Bundle();
        args.putString(KEY_LINK, url);
        args.putString(KEY_TITLE, title);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_common_webview_inland;
    }

    @Override
    public void initData() {
        readIntentExtras();
        initViews();
        this.initWebView();

    }

    @Override
    public void initPresenter() {
        // Creates the presenter only if none exists, so calling this again keeps the same
        // instance.
        if (presenter == null) {
            presenter = new WebviewPresenterImpl();
        }
    }

    /**
     * The presenter calls this once storage permission is already held or has just been granted.
     */
    @Override
    public void openAlbum() {
        openImagePicker();
    }

    public final void readIntentExtras() {
        // Expects extras built by buildArguments; if the activity was started with no extras, args
        // is null and the next line throws.
        Bundle args = getIntent().getExtras();
        title = (String) args.get(CommonWebviewActivity.KEY_TITLE);
        link = (String) args.get(CommonWebviewActivity.KEY_LINK);
    }

    public final void initViews() {
        backButton = findViewById(R.id.iv_navigation_bar_left);
        closeButton = findViewById(R.id.tv_navigation_bar_left_close);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        webViewContainer = findViewById(R.id.fl_container_web_view);
        navigationBar = findViewById(R.id.rl_navigation_bar);

        // title must be non-null here, because the equals check below would throw on null.
        titleView.setText(title);
        // Close ends the whole screen at once, whereas the back arrow steps through web history
        // first.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        // For this one special title the bar starts hidden, and onPageStarted later shows it only
        // on one fixed URL prefix.
        if (title.equals("常见问题1")) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    public void initWebView() {
        // -1 is MATCH_PARENT, so the web view fills the container; the error layout offers a
        // reload view, and go(link) starts loading right away.
        agentWeb = AgentWeb.with(this)
                //传入AgentWeb 的父控件
                .setAgentWebParent(webViewContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.translucent), 0)
                //网络错误的提
                .setMainFrameErrorView(R.layout.layout_webview_error, R.id.error_reload_tv)
                //创建AgentWeb
                .createAgentWeb()
                .ready()
                .go(link);
        // Exposes this activity to page script as window.android; only methods marked
        // @JavascriptInterface can be called from the page.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", this);

        WebView webView = agentWeb.getWebCreator().getWebView();
        WebSettings settings = webView.getSettings();
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 设置内置的缩放控制。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        // 隐藏原生控制器
        settings.setDisplayZoomControls(false);
        // 是否使用宽视窗（比如说使用viewport的大概宽度）。默认为false。 例如：如果设置为true，则h5可以通过viewport属性来设置WebView的宽度。
        settings.setUseWideViewPort(true);
        // 是否允许WebView度超出以概览的方式载入页面--全屏。 默认false
        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        /* Allow file scheme.
         * Scripts running in the file scheme are not allowed to access
         * URLs from other origins. Enabling this setting allows files access
         * to data from anywhere which may be insure and shouldn't be enabled
         * if not necessary.
         * */
        settings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other files or any other origin, even though
        // file access itself stays on.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Setting a client on the underlying WebView replaces the client that was set on it
        // before.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only applies to the special title: on each page start the bar shows for URLs
                // with the fixed prefix and hides for all others.
                if (title.equals("常见问题1")) {
                    if (url.startsWith("http://kefu.service.example/api/mobileweb/home?")) {
                        navigationBar.setVisibility(View.VISIBLE);
                    } else {
                        navigationBar.setVisibility(View.GONE);
                    }
                }
            }

            // 非 http 链接交给外部应用打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "http" also matches "https", so only other schemes such as tel: go to an outside
                // app; true is returned even if starting the activity threw, so the WebView never
                // tries to load them itself.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        enableWebLoad = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        // Replaces the chrome client so that file-chooser requests pass through the permission
        // check.
        webView.setWebChromeClient(new FileChooserChromeClient());
    }

    public final void goBack() {
        // back() is true when AgentWeb stepped back in web history; the close button then appears
        // so the user can still leave in one tap, and with no history left the screen finishes.
        if (agentWeb.back()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    // 选择文件前先检查存储权限
    public class FileChooserChromeClient extends WebChromeClient {

        public void openFileChooserLegacy(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            presenter.checkPermission();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            presenter.checkPermission();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            presenter.checkPermission();
        }

        /**
         * Returning true tells the WebView the callback will be answered later; the page gets no
         * new chooser until the callback is invoked, even with null.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            presenter.checkPermission();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than OK answers both pending callbacks with null and clears them, so the
        // page sees a cancelled choice.
        if (resultCode != Activity.RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;

            }

            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            return;
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // The SDK level picks the callback: on Lollipop and above the single Uri from data is
            // wrapped in a one-element array, and below that it is passed on its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = new Uri[]{data.getData()};
                uploadMessageAboveL.onReceiveValue(results);
            } else {
                Uri result = data.getData();
                uploadMessage.onReceiveValue(result);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only AgentWeb's answer is returned and the superclass handler is not called, so AgentWeb
        // alone decides whether a key is handled.
        return agentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause(); //暂停应用内所有WebView ，调用mWebView.resumeTimers();/mAgentWeb.getWebLifeCycle().onResume(); 恢复。
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }

    @Override
    public void reload() {

    }

    @Override
    public void resetFileCallbacks() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    public final void openImagePicker() {

        // Opens the album library's image grid with four columns and no camera, limited to one
        // image; a selection goes to onImagesSelected, and a cancel answers both callbacks with
        // null.
        Album.image(this)
                .multipleChoice()
                .camera(false)
                .columnCount(4)
                .selectCount(1)
                .onResult(this::onImagesSelected)
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                })
                .start();

    }

    private void onImagesSelected(ArrayList<AlbumFile> result) {
        // A null or empty selection is handled the same way as a cancel.
        if (result == null || result.size() == 0) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            return;
        }

        // Only the first entry is read; selectCount(1) keeps the list to at most one.
        String picPath = result.get(0).getPath();
        // 检查文件是否存在
        if (!FileUtils4.isFileExists(picPath)) {
            com.blankj.utilcode.util.ToastUtils.showShort("图片异常");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The file path becomes a Uri through UriConverter; Lollipop and above get a
                // one-element array, older versions get the single Uri.
                Uri dataUri = UriConverter.getUriForFile(new File(picPath));
                Uri[] results = new Uri[]{dataUri};
                uploadMessageAboveL.onReceiveValue(results);
            } else {
                Uri dataUri = UriConverter.getUriForFile(new File(picPath));
                uploadMessage.onReceiveValue(dataUri);
            }
        }
    }


    @JavascriptInterface
    public void tutorialCloseWebpage() {
        finish();
    }

    @JavascriptInterface
    public void tutorialHrefCustomer() {
        // WebView calls interface methods off the UI thread, so loading the URL and changing views
        // are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agentWeb.getUrlLoader().loadUrl(AppUtils2.getTxYzfUrl());
                // The 200 ms delay puts the bar change after the new load has begun; for the
                // special title, onPageStarted hides the bar on URLs without the fixed prefix, so
                // the order of these two steps decides what stays visible.
                navigationBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationBar.setVisibility(View.VISIBLE);
                        titleView.setText("官方客服");
                    }
                }, 200);
            }
        });
    }

    @JavascriptInterface
    public void startPersonalAdSetting() {


    }
}

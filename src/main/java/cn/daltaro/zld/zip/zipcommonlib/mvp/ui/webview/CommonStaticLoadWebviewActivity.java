/*
 * Shows a web page in a WebView under a title bar, taking the link, title and two optional
 * customer-service ids from the launching Intent's extras. initView reads the extras and wires the
 * views, and initData then loads the link and configures the WebView, so initView must run first.
 * The back key, the back press and the left icon all go through goBack. goBack steps back through
 * web history, or finishes the screen when there is none. On the help page, a service entry opens
 * either a built-in service screen or a dialog, depending on the app's package name.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils3;

public class CommonStaticLoadWebviewActivity extends BaseActivity<WebviewPresenterImpl> implements WebviewContract.WebviewView {

    /**
     * These keys are shared by the two builders and readExtras, so the writers and the reader must
     * use the same constants.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_LINK = "key_link";
    public static final String KEY_WX_ID = "key_wx_id";
    public static final String KEY_WX_CORID = "key_wx_corid";

    private TextView titleView;
    private LinearLayout serviceLayout;
    private String title;
    private String link;
    private String wxId;
    private String wxCorId;
    private WebView webView;
    private ImageView navigationLeftIcon;
    private TextView closeView;

    /**
     * Leaves out the service ids, so readExtras reads null for KEY_WX_ID and KEY_WX_CORID.
     */
    public static Bundle buildArgs(String link, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }

    /**
     * The two ids are later passed unchanged to the service screen or the dialog opened from the
     * help page.
     */
    public static Bundle buildArgsWithWx(String link, String title, String wxId, String wxCorId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_WX_ID, wxId);
        bundle.putString(KEY_WX_CORID, wxCorId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_common_webview2;
    }

    @Override
    public void initData() {

        webView.loadUrl(link);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);//是否可以缩放，默认false
        webSettings.setDisplayZoomControls(false);//是否显示缩放按钮
        // 设置Web视图
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        // Pages may load file URLs, but scripts on file pages get no access to other file URLs or
        // to cross-origin content.
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // Page scripts reach this activity under the name android, and they can call only methods
        // annotated with @JavascriptInterface.
        webView.addJavascriptInterface(this, "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                if (!url.startsWith("http")) {
                    return true;
                }
                return false;
            }


        });


    }

    @Override
    public FragmentActivity getViewContext() {
        return mActivity;
    }

    @Override
    public void initPresenter() {

        // The presenter is created only once; a repeated call keeps the existing instance.
        if (null == presenter) {
            presenter = new WebviewPresenterImpl();
        }

    }

    @Override
    public void initView() {
        // Extras must be read first: title is used below and link is loaded in initData. A
        // missing extras bundle throws here.
        readExtras();
        StatusBarUtils.setStatusBar(this, getWindow());
        navigationLeftIcon = findViewById(R.id.iv_navigation_bar_left);
        closeView = findViewById(R.id.tv_navigation_bar_left_close);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        webView = findViewById(R.id.web_view);

        titleView.setText(title);

        // Close always finishes the screen, skipping any remaining web history.
        closeView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        navigationLeftIcon.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                goBack();
            }
        });

        // serviceLayout is looked up only when the title matches this fixed string, so it stays
        // null on every other page.
        if (title.equals("帮助中心")) {
            serviceLayout = findViewById(R.id.ll_service);
            serviceLayout.setVisibility(AppUtils3.isCustomerServiceVisible(3) ? View.VISIBLE : View.GONE);
            serviceLayout.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View view) {
                    // 这些应用使用内置客服页面，其余应用弹窗联系客服
                    switch (CommonStaticLoadWebviewActivity.this.getPackageName()) {
                        case "cn.daltaro.zld.compression.unzip":
                        case "cn.daltaro.zld.zipviewer":
                        case "cn.zenravio.zipfile.compress":
                        case "cn.zenravio.zip.fileunzip":
                        case "cn.mashanghudong.unzipmaster":
                        case "cn.mashanghudong.zip.allround":
                            openActivityWithBundle(CustomerServiceActivity.class, CustomerServiceActivity.newArguments(wxId, wxCorId));
                            break;
                        default:
                            AppUtils3.showDialog(CommonStaticLoadWebviewActivity.this, wxId, wxCorId);
                            break;
                    }
                }
            });
        }
    }

    private void readExtras() {
        // Values are fetched with get and cast, so a key missing from the extras gives null, and a
        // non-String value throws ClassCastException.
        Bundle extras = getIntent().getExtras();
        title = (String) extras.get(KEY_TITLE);
        link = (String) extras.get(KEY_LINK);
        wxId = (String) extras.get(KEY_WX_ID);
        wxCorId = (String) extras.get(KEY_WX_CORID);
    }

    @Override
    public void resetFileCallbacks() {

    }

    /**
     * 供 H5 页面调用
     */
    @JavascriptInterface
    public void startPersonalAdSetting() {


    }

    @Override
    public void onBackPressed() {
        // Going through goBack means web history is used up before the activity closes.
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: after following one link, the first back returns to the start page and shows the
     * close button. The second back finds no history and finishes. Nothing hides the close button
     * again once it is shown.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            closeView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void openAlbum() {

    }


}

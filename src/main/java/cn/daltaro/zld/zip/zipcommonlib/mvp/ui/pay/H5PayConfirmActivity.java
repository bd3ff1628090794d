/*
 * Shows a payment screen for an order passed in through the intent extras, and opens the payment
 * in an embedded WebView or in an outside app depending on the channel string. initView reads the
 * order and channel. initData stops if the order number is empty; otherwise init wires the views,
 * loads content and schedules a confirm dialog. Payment status comes back from the presenter
 * through showOrderResult, whose type argument matches the presenter's TYPE constants. The paid
 * flag is the shared state that decides whether onResume and the dialog buttons query again or
 * finish at once.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.PayDialog;

import java.util.HashMap;
import java.util.Map;

public class H5PayConfirmActivity extends BaseActivity<PayConfirmPresenterImpl>
        implements PayConfirmContract.PayConfirmView {

    public static final String KEY_LINK = "key_link";
    public static final String KEY_FORM = "key_form";
    public static final String KEY_WX_REFERER = "key_wx_referer";
    public static final String KEY_ORDER_NO = "key_order_no";
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_CHANNEL = "key_channel";
    public PayDialog payDialog;
    public ImageView backButton;
    public TextView titleView;
    public WebView webView;
    public String url;
    public String referer;
    public String form;
    public MakeOrderBean order;
    public String channel;
    public String orderSn;
    /**
     * Set only when a type 0 result reports pay status 2; while it is false, each onResume and
     * each dialog button queries the order again.
     */
    public boolean paid = false;

    /**
     * Bundle arguments: 参数传递
     */
    public static Bundle createArguments(MakeOrderBean order, String channel) {
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, channel);
        args.putSerializable(KEY_ORDER, order);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_pay_confirm;
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new PayConfirmPresenterImpl();
        }
    }

    @Override
    public void initView() {
        readIntentArgs();
    }

    public final void readIntentArgs() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            order = (MakeOrderBean) args.getSerializable(KEY_ORDER);
            channel = args.getString(KEY_CHANNEL);
            // This order number is what every later checkOrder call sends, and initData treats an
            // empty one as bad order data.
            orderSn = order.getOrder_sn();
        }
    }

    @Override
    public void initData() {
        // With no order number, init is skipped, so no views are bound, no page loads and no
        // dialog is scheduled.
        if (TextUtils.isEmpty(orderSn)) {
            showToast("订单数据异常");
            return;
        }
        init();
    }

    public final void init() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        initWebView();

        backButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        titleView.setText("订单支付");

        // Channel "6" loads order.getUrl() in the WebView and adds a Referer header only when the
        // order carries a non-empty referer; an empty url leaves the WebView blank.
        if (channel.equals("6")) {
            url = order.getUrl();
            referer = order.getReferer();

            // 使用loadUrl 打开支付页面
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(referer)) {
                    // 带上Referer请求头
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    webView.loadUrl(url, extraHeaders);

                } else {
                    webView.loadUrl(url);
                }
            }
        } else if (channel.equals("7")) {
            form = order.getForm();
            if (TextUtils.isEmpty(form)) {
                return;
            }
            // A bare form fragment is wrapped in html and body tags before loadData; any other
            // markup is passed as it is.
            if (form.startsWith("<form")) {
                webView.loadData("<html><body>" + form + "</body></html>", "text/html", "UTF-8");
            } else {
                webView.loadData(form, "text/html", "UTF-8");
            }
        } else if (channel.equals("9")) {
            // 渠道9不加载页面
        } else if (channel.equals("10")) {
            // 用外部应用打开支付链接
            Intent action = new Intent(Intent.ACTION_VIEW);
            // This local url shadows the field, so the field stays null for this channel. The link
            // goes to whatever app handles it, and the result is picked up by the onResume query
            // when the user comes back.
            String url = order.getUrl();
            Uri uri = Uri.parse(url);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            action.setData(uri);
            startActivity(action);
        } else {
            // Any other channel value loads order.getUrl() directly, without extra headers.
            webView.loadUrl(order.getUrl());
        }

        // Example: for channel "9" nothing loads and the dialog appears after 100 ms; every other
        // channel waits 2000 ms after starting its load.
        int delayShowPayDialogTime = channel.equals("9") ? 100 : 2000;
        new Handler().postDelayed(() -> delayShowPayDialog(), delayShowPayDialogTime);
    }

    private void delayShowPayDialog() {
        // The delayed post can fire after the user has left, so no dialog is shown on a finishing
        // or destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showPayDialog();
    }

    @Override
    public void showOrderResult(CallbackGetOrderDetailBean resultBean, int type) {
        if (type == 0) {
            // Type 0 comes from onResume and never closes the screen; it only marks the order
            // paid, so later resumes stop querying.
            if (resultBean.getPay_status() == 2) {
                paid = true;
            }
        } else if (type == 1) {
            // 退出时的订单状态查询
            finish();
        } else if (type == 2 || type == 3) {
            // 确认或取消后的订单状态查询
            if (resultBean.getPay_status() == 2) {
                showToast("支付成功");
            } else {
                showToast("支付失败/取消");
            }
            finish();
        }
    }

    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links starting with "http", which covers http and https, stay in the
                // WebView. Any other scheme is sent out as an ACTION_VIEW intent. True is returned
                // even when startActivity throws, so the WebView itself never loads such a scheme.
                if (url.startsWith("http")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from an outside payment app. Once paid
        // is true, no more queries are sent from here.
        if (!paid) {
            presenter.checkOrder(orderSn, PayConfirmPresenterImpl.TYPE_RESUME);
        }
    }

    public final void showPayDialog() {
        // The dialog is built once and kept non-cancelable, but its listener is set again on each
        // call.
        if (payDialog == null) {
            payDialog = new PayDialog(mActivity);
            payDialog.setCancelable(false);
            payDialog.setCanceledOnTouchOutside(false);
        }
        payDialog.setOnDialogClickListener(new PayDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                payDialog.dismiss();
                if (!paid) {
                    showLoadingCustomMsgDialogOfNoCancelable("正在检查订单...");
                    // The check starts only after 4000 ms under a non-cancelable loading message.
                    // dismissAndRecheck then hides that message and sends a TYPE_CONFIRM query,
                    // whose result finishes the screen.
                    new Handler().postDelayed(() -> dismissAndRecheck(), 4000);
                } else {
                    showToast("支付成功");
                    finish();
                }
            }

            @Override
            public void onExit() {
                payDialog.dismiss();
                if (!paid) {
                    // 检查
                    presenter.checkOrder(orderSn, PayConfirmPresenterImpl.TYPE_EXIT);
                } else {
                    finish();
                }
            }

            @Override
            public void onCancel() {
                // Unlike the other buttons, cancel does not dismiss the dialog before querying;
                // the screen closes when the TYPE_CANCEL result arrives, or at once if already
                // paid.
                if (!paid) {
                    // 检查
                    presenter.checkOrder(orderSn, PayConfirmPresenterImpl.TYPE_CANCEL);
                } else {
                    finish();
                }
            }

            private void dismissAndRecheck() {
                dismissLoadingCustomMsgDialogOfNoCancelable();
                // 检查
                presenter.checkOrder(orderSn, PayConfirmPresenterImpl.TYPE_CONFIRM);
            }
        });
        payDialog.show();
    }
}

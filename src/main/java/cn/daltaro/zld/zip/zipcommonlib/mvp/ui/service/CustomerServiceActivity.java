/*
 * Shows the customer-service contact options described by a JSON config saved in preferences under
 * "customer_service", and acts on taps on them. initData parses that config into
 * CustomerServiceBean, and each entry's position (1 to 6) picks one row to show or hide, fill with
 * text and record in a shown flag. Those flags decide whether the contact group is hidden and
 * whether the screen is skipped for a web page. The help list is requested from the presenter and
 * delivered to showHelpList. onClick dispatches by view id to web pages, an RxBus event, dial or
 * copy dialogs, WeChat, or a WeChat customer-service chat, and several branches depend on the
 * running package name.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter.CustomerServiceProblemAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter.CustomerServiceTypeAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服
 */
public class CustomerServiceActivity extends BaseActivity<ServicePresenter> implements ServiceContract.View2, View.OnClickListener {
    /**
     * Filled from intent extras by readIntentExtras. The position-3 click handler overwrites both
     * when the config supplies a non-empty pair, and the two are then used together to open the
     * WeChat customer-service chat.
     */
    public String appId;
    public String enterpriseId;
    /**
     * Bundle keys shared by newArguments and readIntentExtras, so both sides must use these same
     * constants.
     */
    public static final String wxIdKey = "key_wx_id";
    public static final String wxCorIdKey = "key_wx_corid";

    /**
     * Builds the extras that readIntentExtras reads back when this activity starts.
     */
    public static Bundle newArguments(String appId, String enterpriseId) {
        Bundle bundle = new Bundle();
        bundle.putString(wxIdKey, appId);
        bundle.putString(wxCorIdKey, enterpriseId);
        return bundle;
    }

    public TextView onlineText, csTimeText, moreText, phoneText, wxText, qywxText, tipsText;
    public RecyclerView problemList;
    /**
     * Starts as the default service URL. A position-1 config entry replaces it, and the tv_online
     * and ll_bot clicks open it.
     */
    public String serviceUrl = AppUtils2.getTxYzfUrl();

    /**
     * Each flag holds the is_show value from the last parsed entry for its position. initData
     * never resets them, so a later run keeps old values for positions that no longer appear.
     */
    public boolean position1Shown, position2Shown, position3Shown, position4Shown, position5Shown, position6Shown;
    public TextView position6Text, position5Text, position4Text, position2Text, position3Text;
    public LinearLayout item2Layout, bottomLayout;
    public LinearLayout feedbackLayout, phoneLayout, wxLayout, qywxLayout, tipsLayout;
    public CustomerServiceTypeAdapter typeAdapter;
    public CustomerServiceProblemAdapter problemAdapter;


    public TextView position2SubText, position3SubText, position4SubText, position5SubText;

    /**
     * Stays null, or keeps its previous value, when the preference is empty or parsing fails.
     */
    public CustomerServiceBean serviceBean;
    /**
     * initData replaces this with a fresh list that it hands to problemAdapter. showHelpList then
     * refills that same list in place.
     */
    public List<HelpListPageBean> helpList = new ArrayList<>();
    /**
     * Both dialogs are created on first use and reused. Later calls only reset title, content and
     * callback, so the constructor argument comes from the first call.
     */
    public WechatCodeDialog wxDialog, phoneDialog;

    @Override
    public void onSubmitSuccess() {
        // A successful submit reruns all of initData. That re-parses the config, rebuilds the
        // adapters, reloads the help list and may close the screen.
        initData();
    }

    @Override
    public void onSubmitFailed() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerservice;
    }

    @Override
    public void initData() {
        // Intent values are read first so appId and enterpriseId have defaults before the click
        // handler can override them from the config.
        readIntentExtras();
        try {
            // An empty default means no saved config. On a first run every shown flag then stays
            // false, so the fallback at the end opens the default service page and finishes.
            final String json = (String) SpConfigHelper.getPref("customer_service", "");
            if (!json.equals("")) {
                // The anonymous TypeToken subclass carries the target type to Gson. A parse
                // exception is caught below before serviceBean is assigned.
                serviceBean = new Gson().fromJson(json, new TypeToken<CustomerServiceBean>() {
                }.getType());
                if (serviceBean != null) {
                    // Entries are handled in list order. A repeated position lets the later entry
                    // overwrite texts and flag, and unknown positions are ignored. An exception
                    // inside the loop skips every entry after the failing one.
                    for (CustomerServiceBean.ServiceConfigBean config : serviceBean.getWay()) {
                        // Position 4 drives the feedback row; its realize value becomes the row's
                        // sub text.
                        if (config.getPosition() == 4) {
                            if (config.isIs_show()) {
                                feedbackLayout.setVisibility(View.VISIBLE);
                            } else {
                                feedbackLayout.setVisibility(View.GONE);
                            }
                            position4Shown = config.isIs_show();
                            position4Text.setText(config.getText());
                            position4SubText.setText(config.getRealize());

                        } else if (config.getPosition() == 1) {
                            if (config.isIs_show()) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            // Position 1 has no dedicated label fields: its text goes to the
                            // online entry and its other_text to the service-time label.
                            onlineText.setText(config.getText());
                            // The device-info string is concatenated directly onto the position-1
                            // realize value; no separator is added here.
                            serviceUrl = config.getRealize() + AppUtils2.getTxYzfUrlWithDeviceInfo();
                            position1Shown = config.isIs_show();
                            csTimeText.setText(config.getOther_text());
                        } else if (config.getPosition() == 2) {
                            // Position 2 is the WeChat-id row; its realize value is the id shown
                            // as sub text and later copied on tap.
                            if (config.isIs_show()) {
                                wxLayout.setVisibility(View.VISIBLE);
                            } else {
                                wxLayout.setVisibility(View.GONE);

                            }
                            position2Text.setText(config.getText());
                            position2SubText.setText(config.getRealize());
                            position2Shown = config.isIs_show();
                        } else if (config.getPosition() == 3) {
                            // Position 3 is the enterprise WeChat row; its realize value is the
                            // base of the chat URL built in onClick.
                            if (config.isIs_show()) {
                                qywxLayout.setVisibility(View.VISIBLE);
                            } else {
                                qywxLayout.setVisibility(View.GONE);
                            }
                            position3Text.setText(config.getText());
                            position3SubText.setText(config.getRealize());
                            position3Shown = config.isIs_show();
                        } else if (config.getPosition() == 5) {
                            // Position 5 is the phone row; its realize value is the number shown
                            // as sub text and later dialed or copied.
                            if (config.isIs_show()) {
                                phoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                phoneLayout.setVisibility(View.GONE);

                            }
                            position5Text.setText(config.getText());
                            position5SubText.setText(config.getRealize());
                            position5Shown = config.isIs_show();

                        } else if (config.getPosition() == 6) {
                            // Position 6 only fills the tips area; it has no click action.
                            tipsText.setText(config.getRealize());
                            if (config.isIs_show()) {
                                tipsLayout.setVisibility(View.VISIBLE);
                            } else {
                                tipsLayout.setVisibility(View.GONE);
                            }
                            position6Shown = config.isIs_show();
                            position6Text.setText(config.getText());

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or applying the config is only logged, and execution
            // continues with adapter setup.
            e.printStackTrace();
        }

        typeAdapter = new CustomerServiceTypeAdapter(R.layout.item_customerservice, null);
        // A fresh list each run, so a rerun starts empty until showHelpList delivers data.
        helpList = new ArrayList<>();
        problemAdapter = new CustomerServiceProblemAdapter(R.layout.item_customerservice_problem, helpList);
        problemList.setLayoutManager(new LinearLayoutManager(mActivity));
        problemList.setAdapter(problemAdapter);
        // The result arrives asynchronously through showHelpList.
        presenter.loadHelpList("1", "3");
        // For the four listed package names the contact group hides only when positions 1 to 5 are
        // all hidden. Other packages check only positions 2, 3 and 5. Example: with only position
        // 4 shown, a listed package keeps the group while any other package hides it.
        switch (getPackageName()) {
            case "cn.zenravio.zip.fileunzip":
            case "cn.zenravio.zipfile.compress":
            case "cn.daltaro.zld.compression.unzip":
            case "cn.daltaro.zld.zipviewer":
                if (!position1Shown
                        && !position2Shown
                        && !position3Shown
                        && !position4Shown
                        && !position5Shown
                ) {
                    item2Layout.setVisibility(View.GONE);
                }
                break;
            default:
                if (
                        !position2Shown
                                && !position3Shown
                                && !position5Shown) {
                    item2Layout.setVisibility(View.GONE);

                }
                break;
        }
        // 没有任何可显示的客服方式时，直接打开官方客服页面
        if (!position1Shown
                && !position2Shown
                && !position3Shown
                && !position4Shown
                && !position5Shown
                && !position6Shown
        ) {
            // The fallback uses the default service URL, not serviceUrl. finish removes this
            // screen, so Back returns to the previous one.
            startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(AppUtils2.getTxYzfUrl(), "官方客服"));
            finish();
        }
    }

    @Override
    public void initPresenter() {
        // Created once; later calls keep the existing presenter.
        if (presenter == null) {
            presenter = new ServicePresenter();
        }
    }

    @Override
    public void showHelpList(List<HelpListPageBean> list) {
        // A null or empty result is ignored, so the previously shown items stay.
        if (list != null && list.size() > 0) {
            helpList.clear();
            helpList.addAll(list);
            problemAdapter.setNewInstance(helpList);
            problemAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Must run before initData, because initData writes into every view found here; initView calls
     * it last.
     */
    public final void bindViews() {
        bottomLayout = findViewById(R.id.ll_bot);
        onlineText = findViewById(R.id.tv_online);
        onlineText.setOnClickListener(this);
        csTimeText = findViewById(R.id.tv_cs_time);
        feedbackLayout = findViewById(R.id.ll_feedback);
        feedbackLayout.setOnClickListener(this);
        problemList = findViewById(R.id.rv_list_problem);
        tipsText = findViewById(R.id.tv_tis);

        moreText = findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);

        phoneText = findViewById(R.id.tv_phone);
        wxText = findViewById(R.id.tv_wx);
        phoneText.setOnClickListener(this);
        wxText.setOnClickListener(this);
        qywxText = findViewById(R.id.tv_qywx);
        qywxText.setOnClickListener(this);
        phoneLayout = findViewById(R.id.ll_phone);
        wxLayout = findViewById(R.id.ll_wx);
        qywxLayout = findViewById(R.id.ll_qywx);
        tipsLayout = findViewById(R.id.ll_tis);


        position6Text = findViewById(R.id.tv_postion6);
        position2Text = findViewById(R.id.tv_postion2);
        position3Text = findViewById(R.id.tv_postion3);
        position5Text = findViewById(R.id.tv_postion5);
        position4Text = findViewById(R.id.tv_postion4);

        position2SubText = findViewById(R.id.tv_postion2_sub);
        position3SubText = findViewById(R.id.tv_postion3_sub);
        position5SubText = findViewById(R.id.tv_postion5_sub);
        position4SubText = findViewById(R.id.tv_postion4_sub);
        item2Layout = findViewById(R.id.ll_item2);

        // The navigation-bar back icon is handled in onClick by finishing the activity.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qywxLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    /**
     * Without extras both fields keep their current values, which are null on a first launch.
     */
    public final void readIntentExtras() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appId = bundle.getString(wxIdKey);
            enterpriseId = bundle.getString(wxCorIdKey);
        }
    }


    /*
     * 弹出手机拨号
     */
    public final void dialPhone(final String phone) {
        if (phoneDialog == null) {
            // The constructor gets the number from the first call only; the content line below
            // carries the current number.
            phoneDialog = new WechatCodeDialog(mActivity, phone);
        }
        phoneDialog.setTitle("联系客服");
        phoneDialog.setContent("客服电话：" + phone);
        phoneDialog.setCallback(new WechatCodeDialog.Callback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        });
        phoneDialog.show();
    }

    /*
     * 复制微信号
     */
    public final void copyWeChatId(final String wxId) {

        if (wxDialog == null) {
            wxDialog = new WechatCodeDialog(mActivity, wxId);
        }
        wxDialog.setTitle("已复制微信号（" + wxId + "）");
        wxDialog.setContent("通过微信添加客服好友");
        // The clipboard write, toast and WeChat launch happen only when the user confirms the
        // dialog.
        wxDialog.setCallback(new WechatCodeDialog.Callback() {
            @Override
            public void onConfirm() {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is an empty string; only the WeChat id is copied as plain text.
                cmb.setPrimaryClip(ClipData.newPlainText("", wxId));
                showToast("复制成功");
                // The result is ignored, so without WeChat installed the id is only copied.
                openWeChat(CustomerServiceActivity.this);
            }

        });
        wxDialog.show();
    }

    @Override
    public void initView() {
        // Bar colors are set for every package. Two listed packages then get dark status-bar mode
        // and two others light mode, while any other package keeps the default.
        StatusBarUtils.setBarColors(mActivity, getWindow(), R.color.f2f2f4, R.color.f2f2f4);
        if (getPackageName().equals("cn.daltaro.zld.compression.unzip")
                ||
                getPackageName().equals("cn.daltaro.zld.zipviewer")) {
            StatusBarUtils.initStatusBar(this);
            setStatusBarDarkMode(true);
        }
        if (getPackageName().equals("cn.zenravio.zip.fileunzip")
                ||
                getPackageName().equals("cn.zenravio.zipfile.compress")) {
            StatusBarUtils.initStatusBar(this);
            setStatusBarDarkMode(false);
        }
        // Views are bound here so that initData, which fills them, finds them ready.
        bindViews();
    }

    /*
     * 检测是否安装微信，已安装则打开微信
     */
    public boolean openWeChat(Context ctx) {
        final PackageManager packageManager = ctx.getPackageManager();
        // Installed packages are scanned one by one for WeChat's package name. The result depends
        // on which packages the platform lets this app see.
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    final Intent intent = new Intent();
                    // Launches WeChat's main launcher activity explicitly in a new task.
                    final ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    // True once WeChat was started. False when the package list is null or WeChat
                    // is not found.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_online || id == R.id.ll_bot) {
            // The row and the bottom bar open the same page, titled with whatever text the online
            // label currently shows.
            startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(serviceUrl, onlineText.getText().toString()));
        } else if (id == R.id.ll_feedback) {
            // This screen only posts the event; any FeedBackEvent subscriber does the work.
            RxBus.getInstance().post(new FeedBackEvent());
        } else if (id == R.id.tv_more) {
            Bundle bundle = new Bundle();
            // Title and link are passed under raw keys instead of through buildArguments.
            bundle.putString("key_title", "帮助中心");
            bundle.putString("key_link", "http://helpcenter.example/index/help/helpList");
            startActivity(CommonWebviewActivity.class, bundle);
        } else if (id == R.id.ll_phone || id == R.id.tv_phone) {

            // The four listed packages show the dial dialog for the first position-5 entry. Other
            // packages copy the on-screen sub text, which initData filled from that same realize
            // value, and show a toast.
            switch (getPackageName()) {
                case "cn.zenravio.zip.fileunzip":
                case "cn.zenravio.zipfile.compress":
                case "cn.daltaro.zld.compression.unzip":
                case "cn.daltaro.zld.zipviewer":
                    for (int i = 0; i < serviceBean.getWay().size(); i++) {
                        if (serviceBean.getWay().get(i).getPosition() == 5) {
                            dialPhone(serviceBean.getWay().get(i).getRealize());
                            break;
                        }
                    }
                    break;
                default:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", position5SubText.getText().toString()));
                    showToast("复制成功");
                    break;
            }
        } else if (id == R.id.ll_wx || id == R.id.tv_wx) {
            // Same split as the phone row, but with the position-2 entry and the
            // copy-and-open-WeChat dialog.
            switch (getPackageName()) {
                case "cn.zenravio.zip.fileunzip":
                case "cn.zenravio.zipfile.compress":
                case "cn.daltaro.zld.compression.unzip":
                case "cn.daltaro.zld.zipviewer":

                    for (int i = 0; i < serviceBean.getWay().size(); i++) {
                        if (serviceBean.getWay().get(i).getPosition() == 2) {
                            copyWeChatId(serviceBean.getWay().get(i).getRealize());
                            break;
                        }
                    }


                    break;
                default:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", position2SubText.getText().toString()));
                    showToast("复制成功");
                    break;
            }
        } else if (id == R.id.ll_qywx || id == R.id.tv_qywx) {
            // Only the first position-3 entry is used, and without one the tap does nothing. The
            // config's app and enterprise ids replace the intent values only when both are
            // non-empty; otherwise the intent pair is used.
            for (int i = 0; i < serviceBean.getWay().size(); i++) {
                if (serviceBean.getWay().get(i).getPosition() == 3) {
                    if (!TextUtils.isEmpty(serviceBean.getWay().get(i).getApp_id())
                            && !TextUtils.isEmpty(serviceBean.getWay().get(i).getEnterprise_id())) {
                        appId = serviceBean.getWay().get(i).getApp_id();
                        enterpriseId = serviceBean.getWay().get(i).getEnterprise_id();
                    }
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(enterpriseId)) {
                        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
                        // WeChat's reported API level must be at least this fixed minimum;
                        // anything below shows the unsupported toast.
                        if (api.getWXAppSupportAPI() >= 671090490) {
                            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                            req.corpId = enterpriseId;
                            // The chat URL is the realize value plus the user id as a query
                            // string. Example: realize "X" and user id 42 give "X?userid=42".
                            req.url = serviceBean.getWay().get(i).getRealize() + "?userid=" + AppSettings.getUserId();
                            api.sendReq(req);
                        } else {
                            showToast("暂时不支持企业微信客服!");
                        }
                    } else {
                        showToast("暂时不支持企业微信客服!");
                    }

                    break;
                }
            }
        } else if (id == R.id.iv_navigation_bar_left) {
            finish();
        }
    }
}

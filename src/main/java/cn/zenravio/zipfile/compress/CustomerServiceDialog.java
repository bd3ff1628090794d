/*
 * Builds a customer-service dialog whose six contact rows are shown, labelled and wired up from a
 * JSON config read from preferences under "customer_service". The constructor inflates the views
 * and then calls loadServiceConfig. That method sets each row's visibility, text and click action,
 * and records in the showPosition flags which rows are visible. showDialog reads those flags to
 * choose between opening an in-app web page and showing the dialog. Row actions open a web page,
 * copy text and launch a chat app, start an enterprise customer-service chat through the messaging
 * SDK, post a feedback event, or open the phone dialer.
 */
package cn.zenravio.zipfile.compress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class CustomerServiceDialog {
    public BaseActivity activity;

    /**
     * Visibility of each config position as last set by loadServiceConfig; a position with no
     * config entry stays false, and showDialog treats all six being false as nothing to show.
     */
    public  boolean showPosition1;
    public boolean showPosition2;
    public  boolean showPosition3;
    public  boolean showPosition4;
    public  boolean showPosition5;
    public  boolean showPosition6;

    public AlertDialog dialog;
    public View dialogView;

    public  LinearLayout layoutPosition1,layoutPosition2,layoutPosition3,layoutPosition4,layoutPosition5,layoutPosition6;
    public  LinearLayout itemLayout2;
    public  TextView textPosition1,textPosition2,textPosition3,textPosition4,textPosition5,textPosition6;//位置具体文案
    public  TextView textTitle4,textTitle6;//第四 第六项标题文案
    public TextView textPosition2Sub,textPosition3Sub,textPosition5Sub,textPosition1Sub;//子标题文案

    /**
     * Ids handed to the messaging SDK by the position 3 row; the config replaces them only when it
     * supplies both a non-empty app id and a non-empty enterprise id.
     */
    public  String appId;
    public  String enterpriseId;

    public CustomerServiceDialog(BaseActivity activity, String appId, String enterpriseId) {
        this.activity = activity;
        this.appId = appId;
        this.enterpriseId = enterpriseId;
        // Views are looked up and the config is applied here, so the dialog and the showPosition
        // flags are ready before any showDialog call.
        initViews();
    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialogView = LayoutInflater.from(activity). inflate(R.layout.dialog_customer_service, null);
        builder.setView(dialogView);

        layoutPosition1 = dialogView.findViewById(R.id.ll_postion1);
        layoutPosition2 = dialogView.findViewById(R.id.ll_postion2);
        layoutPosition3 = dialogView.findViewById(R.id.ll_postion3);
        layoutPosition4 = dialogView.findViewById(R.id.ll_postion4);
        layoutPosition5 = dialogView.findViewById(R.id.ll_postion5);
        layoutPosition6 = dialogView.findViewById(R.id.ll_postion6);

        textPosition1 = dialogView.findViewById(R.id.tv_postion1);
        textPosition2 = dialogView.findViewById(R.id.tv_postion2);
        textPosition3 = dialogView.findViewById(R.id.tv_postion3);
        textPosition4 = dialogView.findViewById(R.id.tv_postion4);
        textPosition5 = dialogView.findViewById(R.id.tv_postion5);
        textPosition6 = dialogView.findViewById(R.id.tv_postion6);

        textTitle6 = dialogView.findViewById(R.id.tv_title6);
        textTitle4 = dialogView.findViewById(R.id.tv_title4);

        textPosition2Sub = dialogView.findViewById(R.id.tv_postion2_sub);
        textPosition3Sub = dialogView.findViewById( R.id.tv_postion3_sub);
        textPosition5Sub = dialogView.findViewById( R.id.tv_postion5_sub);
        textPosition1Sub = dialogView.findViewById( R.id.tv_postion1_sub);

        itemLayout2 = dialogView.findViewById( R.id.ll_item2);



        dialogView.findViewById(R.id.iv_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                dismissDialog();
            }
        });

        // Runs after every findViewById above because it writes into those views; the dialog
        // itself is created only afterwards from the same builder.
        loadServiceConfig();
        dialog = builder.create();
        // Clears the window's default background so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showDialog() {

        // With no visible position the dialog is skipped, and the in-app web page for the default
        // service URL opens instead, titled "官方客服".
        if(!showPosition1&&!showPosition2&&!showPosition3&&!showPosition4&&!showPosition5&&!showPosition6){
            //如果全部未显示，直接进入网页
            activity.openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(
                    AppUtils2.getTxYzfUrl(), "官方客服"));
        }else{
            // Avoids showing an already visible dialog again; the width and outside-touch settings
            // below are still reapplied on every call.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // 获取屏幕宽度
            int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
            // 获取表示窗口属性的 WindowManager.LayoutParams 对象
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // 设置对话框的宽度为屏幕宽度的90%
            layoutParams.width = (int) (widthPixels * 0.9);
            // On a 1080-pixel-wide screen the width above becomes (int)(1080 * 0.9) = 972 px,
            // because the cast truncates.
            dialog.setCanceledOnTouchOutside(true);
            // 将修改应用到对话框的窗口属性上
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * 检查手机上是否安装了微信，已安装则打开微信主界面
     *
     * @return 是否已打开微信
     * @param context
     */
    public boolean launchWeChat(Context context) {
        // Scans all installed packages for the exact name com.tencent.mm. On the first match it
        // starts that package's launcher activity and returns true. It returns false when the list
        // is null or has no match.
        PackageManager packageManager = context.getPackageManager();
        @SuppressLint("QueryPermissionsNeeded")
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    //跳转微信主界面
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets the launch work from any Context passed in, not only an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }
    
    public  void loadServiceConfig(){
      // Falls back to an empty string when nothing is stored under the key.
      String configJson = (String)SpConfigHelper.getPref(  "customer_service", "");
        // Everything below runs in one try. A parse failure, or a failure partway through the
        // loop, stops the remaining rows and shows the exception message as a toast. Rows
        // processed before the failure keep their settings.
        try {
            CustomerServiceBean customerServiceBean = new Gson().fromJson(configJson, CustomerServiceBean.class);
            List< CustomerServiceBean.ServiceConfigBean> config =customerServiceBean.getWay();
            // Entries are applied in list order. A later entry with the same position overwrites
            // the earlier one's text, visibility, listener and flag. Positions outside 1 to 6 are
            // ignored. Each listener captures its own iteration's serviceConfig.
            for (CustomerServiceBean.ServiceConfigBean serviceConfig : config) {
                switch (serviceConfig.getPosition()){
                    case 1:
                        layoutPosition1.setVisibility(serviceConfig.isIs_show()?View.VISIBLE:View.GONE);
                        // Label is the entry's text with other_text appended directly, with no
                        // separator.
                        textPosition1.setText(serviceConfig.getText()+serviceConfig.getOther_text());
                        layoutPosition1.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View view) {
                                // The page opened is the entry's realize value concatenated with
                                // the device-info suffix from AppUtils2, titled with the entry's
                                // text.
                                activity.openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(
                                        serviceConfig.getRealize()+  AppUtils2.getTxYzfUrlWithDeviceInfo(), serviceConfig.getText()));
                            }
                        });
                        showPosition1=serviceConfig.isIs_show();
                        break;
                    case 2:
                        layoutPosition2.setVisibility(serviceConfig.isIs_show()?View.VISIBLE:View.GONE);
                        textPosition2.setText(serviceConfig.getText());
                        // realize is both the visible subtitle and the text copied to the
                        // clipboard on click.
                        textPosition2Sub .setText(serviceConfig.getRealize());
                        layoutPosition2.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View view) {
                                // Copies realize as plain text with an empty label, confirms with
                                // a toast, then tries to launch the chat app; if that package is
                                // not installed, only the copy happens.
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                             // 创建 ClipData
                                ClipData clip = ClipData.newPlainText("", serviceConfig.getRealize());
                                // 将 ClipData 放入剪贴板
                                clipboard.setPrimaryClip(clip);
                                activity.showToast("复制成功");
                                launchWeChat(activity);
                            }
                        });
                        showPosition2=serviceConfig.isIs_show();
                        break;
                    case 3:
                        layoutPosition3.setVisibility(serviceConfig.isIs_show()?View.VISIBLE:View.GONE);
                        textPosition3.setText(serviceConfig.getText());
                        textPosition3Sub.setText(serviceConfig.getRealize());
                        showPosition3=serviceConfig.isIs_show();
                        // Both ids must be non-empty to override, so a partial config keeps the
                        // constructor's pair together.
                        if (!TextUtils.isEmpty(serviceConfig.getApp_id())&&!TextUtils.isEmpty(serviceConfig.getEnterprise_id())){
                            appId = serviceConfig.getApp_id();
                            enterpriseId = serviceConfig.getEnterprise_id();
                        }
                        layoutPosition3.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View view) {
                                // 微信appId
                                IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                                // 先判断是否支持
                                if (api.getWXAppSupportAPI() >= 0x2800073A) {
                                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                                    req.corpId = enterpriseId;
                                    new StringBuilder().append(serviceConfig.getRealize()).append("?userid=")
                                            .append(AppSettings.getUserId());
                                    // The chat URL is realize followed by "?userid=" and the
                                    // stored user id: realize "X" and user id 42 give
                                    // "X?userid=42".
                                    String url =serviceConfig.getRealize() + "?userid=" + AppSettings.getUserId();
                                    req.url = url;
                                    api.sendReq(req);
                                } else {
                                    activity.showToast("暂时不支持企业微信客服!");
                                }
                            }
                        });

                        break;
                    case 4:
                        layoutPosition4.setVisibility(serviceConfig.isIs_show()?View.VISIBLE:View.GONE);
                        // Position 4 swaps roles: realize goes in the body text and the entry's
                        // text goes in the title.
                        textPosition4.setText(serviceConfig.getRealize());
                        textTitle4.setText(serviceConfig.getText());
                        layoutPosition4.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View view) {
                                // Posts a FeedBackEvent on the RxBus singleton instead of acting
                                // directly.
                                RxBus.getInstance().post(new FeedBackEvent());
                            }
                        });
                        showPosition4=serviceConfig.isIs_show();
                        break;

                    case 5:
                        layoutPosition5.setVisibility(serviceConfig.isIs_show()?View.VISIBLE:View.GONE);
                        textPosition5.setText(serviceConfig.getText());
                        textPosition5Sub.setText(serviceConfig.getRealize());
                        layoutPosition5.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View view) {
                                // ACTION_DIAL only fills the dialer with tel:realize, and the user
                                // still places the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + serviceConfig.getRealize()));
                                activity.startActivity(intent);
                            }
                        });
                        showPosition5=serviceConfig.isIs_show();
                        break;
                    case 6:
                        // Position 6 has no click listener; it only shows realize as the body and
                        // the entry's text as the title.
                        layoutPosition6.setVisibility(serviceConfig.isIs_show()?View.VISIBLE:View.GONE);
                        textPosition6.setText(serviceConfig.getRealize());
                        textTitle6.setText(serviceConfig.getText());
                        showPosition6=serviceConfig.isIs_show();
                        break;
                }
            }
            // The ll_item2 container is hidden only when positions 2, 3 and 5 are all hidden, and
            // nothing here makes it visible again.
            if(!showPosition2&&!showPosition3&&!showPosition5){
                itemLayout2.setVisibility(View.GONE);
            }

        }catch (Exception e){
          e.printStackTrace();
            ToastUtils.show(AppContext.getContext(),e.getMessage());
        }
    }
}

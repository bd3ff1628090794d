/*
 * Shows a bottom-anchored popup of up to six customer-service contact options, each driven by one
 * entry of a JSON config read from the preference "customer_service". initViews looks up every
 * view through popView, wires the close button and then calls loadServiceConfig. loadServiceConfig
 * matches each entry to a row by its position, sets that row's visibility, texts and click action,
 * and records a shown flag for it. showPopupWindow reads those flags and, if none is set, opens a
 * web page instead of the popup. Position 1 opens a web page, 2 copies a value, 4 posts an event
 * and 5 opens the dialer, while 3 and 6 only display text.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ToastUtils;

import com.google.gson.Gson;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CustomerServicePop extends BasePopupWindow {
    public View popView;
    public LinearLayout positionOneLayout;
    public LinearLayout positionTwoLayout;
    public LinearLayout positionThreeLayout;
    public LinearLayout positionFourLayout;
    public LinearLayout positionFiveLayout;
    public LinearLayout positionSixLayout;
    public BaseActivity activity;
    public TextView positionOneText;
    public TextView positionTwoText;
    public TextView positionThreeText;
    public TextView positionFourText;
    public TextView positionFiveText;
    public TextView positionSixText;
    public TextView title6Text;
    public TextView title4Text;
    public TextView positionTwoSubText;
    public TextView positionThreeSubText;
    public TextView positionFiveSubText;
    public TextView positionOneSubText;
    /**
     * Container that loadServiceConfig hides when rows 2, 3 and 5 are all unshown; nothing here
     * makes it visible again.
     */
    public LinearLayout itemTwoLayout;
    /**
     * Each flag copies is_show of the entry for its position and stays false until an entry with
     * that position is read. loadServiceConfig only ever assigns a flag from an entry and never
     * clears it first.
     */
    public boolean positionOneShown;
    public boolean positionTwoShown;
    public boolean positionThreeShown;
    public boolean positionFourShown;
    public boolean positionFiveShown;
    public boolean positionSixShown;

    /**
     * The activity is kept for starting screens, showing toasts, reading the package name and
     * getting the clipboard service in the row click handlers.
     */
    public CustomerServicePop(BaseActivity context) {
        super(context);
        activity=context;
        // initViews runs here as well as inside onCreateContentView(), so views are looked up and
        // the config is parsed again each time this runs.
        initViews();

    }

    @Override
    public View onCreateContentView() {
        // popView must be assigned before initViews runs, since every lookup there goes through
        // it.
        popView = createPopupById(R.layout.pop_customer_service);
        initViews();
        return popView;
    }

    // 没有任何客服方式显示时，直接打开官方客服网页
    @Override
    public void showPopupWindow() {
        // The flags come from the latest loadServiceConfig run, so an empty or unparsable config
        // leaves all six false and sends the user to the web page instead.
        if (positionOneShown||positionTwoShown||positionThreeShown||positionFourShown||positionFiveShown||positionSixShown){
            super.showPopupWindow();
        }else {
            activity.startActivity(CommonWebviewActivity.class, CommonWebviewActivity
                    .buildArguments(AppUtils2.getTxYzfUrl(), "官方客服"));

        }
    }

    /**
     * Gravity and background alignment are set again on each call, and the lookups must come
     * before loadServiceConfig because every case there writes to these fields.
     */
    public final void initViews() {
        setPopupGravity(Gravity.BOTTOM);
        setAlignBackground(true);
        //item1
        positionOneLayout = popView.findViewById(R.id.ll_postion1);
        //item2
        positionTwoLayout = popView.findViewById(R.id.ll_postion2);
        //item3
        positionThreeLayout = popView.findViewById(R.id.ll_postion3);
        //item4
        positionFourLayout = popView.findViewById(R.id.ll_postion4);
        //item5
        positionFiveLayout = popView.findViewById(R.id.ll_postion5);

        //item 6
        positionSixLayout = popView.findViewById(R.id.ll_postion6);
        positionOneText = popView.findViewById(R.id.tv_postion1);
        positionTwoText = popView.findViewById(R.id.tv_postion2);
        positionThreeText = popView.findViewById(R.id.tv_postion3);
        positionFourText = popView.findViewById(R.id.tv_postion4);
        positionFiveText = popView.findViewById(R.id.tv_postion5);
        positionSixText = popView.findViewById(R.id.tv_postion6);
        title6Text = popView.findViewById(R.id.tv_title6);
        title4Text = popView.findViewById(R.id.tv_title4);
        positionTwoSubText = popView.findViewById(R.id.tv_postion2_sub);
        positionThreeSubText = popView.findViewById(R.id.tv_postion3_sub);
        positionFiveSubText = popView.findViewById(R.id.tv_postion5_sub);
        positionOneSubText = popView.findViewById(R.id.tv_postion1_sub);
        itemTwoLayout = popView.findViewById(R.id.ll_item2);

        // The close icon only dismisses and does not change any shown flag.
        popView.findViewById(R.id.iv_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        loadServiceConfig();
    }

    /**
     * Entries are applied in list order, so a repeated position lets the later entry overwrite
     * texts, visibility, click action and flag. Positions outside 1 to 6 fall through the switch
     * and are ignored. An empty preference makes Gson return null, so getWay() throws and the
     * catch below handles it.
     */
    public void loadServiceConfig() {
        // Defaults to an empty string when the preference was never stored.
        String customer_service = (String) SpConfigHelper.getPref("customer_service", "");

        try {
            Gson gson = new Gson();
            CustomerServiceBean customerServiceBean = gson.fromJson(customer_service, CustomerServiceBean.class);
            List<CustomerServiceBean.ServiceConfigBean> way = customerServiceBean.getWay();
            for (CustomerServiceBean.ServiceConfigBean config : way) {
                switch (config.getPosition()) {
                    case 1:
                        positionOneLayout.setVisibility(config.isIs_show()? View.VISIBLE : View.GONE);
                        positionOneText.setText(config.getText());
                        positionOneLayout.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                // The URL is the entry's realize value with AppUtils2's
                                // device-info string appended, and the entry's text becomes the
                                // page title. The listener keeps this loop's config, so each row
                                // uses its own entry.
                                activity.startActivity(CommonWebviewActivity.class, CommonWebviewActivity
                                        .buildArguments(config.getRealize()+ AppUtils2.getTxYzfUrlWithDeviceInfo(), config.getText()));
                            }
                        });
                        // These flags decide, in showPopupWindow(), whether the sheet is shown at
                        // all.
                        positionOneShown = config.isIs_show();
                        positionOneText.setText(config.getText());
                        positionOneSubText.setText(config.getOther_text());
                        break;
                    case 2:
                        positionTwoLayout.setVisibility(config.isIs_show()? View.VISIBLE : View.GONE);
                        positionTwoText.setText(config.getText());
                        // Wraps realize in full-width parentheses, so "abc" shows as "（abc）". For
                        // the two package names checked below, the plain value replaces it.
                        positionTwoSubText.setText("（"+config.getRealize()+"）");
                        positionTwoLayout.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager)
                                        activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                // The clip label is empty and the content is the entry's realize
                                // value, and a toast confirms the copy.
                                ClipData clip = ClipData.newPlainText("", config.getRealize());
                                clipboard.setPrimaryClip(clip);
                                activity.showToast("复制成功");
                            }
                        });
                        positionTwoShown = config.isIs_show();
                        if (activity.getPackageName().equals("cn.zhixiaohui.unzip.rar")
                                ||activity.getPackageName().equals("cn.zhixiaohui.zipfiles")
                        ){
                            positionTwoSubText.setText(config.getRealize());
                        }
                        break;
                    // Row 3 gets texts and visibility but no click action.
                    case 3:
                        positionThreeLayout.setVisibility(config.isIs_show()? View.VISIBLE : View.GONE);
                        positionThreeText.setText(config.getText());
                        positionThreeSubText.setText("（"+config.getRealize()+"）");
                        positionThreeShown = config.isIs_show();
                        if (activity.getPackageName().equals("cn.zhixiaohui.unzip.rar")
                                ||activity.getPackageName().equals("cn.zhixiaohui.zipfiles")
                        ){
                            positionThreeSubText.setText(config.getRealize());
                        }
                        break;
                    case 4:
                        positionFourLayout.setVisibility(config.isIs_show()? View.VISIBLE : View.GONE);
                        // Rows 4 and 6 swap roles: realize fills the row text and text fills the
                        // separate title view.
                        positionFourText.setText(config.getRealize());
                        title4Text.setText(config.getText());
                        positionFourLayout.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                // The popup stays open, and whatever subscribes to FeedBackEvent
                                // on RxBus handles the tap.
                                RxBus.getInstance().post(new FeedBackEvent());
                            }
                        });
                        positionFourShown = config.isIs_show();

                        break;
                    case 5:
                        positionFiveLayout.setVisibility(config.isIs_show()? View.VISIBLE : View.GONE);
                        positionFiveText.setText(config.getText());
                        positionFiveSubText.setText("（"+config.getRealize()+"）");
                        positionFiveLayout.setOnClickListener(new ClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // does not place the call; a realize of "12345" becomes
                                // "tel:12345".
                                Uri data = Uri.parse("tel:" + config.getRealize());
                                intent.setData(data);
                                activity.startActivity(intent);
                            }
                        });
                        positionFiveShown = config.isIs_show();
                        if (activity.getPackageName().equals("cn.zhixiaohui.unzip.rar")
                                ||activity.getPackageName().equals("cn.zhixiaohui.zipfiles")
                        ){
                            positionFiveSubText.setText(config.getRealize());
                        }

                        break;

                    case 6:
                        // Row 6 only displays, like row 3.
                        positionSixLayout.setVisibility(config.isIs_show()? View.VISIBLE : View.GONE);
                        positionSixText.setText(config.getRealize());
                        title6Text.setText(config.getText());
                        positionSixShown = config.isIs_show();
                        break;
                }

            }

            // Runs after all entries, so it sees the final flags of rows 2, 3 and 5.
            if (!positionTwoShown && !positionThreeShown && !positionFiveShown ){
                itemTwoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(AppContext.getContext(), e.getMessage());
        }
    }
}

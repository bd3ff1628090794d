/*
 * Shows the help menu. It builds an ordered list of help entries, wires clicks on the question
 * rows and header buttons, and sends each tap either to a detail screen, a web page or the
 * self-extract help screen. initView fills helpItems, and initData calls setupViews to attach
 * listeners and to show the survey entry when a stored title exists. onClick maps each row id to a
 * fixed index in helpItems, so the list order and the row-to-index mapping must change together.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HelpV1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * onClick reads positions 0 to 8, so this list must keep its nine entries in the order
     * initView adds them.
     */
    public List<HelpDataBean> helpItems = new ArrayList<>();
    public TextView surveyTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_v1;
    }

    @Override
    public void initPresenter() {
        // A plain BasePresenter is created only when none is set yet, so an existing presenter is
        // kept.
        if (null == presenter) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void initView() {
        // Assigning a fresh list means a repeated initView call rebuilds exactly nine entries
        // instead of appending duplicates.
        helpItems = new ArrayList<>();

        // Each entry holds a list icon drawable, a detail drawable and two text strings.
        helpItems.add(new HelpDataBean(R.drawable.item_help_1
                , R.drawable.help_detail_1, "压缩步骤", "压缩步骤"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_2
                , R.drawable.help_detail_2, "解压步骤", "解压步骤"));

        helpItems.add(new HelpDataBean(R.drawable.item_help_3
                , R.drawable.help_detail_3
                , "高版本系统授权", "高版本系统授权"));

        helpItems.add(new HelpDataBean(R.drawable.item_help_4
                , R.drawable.help_detail_4
                , "教程1：微信文件导入", "微信文件导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_5
                , R.drawable.help_detail_5
                , "教程2：QQ文件导入", "QQ文件导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_6
                , R.drawable.help_detail_6
                , "教程3：百度网盘导入", "百度网盘导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_7
                , R.drawable.help_detail_7
                , "教程4：夸克网盘导入", "夸克网盘导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_8
                , R.drawable.help_detail_8
                , "分卷解压/压缩步骤", "分卷解压/压缩步骤"));
        // This ninth entry reuses the item_help_8 icon but points at help_detail_10 for its
        // detail.
        helpItems.add(new HelpDataBean(R.drawable.item_help_8
                , R.drawable.help_detail_10
                , "教程5：其他导入", "其他导入"));
    }

    /**
     * Every tappable row and button is routed to onClick here, and the survey entry is set up at
     * the same time.
     */
    public final void setupViews() {
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);
        findViewById(R.id.ll_question_6).setOnClickListener(this);
        findViewById(R.id.ll_question_7).setOnClickListener(this);
        findViewById(R.id.ll_question_8).setOnClickListener(this);

        // Rows 9 and 10 use list indexes 7 and 8, because row 8 opens a separate screen and has no
        // list entry.
        findViewById(R.id.ll_question_9).setOnClickListener(this);
        findViewById(R.id.ll_question_10).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);


        // 问卷调查入口
        surveyTitle = findViewById(R.id.tv_survey_title);
        // A missing or empty "course_entrance" preference keeps the survey entry hidden.
        String surveyTitleString = (String) SpConfigHelper.getPref("course_entrance", "");
        if (!TextUtils.isEmpty(surveyTitleString)) {
            // The stored title is shown with " >" appended so it reads as a link.
            surveyTitle.setText(surveyTitleString + " >");
            surveyTitle.setVisibility(View.VISIBLE);
            surveyTitle.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    // The survey URL is read at click time, not during setup, so a changed
                    // preference takes effect without recreating the screen.
                    String surveyLink = (String) SpConfigHelper.getPref("survey_url", "");
                    openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments
                            (surveyLink, "问卷调查"));

                    // The tap is recorded as an analytics event under the course-click key.
                    AnalyticsTracker.onEvent(HelpV1Activity.this, "Um_Event_Course_Click", "Um_Key_type"
                            , "其他：反馈统计");

                }
            });
        } else {
            surveyTitle.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarTransparent(this);
        setStatusBarDarkMode(true);
        // Listeners are attached only after initView has filled helpItems, so no tap can index an
        // empty list.
        setupViews();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps arriving too quickly are dropped, so one row cannot open duplicate
        // screens.
        if (isFastClick()) {
            return;
        }
        // Entry 0 is the default, so any clicked id that no branch matches opens the first detail
        // screen.
        HelpDataBean bean = helpItems.get(0);

        if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
            return;
        } else if (v.getId() == R.id.tv_navigation_bar_right) {
            // The help-center page opens in the static-load web view, and a menu-help event is
            // logged.
            openActivityWithBundle(CommonStaticLoadWebviewActivity.class, CommonStaticLoadWebviewActivity.
                    buildArgs("http://help-center.example/index/help/helpList"
                            , "帮助中心"));
            MobclickAgent.onEvent(this, "my_menu_help");
            return;
        } else if (v.getId() == R.id.tv_service) {
            // The customer-service URL comes from AppUtils2 and opens in the regular web view.
            openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(
                    AppUtils2.getTxYzfUrl(), "官方客服"));
            return;
        } else if (v.getId() == R.id.ll_question_1) {
            bean = helpItems.get(0);
        } else if (v.getId() == R.id.ll_question_2) {
            bean = helpItems.get(1);
        } else if (v.getId() == R.id.ll_question_3) {
            bean = helpItems.get(2);
        } else if (v.getId() == R.id.ll_question_4) {
            bean = helpItems.get(3);
        } else if (v.getId() == R.id.ll_question_5) {
            bean = helpItems.get(4);
        } else if (v.getId() == R.id.ll_question_6) {
            bean = helpItems.get(5);
        } else if (v.getId() == R.id.ll_question_7) {
            bean = helpItems.get(6);
        } else if (v.getId() == R.id.ll_question_8) {
            // Row 8 opens HelpSfxActivity and returns, skipping the detail screen.
            openActivity(HelpSfxActivity.class);
            return;
        } else if (v.getId() == R.id.ll_question_9) {
            bean = helpItems.get(7);
        } else if (v.getId() == R.id.ll_question_10) {
            bean = helpItems.get(8);
        }
        // Only the question rows reach this line, each carrying the entry chosen above.
        openActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.buildArguments(bean));
    }
}

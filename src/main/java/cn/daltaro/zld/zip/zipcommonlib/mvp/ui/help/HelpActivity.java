/*
 * A help screen that builds a fixed list of eleven help entries, shows them in a RecyclerView, and
 * also wires eleven separate question rows to the same entries by fixed index. Most taps pass a
 * HelpDataBean to HelpDetailActivity. The volume-compression guide opens HelpSfxActivity instead.
 * Most question taps also send an analytics event. An optional survey link is shown only when the
 * "course_entrance" preference is non-empty. initHelpData uses helpAdapter, which is created in
 * initViews, so the view setup must run before the data setup.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    /**
     * onClick reads this list by position (0–10), so the order built in initHelpData must stay in
     * step with those indexes.
     */
    public ArrayList<HelpDataBean> helpList = new ArrayList<>();
    public RecyclerView helpRecycler;
    public HelpImportAdapter helpAdapter;
    public TextView surveyTitleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_import;
    }

    @Override
    public void initData() {
        // Fills helpList and hands it to helpAdapter, which must already exist from initViews.
        initHelpData();

    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }


    @Override
    public void initView() {

        StatusBarUtils.initStatusBar(this);
        setStatusBarDarkMode(true);
        initViews();
    }


    public final void initViews() {
        helpRecycler = findViewById(R.id.rv_help);
        surveyTitleView = findViewById(R.id.tv_survey_title);

        helpRecycler.setLayoutManager(new LinearLayoutManager(this));
        helpAdapter = new HelpImportAdapter();
        helpRecycler.setAdapter(helpAdapter);
        // The list and the question rows both route to the same destinations: the
        // volume-compression entry goes to HelpSfxActivity, and every other entry goes to
        // HelpDetailActivity.
        helpAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HelpDataBean helpDataBean = (HelpDataBean) adapter.getItem(position);
                // Routing is by exact title text, so this string must match the one used in
                // initHelpData or the entry will fall through to HelpDetailActivity.
                if (helpDataBean.getTille().equals("分卷压缩使用说明")){
                HelpActivity.this.openActivity(HelpSfxActivity.class);

                }else {

                HelpActivity.this.openActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.buildArguments(helpDataBean));
                }
            }
        });
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                HelpActivity.this.finish();
            }
        });
        // The question rows and the right navigation button share this activity's onClick, which
        // picks the entry by view id.
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);
        findViewById(R.id.ll_question_6).setOnClickListener(this);
        findViewById(R.id.ll_question_7).setOnClickListener(this);
        findViewById(R.id.ll_question_8).setOnClickListener(this);
        findViewById(R.id.ll_question_9).setOnClickListener(this);
        findViewById(R.id.ll_question_10).setOnClickListener(this);
        findViewById(R.id.ll_question_11).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        // An empty or missing preference hides the survey entry. Any other value becomes its label
        // with " >" appended.
        String course_entrance = (String) SpConfigHelper.getPref("course_entrance", "");
        if (!TextUtils.isEmpty(course_entrance)) {
            surveyTitleView.setText(course_entrance + " >");
            surveyTitleView.setVisibility(View.VISIBLE);
            surveyTitleView.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    // The survey URL is read when the entry is tapped, not when the view is set
                    // up, so a value stored later is still used.
                    String survey_url = (String) SpConfigHelper.getPref("survey_url", "");
                    HelpActivity.this.openActivityWithBundle(
                            CommonWebviewActivity.class,
                            CommonWebviewActivity.buildArguments(survey_url, "问卷调查"));
                    AnalyticsTracker.trackEvent(HelpActivity.this,"Um_Event_Course_Click","Um_Key_type","其他：反馈统计");
                }
            });
        } else {
            surveyTitleView.setVisibility(View.GONE);

        }
    }

    /**
     * 初始化帮助列表数据
     */
    public final void initHelpData() {
        // The list is replaced rather than appended to, so calling this again gives eleven
        // entries, not twenty-two.
        helpList = new ArrayList<>();
        helpList.add(new HelpDataBean(R.drawable.item_help_1, R.drawable.help_detail_1, "压缩步骤", "压缩步骤"));
        helpList.add(new HelpDataBean(R.drawable.item_help_2, R.drawable.help_detail_2, "解压步骤", "解压步骤"));
        helpList.add(new HelpDataBean( R.drawable.item_help_3, R.drawable.help_detail_3, "高版本系统授权", "高版本系统授权"));
        helpList.add(new HelpDataBean(R.drawable.item_help_4, R.drawable.help_detail_4, "教程1：微信文件导入", "微信文件导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_7, R.drawable.help_detail_5, "教程2：QQ文件导入", "QQ文件导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_6, R.drawable.help_detail_6, "教程3：百度网盘导入", "百度网盘导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_5, R.drawable.help_detail_7, "教程4：夸克网盘导入", "夸克网盘导入"));
        // Index 7 is not sent to HelpDetailActivity by these handlers: the list click matches its
        // title and ll_question_8 returns early, and both open HelpSfxActivity.
        helpList.add(new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_3, "分卷压缩使用说明", "分卷压缩使用说明"));
        helpList.add(new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_8, "分卷解压/压缩步骤", "分卷解压/压缩步骤"));
        helpList.add(new HelpDataBean(R.drawable.item_help_10, R.drawable.help_detail_10, "其他导入", "其他导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_11, R.drawable.help_detail_11, "文件名称后缀带【汉字】？", "文件名称后缀带【汉字】？"));

        // Gives the adapter this list instance to display.
        helpAdapter.setNewInstance(helpList);
    }


    @Override
    public void onClick(View v) {
        // Ignores a tap that follows the previous one too quickly, so repeated taps do not open
        // the same screen twice.
        if (isFastClick()) {
            return;
        }
        // Defaults to the first entry, so an id that matches no branch below still opens the
        // "压缩步骤" detail.
        HelpDataBean helpDataBean = helpList.get(0);
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
            return;
        } else if (id == R.id.tv_navigation_bar_right) {
            //帮助中心
            openActivityWithBundle(
                    CommonStaticLoadWebviewActivity.class,
                    CommonStaticLoadWebviewActivity.buildArgs("http://docs.example/index/help/helpList", "帮助中心"));
            MobclickAgent.onEvent(this, "my_menu_help");
            return;
        } else if(id == R.id.tv_service) {
            String url1 = AppUtils2.getTxYzfUrl();
            openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(url1, "官方客服"));
            return;
        } else if (id == R.id.ll_question_1) {
            // From here ll_question_n selects entry n-1, for example ll_question_4 selects index
            // 3, "教程1：微信文件导入". ll_question_8 is the exception.
            helpDataBean = helpList.get(0);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","压缩教程");
        } else if (id == R.id.ll_question_2) {
            helpDataBean = helpList.get(1);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","解压教程");
        } else if (id == R.id.ll_question_3) {
            helpDataBean = helpList.get(2);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","高版本授权");
        } else if (id == R.id.ll_question_4) {
            helpDataBean = helpList.get(3);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","微信导入");
        } else if (id == R.id.ll_question_5) {
            helpDataBean = helpList.get(4);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","QQ导入");
        } else if (id == R.id.ll_question_6) {
            helpDataBean = helpList.get(5);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","百度云盘导入");
        } else if (id == R.id.ll_question_7) {
            helpDataBean = helpList.get(6);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","夸克导入");
        } else if (id == R.id.ll_question_8) {
            //分卷使用说明
            this.openActivity(HelpSfxActivity.class);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","分卷教程");
            // Returns early so the HelpDetailActivity launch below is skipped for the
            // volume-compression guide.
            return;
        } else if (id == R.id.ll_question_9) {
            //分卷解压/压缩步骤
            helpDataBean = helpList.get(8);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","分卷解压/压缩步骤");
        } else if (id == R.id.ll_question_10) {
            helpDataBean = helpList.get(9);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","其他导入");
        }else if (id == R.id.ll_question_11) {
            helpDataBean = helpList.get(10);
            AnalyticsTracker.trackEvent(this,"Um_Event_Course_Click","Um_Key_type","文件名称后缀带【汉字】？");
        }
        // Reached by each question branch that did not return, carrying the entry chosen above (or
        // entry 0 by default).
        this.openActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.buildArguments(helpDataBean));

    }

}

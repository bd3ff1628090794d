/*
 * Collects a feedback text and an optional contact string and passes them to the shared
 * ServicePresenter. Butter Knife binds the two input fields and the title, and sends taps on the
 * back icon and the submit button to onViewClicked. Submission is refused with a toast when the
 * trimmed detail is empty, but the contact may be blank. The screen closes either from the back
 * icon or when onSubmitSuccess is called; the failure and help-list callbacks do nothing here.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.ServiceContract;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.ServicePresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;

/**
 * Feedback screen; the presenter reports success through onSubmitSuccess, which closes the
 * screen.
 */
public class AdviseYzmActivity extends BaseActivity<ServicePresenter> implements ServiceContract.View2 {

    @BindView(R.id.ed_detail)
    public EditText edDetail;
    @BindView(R.id.ed_relation)
    public EditText edRelation;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;

    @Override
    public void onSubmitSuccess() {
        finish();
    }

    @Override
    public void onSubmitFailed() {
    }

    @Override
    public void showHelpList(List<HelpListPageBean> helpListPageBeans) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initPresenter() {
        // A new presenter is created on every call, with no null check.
        presenter = new ServicePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advise;
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, getWindow());
        // The title is set in code, so the layout's own text for this view is replaced.
        tvNavigationBarCenter.setText("意见反馈");
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Taps that isFastClick reports as too quick are dropped before either branch runs, which
        // guards against a double submit.
        if (isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;

            case R.id.btn_submit:
                // Both inputs are trimmed, so text made only of spaces counts as empty; for
                // example "   " becomes "" and triggers the toast below.
                String detail = edDetail.getText().toString().trim();
                String relation = edRelation.getText().toString().trim();
                if (TextUtils.isEmpty(detail)) {
                    showToast("反馈内容不能为空");
                    return;
                }
                // Argument order is detail first, then contact.
                presenter.submitFeedback(detail, relation);
                // The screen stays open after submitting and closes only when onSubmitSuccess
                // arrives.
                break;
        }
    }
}

package cn.zenravio.zipfile.compress.ui.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.AdviseContract;
import cn.zenravio.zipfile.compress.AdvisePresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;

/**
 * Feedback screen; the presenter reports success through onFeedbackSubmitted, which closes the
 * screen.
 */
public class AdviseYzmActivity extends BaseActivity<AdvisePresenter> implements AdviseContract.View2 {

    @BindView(R.id.ed_detail)
    public EditText edDetail;
    @BindView(R.id.ed_relation)
    public EditText edRelation;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;

    @Override
    public void onFeedbackSubmitted() {
        finish();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initPresenter() {
        presenter = new AdvisePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advise;
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, getWindow());
        tvNavigationBarCenter.setText("意见反馈");
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Second guard on top of the debouncing listener in the binding, so a fast double tap
        // cannot submit the same feedback twice.
        if (isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;

            case R.id.btn_submit:
                // Both fields are trimmed, so input of only spaces counts as empty.
                String detail = edDetail.getText().toString().trim();
                String relation = edRelation.getText().toString().trim();
                // Only the detail is required; the contact text may be empty and is still passed
                // on.
                if (TextUtils.isEmpty(detail)) {
                    showToast("反馈内容不能为空");
                    return;
                }
                // Argument order is contact first, then detail.
                presenter.submitFeedback(relation, detail);
                break;
        }
    }
}

/*
 * Account-deletion screen that loads its layout, tints the status bar and hands the submit tap to
 * DelUserPresenter. The presenter answers through the DelUserContract.View callbacks:
 * showLogoutView closes the screen and onFailure shows a toast.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.DelUserContract;
import cn.zenravio.zipfile.compress.DelUserPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;

/**
 * description：注销账号
 */
public class DelUserYzmActivity extends BaseActivity<DelUserPresenter> implements DelUserContract.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_del_user;
    }

    @Override
    public void initPresenter() {
        // A presenter is created only when none is set yet, so calling this again keeps the
        // existing instance.
        if (presenter == null) {
            presenter = new DelUserPresenter();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_navigation_bar_left) {
            finish();
        } else if (view.getId() == R.id.btn_submit) {
            // Deletion runs in the presenter, and its outcome comes back through showLogoutView or
            // onFailure.
            presenter.onComplete();
        }
    }

    /**
     * The account is gone and the user signed out.
     */
    @Override
    public void showLogoutView() {
        finish();
    }

    @Override
    public void onFailure() {
        showToast("注销失败，请稍后再试");
    }
}

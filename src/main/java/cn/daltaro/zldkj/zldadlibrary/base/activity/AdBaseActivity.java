/*
 * Base screen for subclasses that work with a presenter. onCreate sets the subclass layout and
 * calls inject so the subclass can assign mPresenter. It then attaches this activity to the
 * presenter and runs initEventAndData. onDestroy detaches the presenter and clears the field. The
 * error callbacks do nothing here, while showToast posts to the UI thread.
 */
package cn.daltaro.zldkj.zldadlibrary.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractPresenter;
import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractView;

public abstract class AdBaseActivity<T extends AdAbstractPresenter> extends AppCompatActivity implements AdAbstractView {

    public Activity mActivity;

    public T mPresenter;

    public String TAG = "打印—AD";

    /**
     * 绑定布局
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initEventAndData so that views can be looked up there.
        setContentView(getLayoutId());
        mActivity = this;
        inject();
        // If inject leaves mPresenter null, attaching is skipped and the screen runs without a
        // presenter.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initEventAndData();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
            // After detachView the field is cleared, so any later access through mPresenter finds
            // null rather than a detached presenter.
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showError() {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void showToast(final String msg){
         // runOnUiThread lets this be called from any thread; on the UI thread the toast is shown
         // right away.
         runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public Activity getViewContext() {
        return AdBaseActivity.this;
    }

    public abstract int getLayoutId();

    public abstract void initEventAndData();

    /**
     * 依赖注入
     */
    public abstract void inject();

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle gives an intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

}

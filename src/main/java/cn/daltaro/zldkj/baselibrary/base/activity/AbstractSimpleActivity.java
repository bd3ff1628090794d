/*
 * Base activity that drives set-up: onCreate sets the layout, binds annotated views with
 * ButterKnife, stores itself in mActivity, then calls the hooks in a fixed order. onDestroy
 * releases the ButterKnife binding. It also offers startActivity overloads by class and a status
 * bar icon colour switch.
 */
package cn.daltaro.zldkj.baselibrary.base.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity base: sets the layout, binds its views, then runs the hooks in order: initPage
 * (presenter set-up in BaseActivity), initStatusBar, initView, initData.
 */
public abstract class AbstractSimpleActivity extends AppCompatActivity {

    public AbstractSimpleActivity mActivity;
    public Unbinder unBinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before binding, since ButterKnife looks the views up in it.
        setContentView(getLayoutId());
        unBinder = ButterKnife.bind(this);
        // Set before the hooks, so initPage, initView and initData can already use mActivity.
        mActivity = this;
        // initPage runs before initView and initData, so set-up done there, such as the presenter,
        // is ready when views and data are set up.
        initPage();
        initStatusBar();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unBinder is only set in onCreate, so the check covers an activity whose binding never
        // happened.
        if (unBinder != null) {
            unBinder.unbind();
        }
    }

    public abstract int getLayoutId();

    public void initPage() {
    }

    public void initStatusBar() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle simply starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Dark status bar icons (for a light bar) when true, light icons when false. */
    public void setStatusBarDarkMode(boolean dark) {
        // The light status bar flag exists from API 23; on older devices nothing changes.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                // OR keeps the other system UI flags already set; the clear below removes only
                // this one bit.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}

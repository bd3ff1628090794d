package cn.daltaro.zldkj.baselibrary.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity base: sets the layout, binds its views, then runs the hooks in order: initPage
 * (presenter set-up in BaseActivity), initView, initData.
 */
public abstract class AbstractSimpleActivity extends AppCompatActivity {

    public AbstractSimpleActivity mActivity;
    public Unbinder unBinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unBinder = ButterKnife.bind(this);
        mActivity = this;
        initPage();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unBinder != null) {
            unBinder.unbind();
        }
    }

    public abstract int getLayoutId();

    public void initPage() {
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
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}

/*
 * Shows whether file storage access is granted and sends the user to the system permission page
 * from the storage row. The state label is filled in onResume, not in initView, so it is read
 * again each time the screen comes back to the front, including the return from the settings page.
 * initView only binds the back button and the storage row.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset;

import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.R;

/**
 * Permission settings: whether file access is granted, and a way to the system settings page.
 */
public class PermissionSettingActivity extends BaseActivity {

    public TextView storageState;

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_set;
    }

    @Override
    public void initPresenter() {
        // A presenter that is already set is kept; only a missing one is replaced by a plain
        // BasePresenter.
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void initView() {
        storageState = findViewById(R.id.tv_storage_state);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ll_item_storage).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // This leaves the app; on return, onResume refreshes the label with whatever the
                // user changed.
                AppUtils2.openPermissionSettings(PermissionSettingActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the label flips between "已开启" and "去设置" without restarting
        // the activity.
        storageState.setText(AppUtils3.hasStoragePermission() ? "已开启" : "去设置");
    }
}

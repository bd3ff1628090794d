/*
 * Starts a local service for Wi-Fi file import and shows a URL, made from the device IP and the
 * service port, that the user can copy. A broadcast receiver bound to this activity is registered
 * alongside the service. onDestroy unregisters that receiver and stops the service, so both live
 * exactly as long as the activity. It also makes sure the import directory exists.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.CacheDirUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.misatix.file.manager.wifi.receiver.MybroadcastReceiver;
import cn.misatix.file.manager.wifi.service.CoreService;
import cn.misatix.file.manager.wifi.utils.NetUtils;

import java.io.File;

/**
 * @description WIFI导入
 */
public class WifiImportActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView addressView;
    public boolean started = true;
    /**
     * Set only in startWifiService and unregistered in onDestroy, which needs that same instance.
     */
    public MybroadcastReceiver br;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_import;
    }

    @Override
    public void initData() {
        // Runs during initData; addressView must already be bound by initViews, or showAddress
        // would fail on a null view.
        startWifiService();
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }


    /**
     * WIFI传输文件功能
     */
    public void startWifiService() {
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
        br = new MybroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver gets only broadcasts whose action matches this string.
        intentFilter.addAction("lyy");
        registerReceiver(br, intentFilter);
        String ip = NetUtils.getLocalIPAddress();
        String showAddres = "http://" + ip + ":" + CoreService.port + "/";
        showAddress(showAddres);
        File file = new File(CacheDirUtils.getImportDirPath());
        if (!file.exists()) {
            // mkdir creates only the last path segment, and its result is ignored, so a missing
            // parent leaves the directory uncreated.
            file.mkdir();
        }
    }

    public void showAddress(String showAddres) {
        addressView.setText(showAddres);
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        addressView = findViewById(R.id.tv_wifi_address);
        titleView.setText("WIFI导入");
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBar(this);
        setStatusBarDarkMode(true);
        initViews();
    }

    private void copy() {
        ClipboardManager join = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever text the address view currently shows, under an empty label.
        ClipData clipData = ClipData.newPlainText("", addressView.getText().toString());
        join.setPrimaryClip(clipData);
        showToast("复制成功");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the copy button and the whole address row copy the URL.
        if (id == R.id.tv_copy || id == R.id.ll_address) {
            copy();
        } else if (id == R.id.iv_navigation_bar_left) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
        // Stopping the service here ends the Wi-Fi transfer as soon as this screen is destroyed.
        stopService(new Intent(this, CoreService.class));
    }
}
